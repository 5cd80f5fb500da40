package com.mobile.chilinehealth.myphoto;

import android.content.Context;
import android.util.AttributeSet;

import com.mobile.chilinehealth.view.ExpanderGridView;

/**
 * GridView that is as tall as all its rows, so that it never scrolls inside a list row.
 */
public class NewGridView extends ExpanderGridView {

	public NewGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
