/*
 * Orders TraceSpeed items by descending getDistanceNumber, taking the difference in reverse order.
 */
package com.mobile.chilinehealth.steps.adapter;

import com.mobile.chilinehealth.model.TraceSpeed;

import java.util.Comparator;

/**
 * 按距离汇总(从大到小排列)
 * 
 */
public class DecSortComparator implements Comparator<Object> {
	public int compare(Object obj1, Object obj2) {
		TraceSpeed sA = (TraceSpeed) obj1;
		TraceSpeed sB = (TraceSpeed) obj2;
		return sB.getDistanceNumber() - sA.getDistanceNumber();
	}
}
