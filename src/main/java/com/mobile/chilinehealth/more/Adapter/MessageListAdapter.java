/*
 * Renders the rows of a message list and handles taps on them. Each row's look and its
 * multi-select checkbox come from the PushMessage at that position and from static per-tab state
 * in MessageListNewActivity. That state is a bottom-menu flag, an all-select flag and a list of
 * message ids to delete, and the tab is picked by mMessageType. A tap on a row title toggles that
 * selection while the current tab is in select mode, and otherwise opens a screen chosen by the
 * message's type code. Friend and family requests, and long presses, are passed to static
 * callbacks that must be registered before the user can trigger them.
 */
package com.mobile.chilinehealth.more.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.ClubDetailInfoGroup;
import com.mobile.chilinehealth.club.adapter.ViewHolder;
import com.mobile.chilinehealth.community.CommunityMyReplyActivity;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.model.PushMessage;
import com.mobile.chilinehealth.more.CertificateActivity;
import com.mobile.chilinehealth.more.ClubSetUpInfoActivity;
import com.mobile.chilinehealth.more.HealthReportDetailActivity;
import com.mobile.chilinehealth.more.LRF.LRFGetAwardActivity;
import com.mobile.chilinehealth.more.LRF.LRFJoinActivity;
import com.mobile.chilinehealth.more.LRF.LRFRaceAwardActivity;
import com.mobile.chilinehealth.more.LRF.LRFWebUiActivity;
import com.mobile.chilinehealth.more.MessageListNewActivity;
import com.mobile.chilinehealth.more.MsgDetalInfoActivity;
import com.mobile.chilinehealth.more.RunCertificateInfoActivity;
import com.mobile.chilinehealth.more.RunMsgDetailInfoActivity;
import com.mobile.chilinehealth.run.RunDetailActivity;
import com.mobile.chilinehealth.user.PeopleCommentActivity;
import com.mobile.chilinehealth.user.PersonalAwardActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseAdapter whose rows come from its own copy of the messages. The selection state that
 * decides which rows are checked is shared through static fields of MessageListNewActivity, not
 * held here.
 */
