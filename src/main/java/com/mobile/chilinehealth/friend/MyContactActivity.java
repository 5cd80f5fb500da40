/*
 * Shows the user's phone contacts with a relation status for each (already a friend, registered,
 * or not registered), lets the user send a friend request to registered contacts and an SMS invite
 * to the rest, and filters the list as the user types. A background thread reads every phone
 * number from the contacts provider and sends the digit-only numbers to the server. It writes the
 * answer back into the contacts Data table as rows tagged with this class's own MIME type.
 * refreshView then reads those tagged rows and builds the full and shown lists, and the handler on
 * the main thread binds them to the adapter. Typing narrows the shown list and keeps a stack of
 * earlier lists, so deleting characters can restore them without searching again.
 */
package com.mobile.chilinehealth.friend;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.Telephony;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.AddFriendPost;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.FriendStatusItem;
import com.mobile.chilinehealth.http.model.GetRelationStatusPost;
import com.mobile.chilinehealth.http.model.GetRelationStatusReturn;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;

public class MyContactActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tags the rows this class writes into the contacts Data table; every delete, query and update
	 * here filters on it, so only rows carrying this type are matched.
	 */
	public static final String MyMimeTypeString = MyApplication.PACKAGE_NAME
			+ ".mimetype";
	// mydata table data position
	public static String MyContactPhoneNumberString = Data.DATA2;
	/**
	 * Holds the row's status, one of ALREADY_REGISTERED, NOT_REGISTERED or ALREADY_FRIEND;
	 * refreshView sorts on this column ascending, so registered contacts (1) come first, then not
	 * registered (2), then friends (3).
	 */
	public static String MyContactStatusString = Data.DATA3;
	/**
	 * Server user id of the contact; getDataFromServer writes "0" here for contacts that are not
	 * registered.
	 */
	public static String MyContactUserIdString = Data.DATA4;
	/**
	 * Need-verify flag from the server, written only for registered contacts; refreshView copies
	 * just the values "0" and "1" into MyContactInfo.
	 */
	public static String MyContactUserIsNeddVertifyString = Data.DATA5;

	/**
	 * Status codes stored in MyContactStatusString and kept in MyContactInfo.mStatus; getView
	 * picks the button text and the click action from them.
	 */
	private static final int ALREADY_REGISTERED = 1;
	private static final int NOT_REGISTERED = 2;
	private static final int ALREADY_FRIEND = 3;
	/**
	 * States of a MyStackObject: STATE_NORMAL carries a saved shown list, STATE_UNORMAL is an
	 * empty placeholder pushed for each extra character beyond the first when several arrive in
	 * one edit.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_UNORMAL = 1;

	/**
	 * Message codes handled by myHandler; worker threads send them so that dialogs, toasts and the
	 * adapter are touched only on the handler's thread.
	 */
	private static final int REFRESH_VIEW = 80;
	private static final int SHOW_PROGRESS_DIALOG = 81;
	private static final int DISMISS_PROGRESS_DIALOG = 82;
	private static final int CONNECTION_ERROR = 83;
	private static final int SHOW_TOAST_MESSAGE = 84;
	private static final int ADD_FRIEND_SUCCESS = 85;
	private static final int ADD_FRIEND_ALREADY_SUCESS = 86;

	private ListView mContactListView;
	private Dialog mContactDialog;
	public static final String KEY_HAS_AGREE_READ_CONTACTS = "agree_read_contacts";

	private SharedPreferencesSettings mShared;
	private Dialog mProgressDialog;
	private EditText mSearchEditText;
	private ImageView mBackButton;
	/**
	 * Rows bound to the adapter, which reads this field on every getCount and getView; the search
	 * code often replaces it with a new list object rather than changing it.
	 */
	private ArrayList<MyContactInfo> mShowContactList = new ArrayList<MyContactInfo>();
	/**
	 * Full deduplicated list from the last refreshView; each search that has to start over filters
	 * a copy of it.
	 */
	private ArrayList<MyContactInfo> mIniateContactList = new ArrayList<MyContactInfo>();

	/**
	 * Holds the shown list as it was before each character was added, so deleting a character can
	 * pop and restore it; refreshView resets it to a single entry.
	 */
	private Stack<MyStackObject> mListStack = new Stack<MyStackObject>();
	private ContentResolver mResolver;

	private Resources mResources;
	/**
	 * Every normalized number read in getDataFromServer, duplicates included; cleared at the start
	 * of each read.
	 */
	private ArrayList<String> mPhoneList = new ArrayList<String>();
	/**
	 * Maps a digit-only number to every Data row and raw contact that carries it, so one server
	 * result can be written against each of those raw contacts.
	 */
	private HashMap<String, ArrayList<DataRawContact>> mPhoneMap = new HashMap<String, ArrayList<DataRawContact>>();
	private MyContactListAdapter mAdapter = null;
	private EditText mEditTextRemark;
	/**
	 * Remark typed in the verify dialog; AddFriendThread sends it and, when not empty, stores it
	 * as the local user's real name. The no-verify dialog resets it to empty before starting the
	 * thread.
	 */
	private String remark = "";

	private Uri mDataUri = Data.CONTENT_URI;

	/**
	 * Keys of the form displayName,phoneNumber that refreshView has already added, used to drop
	 * repeated rows.
	 */
	private ArrayList<String> mFilterList = new ArrayList<String>();

	/**
	 * Column order fixes the indices read in getDataFromServer: 0 data id, 1 number, 2 raw contact
	 * id, 3 display name.
	 */
	private String[] mDataProjections = { Phone._ID, // 0
			Phone.NUMBER, // 1
			Phone.RAW_CONTACT_ID, // 2
			Phone.DISPLAY_NAME // 3
	};
	/**
	 * Indices read in refreshView follow this order; sort_key is the provider's raw column name
	 * and feeds both search keys.
	 */
	private String[] myContactProjections = { Data._ID, // 0
			Data.DISPLAY_NAME, // 1
			"sort_key", // 2
			MyContactPhoneNumberString, // 3
			MyContactStatusString, // 4
			MyContactUserIdString, // 5
			MyContactUserIsNeddVertifyString // 6
	};

	// matches a search key that contains Chinese characters
	Pattern mChinesePattern = Pattern.compile(
			"^.*[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+.*$",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Runs on GetRelationThread. Reads every phone row and builds a comma-separated list of
	 * distinct digit-only numbers, then asks the server for their relation status. It replaces the
	 * tagged rows with one row per server item per matching raw contact and posts refreshView to
	 * rebuild the list. Failures show a toast instead.
	 */
	private void getDataFromServer() {
		try {
			// show progress
			myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
			// get contact from contact list
			String currentUserNumberList = "";
			// No selection and no arguments, so every phone number row of every contact is read.
			Cursor mPhoneCursor = mResolver.query(
					Phone.CONTENT_URI, // Which table to use
					mDataProjections, // Which columns to return
					null, // Which rows to return (all rows ,then parameter
							// null)
					null, // Selection arguments (if none ,then parameter null)
					null);

			String number = "";
			String realname = "";

			if (mPhoneCursor != null) {
				mPhoneList.clear();
				while (mPhoneCursor.moveToNext()) {
					int dataId = mPhoneCursor.getInt(0);
					number = mPhoneCursor.getString(1);
					// Blank numbers are dropped before normalizing, so they never reach the map or
					// the request.
					if (number.trim().equals("")) {
						continue;
					}
					System.out.println("mPhoneNumber:" + number);

					int rawContractId = mPhoneCursor.getInt(2);

					realname = mPhoneCursor.getString(3);

					ArrayList<DataRawContact> mRawList = null;
					// Numbers are keyed in digit-only form, so "+1 555-0100" and "15550100" share
					// one key; server results are looked up in mPhoneMap by this same form.
					number = correctPhonenumber(number);
					mPhoneList.add(number);
					DataRawContact mRawContact = null;

					// A number that is already a key only gets another DataRawContact; a new
					// number is also appended to the request list. For rows "123", "456", "123"
					// the list becomes "123,456," and key "123" holds two entries.
					if (mPhoneMap.containsKey(number)) {
						mRawList = mPhoneMap.get(number);
						mRawContact = new DataRawContact(dataId, rawContractId);
						mRawList.add(mRawContact);
					} else {
						currentUserNumberList = currentUserNumberList + number
								+ ",";
						mRawList = new ArrayList<MyContactActivity.DataRawContact>();
						mRawContact = new DataRawContact(dataId, rawContractId);
						mRawList.add(mRawContact);
					}
					mPhoneMap.put(number, mRawList);
				}
				mPhoneCursor.close();
			}

			GetRelationStatusPost mPost = new GetRelationStatusPost();
			// With no usable numbers no request is sent; the dismiss message is sent here because
			// the return skips the one at the end of the method.
			if (currentUserNumberList.length() == 0) {
				// none number list in user's phone contact
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				return;
			}
			// remove the trailing ','
			currentUserNumberList = currentUserNumberList.substring(0,
					currentUserNumberList.length() - 1);

			mPost.setUid(User.getInstance().getUid());
			mPost.setPhoneNumber(currentUserNumberList);

			// start post RelationThread
			GetRelationStatusReturn mReturn = PYHHttpServerUtils
					.getRelationStauts(mPost);

			// returned, delete the former relation status data from database
			if (mReturn != null && mReturn.getStatus().equals("true")) {
				// Old tagged rows are removed only after a successful reply, so a failed request
				// leaves the previous statuses in the table for refreshView to show.
				mResolver.delete(mDataUri, Phone.MIMETYPE + "=?",
						new String[] { MyMimeTypeString });
				// already friend list
				ArrayList<FriendStatusItem> mAlreadyFriendList = mReturn
						.getAlreadyFriendList();
				if (mAlreadyFriendList != null && mAlreadyFriendList.size() > 0) {
					for (int i = 0; i < mAlreadyFriendList.size(); i++) {
						FriendStatusItem mItem = mAlreadyFriendList.get(i);
						ArrayList<DataRawContact> mTempList = mPhoneMap
								.get(mItem.getPhoneNumber());
						// A server number with no key in mPhoneMap is skipped. Each matching raw
						// contact gets its own inserted row, which is why refreshView later drops
						// rows with a repeated name and number.
						if (mTempList != null) {
							for (int j = 0; j < mTempList.size(); j++) {
								DataRawContact mTempData = mTempList.get(j);
								int dataId = mTempData.mDataId;
								int rawId = mTempData.mRawContactId;

								ContentValues mTempValues = new ContentValues();
								mTempValues.put(Phone.RAW_CONTACT_ID, rawId);
								mTempValues.put(MyContactPhoneNumberString,
										mItem.getPhoneNumber());
								mTempValues.put(MyContactStatusString,
										ALREADY_FRIEND);
								mTempValues.put(Phone.MIMETYPE,
										MyMimeTypeString);
								mTempValues.put(MyContactUserIdString,
										mItem.getUserId());
								mResolver.insert(mDataUri, mTempValues);
							}

						}
					}
				}

				// already register but not firend list
				ArrayList<FriendStatusItem> mAlreadyRegisterList = mReturn
						.getAlreadyRegisterList();
				if (mAlreadyRegisterList != null
						&& mAlreadyRegisterList.size() > 0) {
					for (int i = 0; i < mAlreadyRegisterList.size(); i++) {
						FriendStatusItem mItem = mAlreadyRegisterList.get(i);
						ArrayList<DataRawContact> mTempList = mPhoneMap
								.get(mItem.getPhoneNumber());
						if (mTempList != null) {
							for (int j = 0; j < mTempList.size(); j++) {
								DataRawContact mTempData = mTempList.get(j);
								int dataId = mTempData.mDataId;
								int rawId = mTempData.mRawContactId;

								ContentValues mTempValues = new ContentValues();
								mTempValues.put(Phone.RAW_CONTACT_ID, rawId);
								mTempValues.put(MyContactPhoneNumberString,
										mItem.getPhoneNumber());
								mTempValues.put(MyContactStatusString,
										ALREADY_REGISTERED);
								mTempValues.put(Phone.MIMETYPE,
										MyMimeTypeString);
								mTempValues.put(MyContactUserIdString,
										mItem.getUserId());
								// Only this category stores the need-verify flag, which decides
								// which add dialog getView opens for the row.
								mTempValues.put(
										MyContactUserIsNeddVertifyString,
										mItem.getIsNeedVertify());
								mResolver.insert(mDataUri, mTempValues);
								System.out.println("already register :"
										+ mItem.getPhoneNumber()
										+ ",isNeedVertify:"
										+ mItem.getIsNeedVertify());
							}
						}
					}
				}

				// not register list
				ArrayList<FriendStatusItem> mNotRegisterList = mReturn
						.getNotRegisterList();
				if (mNotRegisterList != null && mNotRegisterList.size() > 0) {
					for (int i = 0; i < mNotRegisterList.size(); i++) {
						FriendStatusItem mItem = mNotRegisterList.get(i);
						ArrayList<DataRawContact> mTempList = mPhoneMap
								.get(mItem.getPhoneNumber());
						if (mTempList != null) {
							for (int j = 0; j < mTempList.size(); j++) {
								DataRawContact mTempData = mTempList.get(j);
								int dataId = mTempData.mDataId;
								int rawId = mTempData.mRawContactId;

								ContentValues mTempValues = new ContentValues();
								mTempValues.put(Phone.RAW_CONTACT_ID, rawId);
								mTempValues.put(MyContactPhoneNumberString,
										mItem.getPhoneNumber());
								mTempValues.put(MyContactStatusString,
										NOT_REGISTERED);
								mTempValues.put(Phone.MIMETYPE,
										MyMimeTypeString);
								// Not-registered rows get user id "0" and no need-verify value, so
								// refreshView leaves mIsNeedVertify at its default "0".
								mTempValues.put(MyContactUserIdString, "0");
								mResolver.insert(mDataUri, mTempValues);
							}

						}
					}
				}

				// refresh view, on the UI thread, which the list's adapter reads the lists on
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						refreshView(false);
					}
				});
			} else {
				// server returned an error
				String mErrorMessage = ErrorMessageUtils.getErrorMessage(
						MyContactActivity.this, mReturn.getCode());
				// The server's error code is turned into a message and shown as a toast on the
				// handler's thread.
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = mErrorMessage;
				myHandler.sendMessage(msg);
			}

		} catch (ConnectTimeoutException e) {
			// ConnectTimeoutException is caught before the general Exception, so a timeout shows
			// the plain connection-error toast rather than the unknown-error message.
			e.printStackTrace();
			myHandler.sendEmptyMessage(CONNECTION_ERROR);
		} catch (Exception e) {
			e.printStackTrace();
			String message = ErrorMessageUtils.getErrorMessage(
					MyContactActivity.this,
					MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
			Message msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			msg.obj = message;
			myHandler.sendMessage(msg);
		}
		// dismiss progress
		myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
	}

	/**
	 * Rebuilds mIniateContactList, mShowContactList and a fresh one-entry stack from the tagged
	 * rows, then asks the handler to bind or refresh the adapter. With isFirstTime true the full
	 * list is not cleared first; onCreate passes true when it shows the rows stored by an earlier
	 * run.
	 */
	private void refreshView(boolean isFirstTime) {
		try {
			if (!isFirstTime) {
				if (mListStack != null) {
					mListStack.clear();
				}
				if (mIniateContactList != null) {
					mIniateContactList.clear();
				}
			}
			if (mFilterList != null) {
				mFilterList.clear();
			} else {
				mFilterList = new ArrayList<String>();
			}
			// read contacts data and show view
			mListStack = new Stack<MyContactActivity.MyStackObject>();
			// Ordered by status, then by sort key ignoring case, so the list groups registered,
			// not registered and friends in that order, alphabetical within each group.
			Cursor mDataCursor = mResolver.query(mDataUri, myContactProjections,
					Phone.MIMETYPE + "=?", new String[] { MyMimeTypeString },
					MyContactStatusString + "  asc,sort_key collate nocase asc");
			if (mDataCursor != null) {
				int status = -1;
				String phoneNumber = "";
				String displayName;
				String userId;
				if (mShowContactList != null) {
					mShowContactList.clear();
				}
				mShowContactList = new ArrayList<MyContactInfo>();
				ArrayList<MyContactInfo> mPushList = new ArrayList<MyContactInfo>();
				// This local pattern finds runs of Chinese characters and hides the field of the
				// same name, which instead matches a whole string containing any Chinese
				// character.
				Pattern mChinesePattern = Pattern
						.compile("[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+");

				String sortKey;
				String isNeedVertify;
				while (mDataCursor.moveToNext()) {
					status = mDataCursor.getInt(4);
					phoneNumber = mDataCursor.getString(3);
					// Rows whose stored number is blank are left out of every list.
					if (phoneNumber.trim().equals("")) {
						continue;
					}
					displayName = mDataCursor.getString(1);
					mDataCursor.getInt(0);
					userId = mDataCursor.getString(5);
					sortKey = mDataCursor.getString(2);
					isNeedVertify = mDataCursor.getString(6);

					String mChineseSortKey = "";
					String mEnglishSortKey = "";
					// Derives two search keys from the sort key. For "ZHANG 张 SAN 三", the English
					// key turns each Chinese run and each other non-word run into a comma, giving
					// "zhang,san,". The Chinese key splits on separators into ZHANG, 张, SAN, 三 and
					// keeps only tokens not followed by an all-Chinese token, giving "张三".
					if (sortKey != null && !sortKey.equals("")) {
						mEnglishSortKey = mChinesePattern.matcher(sortKey)
								.replaceAll(",");
						mEnglishSortKey = mEnglishSortKey.replaceAll("\\W+",
								",");
						mEnglishSortKey = mEnglishSortKey.toLowerCase();

						String[] tempKeys = sortKey.replaceAll(
								"[^\\w\\u4E00-\\u9FA5\\uF900-\\uFA2D]+", " ").split(" ");
						for (int index = 0; index < tempKeys.length; index++) {
							String key = tempKeys[index];
							if (key.equals(" ")) {
								continue;
							}
							if (index < tempKeys.length - 1
									&& mChinesePattern.matcher(
											tempKeys[index + 1]).matches()) {
								continue;
							}
							mChineseSortKey += key;
						}
					}

					// getDataFromServer inserts a row per raw contact, so the same name and number
					// can come back more than once; only the first is kept.
					if (mFilterList.contains(displayName + "," + phoneNumber)) {
						continue;
					}
					mFilterList.add(displayName + "," + phoneNumber);
					// number ,display name , isNeedVertify

					MyContactInfo mTempInfo = new MyContactInfo(displayName,
							phoneNumber, userId, status, mEnglishSortKey,
							mChineseSortKey);
					// Only "0" and "1" are copied; null or any other value keeps the default "0",
					// which sends getView to the no-verify dialog.
					if (isNeedVertify != null && isNeedVertify.equals("0")) {
						mTempInfo.mIsNeedVertify = "0";
					} else if (isNeedVertify != null
							&& isNeedVertify.equals("1")) {
						mTempInfo.mIsNeedVertify = "1";
					}

					// The shown list and the full list share the same MyContactInfo objects, so a
					// status change made through one is seen in the other.
					mShowContactList.add(mTempInfo);
					mPushList.add(mTempInfo);

					mIniateContactList.add(mTempInfo);
					mPushList.add(mTempInfo);
				}
				// initiate list
				mListStack.push(new MyStackObject(STATE_NORMAL, mPushList));

			}
			if (mDataCursor != null) {
				mDataCursor.close();
			}
			// Binding is left to the handler, which creates the adapter on the first REFRESH_VIEW
			// and only notifies it afterwards.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns, in input order, the entries of mInputList that match searchKey, and leaves the
	 * input unchanged. A key with any Chinese character is matched as a substring of each entry's
	 * Chinese key. Any other key is lower-cased and matched against the comma-separated English
	 * key. It passes when it occurs in that key with commas removed and its first letter starts a
	 * word, or when its letters start consecutive words. An empty input list gives an empty
	 * result.
	 */
	private ArrayList<MyContactInfo> getCurrentLegalList(
			ArrayList<MyContactInfo> mInputList, String searchKey) {
		ArrayList<MyContactInfo> mOutputList = new ArrayList<MyContactInfo>();
		String s = searchKey.toLowerCase();
		if (mInputList.size() > 0) {
			// The field pattern matches the whole string when it holds at least one Chinese
			// character, so a mixed key such as "a张" takes this branch.
			if (mChinesePattern.matcher(s).matches()) {
				System.out.println("searchKey:" + s + " is Chinese");
				for (int i = 0; i < mInputList.size(); i++) {
					MyContactInfo mContactInfo = mInputList.get(i);
					System.out.println("mContactInfo.mChineseSortKey:"
							+ mContactInfo.mChineseSortKey);
					if (mContactInfo.mChineseSortKey.contains(s)) {
						mOutputList.add(mContactInfo);
						System.out.println("legal pattern");
					}
				}
				return mOutputList;
			}
			System.out.println("searchKey:" + s + " is english");
			for (int i = 0; i < mInputList.size(); i++) {
				MyContactInfo mContactInfo = mInputList.get(i);
				System.out.println("mContactInfo.mEnglishSortKey:"
						+ mContactInfo.mEnglishSortKey);
				// A key with no comma is a single word and needs a plain prefix match. An empty s
				// matches every key.
				if (!mContactInfo.mEnglishSortKey.contains(",")) {
					if (mContactInfo.mEnglishSortKey.startsWith(s)) {
						System.out.println("legal abc**");
						mOutputList.add(mContactInfo);
					}
				} else {
					// For "zhang,san,": "zha" occurs in "zhangsan" and "z" starts a word, so it is
					// added directly at the end of this branch. "ang" also occurs, but no word
					// starts with "a", so it falls through to the first-letters test, which fails.
					String mTempEnglishSortKey = mContactInfo.mEnglishSortKey
							.replace(",", "");
					System.out.println("mTempEnglishSortKey:"
							+ mTempEnglishSortKey);
					if (!mTempEnglishSortKey.contains(s)
							|| s.length() > 0 && !Pattern.matches("^(\\w+,)*" + s.charAt(0)
									+ ".*$", mContactInfo.mEnglishSortKey)) {
						// each typed character starts one of the following
						// words
						String mCurrentInputPatternString = "^(\\w+,)*";
						// Builds one word per typed character: for "zs" the pattern becomes
						// "^(\w+,)*z\w*,s\w*", which matches "zhang,san," because z and s start
						// consecutive words.
						for (int j = 0; j < s.length(); j++) {
							mCurrentInputPatternString = mCurrentInputPatternString
									+ s.charAt(j) + "\\w*,";
						}
						// The loop ends with a trailing ",", which is cut off so the word of the
						// last typed character need not be followed by another word.
						mCurrentInputPatternString = mCurrentInputPatternString
								.substring(0,
										mCurrentInputPatternString.length() - 1);
						System.out.println("mCurrentInputPatternString:"
								+ mCurrentInputPatternString);
						// The appended ".*$" lets anything follow the last matched word start, so
						// "zs" also matches "zhang,san,feng,".
						if (Pattern.matches(mCurrentInputPatternString + ".*$",
								mContactInfo.mEnglishSortKey)) {
							System.out.println("legal *a*b*c**");
							mOutputList.add(mContactInfo);
						}
						continue;
					}
					System.out.println("legal *abc**");
					mOutputList.add(mContactInfo);
				}
			}
		}
		return mOutputList;
	}

	/**
	 * Runs getDataFromServer off the main thread, since it does a provider query and a blocking
	 * network call.
	 */
	class GetRelationThread extends Thread {
		@Override
		public void run() {
			getDataFromServer();
		}
	}

	/**
	 * Built as an instance field while the activity is created, so it handles messages on the main
	 * thread; every UI change made by the worker threads goes through it.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case REFRESH_VIEW:
				// The adapter reads the activity's list field directly, so after the first bind a
				// change notice is enough.
				if (mAdapter == null) {
					mAdapter = new MyContactListAdapter(MyContactActivity.this);
					mContactListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				break;
			// A dialog still held is dismissed and dropped first, so this handler keeps at most
			// one progress dialog. msg.obj is the message text, or null when the message was sent
			// empty.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils
							.getProgressDialog(MyContactActivity.this,
									(String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(MyContactActivity.this,
						mResources.getString(R.string.connection_error));
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(MyContactActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ADD_FRIEND_SUCCESS:
				try {
					Utils.showToast(MyContactActivity.this,
							mResources.getString(R.string.send_success));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ADD_FRIEND_ALREADY_SUCESS:
				// arg1 is the row's position in mShowContactList at the time the request was
				// started.
				int position = msg.arg1;
				MyContactInfo mInfo = mShowContactList.get(position);
				mInfo.mStatus = ALREADY_FRIEND;
				ContentValues mValues = new ContentValues();
				mValues.put(MyContactStatusString, ALREADY_FRIEND);
				// All tagged rows with this number are marked as friends, covering every raw
				// contact that shares it. refreshView then rebuilds the lists from the table, so
				// the full list is shown again and the search stack restarts with one entry.
				mResolver.update(mDataUri, mValues, Phone.MIMETYPE
						+ " =? AND " + MyContactPhoneNumberString + " =?",
						new String[] { MyMimeTypeString, mInfo.mPhoneNumber });
				refreshView(false);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Sends one friend request off the main thread and reports progress, success and errors
	 * through myHandler. With needVerify false, the contact is marked a friend locally as soon as
	 * the server accepts; with true, only the success toast is shown.
	 */
	private class AddFriendThread extends Thread {
		String uid = "";
		int mPosition = 0;
		boolean needVerify = true;

		AddFriendThread(String uid, int position, boolean needVerify) {
			this.uid = uid;
			this.needVerify = needVerify;
			this.mPosition = position;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = mResources
					.getString(R.string.progress_message_send_request);
			myHandler.sendMessage(msg);
			String message;
			try {
				// With no network the request is not sent; the toast and dismiss are queued and
				// the thread ends. An exception from the check itself is only logged and the
				// request still goes ahead.
				boolean b = Utils.getNetWorkStatus(MyContactActivity.this);
				if (!b) {
					message = mResources.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				AddFriendPost addFriendPost = new AddFriendPost();
				addFriendPost.setUid(User.getInstance().getUid());
				addFriendPost.setUidFriend(uid);
				addFriendPost.setFriendWay("-1");
				// remark is read from the activity field here, holding whatever the dialog stored
				// before starting the thread.
				addFriendPost.setRemark(remark);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getAddFriend(addFriendPost);
				// "true".equals treats a null status as failure.
				if ("true".equals(baseReturn.getStatus())) {
					myHandler.sendEmptyMessage(ADD_FRIEND_SUCCESS);
					if (!needVerify) {
						Message msg3 = new Message();
						msg3.what = ADD_FRIEND_ALREADY_SUCESS;
						msg3.arg1 = mPosition;
						myHandler.sendMessage(msg3);
					}

					if (!TextUtils.isEmpty(remark)) { // 发送请求验证成功后，备注姓名有值，更新本地数据库
						UserInformation info = new UserInformation(
								MyContactActivity.this);
						info.getInfo();
						info.item.setmRealname(remark);
						info.updateRealName(info.item);
					}
				} else {
					// server returned an error
					message = ErrorMessageUtils.getErrorMessage(
							MyContactActivity.this, baseReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (ResponseException e) {
				// Response and connection failures both show the connection-error text; any other
				// exception shows the unknown-error message.
				e.printStackTrace();
				message = mResources.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = mResources.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						MyContactActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Reached on every path except the no-network return, which sends its own dismiss.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Caches a row's two text views on the row's tag, so recycled rows skip findViewById.
	 */
	final class ViewHolder {
		TextView mStatusView;
		TextView mPersonNameView;
	}

	/**
	 * strips every non-digit character from a phone number
	 */
	private String correctPhonenumber(String phoneNumber) {
		// Example: "+1 555-0100" becomes "15550100"; a string with no digits becomes empty.
		phoneNumber = phoneNumber.replaceAll("\\D+", "");
		return phoneNumber;
	}

	/**
	 * One list entry built by refreshView; mStatus changes in place when a request is accepted
	 * without verification.
	 */
	class MyContactInfo {
		String mDisplayName;
		String mPhoneNumber;
		String mUserId;
		int mStatus;
		String mEnglishSortKey;
		String mChineseSortKey;

		/**
		 * Default "0" leads to the no-verify add dialog; refreshView sets "1" only when the stored
		 * flag is exactly "1".
		 */
		String mIsNeedVertify = "0";

		public MyContactInfo(String mDisplayName, String mPhoneNumber,
				String mUserId, int mStatus, String mEnglishSortKey,
				String mChineseSortKey) {
			this.mDisplayName = mDisplayName;
			this.mPhoneNumber = mPhoneNumber;
			this.mUserId = mUserId;
			this.mStatus = mStatus;
			this.mEnglishSortKey = mEnglishSortKey;
			this.mChineseSortKey = mChineseSortKey;
		}

		public MyContactInfo(String mDisplayName, String mPhoneNumber,
				String mUserId, int mStatus, String mEnglishSortKey,
				String mChineseSortKey, String mIsNeedVertify) {
			this.mDisplayName = mDisplayName;
			this.mPhoneNumber = mPhoneNumber;
			this.mUserId = mUserId;
			this.mStatus = mStatus;
			this.mEnglishSortKey = mEnglishSortKey;
			this.mChineseSortKey = mChineseSortKey;
			this.mIsNeedVertify = mIsNeedVertify;
		}
	}

	/**
	 * Reads mShowContactList at call time rather than keeping its own copy, so the search code can
	 * swap in a new list and only needs a change notice.
	 */
	final class MyContactListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyContactListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return (mShowContactList != null ? mShowContactList.size() : 0);
		}

		/**
		 * getItem and getItemId return fixed values; getView takes each row's data by position
		 * straight from mShowContactList.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Fills the row's name and status button and sets the click action by status: none for
		 * friends, the add-friend dialog for registered contacts, and an SMS invite for everything
		 * else.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.my_contactlist_item,
						null);
				mHolder.mPersonNameView = (TextView) convertView
						.findViewById(R.id.person_name_view);
				mHolder.mStatusView = (TextView) convertView
						.findViewById(R.id.status_view);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			try {
				final int foiPosition = position;
				final MyContactInfo mInfo = mShowContactList
						.get(foiPosition);
				final int status = mInfo.mStatus;
				String mPersonName = mInfo.mDisplayName;
				String mUserId = mInfo.mUserId;
				mHolder.mPersonNameView.setText(mPersonName);

				if (status == ALREADY_FRIEND) {
					mHolder.mStatusView.setText(mResources
							.getString(R.string.already_added_string));
					mHolder.mStatusView.setTextColor(mResources
							.getColor(R.color.contact_already_add));
					mHolder.mStatusView
							.setBackgroundResource(R.drawable.bg_contact_white);
					// A recycled row may carry a listener set for an earlier status, so it is
					// cleared for friends.
					convertView.setOnClickListener(null);
				} else if (status == ALREADY_REGISTERED) {
					mHolder.mStatusView.setText(mResources
							.getString(R.string.add_string));
					mHolder.mStatusView.setTextColor(mResources
							.getColor(R.color.white));
					mHolder.mStatusView
							.setBackgroundResource(R.drawable.bg_contact_orange);
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LayoutInflater inflater = LayoutInflater
									.from(MyContactActivity.this);
							View view = inflater.inflate(
									R.layout.add_friend_remark, null);
							mEditTextRemark = (EditText) view
									.findViewById(R.id.edittext_addfriend_remark);
							// A flag of "1" opens a dialog that asks for a remark, pre-filled with
							// the local user's real name; any other value opens a plain confirm
							// dialog that sends the request with no remark.
							if ("1".equals(mInfo.mIsNeedVertify)) {
								User localUser = DatabaseUtils
										.getUser(MyContactActivity.this);
								String realName = localUser.getRealName();
								mEditTextRemark.setText(realName);
								new AlertDialog.Builder(MyContactActivity.this)
										.setTitle(mResources
												.getString(R.string.dialog_message_add_friend_valid_title))
										.setMessage(
												mResources
														.getString(R.string.dialog_message_add_friend_valid_message))
										.setView(view)
										.setNegativeButton(
												R.string.dialog_cancle,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														try {
															// Reflection sets the mShowing field declared in the
															// dialog's superclass; cancel sets it back to true
															// so a dialog that a failed check held open can
															// close. Any reflection failure is ignored.
															Field field = dialog
																	.getClass()
																	.getSuperclass()
																	.getDeclaredField(
																			"mShowing");
															field.setAccessible(true);
															// mShowing true lets the dialog close
															field.set(dialog,
																	true);
														} catch (Exception e) {
														}
													}
												})
										.setPositiveButton(
												R.string.dialog_ok,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														try {
															String mRealname = mEditTextRemark
																	.getText()
																	.toString();
															remark = mRealname;
															// A non-empty remark longer than 30 characters or
															// not matching MyApplication.realnameFormat is
															// rejected with a toast and the dialog stays open;
															// whitespace-only text gets the empty-name toast
															// instead of the format one.
															if (!mRealname
																	.equals("")
																	&& (mRealname
																			.length() > 30 || !Pattern
																			.matches(
																					MyApplication.realnameFormat,
																					mRealname))) {
																if (mRealname
																		.trim()
																		.equals("")) {
																	Utils.showToast(
																			MyContactActivity.this,
																			getString(R.string.realname_shouldnt_none));
																} else {
																	Utils.showToast(
																			MyContactActivity.this,
																			getString(R.string.realname_format_error));
																}
																Field field = dialog
																		.getClass()
																		.getSuperclass()
																		.getDeclaredField(
																				"mShowing");
																field.setAccessible(true);
																// mShowing false keeps the dialog open
																field.set(dialog,
																		false);
																return;
															}
															// Empty or whitespace-only text that got past the
															// first check is rejected here too, so the verify
															// path never sends a blank remark.
															if(mRealname.trim().equals("")){
																Utils.showToast(
																		MyContactActivity.this,
																		getString(R.string.realname_shouldnt_none));
																Field field = dialog
																		.getClass()
																		.getSuperclass()
																		.getDeclaredField(
																				"mShowing");
																field.setAccessible(true);
																// mShowing false keeps the dialog open
																field.set(dialog,
																		false);
																return;
															}
															// needVerify is true, so success only shows the sent
															// toast and the row keeps its registered status.
															new AddFriendThread(
																	mInfo.mUserId,
																	position,
																	true)
																	.start();

															Field field = dialog
																	.getClass()
																	.getSuperclass()
																	.getDeclaredField(
																			"mShowing");
															field.setAccessible(true);
															// mShowing true lets the dialog close
															field.set(dialog,
																	true);

														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												}).show();
							} else {
								// No-verify path: remark is reset so text left from an earlier
								// verify dialog is neither sent nor stored as the real name.
								new AlertDialog.Builder(MyContactActivity.this)
										.setMessage(
												mResources
														.getString(R.string.dialog_message_add_friend_no_valid))
										.setNegativeButton(
												R.string.dialog_cancle, null)
										.setPositiveButton(
												R.string.dialog_ok,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														try {
															remark = "";
															new AddFriendThread(
																	mInfo.mUserId,
																	position,
																	false)
																	.start();
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												}).show();
							}
						}
					});
				} else {
					// Covers NOT_REGISTERED and any other status value.
					mHolder.mStatusView.setText(mResources
							.getString(R.string.invite_string));
					mHolder.mStatusView.setTextColor(mResources
							.getColor(R.color.simple_blue_color));
					mHolder.mStatusView
							.setBackgroundResource(R.drawable.bg_contact_white);
					convertView.setOnClickListener(new View.OnClickListener() {
						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							// From API 19 the invite goes through ACTION_SENDTO, addressed to the
							// default SMS app when one is known; older versions use ACTION_VIEW.
							// Both pass the number in an smsto: URI and the invite text as
							// sms_body.
							if (Build.VERSION.SDK_INT > 18) {
								// add for android sdk 4.4
								String defaultSmsPackageName = Telephony.Sms
										.getDefaultSmsPackage(MyContactActivity.this);// 获取默认包名

								LogUtils.logDebug("***default sms package name="
										+ defaultSmsPackageName);

								Intent sendIntent = new Intent(
										Intent.ACTION_SENDTO);
								sendIntent.setType("text/plain");
								Uri uri = Uri
										.parse("smsto:" + mInfo.mPhoneNumber);
								sendIntent.setData(uri);
								sendIntent.putExtra(
										"sms_body",
										mResources
												.getString(R.string.invite_content));

								// With a null package the intent is left open to any app that
								// handles it.
								if (defaultSmsPackageName != null) {
									sendIntent.setPackage(defaultSmsPackageName);// 设置默认包名
								}
								startActivity(sendIntent);
							} else {
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.putExtra(
										"sms_body",
										mResources
												.getString(R.string.invite_content));
								intent.setType("vnd.android-dir/mms-sms");
								Uri uri = Uri
										.parse("smsto:" + mInfo.mPhoneNumber);
								intent.setData(uri);
								startActivity(intent);
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Sets up the list, back button and search box, then checks the consent preference. Without
	 * consent, tagged rows from earlier runs are deleted and the consent dialog is shown. With
	 * consent, the stored rows are shown at once and, when the network is up, GetRelationThread
	 * refreshes them from the server.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycontact_activity);

		mContactListView = (ListView) findViewById(R.id.my_contact_list);
		mBackButton = (ImageView) findViewById(R.id.btn_back);
		mBackButton.setOnClickListener(this);
		mSearchEditText = (EditText) findViewById(R.id.search_view);

		// set editchange listener
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Compares the raw text and a copy stripped to letters, digits, underscore and Chinese
			// characters against mFormerSearchKey. Four cases follow: only stripped characters
			// changed; text was added around the former text; neither text contains the other; or
			// text was removed. Any exception is caught and ignored.
			@Override
			public void afterTextChanged(Editable editable) {
				try {
					String mCurrentSearchKey = editable.toString();
					String mTempCurrentSearchKey = mCurrentSearchKey.replaceAll(
							"[^\\w\\u4E00-\\u9FA5\\uF900-\\uFA2D]+", "").replaceAll("\\s", "").trim();
					String mTempFormerSearchKey = mFormerSearchKey.replaceAll(
							"[^\\w\\u4E00-\\u9FA5\\uF900-\\uFA2D]+", "").replaceAll("\\s", "").trim();
					// The texts differ only in characters other than letters, digits and Chinese
					// characters, or in whitespace, so no filtering happens. The stack is still
					// pushed or popped so that it stays in step with the raw length.
					if (mTempCurrentSearchKey.equals(mTempFormerSearchKey)) {
						// the searchKey don't change
						System.out.println("equals mCurrentSearchKey:"
								+ mCurrentSearchKey);
						System.out.println("currentSearchKey.length:"
								+ mCurrentSearchKey.length());
						System.out.println("mFormerSearchKey.length:"
								+ mFormerSearchKey.length());
						ArrayList<MyContactInfo> mFormerContactsList = new ArrayList<MyContactActivity.MyContactInfo>();

						if (mShowContactList != null
								&& mShowContactList.size() > 0) {
							System.out.println("before contactList.size:"
									+ mShowContactList.size());
							for (int i = 0; i < mShowContactList.size(); i++) {
								mFormerContactsList.add(mShowContactList
										.get(i));
							}
							// Raw length decides whether this counts as typing or deleting: typing
							// pushes a copy of the shown list, deleting pops one entry, and with
							// an empty stack the list is rebuilt from the full list.
							if (mCurrentSearchKey.length() > mFormerSearchKey
									.length()) {
								// input
								mListStack.push(new MyStackObject(STATE_NORMAL,
										mFormerContactsList));
							} else {
								if (mListStack.size() > 0) {
									// delete
									mListStack.pop();
								} else {
									if (mTempCurrentSearchKey.equals("")) {
										// recoverd the total list
										mShowContactList = new ArrayList<MyContactActivity.MyContactInfo>();
										for (int i = 0; i < mIniateContactList
												.size(); i++) {
											mShowContactList
													.add(mIniateContactList
															.get(i));
										}

									} else {
										ArrayList<MyContactInfo> tempList = new ArrayList<MyContactActivity.MyContactInfo>();
										mShowContactList = new ArrayList<MyContactInfo>();
										for (int i = 0; i < mIniateContactList
												.size(); i++) {
											tempList.add(mIniateContactList
													.get(i));
										}
										mShowContactList = getCurrentLegalList(
												tempList,
												mTempCurrentSearchKey);
									}
								}
							}
						} else {
							// the searchList is null
							if (mCurrentSearchKey.length() > mFormerSearchKey
									.length()) {
								// input
								mListStack.push(new MyStackObject(STATE_NORMAL,
										new ArrayList<MyContactActivity.MyContactInfo>()));
							} else {
								if (mListStack.size() > 0) {
									// delete
									mListStack.pop();
								} else {
									ArrayList<MyContactInfo> tempList = new ArrayList<MyContactActivity.MyContactInfo>();
									mShowContactList = new ArrayList<MyContactInfo>();
									for (int i = 0; i < mIniateContactList
											.size(); i++) {
										tempList.add(mIniateContactList.get(i));
									}
									mShowContactList = getCurrentLegalList(
											tempList, mTempCurrentSearchKey);

								}
							}
						}
						mFormerSearchKey = mCurrentSearchKey;
					} else {
						// Example: former "z", pasted to "zsa". The list shown for "z" is pushed
						// and then filtered by the stripped key, and the loop below adds one
						// STATE_UNORMAL placeholder, giving two stack entries for the two added
						// characters. Deleting to "zs" pops the placeholder and filters the full
						// list again. Deleting to "z" pops the saved list and shows it unchanged.
						if (mCurrentSearchKey.contains(mFormerSearchKey)) {
							// unnormal input
							System.out
									.println("contain mCurrentSearchKey:"
											+ mCurrentSearchKey);
							ArrayList<MyContactInfo> mFormerContactsList = new ArrayList<MyContactActivity.MyContactInfo>();

							// update the shownContacts
							if (mShowContactList != null
									&& mShowContactList.size() > 0) {
								for (int i = 0; i < mShowContactList.size(); i++) {
									mFormerContactsList.add(mShowContactList
											.get(i));
								}
								mShowContactList.clear();
								mShowContactList = new ArrayList<MyContactActivity.MyContactInfo>();

								// push the former list
								mListStack
										.push(new MyStackObject(STATE_NORMAL,
												mFormerContactsList));

								// acquire the legal list for current input
								// (delete the illegal text and acquire a new
								// list)
								mCurrentSearchKey = mCurrentSearchKey
										.replace("\\W+", "").replace(" ", "")
										.trim();
								mShowContactList = getCurrentLegalList(
										mFormerContactsList,
										mTempCurrentSearchKey);
								System.out.println("after getList:"
										+ mShowContactList.size());
								myHandler.sendEmptyMessage(REFRESH_VIEW);
							} else {
								// mShowContactList size = 0 , unnormal input
								mListStack
										.push(new MyStackObject(STATE_NORMAL,
												new ArrayList<MyContactActivity.MyContactInfo>()));
							}

							// build null searchList of shown times.
							for (int j = 0; j < mCurrentSearchKey.length()
									- mFormerSearchKey.length() - 1; j++) {
								System.out.println("input more then one:" + j);
								mListStack.push(new MyStackObject(STATE_UNORMAL,
										new ArrayList<MyContactActivity.MyContactInfo>()));
							}

						} else if (!mFormerSearchKey.contains(mCurrentSearchKey)) {
							// the user has input some , then he delelte and
							// input something illegal
							System.out
									.println("no contain or contained mCurrentSearchKey:"
											+ mCurrentSearchKey);
							// Neither text contains the other, as when a selection is replaced, so
							// the stack no longer lines up with the text; it is cleared and the
							// full list is filtered by the new key.
							ArrayList<MyContactInfo> mFormerContactsList = new ArrayList<MyContactActivity.MyContactInfo>();

							for (int i = 0; i < mIniateContactList.size(); i++) {
								mFormerContactsList.add(mIniateContactList
										.get(i));
							}
							mShowContactList.clear();
							mListStack.clear();
							mShowContactList = new ArrayList<MyContactActivity.MyContactInfo>();
							mShowContactList = getCurrentLegalList(
									mFormerContactsList, mTempCurrentSearchKey);
							myHandler.sendEmptyMessage(REFRESH_VIEW);
						} else {
							// delete currentSearchKey contained in the
							// formerSearchKey
							System.out.println("contained mCurrentSearchKey:"
									+ mCurrentSearchKey);

							// unnormal input
							if (mListStack.size() > 0) {
								System.out.println("mListStack.size():"
										+ mListStack.size());
								// A placeholder has no saved list, so the full list is filtered by
								// the remaining key; a saved entry is copied back as the shown
								// list.
								MyStackObject mObject = mListStack.pop();
								if (mObject.state == STATE_UNORMAL) {
									System.out.println("pop up: null");

									// reload contact list by iniate list
									ArrayList<MyContactInfo> tempList = new ArrayList<MyContactActivity.MyContactInfo>();
									System.out.println("mIniateContactList.size:"
											+ mIniateContactList.size());
									for (int i = 0; i < mIniateContactList
											.size(); i++) {
										System.out.println("add iniate list:"
												+ i);
										tempList.add(mIniateContactList.get(i));
									}
									mShowContactList.clear();
									mShowContactList = new ArrayList<MyContactActivity.MyContactInfo>();

									mShowContactList = getCurrentLegalList(
											tempList, mTempCurrentSearchKey);
								} else {
									// unnormal list
									mShowContactList.clear();
									mShowContactList = new ArrayList<MyContactActivity.MyContactInfo>();
									ArrayList<MyContactInfo> tempList = mObject.mInfoList;
									for (int i = 0; i < tempList.size(); i++) {
										mShowContactList.add(tempList.get(i));
									}
								}
							} else {
								// With nothing to pop, an empty stripped key shows the full list
								// and any other key filters the full list.
								mShowContactList.clear();
								if (!mTempCurrentSearchKey.equals("")) {
									// get contact list acquired by the new
									// input
									ArrayList<MyContactInfo> tempList = new ArrayList<MyContactActivity.MyContactInfo>();
									mShowContactList = new ArrayList<MyContactInfo>();
									for (int i = 0; i < mIniateContactList
											.size(); i++) {
										tempList.add(mIniateContactList.get(i));
									}
									mShowContactList = getCurrentLegalList(
											tempList, mTempCurrentSearchKey);
								} else {
									// search key is null
									mShowContactList.clear();
									mShowContactList = new ArrayList<MyContactActivity.MyContactInfo>();
									for (int i = 0; i < mIniateContactList
											.size(); i++) {
										mShowContactList
												.add(mIniateContactList.get(i));
									}
								}

							}
							myHandler.sendEmptyMessage(REFRESH_VIEW);
						}
						mFormerSearchKey = mCurrentSearchKey;
					}
				} catch (Exception e) {
				}
			}
		});
		mResources = getResources();

		mResolver = getContentResolver();
		mShared = new SharedPreferencesSettings(this);
		// Only the consent dialog's OK button writes this preference, so a user who cancelled is
		// asked again on the next visit.
		boolean isArgreed = mShared.getPreferenceValue(
				KEY_HAS_AGREE_READ_CONTACTS, false);
		if (!isArgreed) {
			// delete older data
			mResolver.delete(mDataUri, Phone.MIMETYPE + "=?",
					new String[] { MyMimeTypeString });

			mContactDialog = new Dialog(this, R.style.DialogThrans);
			mContactDialog.setCanceledOnTouchOutside(false);
			showMyContactDialog();
		} else {
			// read contacts and refresh the view

			// has not connected to the network
			if (!Utils.getNetWorkStatus(this)) {
				// Offline, the connection toast is shown and only the stored rows are listed; no
				// server request is made.
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				refreshView(true);
			} else {
				refreshView(true);
				new GetRelationThread().start();
			}
		}
	}

	/**
	 * OK stores consent and, when online, starts GetRelationThread, whose reply fills the list;
	 * offline, the list stays empty because onCreate already deleted the tagged rows. Cancel
	 * closes the activity.
	 */
	private void showMyContactDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.mycontact_dialog_title))
				.setMessage(getString(R.string.mycontact_dialog_text1))
				.setPositiveButton(getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mContactDialog.dismiss();
								mShared.setPreferenceValue(
										KEY_HAS_AGREE_READ_CONTACTS, true);
								// dismiss dialog ,read contacts and refresh the
								// view
								if (!Utils.getNetWorkStatus(MyContactActivity.this)) {
									myHandler
											.sendEmptyMessage(CONNECTION_ERROR);
								} else {
									new GetRelationThread().start();
								}
							}
						})
				.setNegativeButton(getString(R.string.dialog_cancle),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									mContactDialog.dismiss();
									finish();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * Raw search text from the previous afterTextChanged call; starts empty to match the empty
	 * search box.
	 */
	String mFormerSearchKey = "";

	/**
	 * One saved search step: a copy of the shown list taken before a character was added, or an
	 * empty STATE_UNORMAL placeholder.
	 */
	class MyStackObject {
		int state = STATE_NORMAL;
		ArrayList<MyContactInfo> mInfoList;

		MyStackObject(int state, ArrayList<MyContactInfo> mInfoList) {
			this.state = state;
			this.mInfoList = mInfoList;
		}
	}

	/**
	 * Pairs a phone row's Data id with its raw contact id; only the raw contact id is written into
	 * the tagged rows.
	 */
	private class DataRawContact {
		int mDataId;
		int mRawContactId;

		DataRawContact(int mDataId, int mRawContactId) {
			this.mDataId = mDataId;
			this.mRawContactId = mRawContactId;
		}
	}

}
