/*
 * Robolectric tests that drive the community screens: posting, the friends' feed, a post's comment
 * page, my replies and the picture viewer. Before each test a user is signed in, and tests seed
 * posts, comments and praise with the app's own PYHHttpServerUtils calls through the share, reply
 * and openPost helpers. They then build activities, click their views and read list rows back
 * through FriendJobsTest.shownTexts. Background work is awaited by polling: sleep 100 ms in real
 * time, then advance the main looper by 100 ms, for up to 200 rounds (about 20 seconds), before
 * the final assertion. The static PostDynamicActivity.picList is shared by every test and is
 * emptied in setUp.
 */
package com.mobile.chilinehealth.community;

import static com.mobile.chilinehealth.MainLooperWait.waitUntil;
import static com.mobile.chilinehealth.SignedInUser.register;
import static com.mobile.chilinehealth.SignedInUser.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.friend.FriendActivityGroup;
import com.mobile.chilinehealth.friend.FriendJobsTest;
import com.mobile.chilinehealth.http.model.GetFriendDynamicPost;
import com.mobile.chilinehealth.http.model.GetReplyDynamicPost;
import com.mobile.chilinehealth.http.model.PraiseFriendDynamicPost;
import com.mobile.chilinehealth.http.model.ShareMessagePost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Posts: posting text only, the empty-text check, the picture source chooser, the friends' feed and a post's comments. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    private Application app;
    /**
     * The signed-in user's id as a string; openPost runs it through Integer.parseInt, so it must
     * be numeric.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The returned id is the account that every post, feed read and openPost call below
        // belongs to.
        uid = signIn("me@mail.example", "me");
        // picList is static, so pictures added by twoPicturePostOpensItsGallery would otherwise
        // still be there in the next test and change what a text-only or empty post sends.
        PostDynamicActivity.picList.clear();
    }

    @Test
    public void textOnlyPostReachesTheFriendsFeed() throws Exception {
        // This is the only test that starts the post screen with an INTENT_KEY_TYPE extra, here 2;
        // the other post tests build it with no extras.
        PostDynamicActivity post = Robolectric.buildActivity(PostDynamicActivity.class,
                new Intent(app, PostDynamicActivity.class).putExtra(PostDynamicActivity.INTENT_KEY_TYPE, 2)).setup().get();
        ((EditText) post.findViewById(R.id.edittext_comment)).setText("Morning walk");
        // The post goes out in the background, so the result is not ready when the click returns;
        // the share_success toast is the sign that it has finished.
        post.findViewById(R.id.textview_post).performClick();
        String success = app.getString(R.string.share_success);
        // Thread.sleep gives the worker thread real time, and idleFor runs whatever it posted to
        // the main looper. If the toast never appears, the loop ends after 200 rounds and the
        // assertion below reports the last toast.
        for (int i = 0; i < 200 && !success.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(success, ShadowToast.getTextOfLatestToast());
        // The post is read back from the server, not from the screen; it is the user's only post
        // in this test, so it is the first entry of the feed.
        GetFriendDynamicPost feed = new GetFriendDynamicPost();
        feed.setUID(uid);
        assertEquals("Morning walk", PYHHttpServerUtils.getFriendDynamicReturn(feed).getDynamicList().get(0).getmContent());
    }

    /** The feed shows a post with the number of its comments. */
    @Test
    public void friendsFeedShowsAPost() throws Exception {
        // Java evaluates the arguments left to right, so pal is registered first, then my post is
        // made, then pal comments "Well done" on it.
        reply(register("pal@mail.example", "pal"), share("Evening run"));
        FriendActivityGroup tab = FriendJobsTest.friendsTab();
        // The tab opens on the ranking, and this click switches it to the feed, so
        // getCurrentActivity below returns the feed's activity.
        tab.findViewById(R.id.textview_friend_activity).performClick();
        ListView list = (ListView) tab.getCurrentActivity().findViewById(R.id.friend_dynamic_list);
        assertTrue(FriendJobsTest.shownTexts(list, R.id.user_sleep_sport_share).contains("Evening run"));
        // The one reply from pal gives a comment count of 1, and only one row carries a count.
        assertEquals(Arrays.asList("1"), FriendJobsTest.shownTexts(list, R.id.user_comment_values));
    }

    /** The post page lists who praised the post, and a comment posted there is listed under it. */
    @Test
    public void commentIsPostedAndListedUnderThePost() throws Exception {
        String dynamicId = share("Evening run");
        PraiseFriendDynamicPost praise = new PraiseFriendDynamicPost();
        // register returns pal's new id, which makes pal the user who praises the post.
        praise.setUid(register("pal@mail.example", "pal"));
        praise.setUidFriend(dynamicId); // the post's id
        PYHHttpServerUtils.getPraiseFriendDynamicReturn(praise);
        CommunityCommentListActivity comments = openPost(dynamicId);
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        // The post's own text appears in the person_commment view of the page's rows, alongside
        // the comments.
        assertTrue(FriendJobsTest.shownTexts(list, R.id.person_commment).contains("Evening run"));
        // Only pal's praise was recorded, so pal is the only name in the praise row.
        assertEquals(Arrays.asList("pal"), FriendJobsTest.shownTexts(list, R.id.comment_praise_users));

        EditText reply = (EditText) comments.findViewById(R.id.comments_value);
        // the user taps the field (Robolectric's activity shadow keeps the focus the test sets)
        shadowOf(comments).setCurrentFocus(reply);
        reply.setText("Well done");
        // Sending is asynchronous; the loop below waits until the new comment shows up in the same
        // ListView.
        comments.findViewById(R.id.btn_send).performClick();
        for (int i = 0; i < 200 && !FriendJobsTest.shownTexts(list, R.id.person_commment).contains("Well done"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(FriendJobsTest.shownTexts(list, R.id.person_commment).contains("Well done"));
    }

    @Test
    public void replyToMyPostIsListedInMyReplies() throws Exception {
        // The reply comes from pal, so my replies page lists one row named pal.
        reply(register("pal@mail.example", "pal"), share("Evening run"));
        CommunityMyReplyActivity replies = Robolectric.buildActivity(CommunityMyReplyActivity.class).setup().get();
        ListView list = (ListView) replies.findViewById(R.id.comment_list);
        assertEquals(Arrays.asList("pal"), FriendJobsTest.shownTexts(list, R.id.person_name));
        // The row shows the fixed reply_your_dynamic text, not the comment's own words "Well
        // done".
        assertEquals(Arrays.asList(app.getString(R.string.reply_your_dynamic)), FriendJobsTest.shownTexts(list, R.id.person_commment));
    }

    @Test
    public void pictureViewerCountsFromTheTappedPicture() {
        // the comment list opens the second of a post's three pictures as "num" 1
        DynamicDetailGalleryActivity viewer = Robolectric.buildActivity(DynamicDetailGalleryActivity.class,
                new Intent(app, DynamicDetailGalleryActivity.class).putExtra("info", new String[] { "/a.jpg", "/b.jpg", "/c.jpg" })
                        .putExtra("num", "1")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The "num" extra counts from zero and the label counts from one: index 1 of three
        // pictures gives 1+1 = 2, so the label reads "2/3".
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.pic_num_textview)).getText().toString());
    }

    /** A post of two pictures keeps both: its page shows them, and tapping one opens their gallery. */
    @Test
    public void twoPicturePostOpensItsGallery() throws Exception {
        // Two 8x8 JPEG files are written to the cache directory, and their paths are added to the
        // static picList before the post screen is built, so the screen starts with two picked
        // pictures.
        for (String name : new String[] { "a.jpg", "b.jpg" }) {
            File picture = new File(app.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            PostDynamicActivity.picList.add(picture.getPath());
        }
        PostDynamicActivity post = Robolectric.buildActivity(PostDynamicActivity.class).setup().get();
        ((EditText) post.findViewById(R.id.edittext_comment)).setText("Two views");
        post.findViewById(R.id.textview_post).performClick();
        // A post with pictures ends on post_dynamic_share_success, a different string from the
        // share_success that a text-only post shows.
        waitUntil(() -> app.getString(R.string.post_dynamic_share_success).equals(ShadowToast.getTextOfLatestToast()));
        GetFriendDynamicPost feed = new GetFriendDynamicPost();
        feed.setUID(uid);
        // The post's id comes from the first entry of my feed, and it is the only post made in
        // this test.
        CommunityCommentListActivity page = openPost(String.valueOf(
                PYHHttpServerUtils.getFriendDynamicReturn(feed).getDynamicList().get(0).getmDynamicId()));
        ListView list = (ListView) page.findViewById(R.id.comment_list);
        assertTrue(FriendJobsTest.shownTexts(list, R.id.person_commment).contains("Two views"));
        View first = null;
        // Every row is scanned, and the last visible dynamic_image1 found is kept. If none is
        // visible, first stays null and the click below fails the test with a
        // NullPointerException.
        for (int i = 0; i < list.getChildCount(); i++) {
            View picture = list.getChildAt(i).findViewById(R.id.dynamic_image1);
            first = picture != null && picture.getVisibility() == View.VISIBLE ? picture : first;
        }
        first.performClick();
        // The gallery is built from the exact intent that the comment page started, so it gets
        // whatever picture list and index the page passed.
        DynamicDetailGalleryActivity gallery = Robolectric.buildActivity(DynamicDetailGalleryActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first of the two pictures was tapped, so the label reads "1/2", which also shows
        // that both pictures were kept.
        assertEquals("1/2", ((TextView) gallery.findViewById(R.id.pic_num_textview)).getText().toString());
    }

    @Test
    public void emptyPostShowsTheNoContentMessage() {
        PostDynamicActivity post = Robolectric.buildActivity(PostDynamicActivity.class).setup().get();
        // There is no text, and picList was emptied in setUp, so the check fails at once and shows
        // its toast without any background work to wait for.
        post.findViewById(R.id.textview_post).performClick();
        assertEquals(app.getString(R.string.post_dynamic_no_content), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumChoiceOpensThePicturePicker() {
        PostDynamicActivity post = Robolectric.buildActivity(PostDynamicActivity.class).setup().get();
        post.findViewById(R.id.imageview_pic).performClick();
        // Tapping the picture icon does not open the album; it starts PoPictureChangeIconActivity
        // so the user can choose a source.
        Intent chooser = shadowOf(post).getNextStartedActivity();
        assertEquals(PoPictureChangeIconActivity.class.getName(), chooser.getComponent().getClassName());

        // The chooser is built from the intent the post screen started, and "pick photo" is
        // clicked there so that it sets its result.
        PoPictureChangeIconActivity source = Robolectric.buildActivity(PoPictureChangeIconActivity.class, chooser).setup().get();
        source.findViewById(R.id.btn_pick_photo).performClick();
        // receiveResult hands that result back to the post screen as it would arrive in
        // onActivityResult; the post screen then starts the album, PhotoSelectActivityNew.
        shadowOf(post).receiveResult(chooser, Activity.RESULT_OK, shadowOf(source).getResultIntent());
        assertEquals(PhotoSelectActivityNew.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
    }

    /** That user's comment "Well done" on my post, through the app's own call. */
    private void reply(String who, String dynamicId) throws Exception {
        // The post's owner (setDynamicUid) is always the signed-in user, so who is the commenter
        // and uid is the author being answered.
        GetReplyDynamicPost reply = new GetReplyDynamicPost();
        reply.setUid(who);
        reply.setDynamicId(dynamicId);
        reply.setDynamicUid(uid);
        reply.setReply("Well done");
        PYHHttpServerUtils.getReplyDynamicReturn(reply);
    }

    /** A post of mine's page, as the friends' feed opens it. */
    private CommunityCommentListActivity openPost(String dynamicId) {
        Bundle extras = new Bundle();
        // Both ids are passed as ints, so a non-numeric id throws NumberFormatException here.
        extras.putInt(CommunityCommentListActivity.DynamicIdString, Integer.parseInt(dynamicId));
        extras.putInt(CommunityCommentListActivity.DynamicUidString, Integer.parseInt(uid));
        // The FROM extra marks the page as opened from the friends' feed, as the feed would open
        // it.
        extras.putInt(CommunityCommentListActivity.FROMSTRING, CommunityCommentListActivity.FROM_FRIENDDYNAMIC_ACTIVITY);
        return Robolectric.buildActivity(CommunityCommentListActivity.class,
                new Intent(app, CommunityCommentListActivity.class).putExtras(extras)).setup().get();
    }

    /** A text post of mine, through the app's own call; answers its id. */
    private String share(String content) throws Exception {
        // Type "8" and an empty picture URL make this a text-only share.
        ShareMessagePost post = new ShareMessagePost();
        post.setUid(uid);
        post.setContent(content);
        post.setType("8");
        post.setPicUrl("");
        PYHHttpServerUtils.getShareMessage(post);
        GetFriendDynamicPost feed = new GetFriendDynamicPost();
        feed.setUID(uid);
        // Each test calls share at most once, so the first entry of my feed is the post just made,
        // and its id is returned as a string for reply and openPost.
        return String.valueOf(PYHHttpServerUtils.getFriendDynamicReturn(feed).getDynamicList().get(0).getmDynamicId());
    }
}
