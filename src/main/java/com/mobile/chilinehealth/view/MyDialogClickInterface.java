/*
 * Single no-argument callback that implementers run on a click.
 */
package com.mobile.chilinehealth.view;

public interface MyDialogClickInterface {
	void onClick();
}
