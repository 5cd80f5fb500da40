/*
 * Runnable with an added onRun hook, which UiTask's run invokes first.
 */
package com.mobile.chilinehealth.thread;

interface ITask extends Runnable {
	void onRun();
}
