/*
 * Lets the user join a club in one of two ways. When the club is not activated, the user enters an
 * activation code. When it is activated ("1"), the user sends a request with a real name and a
 * reason through a bottom dialog. Both network calls run on worker threads and report back through
 * myHandler, which shows or dismisses the progress dialog, shows toasts and navigates. After a
 * successful code join, the activity sets RESULT_OK and fetches the club's groups. It then either
 * opens ClubGroupActivity so the user can pick a group, or finishes. It also finishes when that
 * screen returns.
 */
package com.mobile.chilinehealth.club;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetClubMemberGroupReturn;
import com.mobile.chilinehealth.http.model.GetClubMemberListPost;
import com.mobile.chilinehealth.http.model.JoinClubByCodePost;
import com.mobile.chilinehealth.http.model.JoinClubByCodeReturn;
import com.mobile.chilinehealth.http.model.JoinClubByRequestPost;
import com.mobile.chilinehealth.model.ClubGroup;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.AddClubDialog;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 申请加入俱乐部
 */
public class AddClubActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvAdd, tvManager, etClubId, tvClubInfo, protocol_tv, protocol_bottomTv, tvPro;
	private EditText etClubPass;
	private ImageView ivBack;
	private Dialog mProgressDialog;
	private AddClubDialog addClubDialog;
	/**
	 * clubId comes from the launching intent, and manageClubId is the copy used by the request
	 * join. passport holds the entered code, and ifactivated chooses the join mode.
	 */
	private String clubId, manageClubId, passport, ifactivated;

	/**
	 * What values for myHandler. CHOOSE_GROUP_REQUEST_CODE is not a handler message; it is the
	 * request code for startActivityForResult.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 0x2;
	private static final int DISMISS_PROGRESS_DIALOG = 0x3;
	private static final int SHOW_TOAST_MESSAGE = 0x4;
	private static final int APPLY_CLUB_SUCCESS = 0x5;
	private static final int GET_VALID_GROUP = 0x6;
	private static final int GET_NON_GROUP = 0x7;
	private static final int CHOOSE_GROUP_REQUEST_CODE = 0x8;
	private LinearLayout lyProtocolBottom, llAddByPass;
	/**
	 * mCheckBox guards both join paths, while mCheckBoxBottom is checked only on the request path.
	 */
	private CheckBox mCheckBox,mCheckBoxBottom;// 俱乐部协议是否勾选

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_club);
		// 关闭软键盘
		Utils.closeSoftInput(AddClubActivity.this);

		clubId = getIntent().getStringExtra("clubId");
		ifactivated = getIntent().getStringExtra("ifactivated");
		manageClubId = clubId;
		// The dialog gets this activity as its click listener, so its tvCancel and tvOk buttons
		// arrive in onClick below.
		addClubDialog = new AddClubDialog(this, this);
		initView();
		Utils.closeSoftInput(AddClubActivity.this);
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		etClubPass = (EditText) findViewById(R.id.etClubPass);
		protocol_tv = (TextView) findViewById(R.id.protocol_tv);
		protocol_bottomTv = (TextView) findViewById(R.id.protocol_tvBottom);
		tvAdd = (TextView) findViewById(R.id.tvAdd);
		tvManager = (TextView) findViewById(R.id.tvManager);
		llAddByPass = (LinearLayout) findViewById(R.id.llAddByPass);
		tvClubInfo = (TextView) findViewById(R.id.tvClubInfo);
		mCheckBox = (CheckBox) findViewById(R.id.agree_protocol_image);
		mCheckBoxBottom = (CheckBox) findViewById(R.id.agree_protocol_imageBottom);
		lyProtocolBottom = (LinearLayout) findViewById(R.id.lyProtocolBottom);
		ivBack.setOnClickListener(this);
		tvAdd.setOnClickListener(this);
		tvManager.setOnClickListener(this);
		protocol_tv.setOnClickListener(this);
		protocol_bottomTv.setOnClickListener(this);	
		// 关闭软键盘
		Utils.closeSoftInput(AddClubActivity.this);
		protocol_tv.setText("《" + getString(R.string.club_protocal) + "》");
		tvClubInfo.setText(getString(R.string.club_add_protcol) + "《" + getString(R.string.club_protocal) + "》");
		// Only the exact value "1" counts as activated. A null, empty or any other value shows the
		// code entry area instead.
		if (!TextUtils.isEmpty(ifactivated) && ifactivated.equals("1")) {
			// 俱乐部已激活
			lyProtocolBottom.setVisibility(View.VISIBLE);
			llAddByPass.setVisibility(View.GONE);
		} else {
			// 俱乐部未激活
			llAddByPass.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.protocol_tv:
		case R.id.protocol_tvBottom:
			Intent intent = new Intent(AddClubActivity.this, ClubProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.tvAdd:// 输入激活码加入
			// The code path requires only the top agreement box, whereas tvManager below requires
			// both boxes.
			if (!mCheckBox.isChecked()) {
				Utils.showToast(this, getString(R.string.club_protocal_error));
			} else {
				passport = etClubPass.getText().toString();
				// The club id is checked before the code, so a missing id reports its own error
				// even when the code is also empty.
				if (TextUtils.isEmpty(clubId)) {
					Utils.showToast(this, getString(R.string.club_id_error));
				}else if (TextUtils.isEmpty(passport)) {
					Utils.showToast(this, getString(R.string.club_code_error));
				}else{
					addClubByCodeThread();
				}
			}

			break;
		case R.id.tvManager:

			if (!mCheckBox.isChecked()) {
				Utils.showToast(this, getString(R.string.club_protocal_error));
			}else if (!mCheckBoxBottom.isChecked()) {
				Utils.showToast(this, getString(R.string.club_protocal_error));
			}  else {
				// The dialog window is anchored to the bottom and widened to the display width
				// each time before it is shown.
				Window window = addClubDialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				WindowManager m = getWindowManager();
				Display d = m.getDefaultDisplay();
				android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
				p.width = d.getWidth(); // 宽度与屏幕相同
				window.setAttributes(p); // 设置生效
				addClubDialog.show();
			}

			break;
		case R.id.tvCancel:
			addClubDialog.dismiss();
			break;
		case R.id.tvOk:
			// The ok button carries the dialog's two input fields as tags: the plain tag is the
			// real-name field and the tag keyed by R.id.tvOk is the reason field.
			EditText etRealName = (EditText) v.getTag();
			EditText etReason = (EditText) v.getTag(R.id.tvOk);
			String realName = etRealName.getText().toString();
			String reason = etReason.getText().toString();
			if (!TextUtils.isEmpty(realName)&&!TextUtils.isEmpty(reason)) {
				if(!realName.equals("")){
					// A name longer than 30 characters, or one not matching
					// MyApplication.realnameFormat, shows an error and breaks out of the switch
					// early, leaving the dialog open for correction.
					if(realName.length() > 30 || !Pattern.matches(MyApplication.realnameFormat, realName)){
						Utils.showToast(AddClubActivity.this, getString(R.string.realname_format_error));
						break;
					}
				}
				// The dialog is closed before the request starts, so the progress dialog shows
				// over the activity itself.
				addClubDialog.dismiss();
				addClubByManageThread(realName, reason);
			} else {
				Utils.showToast(this, getString(R.string.club_add_null_warn));
			}
			break;
		}
	}

	// 输入激活码加入
	private void addClubByCodeThread() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// myHandler is created with the activity on the main thread, so these messages
				// move all UI work off the worker thread and onto the main one.
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);

				JoinClubByCodePost joinClubByCodePost = new JoinClubByCodePost();
				joinClubByCodePost.setClubCode(passport);
				joinClubByCodePost.setUid(User.getInstance().getUid());
				joinClubByCodePost.setClubId(clubId);
				try {
					JoinClubByCodeReturn joinClubByCodeReturn = PYHHttpServerUtils.joinClubByCode(joinClubByCodePost);
					// Success is only the literal status string "true"; any other value takes the
					// failure branch.
					if (joinClubByCodeReturn.getStatus().equals("true")) {

						// The broadcasts go out before the success message so that other screens
						// listening for these actions can refresh.
						sendBroadcast(new Intent(ClubActivityAnnouncement.REFLASH_CLUBACTIVITY_ANNOUNCEMENT));
						sendBroadcast(new Intent(ClubDetailInfoGroup.ACITON_ADD));
						Message msg2 = new Message();
						// arg1 0x2 marks a code join. For this value the handler sets RESULT_OK
						// and starts the group lookup. The progress dialog is left open here and
						// is closed at the end of getMemberListThread.
						msg2.arg1 = 0x2;
						msg2.what = APPLY_CLUB_SUCCESS;
						msg2.obj = getString(R.string.club_apply_by_code_success);
						myHandler.sendMessage(msg2);
					
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = joinClubByCodeReturn.getMessage();
						// The server's own message is preferred. When it is null, a text is looked
						// up from the returned error code.
						if (message == null) {
							message = ErrorMessageUtils.getErrorMessage(AddClubActivity.this,
									joinClubByCodeReturn.getCode());
						}
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg2);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg2);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg2);
				}
			}
		}).start();
	}

	// 审核加入
	private void addClubByManageThread(final String realname, final String reason) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);

				JoinClubByRequestPost joinClubByRequestPost = new JoinClubByRequestPost();
				joinClubByRequestPost.setUid(User.getInstance().getUid());
				joinClubByRequestPost.setClubId(manageClubId);
				joinClubByRequestPost.setRealname(realname);
				joinClubByRequestPost.setReason(reason);
				try {
					BaseReturn baseReturn = PYHHttpServerUtils.joinCluBbyRequest(joinClubByRequestPost);
					if (baseReturn.getStatus().equals("true")) {
					 // On success the real name is also written into the locally stored user
					 // record, so it matches what was sent to the server.
					 if(!TextUtils.isEmpty(realname)){
						    UserInformation info = new UserInformation(AddClubActivity.this);
						    info.getInfo();
						    info.item.setmRealname(realname);
						    info.updateRealName(info.item);
						   } 
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						Message msg2 = new Message();
						msg2.what = APPLY_CLUB_SUCCESS;
						// arg1 0x1 marks a request join. The handler only shows the toast, so the
						// activity stays open and no result is set.
						msg2.arg1 = 0x1;
						msg2.obj = getString(R.string.club_apply_by_code);
						myHandler.sendMessage(msg2);
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = baseReturn.getMessage();
						if (message == null) {
							message = ErrorMessageUtils.getErrorMessage(AddClubActivity.this, baseReturn.getCode());
						}
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg2);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg2);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg2);
				}

			}
		}).start();
	}

	private void getMemberListThread() {// 获取群组成员数据

		new Thread(new Runnable() {

			@Override
			public void run() {
				GetClubMemberListPost clubMemberListPost = new GetClubMemberListPost();
				clubMemberListPost.setClubCount("1");
				clubMemberListPost.setClubId(clubId);
				clubMemberListPost.setClubPage(String.valueOf(1));
				clubMemberListPost.setUid(User.getInstance().getUid());
				try {
					GetClubMemberGroupReturn clubMemberListReturn = PYHHttpServerUtils
							.getClubMemberList(clubMemberListPost);
					if (clubMemberListReturn.getStatus().equals("true")) {
						List<ClubGroup> groupList = clubMemberListReturn.getTeamMemberList();
						// A list holding just one group whose team id is "0" counts as having no
						// real group. Any other list, including an empty one, takes the else
						// branch and is treated as having valid groups.
						if (groupList.size() == 1 && "0".equals(groupList.get(0).getTeamId())) {// 没有有效的团队
							myHandler.sendEmptyMessage(GET_NON_GROUP);
						} else {// 有有效的团队
							myHandler.sendEmptyMessage(GET_VALID_GROUP);
						}
					} else {
						// A failed status and every exception below also send GET_NON_GROUP, so
						// the activity simply finishes.
						myHandler.sendEmptyMessage(GET_NON_GROUP);
					}

				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(GET_NON_GROUP);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(GET_NON_GROUP);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(GET_NON_GROUP);
				}
				// This runs after every branch above and closes the progress dialog left open by
				// the code join.
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is closed and dropped first, so two progress dialogs
					// never stack. msg.obj is null for empty messages and is passed on as the
					// dialog text.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(AddClubActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(AddClubActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case APPLY_CLUB_SUCCESS:

				try {
					// The application context keeps the toast valid even though the activity may
					// finish right after this message.
					Utils.showToast(getApplicationContext(), msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (msg.arg1 == 0x2) {
					AddClubActivity.this.setResult(RESULT_OK);
					getMemberListThread();
				}
				break;
			case GET_VALID_GROUP:
				// The group chooser receives the club id, the user id and fromTag "addClub". Its
				// result is awaited under CHOOSE_GROUP_REQUEST_CODE.
				Intent intent = new Intent(AddClubActivity.this, ClubGroupActivity.class);
				intent.putExtra("fromTag", "addClub");
				intent.putExtra("clubId", clubId);
				intent.putExtra("uid", User.getInstance().getUid());
				startActivityForResult(intent, CHOOSE_GROUP_REQUEST_CODE);
				break;
			case GET_NON_GROUP:
				AddClubActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, including a cancel, finishes this activity. RESULT_OK was already set
		// on the code join, so the caller still sees success.
		if (requestCode == CHOOSE_GROUP_REQUEST_CODE) {
			AddClubActivity.this.finish();
		}
	}
}
