// Stand-in for the Facebook SDK's LoginButton (not served by any registry): a plain button; no Facebook sign-in is reachable, so no user info ever arrives.
package com.facebook.widget;

import java.util.List;

import com.facebook.model.GraphUser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setReadPermissions(List<String> permissions) {
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
	}
}
