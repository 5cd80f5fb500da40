/*
 * Gathers a club application: a square-cropped avatar from the gallery or camera, name, real name,
 * description, up to four tag labels picked in a ChooseMarkDialog, a city from ChooseCityActivity,
 * an editable list of group names and two on/off switches. Picking a picture is a chain of
 * startActivityForResult calls that come back through onActivityResult, and it ends with the
 * cropped image in mTempFile and isUploadClub set to true. On confirm, onClick checks the fields,
 * then uploadClubInfoThread runs two requests on a worker thread: it uploads mTempFile, then posts
 * the form along with the returned picture URL. The worker thread reaches the UI only through
 * myHandler messages.
 */
package com.mobile.chilinehealth.club;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.community.PoPictureChangeIconActivity;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.SetepClubInfoPost;
import com.mobile.chilinehealth.http.model.UploadSharePictureReturn;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.ChooseMarkDialog;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.XScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * One onClick handles every view registered in initView and dispatches on the view id, so a newly
 * clickable view needs both a setOnClickListener call and a case here.
 */
public class ApplyInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for myHandler. The values only need to differ from one another, because
     * handleMessage switches on msg.what.
     */
    private static final int PUBLISH_SUCCESS = 5;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int SHOW_TOAST_MESSAGE = 4;
    /**
     * The two switch states. uploadClubInfoThread sends them with String.valueOf, so the server
     * receives "0" or "1".
     */
    private static final int PERMISSION_FORBID = 0;
    private static final int PERMISSION_ALLOW = 1;
    private ImageView ivBack;
    private TextView textview_title;
    private TextView tvSure;
    private TextView tvCancel;
    private String clubName;
    private String clubInfo;
    private String clubRealname;
    private String clubMark;
    private String cityName;
    private EditText etName;
    private EditText etInfo;
    private EditText etReal;
    private TextView tvGreen;
    private TextView tvBule;
    private TextView tvOrgen;
    private TextView tvPurple;
    private RelativeLayout rll;
    private TextView tvMark;
    private TextView tvArrow1;
    private TextView tvArrow2;
    private CircleImageView ivEdit;
    /**
     * Becomes true only once a picked or cropped image has been decoded into ivEdit. The submit
     * button refuses to proceed until then, because mTempFile holds no avatar before that point.
     */
    private boolean isUploadClub = false;
    private static final int REQUEST_CHANGE_ICON = 102;
    // 拍照
    private static final int CAMERA_WITH_DATA = 3023;
    // 裁剪照片
    private static final int PHOTO_CROP_REQUEST = 3024;
    // 相册
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    // 拍照
    private static final int PHOTO_PICKED_WITH_CAMERA_DATA = 3022;
    /**
     * Request codes for startActivityForResult. onActivityResult only looks at them when the
     * result is RESULT_OK.
     */
    private static final int ACTION_CHOOSECITY = 16;
    /**
     * Folder for full-size camera shots. doTakePhoto creates it with mkdirs before each capture.
     */
    private static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    private Bitmap mBitmap;
    /**
     * The file whose contents become the avatar. The gallery path points it at temp.jpg, then
     * getCropImageIntent points it at crop.jpg, which is the file that is decoded and uploaded.
     */
    private File mTempFile;
    /**
     * The file the camera app writes into. It is saved in onSaveInstanceState so the path is still
     * known if this activity is recreated while the camera app is in front.
     */
    private File mCurrentPhotoFile;
    
    private TextView tvCity;
    /**
     * Upper bound on mGroupList, checked before the add-group dialog opens.
     */
    private static final int MAX_GROUP_COUNT = 300;
    private ChooseMarkDialog chooseMarkDialog;
    /**
     * Created in a field initializer while the activity is being constructed, so it binds to the
     * main thread's looper. This lets the upload thread hand dialog, toast and finish work back to
     * the UI thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Dismisses and drops any dialog still showing before a new one is created, so at most
            // one progress dialog is referenced at a time. msg.obj is cast to String and used as
            // the dialog text.
            case SHOW_PROGRESS_DIALOG:
                try {
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                        	mProgressDialog.dismiss();
                        }
                        mProgressDialog = null;
                    }
                    mProgressDialog = Utils.getProgressDialog(
                    		ApplyInfoActivity.this,
                            (String) msg.obj);
                    mProgressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DISMISS_PROGRESS_DIALOG:
                try {
                    // The dialog is only dismissed, not nulled. The next SHOW_PROGRESS_DIALOG
                    // releases it.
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
                    // msg.obj must be non-null here, because toString is called on it. Any
                    // exception is caught and only printed.
                    Utils.showToast(ApplyInfoActivity.this,
                            msg.obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
                case PUBLISH_SUCCESS:
            		try {
            			// Hands RESULT_OK back to the activity that started this one before
            			// closing.
            			setResult(RESULT_OK);
            			finish();
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
            		break;
            default:
                break;
            }
        }
    };
    private XScrollView mScrollView;
    private RelativeLayout mEditGroupLayout;
    private ListView mListView;
    private GroupStringAdapter mAdapter;
    private RelativeLayout mAddGroupLayout;
    /**
     * Toggled only by showListView. It decides whether the group list is visible and which arrow
     * icon is drawn.
     */
    private boolean isListShown;
    /**
     * The adapter is given this same list instance, so every add, set or remove here must be
     * followed by notifyDataSetChanged.
     */
    private List<String> mGroupList = new ArrayList<String>();
    /**
     * Used only to post the delayed scroll in scrollToBottom.
     */
    private Handler mHandler;
    private ImageView mTPImg;
    private ImageView mDPImg;
    /**
     * Initial switch states: the team switch starts on and the declare switch starts off.
     */
    private int mTeamPermission = PERMISSION_ALLOW;
    private int mDeclarePermission = PERMISSION_FORBID;
	private Dialog mProgressDialog;
	private ImageView mEditArrowImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_info);
        // Restores the camera target path that onSaveInstanceState stored under
        // "currentPhotoFile", so a CAMERA_WITH_DATA result can still find the photo.
        if (savedInstanceState != null) {
            String photoPath = savedInstanceState.getString("currentPhotoFile");
            if (photoPath != null) {
                mCurrentPhotoFile = new File(photoPath);
            }
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentPhotoFile != null) {
            outState.putString("currentPhotoFile", mCurrentPhotoFile.getAbsolutePath());
        }
    }
    
    /**
     * Each tap flips the value between the two switch states and swaps the icon to match, so the
     * field and the picture stay in step.
     */
    private void updateTPImg() {
    	if (mTeamPermission == PERMISSION_ALLOW) {
    		mTeamPermission = PERMISSION_FORBID;
    		mTPImg.setImageResource(R.drawable.icon_off);
    	} else {
    		mTeamPermission = PERMISSION_ALLOW;
    		mTPImg.setImageResource(R.drawable.icon_on);
    	}
    }
    
    /**
     * Same flip as updateTPImg, applied to the declare switch.
     */
    private void updateDPImg() {
    	if (mDeclarePermission == PERMISSION_ALLOW) {
    		mDeclarePermission = PERMISSION_FORBID;
    		mDPImg.setImageResource(R.drawable.icon_off);
    	} else {
    		mDeclarePermission = PERMISSION_ALLOW;
    		mDPImg.setImageResource(R.drawable.icon_on);
    	}
    }

    /**
     * Looks up the views, wires click listeners, sets up the label dialog and prepares the group
     * list, which starts hidden.
     */
    private void initView() {
        ivEdit = (CircleImageView) findViewById(R.id.ivEdit);
        etName = (EditText) findViewById(R.id.etName);
        etReal = (EditText) findViewById(R.id.etReal);
        etInfo = (EditText) findViewById(R.id.etInfo);
        tvGreen = (TextView) findViewById(R.id.tvGreen);
        tvBule = (TextView) findViewById(R.id.tvBlue);
        tvOrgen = (TextView) findViewById(R.id.tvOrgen);
        tvPurple = (TextView) findViewById(R.id.tvpurple);
        rll = (RelativeLayout) findViewById(R.id.rll);
        tvMark = (TextView) findViewById(R.id.tvMark);
        tvArrow1 = (TextView) findViewById(R.id.tvArrow1);
        tvArrow2 = (TextView) findViewById(R.id.tvArrow2);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvSure = (TextView) findViewById(R.id.tvSure);
        tvCancel = (TextView) findViewById(R.id.tvCancel);

        textview_title = (TextView) findViewById(R.id.textview_title);
        textview_title.setText(R.string.club_apply);
        ivBack = (ImageView) findViewById(R.id.textview_left);
        
        mTPImg = (ImageView) findViewById(R.id.team_permission_img);
        mDPImg = (ImageView) findViewById(R.id.declare_permission_img);

        mTPImg.setOnClickListener(this);
        mDPImg.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rll.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvMark.setOnClickListener(this);
        tvArrow1.setOnClickListener(this);
        tvArrow2.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        chooseMarkDialog = new ChooseMarkDialog(this);
        // Turns the dialog's selection into clubMark and the four colored labels. This runs on
        // every dismissal.
        chooseMarkDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The labels are rebuilt only when the dialog's flag is 1. Otherwise the
                        // earlier selection and clubMark stay as they were.
                        if (chooseMarkDialog.flag == 1) {
                            clubMark = "";
                            // All four label views are hidden first, so a shorter new selection
                            // leaves no leftover labels from the previous one.
                            StringBuilder builder = new StringBuilder();
                            tvMark.setVisibility(View.INVISIBLE);
                            rll.setVisibility(View.VISIBLE);
                            tvGreen.setVisibility(View.INVISIBLE);
                            tvBule.setVisibility(View.INVISIBLE);
                            tvOrgen.setVisibility(View.INVISIBLE);
                            tvPurple.setVisibility(View.INVISIBLE);
                            // An empty or null selection sets clubMark to "", which the submit
                            // check rejects, and shows the placeholder tvMark again. The early
                            // return also skips setFlag(0) below.
                            if (chooseMarkDialog.markString == null
                                    || chooseMarkDialog.markString.size() < 1) {
                                tvMark.setVisibility(View.VISIBLE);
                                rll.setVisibility(View.INVISIBLE);
                                return;
                            } else {
                                // Joins the selection with commas and fills one label per index.
                                // For example, ["a","b","c"] gives clubMark "a,b,c" and fills
                                // tvGreen, tvBule and tvOrgen. A fifth entry or later appears only
                                // in clubMark, because the switch has cases only for 0 to 3.
                                for (int i = 0; i < chooseMarkDialog.markString
                                        .size(); i++) {
                                    if (i != chooseMarkDialog.markString.size() - 1) {
                                        builder.append(chooseMarkDialog.markString
                                                .get(i) + ",");
                                    } else {
                                        builder.append(chooseMarkDialog.markString
                                                .get(i));
                                    }
                                    switch (i) {
                                    case 0:
                                        tvGreen.setVisibility(View.VISIBLE);
                                        tvGreen.setText(chooseMarkDialog.markString
                                                .get(i));
                                        break;
                                    case 1:
                                        tvBule.setVisibility(View.VISIBLE);
                                        tvBule.setText(chooseMarkDialog.markString
                                                .get(i));
                                        break;
                                    case 2:
                                        tvOrgen.setVisibility(View.VISIBLE);
                                        tvOrgen.setText(chooseMarkDialog.markString
                                                .get(i));
                                        break;
                                    case 3:
                                        tvPurple.setVisibility(View.VISIBLE);
                                        tvPurple.setText(chooseMarkDialog.markString
                                                .get(i));
                                        break;
                                    default:
                                        break;
                                    }
                                }
                                clubMark = builder.toString() + "";
                            }
                        }
                        // Resets the flag after a normal dismissal, so a later dismissal without a
                        // new selection leaves the labels alone.
                        chooseMarkDialog.setFlag(0);
                    }
                });
        
        mHandler = new Handler();
        mScrollView = (XScrollView) findViewById(R.id.scroll_view);
        mListView = (ListView) findViewById(R.id.list_view);
        mEditGroupLayout = (RelativeLayout) findViewById(R.id.ly_edit_group);
        mEditArrowImg = (ImageView) findViewById(R.id.arrow_down);
        mAddGroupLayout = (RelativeLayout) findViewById(R.id.ly_add_group);
        mEditGroupLayout.setOnClickListener(this);
        mAddGroupLayout.setOnClickListener(this);
        mAdapter = new GroupStringAdapter(this, mGroupList);
        mListView.setAdapter(mAdapter);
        // Sizes the list from the adapter before any rows exist. Every later change to the list
        // size calls this again.
        setListViewHeightBasedOnChildren(mListView);
        // Deleting a row needs confirmation. The position comes from the adapter row that was
        // tapped, and after removal the height is recomputed because the row count changed.
        mAdapter.setOnDeleteClickListener(new OnDeleteClickListener() {
			@Override
			public void onDeleteClick(final int position) {
				new AlertDialog.Builder(ApplyInfoActivity.this)
						.setMessage(R.string.delete_club_group_tips).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mGroupList.remove(position);
								mAdapter.notifyDataSetChanged();
								setListViewHeightBasedOnChildren(mListView);
							}
						}).setNegativeButton(R.string.dialog_cancle, null).create().show();
			}
		});
        // Kept hidden until the edit-group row is tapped or a group is added.
        mListView.setVisibility(View.GONE);
        // When every row fits, meaning the first and last are both visible, the list passes true
        // to the surrounding XScrollView's setNeedToScroll; otherwise it passes false. Returning
        // false lets the list still process the touch itself.
        mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mListView.getLastVisiblePosition() == mListView.getCount() - 1 &&
						mListView.getFirstVisiblePosition() == 0) {
					mScrollView.setNeedToScroll(true);
				} else {
					mScrollView.setNeedToScroll(false);
				}
				return false;
			}
		});
    }

    @Override
    public void onClick(View v) {
        // Only the city case uses this Intent. The icon case replaces it.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.textview_left:
            finish();
            break;
        case R.id.tvSure:
        	// Ignores a second tap that follows too quickly, so one confirmation cannot start two
        	// uploads.
        	if (ClickUtils.isFastDoubleClick()) {
				return;
			}
            clubName = etName.getText().toString();
            clubInfo = etInfo.getText().toString();
            clubRealname = etReal.getText().toString();
            // Fields are checked in order: avatar, name, real name, labels, city. The first that
            // fails shows its toast and stops. The description is never checked, so it may be
            // empty.
            if (!isUploadClub) {
                Utils.showToast(ApplyInfoActivity.this,
                        getString(R.string.club_avatar_error));
            } else if (TextUtils.isEmpty(clubName)) {
                Utils.showToast(ApplyInfoActivity.this,
                        getString(R.string.club_name_error));
            } else if (TextUtils.isEmpty(clubRealname)) {
                Utils.showToast(ApplyInfoActivity.this,
                        getString(R.string.club_realname_error));
            } else if (TextUtils.isEmpty(clubMark)) {
                Utils.showToast(ApplyInfoActivity.this,
                        getString(R.string.club_mark_error));
            } else if (TextUtils.isEmpty(cityName)) {
                Utils.showToast(ApplyInfoActivity.this,
                        getString(R.string.club_city_error));
            } else {
                 uploadClubInfoThread();
                 // Registering this activity in MyApplication.activityList lets a later Cancel
                 // finish it along with the other listed activities.
                 MyApplication.activityList.add(this);
            }
            break;
        case R.id.tvCancel:
        	// Finishes every activity in the shared list, then this one, closing the whole
        	// application flow at once.
        	if (MyApplication.activityList != null) {
        		for (Activity activity : MyApplication.activityList) {
        			activity.finish();
        		}
        	}
            finish();
            break;
        case R.id.ivEdit:
            // PoPictureChangeIconActivity reports a source choice through the "changeicon" extra,
            // which onActivityResult reads.
            intent = new Intent(ApplyInfoActivity.this, PoPictureChangeIconActivity.class);
            startActivityForResult(intent, REQUEST_CHANGE_ICON);
            break;
        case R.id.tvMark:
        case R.id.tvArrow1:
            chooseMarkDialog.show();
            break;
        case R.id.rll:
            chooseMarkDialog.show();
            break;
        case R.id.tvCity:
        case R.id.tvArrow2:
            intent.setClass(ApplyInfoActivity.this, ChooseCityActivity.class);
            startActivityForResult(intent, ACTION_CHOOSECITY);
            break;
        case R.id.ly_edit_group:
        	// The scroll is posted with a delay, while the toggle happens right away, so the
        	// scroll runs against the list's new visibility.
        	scrollToBottom();
            showListView();
            break;
        case R.id.ly_add_group:
            // With 300 groups already present the dialog is not shown at all.
            if (mGroupList.size() >= MAX_GROUP_COUNT) {
                Toast.makeText(this, R.string.over_groups_num_tip, Toast.LENGTH_SHORT).show();
                return;
            }
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_edittext, null);
            final EditText edit = (EditText) view.findViewById(R.id.editText);
            new AlertDialog.Builder(this)
                .setTitle(R.string.input_club_group_tip)
                .setView(view)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// A name is accepted only if the trimmed text is non-empty, matches
                    	// MyApplication.mClubGroupName in full (Pattern.matches anchors the whole
                    	// string), has at most 8 characters and is not already in the list by
                    	// exact equals.
                    	String name = edit.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(ApplyInfoActivity.this, R.string.input_club_group_tip1, Toast.LENGTH_SHORT).show();
                        } else if (!Pattern.matches(MyApplication.mClubGroupName, name) || name.length() > 8) {
                        	Utils.showToast(ApplyInfoActivity.this, getString(R.string.input_club_group_tip1));
                        } else if (mGroupList.contains(name)) {
                        	Toast.makeText(ApplyInfoActivity.this, String.format(getString(R.string.group_repeated_tip), name), Toast.LENGTH_SHORT).show();
                        } else {
                            mGroupList.add(name);
                            mAdapter.notifyDataSetChanged();
                            setListViewHeightBasedOnChildren(mListView);
                            // Opens the list if it is closed, so the new entry can be seen. If it
                            // is already open, calling showListView would close it instead.
                            if (!isListShown) {
                                showListView();
                            }
                            scrollToBottom();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancle, null)
                .create().show();
            break;
            case R.id.team_permission_img:
            	updateTPImg();
            	break;
            case R.id.declare_permission_img:
            	updateDPImg();
            	break;
        default:
            break;
        }
    }
    
    /**
     * A toggle: each call flips visibility and the arrow icon, so callers check isListShown when
     * they want it open.
     */
    private void showListView() {
        isListShown = !isListShown;
        mListView.setVisibility(isListShown ? View.VISIBLE : View.GONE);
        if (isListShown) {
        	mEditArrowImg.setImageResource(R.drawable.spinner_right1);
        } else {
        	mEditArrowImg.setImageResource(R.drawable.right_arrow_press);
        }
    }
    
    /**
     * The 10 ms delay runs the scroll after the current click handling returns, so it works on the
     * list as just updated.
     */
    private void scrollToBottom() {
    	mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// The guard avoids setSelection(-1) when the list is empty. The outer scroll view
            	// is scrolled to the bottom in either case.
            	if (mAdapter.getCount() > 0)
                mListView.setSelection(mAdapter.getCount() - 1);
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 10);
    }
    
    /**
     * Gives the list a fixed height so it can sit inside a scroll view. Each row counts as 45 dp
     * and at most five rows are counted. Example: at a density where 45 dp is 90 px and with 2 px
     * dividers, 3 rows give 270 + 2*2 = 274 px; 8 rows are capped to 5, giving 450 + 4*2 = 458 px.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
    	if(listView == null) return;
    	ListAdapter listAdapter = listView.getAdapter();
    	int itemHeight = DensityUtil.dip2px(this, 45);
    	if (listAdapter == null) {
    	 // pre-condition
    	return;
    	}
    	int totalHeight = 0;
    	int count = listAdapter.getCount();
        // show at most five rows
        if (count > 5) count = 5;
    	// The same as itemHeight * count.
    	for (int i = 0; i < count; i++) {
    	totalHeight += itemHeight;
    	}
    	ViewGroup.LayoutParams params = listView.getLayoutParams();
    	params.height = totalHeight + (listView.getDividerHeight() * (count - 1));
    	listView.setLayoutParams(params);
    	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child activities fall through, leaving every field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case ACTION_CHOOSECITY:
                // Joining with "" always yields a non-null String, so a missing "city" extra
                // becomes the text "null".
                cityName = data.getStringExtra("city") + "";
                tvCity.setText(cityName);
                break;
            case REQUEST_CHANGE_ICON:
                // 1 starts the gallery picker and 2 starts the camera. Any other value does
                // nothing.
                int returnresult = data.getExtras().getInt("changeicon");
                if (returnresult == 1) {// 从相册
                	doPickPhotoFromGallery();
                } else if (returnresult == 2) {// 拍照
                	doTakePhoto();
                }
                break;

            // The gallery returns a content Uri. Its bytes are copied into a local temp.jpg, and
            // that file's Uri is handed to the crop step.
            case PHOTO_PICKED_WITH_DATA:
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        Uri mTempUri = data.getData();
                        if (mTempUri != null) {
                            mTempFile = new File(Environment
                                    .getExternalStorageDirectory()
                                    + AsyncImageLoader.STORE_CACHE_IMAGE_PATH
                                    + "temp.jpg");

                            
                            // Creates the cache folder if it is missing, then recreates temp.jpg
                            // empty, so the copy writes into an existing file opened in "rw" mode.
                            File mParentFile = new File(mTempFile.getParent());
                            if (!mParentFile.exists()) {
                                mParentFile.mkdirs();
                            }
                            if (mTempFile.exists()) {
                                mTempFile.delete();
                            }
                            mTempFile.createNewFile();
                            Uri mUri = Uri.fromFile(mTempFile);
                            // Passing false keeps the gallery original. The copy's success result
                            // is not checked before cropping.
                            savaPhotoFromUriToUri(ApplyInfoActivity.this,
                                    mTempUri, mUri, false);
                            doCropPhoto(mUri);
                        }
                    } catch (Exception e) {

                    }

                }
                break;

            case PHOTO_PICKED_WITH_CAMERA_DATA:
                try {
                    // Decodes whatever mTempFile currently points to and marks the avatar ready,
                    // without a crop step.
                    mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
                    ivEdit.setImageBitmap(mBitmap);
                    isUploadClub = true;
                } catch (Exception e) {
                }
                break;

            // 拍照
            case CAMERA_WITH_DATA:
                try {
                    if (resultCode == RESULT_OK) {
                        // The camera has written the full image to mCurrentPhotoFile through
                        // EXTRA_OUTPUT, so that file is cropped next.
                        doCropPhoto(Uri.fromFile(mCurrentPhotoFile));
                    }
                 
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PHOTO_CROP_REQUEST:
                // The cropper writes to mTempFile, which getCropImageIntent has pointed at
                // crop.jpg, and the intent's data is not read. The decoded image becomes the
                // preview, and the avatar counts as chosen.
                if (resultCode == RESULT_OK && data != null) {
                        mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
                    ivEdit.setImageBitmap(mBitmap);
                    isUploadClub = true;
                }
                break;
            }
        }
    }
    /**
     * If no app can handle the pick intent, the exception is dropped and nothing visible happens.
     */
    protected void doPickPhotoFromGallery() {
        try {
            // Launch picker to choose photo
            final Intent intent = getPhotoPickIntent();
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
        }
    }
    
    public Intent getPhotoPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        return intent;
    }
    
    /**
     * Creates an empty timestamped file in PHOTO_DIR and asks the camera to write into it. The
     * result arrives under CAMERA_WITH_DATA.
     */
    protected void doTakePhoto() {
        try {
            PHOTO_DIR.mkdirs();// 创建照片的存储目录
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
            mCurrentPhotoFile.createNewFile();
            final Intent intent = getTakePickIntent(mCurrentPhotoFile);
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    
    /**
     * 调用照相机intent
     * 
     * @param f 文件
     * @return Intent
     */
    public static Intent getTakePickIntent(File f) {
        // With EXTRA_OUTPUT set, the camera app writes the full-size image to the file instead of
        // returning it in the result Intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }
    
    /**
     * Names the file with the pattern yyyyMMddHHmmss plus ".jpg", so two shots within the same
     * second get the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(date) + ".jpg";
    }
    
    /**
     * 图片拷贝
     * 
     * @param uriSource uri 原始地址
     * @param uriDest uri 目标地址
     * @param isNeedDelete 是否删除
     * @return 是否拷贝成功
     */
    public static boolean savaPhotoFromUriToUri(Context c, Uri uriSource,
            Uri uriDest, boolean isNeedDelete) {
        // Copies the source in 16 KB chunks until read returns 0 or -1. It returns true after a
        // full copy and false on IOException. The finally block closes both streams and, when
        // isNeedDelete is true, deletes the source through the content resolver.
        OutputStream os = null;
        InputStream is = null;
        try {
            AssetFileDescriptor ad = c.getContentResolver()
                    .openAssetFileDescriptor(uriDest, "rw");
            os = ad.createOutputStream();
            is = c.getContentResolver().openInputStream(uriSource);

            int len = -1;
            byte[] buffer = new byte[16 * 1024];
            int total = 0;
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
                total += len;
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                is.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (isNeedDelete) {
                c.getContentResolver().delete(uriSource, null, null);
            }
        }
    }
    
    /**
     * 裁剪照片
     * 
     * @param uri uri 路径
     */
    private void doCropPhoto(Uri uri) {
        // Any exception is caught here, including one from startActivityForResult when
        // getCropImageIntent returned null.
        try {
            // Launch gallery to crop the photo
            final Intent intent = getCropImageIntent(uri);
            startActivityForResult(intent, PHOTO_CROP_REQUEST);
        } catch (Exception e) {
        }
    }
    
    /**
     * 打开系统裁剪程序
     * 
     * @param photoUri 裁剪文件路径
     * @return Intent
     */
    public Intent getCropImageIntent(Uri photoUri) {
        Intent intent = null;
        try {
            // Points mTempFile at a fresh, empty crop.jpg, replacing the earlier temp.jpg
            // reference. onActivityResult and the upload thread read this field, so the crop
            // output becomes the avatar.
            mTempFile = new File(Environment.getExternalStorageDirectory()
                    + AsyncImageLoader.STORE_CACHE_IMAGE_PATH + "crop.jpg");
            File mParentFile = new File(mTempFile.getParent());
            if (!mParentFile.exists()) {
                mParentFile.mkdirs();
            }
            if (mTempFile.exists()) {
                mTempFile.delete();
            }
            mTempFile.createNewFile();
            // Extras for the crop app: a 1:1 crop box, 300x300 output, scaling allowed, face
            // detection off, and JPEG written to mTempFile through EXTRA_OUTPUT. If setup throws,
            // the method returns null.
            intent = new Intent("com.android.camera.action.CROP", null);
            intent.setDataAndType(photoUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);// 裁剪框比例
            intent.putExtra("aspectY", 1);

            intent.putExtra("outputX", 300);// 输出图片大小
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", true);
            intent.putExtra("nofacedetection", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
                    .toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }


    /**
     * Uploads one image file as multipart part "file". It returns the response body on HTTP 200
     * and null on any other status or on an exception. Connect and read timeouts are 10 s each.
     */
    protected String sendRequest(String filename) {
        String url = HttpConfig.BASE_URL + "api/uploadpopicture";
        // 创建HttpParams以用来设置HTTP参数
        HttpParams httpParameters = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);
        HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpPost httpRequest = new HttpPost(url);

        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        Bitmap bitmap = null;
            try {
                File file = new File(filename);
                // Files over 1 MB (1048576 bytes) are re-encoded as JPEG and written back over the
                // same file. Quality starts at 50, then the loop tries 40, 30, 20 and 10 while the
                // output is still over 1024 KB, so at most five attempts are made.
                if (file.length() > 1024 * 1024) { // 如果文件大于1M
                    bitmap = BitmapFactory.decodeFile(filename);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    int options = 40;
                    // The check uses integer KB, so output of up to 1049599 bytes counts as 1024
                    // KB and stops the loop.
                    while (baos.toByteArray().length / 1024 > 1024) { // 循环判断如果压缩后图片是否大于1M,大于继续压缩
                        baos.reset();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options,
                                baos);
                        options -= 10;
                        if (options <= 0) {
                            break;
                        }
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            // The decoded bitmap is only needed for re-encoding, so it is recycled before the
            // network call.
            if (bitmap != null) {
                bitmap.recycle();
            }
            MultipartEntity mpEntity = new MultipartEntity();
            try {
                // The file is reopened by name, so the part carries the re-encoded bytes when
                // compression ran.
                mpEntity.addPart("file", new FileBody(new File(filename)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                httpRequest.setEntity(mpEntity);
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                int responseStatusCode = httpResponse.getStatusLine().getStatusCode();
                if (responseStatusCode == HttpStatus.SC_OK) {
                    return responseHandler.handleResponse(httpResponse);
                } else {
                    System.out.println("http reponse fail to get body");
                    System.out.println("http client execute");
                }
            } catch (Exception e) {
                System.out.println("http request fail to execute");
                e.printStackTrace();
            }
            return null;
        }
    /**
     * Runs both network steps off the UI thread. Any exception ends the attempt with a dismissed
     * dialog and a network-failure toast. On success the club list screen is told to refresh
     * through a broadcast and the success screen opens; this activity itself is not finished here.
     */
    private void uploadClubInfoThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
                    String picJson = sendRequest(mTempFile.getAbsolutePath());
                    UploadSharePictureReturn uploadSharePictureReturn = JSONParserFactory.parserUploadSharePicture(picJson);
                    // The form is posted only if the picture upload reports status "true".
                    // Otherwise the user sees the timeout message.
                    if ("true".equals(uploadSharePictureReturn.getStatus())) {
                        String picUrl = uploadSharePictureReturn.getPictureUrl();
                        SetepClubInfoPost setepClubInfoPost = new SetepClubInfoPost();
                        setepClubInfoPost.setClubAvatra(picUrl);
                        setepClubInfoPost.setClubCity(cityName);
                        setepClubInfoPost.setClubContent(clubInfo);
                        setepClubInfoPost.setClubLable(clubMark);
                        setepClubInfoPost.setClubRealname(clubRealname);
                        setepClubInfoPost.setClubTitle(clubName);
                        setepClubInfoPost.setUid(User.getInstance().getUid());
                        // Groups are sent as one comma-joined string, and only when there is at
                        // least one. The switches are sent as "0" or "1".
                        if (mGroupList.size() > 0) {
                        	setepClubInfoPost.setKEY_CLUB_GROUP(parseListToString(mGroupList));
                        }
                        setepClubInfoPost.setKEY_CLUB_TP(String.valueOf(mTeamPermission));
                        setepClubInfoPost.setKEY_CLUB_DP(String.valueOf(mDeclarePermission));
                        BaseReturn baseReturn = PYHHttpServerUtils
                                .setepClubinfo(setepClubInfoPost);
                        if ("true".equals(baseReturn.getStatus())) {
                           myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                           sendBroadcast(new Intent(ClubHomeActivity.ACTION_REFRSH));
                           Intent intent = new Intent(ApplyInfoActivity.this, ApplyClubSuccessActivity.class);
                           startActivity(intent);
                        } else {
                            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                            // The server's error code is turned into user text by
                            // ErrorMessageUtils, then shown through the handler because this is a
                            // worker thread.
                            String errorMessage = ErrorMessageUtils.getErrorMessage(ApplyInfoActivity.this, baseReturn.getCode());
                            Message message = new Message();
                            message.what = SHOW_TOAST_MESSAGE;
                            message.obj = errorMessage;
                            myHandler.sendMessage(message);
                        }
                    } else {
                        myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                        Message message = new Message();
                        message.what = SHOW_TOAST_MESSAGE;
                        message.obj =
                                getString(R.string.socket_timeout_error);
                        myHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    e.printStackTrace();
                    String tip =
                    		ApplyInfoActivity.this.getString(R.string.fail_by_network);
                    Message message = new Message();
                    message.what = SHOW_TOAST_MESSAGE;
                    message.obj = tip;
                    myHandler.sendMessage(message);
                }
            }
        }).start();
    }
    
    /**
     * Joins the entries with commas and no trailing separator. For example, ["A","B","C"] gives
     * "A,B,C" and an empty list gives "".
     */
    public String parseListToString(List<String> groups) {
		StringBuilder sb = new StringBuilder();
		int size = groups.size();
		for (int i = 0; i < size; i++) {
			sb.append(groups.get(i));
			if (i < size - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}
    
    /**
     * Holds the activity's mGroupList instance, not a copy, so edits made through the adapter show
     * up directly in the list that is uploaded.
     */
    class GroupStringAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<String> mData;
        private OnDeleteClickListener mOnDeleteClickListener;
        public GroupStringAdapter(Context context, List<String> data) {
            mData = data;
            mInflater = LayoutInflater.from(context);
        }
        
        public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
            mOnDeleteClickListener = onDeleteClickListener;
        }
        @Override
        public int getCount() {
            return mData.size();
        }
        @Override
        public String getItem(int position) {
            return mData.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_group, parent, false);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_group_name);
                holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String text = getItem(position);
            holder.tvName.setText(text);
            holder.tvName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the same input dialog as adding, filled with the current name.
					View view = LayoutInflater.from(ApplyInfoActivity.this).inflate(R.layout.dialog_edittext, null);
		            final EditText edit = (EditText) view.findViewById(R.id.editText);
		            edit.setText(text);
		            new AlertDialog.Builder(ApplyInfoActivity.this)
		                .setTitle(R.string.input_club_group_tip)
		                .setView(view)
		                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    	// Uses the same rules as adding. An unchanged name is also found
		                    	// by contains, so it gets the repeated-name toast and nothing is
		                    	// stored.
		                    	String name = edit.getText().toString().trim();
		                        if (TextUtils.isEmpty(name)) {
		                            Toast.makeText(ApplyInfoActivity.this, R.string.input_club_group_tip1, Toast.LENGTH_SHORT).show();
		                        } else if (!Pattern.matches(MyApplication.mClubGroupName, name) || name.length() > 8) {
		                        	Utils.showToast(ApplyInfoActivity.this, getString(R.string.input_club_group_tip1));
		                        }else if (mGroupList.contains(name)) {
		                        	Toast.makeText(ApplyInfoActivity.this, String.format(getString(R.string.group_repeated_tip), name), Toast.LENGTH_SHORT).show();
		                        } else {
		                            // Replaces the entry in place. The row count is unchanged, so
		                            // the list height is not recomputed.
		                            mGroupList.set(position, name);
		                            mAdapter.notifyDataSetChanged();
		                        }
		                    }
		                })
		                .setNegativeButton(R.string.dialog_cancle, null)
		                .create().show();                
				}
			});
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion is left to the activity's listener, which asks for confirmation
					// first. Without a listener, tapping delete does nothing.
					if (mOnDeleteClickListener != null) {
						mOnDeleteClickListener.onDeleteClick(position);
					}
				}
			});
            return convertView;
        }
        
        /**
         * Caches the two row views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            TextView tvName;
            TextView tvDelete;
        }
    }
    
    /**
     * Lets the adapter report which row's delete control was tapped, while the activity owns the
     * confirmation and the list change.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

}
