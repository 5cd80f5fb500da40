/*
 * Shows one club activity's detail followed by its comments in a list view. Row 0 is a header
 * built from the detail response (title, content, time, comment count, activity image and club
 * avatar). When the comment list has only one entry, row 0 also shows a no-comment placeholder.
 * Rows from position 1 on each render the comment at that index, so the entry at index 0 is never
 * shown as a comment. Taps on a row's avatar and comment image go to one shared listener, with the
 * row position stored as the view tag. Views are recycled, so each section's visibility is reset
 * on every getView call.
 */
package com.mobile.chilinehealth.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.http.model.GetActivityCommentReturn;
import com.mobile.chilinehealth.http.model.GetClubActivityDetailReturn;
import com.mobile.chilinehealth.model.ClubComment;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClubCommentAdpater extends BaseAdapter {

    private Context context;

    /**
     * Shared by the avatar and comment image of every row; the position in the view's tag lets the
     * handler find the entry.
     */
    private View.OnClickListener onClickListener;

    /**
     * Pixel width used to size the activity image to 80% wide and 48% tall, e.g. 1080 gives 864 by
     * 518.
     */
    private int screenWidth;

    /**
     * Both defaults are replaced by the constructor arguments.
     */
    private GetClubActivityDetailReturn mClubActivityDetailReturn = new GetClubActivityDetailReturn();;

    private GetActivityCommentReturn mGetActivityCommentReturn = new GetActivityCommentReturn();

    public ClubCommentAdpater(Context context,
            GetClubActivityDetailReturn mClubActivityDetailReturn,
            GetActivityCommentReturn mGetActivityCommentReturn, View.OnClickListener onClickListener, int screenWidth) {
        this.context = context;
        this.mClubActivityDetailReturn = mClubActivityDetailReturn;
        this.mGetActivityCommentReturn = mGetActivityCommentReturn;
        this.onClickListener = onClickListener;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getCount() {
        // The count includes the header row, because position 0 is drawn from the detail response
        // even though it indexes the comment list.
        return mGetActivityCommentReturn.getClubCommentList().size();
    }

    @Override
    public Object getItem(int position) {
        return mGetActivityCommentReturn.getClubCommentList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.club_comment_item, parent, false);

        LinearLayout llTop = ViewHolder.get(convertView,
                R.id.top_linearlayout);
        RelativeLayout llNoComment = ViewHolder.get(convertView,
                R.id.no_comment_ui_linearlayout);
        RelativeLayout rlComment = ViewHolder.get(convertView,
                R.id.comment_layout);
        LinearLayout comment_layout = ViewHolder.get(convertView,
                R.id.user_comment_layout);

        CircleImageView civClubAvatar = ViewHolder.get(convertView,
                R.id.club_iamge);
        
        TextView tvClubName = ViewHolder.get(convertView, R.id.club_name);
        TextView tvContext = ViewHolder.get(convertView, R.id.context);

        ImageView ivAdvert = ViewHolder.get(convertView, R.id.advert);

        TextView tvTime = ViewHolder.get(convertView, R.id.time);

        TextView tvCount = ViewHolder.get(convertView, R.id.count);

        CircleImageView civAvatar = ViewHolder.get(convertView,
                R.id.person_iamge);

        // Tags are set on every bind so that a recycled view reports its current position, not the
        // one it was first built for.
        civAvatar.setTag(position);
        civAvatar.setOnClickListener(onClickListener);
        
        TextView tvPersonName = ViewHolder.get(convertView,
                R.id.person_name);

        TextView tvReplyLable = ViewHolder.get(convertView,
                R.id.reply_lable);

        TextView tvReplyPersonName = ViewHolder.get(convertView,
                R.id.reply_person_name);

        TextView tvReplyContext = ViewHolder.get(convertView,
                R.id.person_commment);

        TextView tvReplyTime = ViewHolder.get(convertView, R.id.time1);
        
        ImageView ivReplyImage = ViewHolder.get(convertView,R.id.comment_image);
        ivReplyImage.setTag(position);
        ivReplyImage.setOnClickListener(onClickListener);

        // Header content is filled only on row 0; other rows just hide the first divider line.
        if (position == 0) {
            ViewHolder.get(convertView, R.id.first_line).setVisibility(View.VISIBLE);
            tvClubName.setText(mClubActivityDetailReturn.getActivityTitle());
            tvContext.setText(mClubActivityDetailReturn.getActivityContent());
            // Long.valueOf throws for a non-numeric time; the catch leaves whatever text the
            // recycled view already held.
            try {
                tvTime.setText(Utils.getDateFormat14(Long
                        .valueOf(mClubActivityDetailReturn.getTime())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The format string takes the comment count from the comment response, not from the
            // list size.
            String str = context.getResources().getString(R.string.club_count_comment);

            tvCount.setText(String.format(str,
                    mGetActivityCommentReturn.getCount()));

            String avatar = mClubActivityDetailReturn.getActivityimg();

            LogUtils.logDebug("********avatar=" + avatar);
            // Null, empty and the literal text "null" all count as no image.
            if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
                // A relative path is made absolute by prefixing the base URL and "/dynamic?src=".
                if (!Utils.isAbsoluteUrlPath(avatar)) {
                    avatar = HttpConfig.BASE_URL + "/dynamic?src=" + avatar;
                }
                
                // Layout params are changed in place and set back, so each bind applies the size
                // derived from screenWidth.
                ViewGroup.LayoutParams laParams = ivAdvert.getLayoutParams();  
                laParams.width = (int) (screenWidth * 0.8);
                laParams.height = (int) (screenWidth *0.48);
                ivAdvert.setLayoutParams(laParams);
                ImageLoader.getInstance().displayImage(avatar, ivAdvert,
                        ImageLoadOptions.getNoneOptions(),
                        ImageLoadOptions.getImageLoadigListener());
                ivAdvert.setVisibility(View.VISIBLE);
            }
            else {
                ivAdvert.setVisibility(View.GONE);
            }
            
            // The club avatar uses club_icon both as the loader's image option and as the image
            // when no path is given.
            String advert = mClubActivityDetailReturn.getClubavatar();
            LogUtils.logDebug("********avatar=" + advert);
            if (advert != null && !"".equals(advert) && !"null".equals(advert)) {
                if (!Utils.isAbsoluteUrlPath(advert)) {
                    advert = HttpConfig.BASE_URL + "/dynamic?src=" + advert;
                }
                ImageLoader.getInstance().displayImage(advert, civClubAvatar,
                        ImageLoadOptions.getOptions(R.drawable.club_icon),
                        ImageLoadOptions.getImageLoadigListener());

            }
            else {
                civClubAvatar.setImageResource(R.drawable.club_icon);
            }
        }
        else {
            ViewHolder.get(convertView, R.id.first_line).setVisibility(View.GONE);
        }
        // The bottom line is shown by default and hidden again only in the single-entry case
        // below.
        ViewHolder.get(convertView, R.id.bottom_line).setVisibility(View.VISIBLE);
        
        if (position == 0) {
            llTop.setVisibility(View.VISIBLE);
            // A count of 1 means only the header exists: the placeholder shows, and both comment
            // areas and both divider lines are hidden. With more entries, row 0 shows the header
            // alone.
            if (getCount() == 1) {
                llNoComment.setVisibility(View.VISIBLE);
                rlComment.setVisibility(View.GONE);
                comment_layout.setVisibility(View.GONE);                
                ViewHolder.get(convertView, R.id.first_line).setVisibility(View.GONE);
                ViewHolder.get(convertView, R.id.bottom_line).setVisibility(View.GONE);
            } else {
                llNoComment.setVisibility(View.GONE);
                rlComment.setVisibility(View.GONE);
                comment_layout.setVisibility(View.GONE);
            }

        } else {

            llTop.setVisibility(View.GONE);
            llNoComment.setVisibility(View.GONE);
            rlComment.setVisibility(View.VISIBLE);
            // user_comment_layout stays hidden on every row, including comment rows.
            comment_layout.setVisibility(View.GONE);
            
            ClubComment clubComment = mGetActivityCommentReturn
                    .getClubCommentList().get(position);
            String replyavatar = clubComment.getAvatar();
            LogUtils.logDebug("********avatar=" + replyavatar);
            if (replyavatar != null && !"".equals(replyavatar)
                    && !"null".equals(replyavatar)) {
                if (!Utils.isAbsoluteUrlPath(replyavatar)) {
                    // A relative avatar path is appended straight after the base URL and
                    // "api/download", with no separator added.
                    replyavatar = HttpConfig.BASE_URL + "api/download" + replyavatar;
                }
                ImageLoader.getInstance().displayImage(replyavatar, civAvatar,
                        ImageLoadOptions.getOptionsAvatar(),
                        ImageLoadOptions.getImageLoadigListener());
            } else {
                civAvatar.setImageResource(R.drawable.community_unkown_image);
            }
            
            // Author and reply target are shown as the "me" string when their uid equals the
            // current user's.
            if (clubComment.getUid().equals(User.getInstance().getUid())) {
                tvPersonName.setText(R.string.me);
            } else {
                tvPersonName.setText(clubComment.getNickname());
            }
            
            tvReplyContext.setText(clubComment.getContent());
            
            // Type "1" hides the reply label and target name; any other type shows both.
            if (clubComment.getType().equals("1")) {
                tvReplyLable.setVisibility(View.GONE);
                tvReplyPersonName.setVisibility(View.GONE);
            } else {
                tvReplyLable.setVisibility(View.VISIBLE);
                tvReplyPersonName.setVisibility(View.VISIBLE);
                if (clubComment.getReplyUid().equals(User.getInstance().getUid())) {
                    tvReplyPersonName.setText(R.string.me);
                } else {
                    tvReplyPersonName.setText(clubComment.getReplyNickname());
                }
            }
            
            // replytime must be a numeric string, since this parse has no catch. A gap of 0
            // prefixes the "today" string and -1 the "yesterday" string, each followed by
            // getDateFormat15. Any other gap shows getDateFormat8 alone.
            int gap = Utils.getDateGap(Long.parseLong(clubComment.getReplytime()));
            switch (gap) {
                case 0:
                    String str = context.getResources().getString(R.string.today)
                            +" "+Utils.getDateFormat15(Long.valueOf(clubComment.getReplytime()));
                    System.out.println("string : " + str);
                    tvReplyTime.setText(str);
                    break;
                case -1:
                    str = context.getResources().getString(R.string.yesterday)
                            +" "+ Utils.getDateFormat15(Long.valueOf(clubComment.getReplytime()));
                    tvReplyTime.setText(str);
                    break;
                default:
                    str = Utils.getDateFormat8(Long.valueOf(clubComment.getReplytime()));
                    tvReplyTime.setText(str);
                    break;
            }
        }

        return convertView;
    }

}