public class MessageListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * A private ArrayList owned by the adapter. The constructor and update() copy entries into it,
	 * so changes to the caller's list show up only after update() is called again.
	 */
	private List<PushMessage> msgList;
	/**
	 * Picks which tab's static selection state getView and the checkbox handler read and write.
	 * The values compared are msg_system_notify, msg_friend_notify, msg_system_message,
	 * msg_run_notify, msg_community_notify and msg_family_service.
	 */
	private String mMessageType;

	private ImageView ivAllSelect;
	/**
	 * Holds the most recent family-request dialog, so its button handlers can dismiss it.
	 */
	private Dialog familyDialog;
	/**
	 * Supplies the screen width used to size the family dialog in showDialog.
	 */
	Display d;

	/**
	 * Leaves every field null, so getCount, getView and update work only on instances built with
	 * the five-argument constructor.
	 */
	public MessageListAdapter() {
		super();
	}

	/**
	 * Copies infoestmp into a new list instead of keeping the caller's reference. A null infoestmp
	 * throws from addAll.
	 */
	public MessageListAdapter(Context context, List<PushMessage> infoestmp,
			String messageType, ImageView allSelect, Display d) {
		super();
		this.context = context;

		// Creating the list before addAll keeps msgList non-null for getCount even when infoestmp
		// is empty.
		msgList = new ArrayList<PushMessage>();
		this.msgList.addAll(infoestmp);
		this.mMessageType = messageType;
		this.ivAllSelect = allSelect;
		this.d = d;
	}

	/**
	 * Replaces the whole content in place, keeping the same list object, then asks the attached
	 * view to redraw every row.
	 */
	public void update(List<PushMessage> infoestmp) {
		msgList.clear();
		this.msgList.addAll(infoestmp);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The row count is the size of the copied list, so an empty list gives an empty view.
		return msgList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row layout is inflated only when no recycled view is offered, and ViewHolder.get
		// then looks up the child views by id.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.msg_item_info, parent, false);
		}
		System.out.println("mMessageType ~~~: " + mMessageType);
		// Captured as final so the click listeners below can read this row's message. Other
		// listeners re-read msgList.get(position), which is the same object unless update() has
		// replaced the list since.
		final PushMessage infoItem = msgList.get(position);

		final RelativeLayout rlCheckBox = ViewHolder.get(convertView,
				R.id.iv_msglist_checkbox_relativelayout);
		final ImageView ivCheckBox = ViewHolder.get(convertView,
				R.id.iv_msglist_checkbox);
		final TextView ivTitle = ViewHolder.get(convertView, R.id.tv_item_title);
		final LinearLayout tvTitle = ViewHolder.get(convertView, R.id.tv_title);
		final Button btnAdd = ViewHolder.get(convertView, R.id.bt_item_add);
		final Button btnDone = ViewHolder.get(convertView, R.id.bt_item_done);
		final Button btnIgnore = ViewHolder.get(convertView, R.id.bt_item_ignore);
		final ImageView imgIntent = ViewHolder.get(convertView, R.id.img_intent);

		final TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);

		// Only the exact string false counts as unread and gets black text. Any other value, such
		// as true, gets grey #666666. A null isRead throws here.
		if (msgList.get(position).getIsRead().equals("false")) {
			ivTitle.setTextColor(Color.parseColor("#000000"));
			tvTime.setTextColor(Color.parseColor("#000000"));
		} else {
			ivTitle.setTextColor(Color.parseColor("#666666"));
			tvTime.setTextColor(Color.parseColor("#666666"));
		}

		ivTitle.setText(msgList.get(position).getTitle());

		// The time string must parse as a long, or NumberFormatException escapes getView.
		// Utils.displayTimeStamp turns that number into display text.
		tvTime.setText(Utils.displayTimeStamp(context.getResources(), Long.parseLong(msgList.get(position).getTime())));
		tvTime.setVisibility(View.VISIBLE);

		// Long-press on the title area reports only the position. Returning false lets the view go
		// on to handle the event as well.
		tvTitle.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// onClickCallBack is static and is called without a null check, so rigisterOnclick
				// must run before the first long press.
				onClickCallBack.callBackFunction(position);
				return false;
			}

		});

		// Each branch repeats the same rule for one tab. With that tab's bottom menu off the
		// checkbox is hidden. With it on, the box shows checked when all-select is set, and
		// otherwise only when this message's id is in that tab's delete list. A type matching none
		// of the six strings leaves the checkbox as the recycled view had it.
		if (mMessageType.equals("msg_system_notify")) {// 系统通知
			if (MessageListNewActivity.isSystemNotifyBottomMenuShow) {
				rlCheckBox.setVisibility(View.VISIBLE);
				// The all-select flag overrides the id list, so rows show checked even while the
				// delete list is empty.
				if (MessageListNewActivity.mSystemNotifyAllSelect) {
					ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
				} else {
					// The delete lists hold message ids, and contains() compares them with the id
					// of the message at this position.
					if (!MessageListNewActivity.mSystemNotifyDeleteList
							.contains(msgList.get(position).getId())) {
						ivCheckBox.setBackgroundResource(R.drawable.icon_no);
					} else {
						ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
					}
				}
			} else {
				
				rlCheckBox.setVisibility(View.GONE);
			}
		} else if (mMessageType.equals("msg_friend_notify")) {// 好友通知
			if (MessageListNewActivity.isFriendNotifyBottomMenuShow) {
				rlCheckBox.setVisibility(View.VISIBLE);
				if (MessageListNewActivity.mFriendNotifyAllSelect) {
					ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
				} else {
					if (!MessageListNewActivity.mFriendNotifyDeleteList
							.contains(msgList.get(position).getId())) {
						ivCheckBox.setBackgroundResource(R.drawable.icon_no);
					} else {
						ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
					}
				}
			} else {
				rlCheckBox.setVisibility(View.GONE);
			}
		} else if (mMessageType.equals("msg_system_message")) {// 系统消息
			if (MessageListNewActivity.isSystemMsgBottomMenuShow) {
				rlCheckBox.setVisibility(View.VISIBLE);
				if (MessageListNewActivity.mSystemMsgAllSelect) {
					ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
				} else {
					if (!MessageListNewActivity.mSystemMsgDeleteList
							.contains(msgList.get(position).getId())) {
						ivCheckBox.setBackgroundResource(R.drawable.icon_no);
					} else {
						ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
					}
				}
			} else {
				rlCheckBox.setVisibility(View.GONE);
			}
		} else if (mMessageType.equals("msg_run_notify")) {// 跑步通知
			if (MessageListNewActivity.isRunNotifyBottomMenuShow) {
				rlCheckBox.setVisibility(View.VISIBLE);
				if (MessageListNewActivity.mRunNotifyAllSelect) {
					ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
				} else {
					if (!MessageListNewActivity.mRunNotifyDeleteList
							.contains(msgList.get(position).getId())) {
						ivCheckBox.setBackgroundResource(R.drawable.icon_no);
					} else {
						ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
					}
				}
			} else {
				rlCheckBox.setVisibility(View.GONE);
			}
		}else if (mMessageType.equals("msg_community_notify")) {// 系统通知_社区
			if (MessageListNewActivity.isCommunityNotifyBottomMenuShow) {
				rlCheckBox.setVisibility(View.VISIBLE);
				if (MessageListNewActivity.mCommunityNotifyAllSelect) {
					ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
				} else {
					if (!MessageListNewActivity.mCommunityNotifyDeleteList
							.contains(msgList.get(position).getId())) {
						ivCheckBox.setBackgroundResource(R.drawable.icon_no);
					} else {
						ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
					}
				}
			} else {
				rlCheckBox.setVisibility(View.GONE);
			}
		}else if (mMessageType.equals("msg_family_service")) {// 亲友服务消息
			if (MessageListNewActivity.isFamilyServiceBottomMenuShow) {
				rlCheckBox.setVisibility(View.VISIBLE);
				if (MessageListNewActivity.mFamilyServiceAllSelect) {
					ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
				} else {
					if (!MessageListNewActivity.mFamilyServiceDeleteList
							.contains(msgList.get(position).getId())) {
						ivCheckBox.setBackgroundResource(R.drawable.icon_no);
					} else {
						ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
					}
				}
			} else {
				rlCheckBox.setVisibility(View.GONE);
			}
		}

		// Toggles this row's id in the delete list of the adapter's own tab and flips the icon at
		// once, without a full redraw.
		ivCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps that ClickUtils reports as too quick after the previous one are dropped, so
				// one double tap cannot add and then remove the same id.
				if (!ClickUtils.isFastDoubleClick()) {
					if (mMessageType.equals("msg_system_notify")) {// 系统通知
						// Clearing all-select before the toggle makes the id list the only source
						// of checks afterwards. Example: all-select is on and the list is empty,
						// and the user taps row A. The flag becomes false and A is added, so after
						// the next redraw only A shows checked.
						if (MessageListNewActivity.mSystemNotifyAllSelect) {
							MessageListNewActivity.mSystemNotifyAllSelect = false;
						}
						// Present means remove and absent means add, so each tap inverts
						// membership and keeps the list free of duplicate ids.
						if (MessageListNewActivity.mSystemNotifyDeleteList
								.contains(msgList.get(position).getId())) {
							MessageListNewActivity.mSystemNotifyDeleteList
									.remove(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.icon_no);
						} else {
							MessageListNewActivity.mSystemNotifyDeleteList
									.add(msgList.get(position).getId());
							ivCheckBox
									.setBackgroundResource(R.drawable.icon_yes);
						}
					} else if (mMessageType.equals("msg_friend_notify")) { // 好友通知
						if (MessageListNewActivity.mFriendNotifyAllSelect) {
							MessageListNewActivity.mFriendNotifyAllSelect = false;
						}
						if (MessageListNewActivity.mFriendNotifyDeleteList
								.contains(msgList.get(position).getId())) {
							MessageListNewActivity.mFriendNotifyDeleteList
									.remove(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.icon_no);
						} else {
							MessageListNewActivity.mFriendNotifyDeleteList
									.add(msgList.get(position).getId());
							ivCheckBox
									.setBackgroundResource(R.drawable.icon_yes);
						}
					} else if (mMessageType.equals("msg_system_message")) { // 系统消息
						if (MessageListNewActivity.mSystemMsgAllSelect) {
							MessageListNewActivity.mSystemMsgAllSelect = false;
						}
						if (MessageListNewActivity.mSystemMsgDeleteList
								.contains(msgList.get(position).getId())) {
							MessageListNewActivity.mSystemMsgDeleteList
									.remove(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.icon_no);
						} else {
							MessageListNewActivity.mSystemMsgDeleteList
									.add(msgList.get(position).getId());
							ivCheckBox
									.setBackgroundResource(R.drawable.icon_yes);
						}
					} else if (mMessageType.equals("msg_run_notify")) { // 跑步通知
						if (MessageListNewActivity.mRunNotifyAllSelect) {
							MessageListNewActivity.mRunNotifyAllSelect = false;
						}
						if (MessageListNewActivity.mRunNotifyDeleteList
								.contains(msgList.get(position).getId())) {
							MessageListNewActivity.mRunNotifyDeleteList
									.remove(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.icon_no);
						} else {
							MessageListNewActivity.mRunNotifyDeleteList
									.add(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
						}
					} else if (mMessageType.equals("msg_community_notify")) { // 系统通知_社区
						if (MessageListNewActivity.mCommunityNotifyAllSelect) {
							MessageListNewActivity.mCommunityNotifyAllSelect = false;
						}
						if (MessageListNewActivity.mCommunityNotifyDeleteList
								.contains(msgList.get(position).getId())) {
							MessageListNewActivity.mCommunityNotifyDeleteList
									.remove(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.icon_no);
						} else {
							MessageListNewActivity.mCommunityNotifyDeleteList
									.add(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
						}
					}
					else {
						// This final branch catches every mMessageType not matched above, so an
						// unexpected type string changes the family-service selection.
						if (MessageListNewActivity.mFamilyServiceAllSelect) {
							MessageListNewActivity.mFamilyServiceAllSelect = false;
						}
						if (MessageListNewActivity.mFamilyServiceDeleteList
								.contains(msgList.get(position).getId())) {
							MessageListNewActivity.mFamilyServiceDeleteList
									.remove(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.icon_no);
						} else {
							MessageListNewActivity.mFamilyServiceDeleteList
									.add(msgList.get(position).getId());
							ivCheckBox
									.setBackgroundResource(R.drawable.icon_yes);
						}
					}
				}
			}
		});
		// For the listed type codes the arrow hint is hidden with INVISIBLE, which keeps its space
		// in the layout. Every other code shows it.
		if (infoItem.getType().equals("2") || infoItem.getType().equals("3")
				|| infoItem.getType().equals("13") //亲友通知
				|| infoItem.getType().equals("14")
				|| infoItem.getType().equals("15")
				|| infoItem.getType().equals("16")
				|| infoItem.getType().equals("17")
				|| infoItem.getType().equals("18")
				|| infoItem.getType().equals("19")
				|| infoItem.getType().equals("20")
				|| infoItem.getType().equals("31")
				|| infoItem.getType().equals("32")
				|| infoItem.getType().equals("33")
				) {
			// Code 31 shows the arrow only when clubid, isjoin and ismanage are all non-empty. The
			// title click handler opens the club page under the same condition.
			if(infoItem.getType().equals("31")){
				if (TextUtils.isEmpty(infoItem.getClubid())
						|| TextUtils.isEmpty(infoItem.getIsjoin())
						|| TextUtils.isEmpty(infoItem.getIsmanage())) {					

				} else {
					imgIntent.setVisibility(View.VISIBLE);
				}
			}else{
				// Codes in the list other than 31 always hide the arrow.
				imgIntent.setVisibility(View.INVISIBLE);				
			}
		} else {
			imgIntent.setVisibility(View.VISIBLE);
		}

		// Friend handle "0" means unhandled, "1" added and "2" ignored. Any other value leaves all
		// three buttons hidden.
		btnAdd.setVisibility(View.GONE);
		btnDone.setVisibility(View.GONE);
		btnIgnore.setVisibility(View.GONE);
		// Dropping the listener matters because a recycled row could still hold an add handler
		// bound to another message's position.
		btnAdd.setOnClickListener(null);
		// Code 4 is a friend request. Its buttons follow friendHandle as the comment above
		// describes.
		if (infoItem.getType().equals("4")) { // 添加好友
			if (infoItem.getFriendHandle().equals("0")) { // 未处理
				btnAdd.setVisibility(View.VISIBLE);
				btnDone.setVisibility(View.GONE);
				btnIgnore.setVisibility(View.GONE);

				// The tap marks the row read even without a network. With a network it records the
				// request as added in the local model before calling the static friend callback.
				// The buttons on screen do not change until the list is drawn again.
				btnAdd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The colours are changed directly on this row's views so the read state
						// shows without waiting for notifyDataSetChanged.
						ivTitle.setTextColor(Color.parseColor("#666666"));
						tvTime.setTextColor(Color.parseColor("#666666"));
						msgList.get(position).setIsRead("true");
						if (Utils.isNetWorkConnect(context)) {
							String uid = infoItem.getUid();
							String reqId = infoItem.getReqId();
							String mid = infoItem.getId();
							// Setting the handle before the callback means the next redraw shows
							// the done button, whatever the callback does afterwards.
							msgList.get(position).setFriendHandle("1");
							addFriendCallBack.addFriendCallBackInterface(uid,
									reqId, mid);
						} else {
							String error_msg = context
									.getString(R.string.network_warning);
							Utils.showOwerToast(context, error_msg);
						}
					}
				});
			} else if (infoItem.getFriendHandle().equals("1")) { // 已添加
				btnAdd.setVisibility(View.GONE);
				btnDone.setVisibility(View.VISIBLE);
				btnIgnore.setVisibility(View.GONE);

			} else if (infoItem.getFriendHandle().equals("2")) { // 已忽略
				btnAdd.setVisibility(View.GONE);
				btnDone.setVisibility(View.GONE);
				btnIgnore.setVisibility(View.VISIBLE);
			}
		}

		// Code 13 is a family request and uses the same 0, 1 and 2 handle states, read from
		// familyhandle instead.
		if (msgList.get(position).getType().equals("13")) { // 亲友添加
			System.out.println("infoItem.mFamilyHandle : "
					+ infoItem.getFamilyhandle());
			if (infoItem.getFamilyhandle().equals("0")) { // 未处理
				btnAdd.setVisibility(View.VISIBLE);
				btnDone.setVisibility(View.GONE);
				btnIgnore.setVisibility(View.GONE);

			} else if (infoItem.getFamilyhandle().equals("1")) { // 已添加
				btnAdd.setVisibility(View.GONE);
				btnDone.setVisibility(View.VISIBLE);
				btnIgnore.setVisibility(View.GONE);

			} else if (infoItem.getFamilyhandle().equals("2")) { // 已忽略
				btnAdd.setVisibility(View.GONE);
				btnDone.setVisibility(View.GONE);
				btnIgnore.setVisibility(View.VISIBLE);
			}
			// SubType 1 or 2 hides all three buttons whatever the handle value, because this check
			// runs after the handle check.
			if (infoItem.getSubType().equals("2")
					|| infoItem.getSubType().equals("1")) {
				btnAdd.setVisibility(View.GONE);
				btnDone.setVisibility(View.GONE);
				btnIgnore.setVisibility(View.GONE);
			}

			// The add listener is attached even when the button is hidden. It only matters when
			// the add button is visible, that is handle 0 with a subType other than 1 or 2.
			btnAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (Utils.isNetWorkConnect(context)) {
						String uid = infoItem.getUid();
						String mFamilyId = infoItem.getFamilyid();
						String mid = infoItem.getId();
						String reqId = infoItem.getReqId();
						// The local handle is set to 1 before the dialog opens. The dialog's
						// give-up button sets it back to 0, so cancelling leaves the request
						// pending.
						msgList.get(position).setFamilyhandle("1");
						showDialog(position, reqId, mid, uid, mFamilyId);
					} else {
						String error_msg = context
								.getString(R.string.network_warning);
						Utils.showOwerToast(context, error_msg);
					}
				}
			});
		}

		// A title tap does one of two things. In select mode, judged by clickEvent on the
		// activity's current tab, it toggles the selection exactly like the checkbox. Otherwise it
		// marks the message read and opens a screen chosen by the type code.
		tvTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// clickEvent reads MessageListNewActivity.mCurrentMsgType, while the branches
				// below pick the delete list by this adapter's mMessageType.
				if(clickEvent()){
					if (!ClickUtils.isFastDoubleClick()) {
						if (mMessageType.equals("msg_system_notify")) {// 系统通知
							if (MessageListNewActivity.mSystemNotifyAllSelect) {
								MessageListNewActivity.mSystemNotifyAllSelect = false;
							}
							if (MessageListNewActivity.mSystemNotifyDeleteList
									.contains(msgList.get(position).getId())) {
								MessageListNewActivity.mSystemNotifyDeleteList
										.remove(msgList.get(position).getId());
								ivCheckBox.setBackgroundResource(R.drawable.icon_no);
							} else {
								MessageListNewActivity.mSystemNotifyDeleteList
										.add(msgList.get(position).getId());
								ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
							}
						} else if (mMessageType.equals("msg_friend_notify")) { // 好友通知
							if (MessageListNewActivity.mFriendNotifyAllSelect) {
								MessageListNewActivity.mFriendNotifyAllSelect = false;
							}
							if (MessageListNewActivity.mFriendNotifyDeleteList
									.contains(msgList.get(position).getId())) {
								MessageListNewActivity.mFriendNotifyDeleteList
										.remove(msgList.get(position).getId());
								ivCheckBox.setBackgroundResource(R.drawable.icon_no);
							} else {
								MessageListNewActivity.mFriendNotifyDeleteList
										.add(msgList.get(position).getId());
								ivCheckBox
										.setBackgroundResource(R.drawable.icon_yes);
							}
						} else if (mMessageType.equals("msg_system_message")) { // 系统消息
							if (MessageListNewActivity.mSystemMsgAllSelect) {
								MessageListNewActivity.mSystemMsgAllSelect = false;
							}
							if (MessageListNewActivity.mSystemMsgDeleteList
									.contains(msgList.get(position).getId())) {
								MessageListNewActivity.mSystemMsgDeleteList
										.remove(msgList.get(position).getId());
								ivCheckBox.setBackgroundResource(R.drawable.icon_no);
							} else {
								MessageListNewActivity.mSystemMsgDeleteList
										.add(msgList.get(position).getId());
								ivCheckBox
										.setBackgroundResource(R.drawable.icon_yes);
							}
						} else if (mMessageType.equals("msg_run_notify")) { // 跑步通知
							if (MessageListNewActivity.mRunNotifyAllSelect) {
								MessageListNewActivity.mRunNotifyAllSelect = false;
							}
							if (MessageListNewActivity.mRunNotifyDeleteList
									.contains(msgList.get(position).getId())) {
								MessageListNewActivity.mRunNotifyDeleteList
										.remove(msgList.get(position).getId());
								ivCheckBox.setBackgroundResource(R.drawable.icon_no);
							} else {
								MessageListNewActivity.mRunNotifyDeleteList
										.add(msgList.get(position).getId());
								ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
							}
						} else if (mMessageType.equals("msg_community_notify")) {//系统通知_社区
							if (MessageListNewActivity.mCommunityNotifyAllSelect) {
								MessageListNewActivity.mCommunityNotifyAllSelect = false;
							}
							if (MessageListNewActivity.mCommunityNotifyDeleteList
									.contains(msgList.get(position).getId())) {
								MessageListNewActivity.mCommunityNotifyDeleteList
										.remove(msgList.get(position).getId());
								ivCheckBox.setBackgroundResource(R.drawable.icon_no);
							} else {
								MessageListNewActivity.mCommunityNotifyDeleteList
										.add(msgList.get(position).getId());
								ivCheckBox.setBackgroundResource(R.drawable.icon_yes);
							}
						}
						else {
							if (MessageListNewActivity.mFamilyServiceAllSelect) {
								MessageListNewActivity.mFamilyServiceAllSelect = false;
							}
							if (MessageListNewActivity.mFamilyServiceDeleteList
									.contains(msgList.get(position).getId())) {
								MessageListNewActivity.mFamilyServiceDeleteList
										.remove(msgList.get(position).getId());
								ivCheckBox.setBackgroundResource(R.drawable.icon_no);
							} else {
								MessageListNewActivity.mFamilyServiceDeleteList
										.add(msgList.get(position).getId());
								ivCheckBox
										.setBackgroundResource(R.drawable.icon_yes);
							}
						}
					}
				
				}else{
				// Navigation always marks the message read first, including type codes that match
				// no branch and open nothing.
				ivTitle.setTextColor(Color.parseColor("#666666"));
				tvTime.setTextColor(Color.parseColor("#666666"));
				msgList.get(position).setIsRead("true");
				String type = infoItem.getType();
				// Codes 0 and 7 pass sysmessageid, not the message id, to the detail screen, along
				// with the title and time.
				if (type.equals("0")||type.equals("7")) { // 进入资讯详细页面
					Intent mIntent = new Intent(context,MsgDetalInfoActivity.class);
					mIntent.putExtra("id", infoItem.getSysmessageid());
					mIntent.putExtra("mTitle", infoItem.getTitle());
					mIntent.putExtra("mTime", infoItem.getTime());
					context.startActivity(mIntent);
				} else if (type.equals("1")) { // 奖章信息页面
					Intent intent = new Intent(context,PersonalAwardActivity.class);
					String uid = infoItem.getUid();
					// A uid of 0 stands for the signed-in user, so it is replaced with the uid
					// from the stored account before the award screen opens.
					if(uid.equals("0")){
						UserAccount account = new UserAccount(context);
						account.getAccount();
						uid = account.mUid;
					}
					intent.putExtra("uid", uid);
					context.startActivity(intent);
				} else if (type.equals("2")) {
					// Codes 2 and 3 start MainActivity only when its static isLaunch flag is
					// false. Otherwise the tap only marks the message read.
					if (!MainActivity.isLaunch) {
						Intent intent = new Intent(context, MainActivity.class);
						context.startActivity(intent);
					}
				} else if (type.equals("3")) {
					if (!MainActivity.isLaunch) {
						Intent intent = new Intent(context, MainActivity.class);
						context.startActivity(intent);
					}
				} else if (type.equals("4")) { // 好友通知
					Intent intent = new Intent(context,PersonalHomeActivityNew.class);
					intent.putExtra("uid",infoItem.getUid());
					intent.putExtra("reqId",infoItem.getReqId());
					intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_MESSAGE_ID, infoItem.getId());
					context.startActivity(intent);

				} else if (type.equals("5")) {
					Intent intent = new Intent(context,PersonalHomeActivityNew.class);
					intent.putExtra("uid",infoItem.getUid());
					intent.putExtra("reqId",infoItem.getReqId());
					intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_MESSAGE_ID, infoItem.getId());
					context.startActivity(intent);
				} else if (type.equals("6")) {
					Intent intent = new Intent(context,PersonalHomeActivityNew.class);
					intent.putExtra("uid",infoItem.getUid());
					intent.putExtra("reqId",infoItem.getReqId());
					intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_MESSAGE_ID, infoItem.getId());
					context.startActivity(intent);
				}else if (type.equals("8") 
						|| type.equals("21") 
						|| type.equals("22")) { // 动态详情
					Intent intent = new Intent(context,RunDetailActivity.class);
					intent.putExtra("RunId", infoItem.getRunId());
					LogUtils.logDebug("******RunId:  "+infoItem.getRunId()+"   mTitle:   "+infoItem.getTitle());
					context.startActivity(intent);
				} else if (type.equals("9")||type.equals("10")) { // 评论回复
					Intent intent = new Intent(context,PeopleCommentActivity.class);
					String mUid = infoItem.getUid();					
					// As with code 1, a uid of 0 is resolved to the current user, here through the
					// user row from DatabaseUtils.
					if("0".equals(mUid)){
						User user=DatabaseUtils.getUser(context);
						mUid=user.getUid();
					}
					intent.putExtra("uid",mUid);
					intent.putExtra("mainNickName","");
					context.startActivity(intent);
				}else if (type.equals("11")||type.equals("12")) { // 新闻评论
					Intent intent = new Intent(context,CommunityMyReplyActivity.class);
					intent.putExtra("uid", infoItem.getUid());
					context.startActivity(intent);
				} 
				else if (type.equals("13")) { // 亲友通知
					
				} 
				else if (type.equals("23")){
					Intent mIntent = new Intent(context,RunMsgDetailInfoActivity.class);
					mIntent.putExtra("id", infoItem.getId());
					mIntent.putExtra("mTitle", infoItem.getTitle());
					mIntent.putExtra("mTime", infoItem.getTime());
					context.startActivity(mIntent);
				}
				else if (type.equals("24")){
					Intent mIntent = new Intent(context,RunCertificateInfoActivity.class);
					mIntent.putExtra("id", infoItem.getId());
					mIntent.putExtra("mTitle", infoItem.getTitle());
					mIntent.putExtra("mTime", infoItem.getTime());
					context.startActivity(mIntent);
				}
				else if (type.equals("25")){//lrf比赛通知						
						// Codes 25 to 28 all prefer a web page whenever activityUrl is non-empty.
						// Only without a URL do they open their own native screen.
						if(!TextUtils.isEmpty(infoItem.getActivityUrl())){
							// The suffix android is joined with no separator, so the stored URL
							// must already end where that value belongs.
							String url=infoItem.getActivityUrl()+"android";
							Intent i=new Intent(context, LRFWebUiActivity.class);
							i.putExtra("url", url);
							context.startActivity(i);
						}else{
							Intent mIntent = new Intent(context,LRFJoinActivity.class);
							mIntent.putExtra("id", infoItem.getId());
							mIntent.putExtra("mTitle", infoItem.getTitle());
							mIntent.putExtra("mTime", infoItem.getTime());
							mIntent.putExtra("type", type);
							context.startActivity(mIntent);
						}
				}
				else if (type.equals("26")){//lrf中奖通知				
					if(!TextUtils.isEmpty(infoItem.getActivityUrl())){
						String url=infoItem.getActivityUrl()+"android";
						Intent i=new Intent(context, LRFWebUiActivity.class);
						i.putExtra("url", url);
						context.startActivity(i);
					}else{
						Intent mIntent = new Intent(context,LRFGetAwardActivity.class);
						mIntent.putExtra("id", infoItem.getId());
						mIntent.putExtra("mTitle", infoItem.getTitle());
						mIntent.putExtra("mTime", infoItem.getTime());
						mIntent.putExtra("type", type);
						context.startActivity(mIntent);
					}
				}
				else if (type.equals("27")){				
					if(!TextUtils.isEmpty(infoItem.getActivityUrl())){
						String url=infoItem.getActivityUrl()+"android";
						Intent i=new Intent(context, LRFWebUiActivity.class);
						i.putExtra("url", url);
						context.startActivity(i);
					}else{
						Intent mIntent = new Intent(context,RunCertificateInfoActivity.class);
						mIntent.putExtra("id", infoItem.getId());
						mIntent.putExtra("mTitle", infoItem.getTitle());
						mIntent.putExtra("mTime", infoItem.getTime());
						context.startActivity(mIntent);
					}
				}
				else if (type.equals("28")){
					
					if(!TextUtils.isEmpty(infoItem.getActivityUrl())){
						String url=infoItem.getActivityUrl()+"android";
						Intent i=new Intent(context, LRFWebUiActivity.class);
						i.putExtra("url", url);
						context.startActivity(i);
					}else{
						Intent mIntent = new Intent(context,LRFRaceAwardActivity.class);
						mIntent.putExtra("id", infoItem.getId());
						mIntent.putExtra("mTitle", infoItem.getTitle());
						mIntent.putExtra("mTime", infoItem.getTime());
						mIntent.putExtra("type", type);
						context.startActivity(mIntent);
					}
				}
				else if (type.equals("29")){//体检报告通知
					Intent intent = new Intent(context, HealthReportDetailActivity.class);
					intent.putExtra("id", infoItem.getId());
					intent.putExtra("mTitle", infoItem.getTitle());
					intent.putExtra("mTime", infoItem.getTime());
					// The detail screen always gets type 0 from this path.
					intent.putExtra("type", "0");				
					context.startActivity(intent);
				}
				else if (type.equals("30")){
					Intent intent = new Intent(context, ClubSetUpInfoActivity.class);
					intent.putExtra("id", infoItem.getId());
					intent.putExtra("mTitle", infoItem.getTitle());
					intent.putExtra("mTime", infoItem.getTime());
					context.startActivity(intent);
				}
				else if (type.equals("31")){
					//跳转至俱乐部主页
					try {
						// Any missing club field means the tap does nothing. The try block only
						// prints a stack trace for an exception raised while building or starting
						// the club screen.
						if (TextUtils.isEmpty(infoItem.getClubid())
								|| TextUtils.isEmpty(infoItem.getIsjoin())
								|| TextUtils.isEmpty(infoItem.getIsmanage())) {					

						} else {
							Intent mIntent = new Intent(context,
									ClubDetailInfoGroup.class);
							mIntent.putExtra("clubid", infoItem.getClubid());
							mIntent.putExtra("avator", infoItem.getClubAvatar());
							mIntent.putExtra("isjoin", infoItem.getIsjoin()); 
							mIntent.putExtra("ismanage", infoItem.getIsmanage());
							context.startActivity(mIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (type.equals("34")){//证书
					
					// Example: certificateUrl X, message id 57 and user uid 9 give
					// X?version=android&messageid=57&uid=9.
					String url=infoItem.getCertificateUrl()+"?version=android"
							+"&messageid="+infoItem.getId()
							+"&uid="+User.getInstance().getUid();	
					System.out.println("url:"+url);
					Intent intent = new Intent(context, CertificateActivity.class);
					intent.putExtra("url", url);
					context.startActivity(intent);
				}
					// Logged after every navigation branch, including unmatched codes, with the
					// type code as the message.
					Log.e("wt", type);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * The dialog is rebuilt on every call and stored in familyDialog, replacing any earlier
	 * reference.
	 */
	private void showDialog(final int mPosition, final String reqId,
			final String messageId, final String uid, final String familyId) {
		// Asks whether to accept a family request. The button labelled as adding confirms through
		// the static family callback, and the one labelled give up marks the request unhandled
		// again and closes the dialog.
		familyDialog = new Dialog(context, R.style.ProfileDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.evaluate_request_dialog_layout, null);
		familyDialog.setContentView(view);
		TextView tv1 = (TextView) view.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) view.findViewById(R.id.tv_2);
		TextView tv3 = (TextView) view.findViewById(R.id.tv_3);
		TextView tv4 = (TextView) view.findViewById(R.id.tv_4);
		TextView tv_nagetive = (TextView) view
				.findViewById(R.id.bn_evaluate_negative);
		TextView tv_positive = (TextView) view
				.findViewById(R.id.bn_evaluate_positive);

		tv1.setText(context.getString(R.string.family_state_add_string));
		tv_nagetive.setText(context.getString(R.string.msg_add_friend));
		tv_positive.setText(context.getString(R.string.btn_give_up_label));

		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		tv4.setVisibility(View.GONE);

		tv_nagetive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFamilyCallBack.addFamilyCallBackInterface(familyId,
						reqId, messageId, uid);
				familyDialog.dismiss();
			}
		});

		tv_positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Undoes the handle value 1 that the add button set before it opened this dialog.
				msgList.get(mPosition).setFamilyhandle("0");
				familyDialog.dismiss();
			}
		});
		// With cancel disabled, back and outside taps cannot close the dialog. One of the two
		// buttons must be chosen, so the handle is either confirmed through the callback or reset
		// to 0.
		familyDialog.setCancelable(false);
		familyDialog.show();
		android.view.WindowManager.LayoutParams params = familyDialog
				.getWindow().getAttributes();
		// The width is 85 percent of the display, cast down to an int. Example: a display 1080
		// pixels wide gives 918.
		params.width = (int) (d.getWidth() * 0.85);
		familyDialog.getWindow().setAttributes(params);
	}
	
	/**
	 * Changing the type with the setter affects only rows drawn afterwards, since getView and the
	 * listeners read the field when they run.
	 */
	public String getmMessageType() {
		return mMessageType;
	}

	public void setmMessageType(String mMessageType) {
		this.mMessageType = mMessageType;
	}

	/**
	 * Static, so the latest registration from any adapter instance is used by every instance, and
	 * one long-press handler serves all tabs.
	 */
	private static CallBackInterface onClickCallBack;

	public interface CallBackInterface {
		void callBackFunction(int position);
	}

	/**
	 * Must be called before rows are long-pressed, because getView's listener calls the callback
	 * without a null check.
	 */
	public void rigisterOnclick(CallBackInterface onclickCallBack2) {
		onClickCallBack = onclickCallBack2;
	}

	/**
	 * Static like onClickCallBack and shared by all instances. The add button for code 4 calls it
	 * only when a network is present.
	 */
	private static AddFriendCallBackInterface addFriendCallBack;

	public interface AddFriendCallBackInterface {
		void addFriendCallBackInterface(String uid, String reqId, String mid);
	}

	public void AddFriendrigisterOnclick(AddFriendCallBackInterface addFriendCallBackInterface2) {
		addFriendCallBack = addFriendCallBackInterface2;
	}

	/**
	 * Static and shared. It is called only from the family dialog's add button, with the family
	 * id, request id, message id and uid that showDialog captured.
	 */
	private static AddFamilyCallBackInterface addFamilyCallBack;

	public interface AddFamilyCallBackInterface {
		void addFamilyCallBackInterface(String familyId,String mReqId,String mID,String uid);
	}

	public void AddFamilyrigisterOnclick(AddFamilyCallBackInterface addFamilyCallBackInterface2) {
		addFamilyCallBack = addFamilyCallBackInterface2;
	}
	
	// true while the current message tab is in multi-select (delete) mode
	private boolean clickEvent() {
		
		// Only the tab named by mCurrentMsgType counts. Example: with mCurrentMsgType
		// msg_run_notify, a set isSystemNotifyBottomMenuShow still gives false unless
		// isRunNotifyBottomMenuShow is also set.
		if((MessageListNewActivity.mCurrentMsgType.equals("msg_system_notify")&& MessageListNewActivity.isSystemNotifyBottomMenuShow)
		||(MessageListNewActivity.mCurrentMsgType.equals("msg_friend_notify")&& MessageListNewActivity.isFriendNotifyBottomMenuShow)
		||(MessageListNewActivity.mCurrentMsgType.equals("msg_system_message")&& MessageListNewActivity.isSystemMsgBottomMenuShow)
		||(MessageListNewActivity.mCurrentMsgType.equals("msg_run_notify")&& MessageListNewActivity.isRunNotifyBottomMenuShow)
		||(MessageListNewActivity.mCurrentMsgType.equals("msg_community_notify")&& MessageListNewActivity.isCommunityNotifyBottomMenuShow)
		||(MessageListNewActivity.mCurrentMsgType.equals("msg_family_service")&& MessageListNewActivity.isFamilyServiceBottomMenuShow)) {
			return true;
		} else {
			return false;
		}
		
	}
}
