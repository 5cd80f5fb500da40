// Stand-in for the Facebook SDK's SessionState (not served by any registry).
package com.facebook;

public enum SessionState {
	CLOSED
}
