// Stand-in for the Facebook SDK's FacebookDialog (not served by any registry): the share dialog needs the Facebook app, which is not here, so it can never be presented.
package com.facebook.widget;

import java.io.File;
import java.util.Collection;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class FacebookDialog {

	public enum ShareDialogFeature {
		SHARE_DIALOG, PHOTOS
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall {
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		return false;
	}

	private FacebookDialog() {
	}

	/**
	 * Nothing is shown; the returned call never completes.
	 */
	public PendingCall present() {
		return new PendingCall();
	}

	public static class ShareDialogBuilder {
		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setName(String name) {
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog();
		}
	}

	public static class PhotoShareDialogBuilder {
		public PhotoShareDialogBuilder(Activity activity) {
		}

		public PhotoShareDialogBuilder addPhotoFiles(Collection<File> files) {
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog();
		}
	}
}
