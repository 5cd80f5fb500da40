/*
 * Orders TraceSpeed items by ascending getDistanceNumber, taking the difference of the two values.
 */
package com.mobile.chilinehealth.steps.adapter;

import com.mobile.chilinehealth.model.TraceSpeed;

import java.util.Comparator;

/**
 * 按距离汇总(从小到大排列)
 * 
 */
public class ASCSortComparator implements Comparator<Object> {
	public int compare(Object obj1, Object obj2) {
		TraceSpeed sA = (TraceSpeed) obj1;
		TraceSpeed sB = (TraceSpeed) obj2;
		return sA.getDistanceNumber() - sB.getDistanceNumber();
	}
}
