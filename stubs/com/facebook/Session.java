// Stand-in for the Facebook SDK's Session (not served by any registry): no one is ever signed in, so there is no active session.
package com.facebook;

import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.content.Intent;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private Session() {
	}

	public static Session getActiveSession() {
		return null;
	}

	public boolean isOpened() {
		return false;
	}

	public boolean isClosed() {
		return true;
	}

	public List<String> getPermissions() {
		return Collections.emptyList();
	}

	public void closeAndClearTokenInformation() {
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
