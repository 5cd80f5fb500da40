/*
 * Polls the server for the user's unread push message count on a background thread and broadcasts
 * it every 20 seconds as ACTION_UPDATE_ALL, with the count under INTENT_KEY_NEWS_COUNT. onCreate
 * starts the thread and onDestroy interrupts it, which ends the loop.
 */
package com.mobile.chilinehealth;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessagePost;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessageReturn;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

public class ExampleAppWidgetService extends Service {

	public static final String ACTION_UPDATE_ALL = "com.mobile.chili.widget.UPDATE_ALL";
	public static String INTENT_KEY_NEWS_COUNT = "news_count";
	/**
	 * Pause between polls, in milliseconds.
	 */
	private static final int UPDATE_TIME = 20000;
	private Context mContext;

	private UpdateThread mUpdateThread;

	@Override
	public void onCreate() {
		mUpdateThread = new UpdateThread();
		mUpdateThread.start();

		mContext = getApplicationContext();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (mUpdateThread != null) {
			mUpdateThread.interrupt();
		}

		super.onDestroy();
	}

	private class UpdateThread extends Thread {

		@Override
		public void run() {
			super.run();
			while (true) {
				try {
					LogUtils.logDebug("****app widget service update thread");
					// The count stays 0 when reading the account, the request or the parse fails,
					// so a broadcast goes out every round even without a real count.
					int newsCount = 0;
					try {
						UserAccount mAccount = new UserAccount(mContext);
						mAccount.getAccount();
						mAccount.close();
						GetUnreadPushMessagePost pushMsgPost = new GetUnreadPushMessagePost();
						pushMsgPost.setUid(mAccount.mUid);
						GetUnreadPushMessageReturn pushMsgrEturn = PYHHttpServerUtils
								.getUnreadPushMessage(pushMsgPost);
						if ("true".equals(pushMsgrEturn.getStatus())) {
							String unReadCount = pushMsgrEturn.getUnReadCount();
							// newsCount changes only after parsing succeeds, so a non-numeric
							// count leaves it at 0.
							newsCount = Integer.parseInt(unReadCount);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						Intent updateIntent = new Intent(ACTION_UPDATE_ALL);
						updateIntent.putExtra(INTENT_KEY_NEWS_COUNT, newsCount);
						mContext.sendBroadcast(updateIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// If an interrupt arrives while the thread is not sleeping, the interrupt
						// flag stays set, so the next sleep throws at once and the loop still
						// ends.
						Thread.sleep(UPDATE_TIME);
					} catch (InterruptedException e) {
						// interrupted by onDestroy: stop polling
						break;
					}

				} catch (Exception e) {
					// Any other exception escaping a round also ends the loop.
					e.printStackTrace();
					break;
				}
			}

		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.logDebug("***APP Widget Service---onStartCommand");
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and restarts polling.
		return START_STICKY;
	}
}
