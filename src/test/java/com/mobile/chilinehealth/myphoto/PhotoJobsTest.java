/*
 * Exercises the photo album screens end to end under Robolectric against the StandInServerRule
 * server. Each test signs in a new account, drives one or more activities through their views, and
 * checks list rows, toasts or server reads. createAlbum fills in and submits CreateAlbumActivity
 * and waits for it to finish. rows waits for an XListView to hold data and returns its data-row
 * count. Screens are chained the way Android chains them: the intent one activity starts, or the
 * result it sets, is taken from its shadow and used to build or answer the next.
 * PostPhotoList.picList is static, so tests clear it around their use of it.
 */
package com.mobile.chilinehealth.myphoto;

import static com.mobile.chilinehealth.MainLooperWait.waitFor;
import static com.mobile.chilinehealth.SignedInUser.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.http.model.GetMyAlbumHomePost;
import com.mobile.chilinehealth.http.model.UploadPicturePost;
import com.mobile.chilinehealth.more.MyFamilyActivity;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Albums: creating one and finding it in the user's albums, the checks before sending, the viewer. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

    /**
     * Album creation, uploads and the server reads in newestAlbumId all reach this rule's server.
     */
    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The returned uid is not kept here. Later reads take it from User.getInstance().getUid().
        signIn("snapper@mail.example", "snapper");
    }

    /** The list's data rows (after its header, before its footer) once the screen's fetch is in. */
    private static int rows(XListView list) throws InterruptedException {
        // Waits for at least one data row, with the adapter's count above headers plus footers.
        // For example, with 1 header, 1 footer and a count of 3, the method returns 1. If the
        // adapter is still null after the wait, it returns 0 instead of throwing.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private void createAlbum(String name) throws Exception {
        CreateAlbumActivity create = Robolectric.buildActivity(CreateAlbumActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.album_name)).setText(name);
        create.findViewById(R.id.create_button).performClick();
        // The screen finishes once its create request has been answered, so the album exists on
        // the server after this wait.
        waitFor(() -> create.isFinishing());
    }

    @Test
    public void createdAlbumIsListedAmongMyAlbums() throws Exception {
        createAlbum("Summer");
        MyAlbumActivity albums = Robolectric.buildActivity(MyAlbumActivity.class,
                new Intent(app, MyAlbumActivity.class).putExtra("mAlbumActivityType", "1")).setup().get();
        XListView list = (XListView) albums.findViewById(R.id.myalbum_home_listview);
        assertEquals(1, rows(list));
        // Position 0 is the list's header, so the single album row is at position 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Summer", ((TextView) row.findViewById(R.id.album_name)).getText().toString());
        // A new album holds no photos, and its visibility text is empty.
        assertEquals("0张", ((TextView) row.findViewById(R.id.photo_num)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.who_can_see)).getText().toString());
    }

    @Test
    public void uploadedPhotoShowsInTheAlbumPickedForIt() throws Exception {
        createAlbum("Summer");
        // A real 8x8 PNG is written to the cache dir, so the upload has an existing file to send.
        File picture = new File(app.getCacheDir(), "beach.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // picList is static and shared between tests. It is cleared first so this upload carries
        // only beach.png.
        PostPhotoList.picList.clear();
        PostPhotoList.picList.add(picture.getAbsolutePath());
        UpPhotoToAlbumActivity upload = Robolectric.buildActivity(UpPhotoToAlbumActivity.class).setup().get();

        // the album is picked in MyAlbumActivity, which hands back its id and name
        upload.findViewById(R.id.upload_power).performClick();
        // The upload_power click starts MyAlbumActivity for a result. Its intent is reused to
        // build the picker, exactly as it was sent.
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        MyAlbumActivity albums = Robolectric.buildActivity(MyAlbumActivity.class, pick.intent).setup().get();
        XListView list = (XListView) albums.findViewById(R.id.myalbum_home_listview);
        assertEquals(1, rows(list));
        // Clicking position 1, the first row after the header, picks the album. The picker then
        // sets its result code and a result intent holding the album's id and name.
        list.performItemClick(null, 1, 1);
        // The picker's result is handed back to the upload screen the way the framework would
        // deliver it, which fills in the album name.
        shadowOf(upload).receiveResult(pick.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        assertEquals("Summer", ((TextView) upload.findViewById(R.id.album_name)).getText().toString());

        ((EditText) upload.findViewById(R.id.edittext_comment)).setText("At the sea");
        upload.findViewById(R.id.uptoserver).performClick();
        waitFor(() -> upload.isFinishing());
        // The list is cleared again so later tests do not see the upload's path.
        PostPhotoList.picList.clear();

        MyAlbumDetailActivity detail = Robolectric.buildActivity(MyAlbumDetailActivity.class, new Intent(app, MyAlbumDetailActivity.class)
                .putExtra("albumId", shadowOf(albums).getResultIntent().getStringExtra("albumId"))).setup().get();
        XListView photos = (XListView) detail.findViewById(R.id.myphoto_home_listview);
        assertEquals(1, rows(photos));
        View row = photos.getAdapter().getView(1, null, photos);
        assertEquals("At the sea", ((TextView) row.findViewById(R.id.dynamic_descript)).getText().toString());
        // One picture file was uploaded, so the row's grid shows one picture.
        assertEquals(1, ((GridView) row.findViewById(R.id.gridview_photo)).getAdapter().getCount());
    }

    @Test
    public void photoFeedOpensAnUploadsDetail() throws Exception {
        createAlbum("Summer");
        // The upload is posted straight to the server with two picture paths, so the feed entry
        // counts 2 pictures.
        UploadPicturePost post = new UploadPicturePost();
        post.setUid(User.getInstance().getUid());
        post.setAlbumId(newestAlbumId());
        post.setPicture("files/1,files/2");
        post.setPictureDescript("At the sea");
        PYHHttpServerUtils.uploadPictureReturn(post);

        // the feed is the family hub's "My life"
        MyFamilyActivity family = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
        family.findViewById(R.id.tvLife).performClick();
        // The feed click only starts MyPhotoHomeActivity. The test checks its class and then
        // builds it from that same intent.
        Intent life = shadowOf(family).getNextStartedActivity();
        assertEquals(MyPhotoHomeActivity.class.getName(), life.getComponent().getClassName());
        MyPhotoHomeActivity feed = Robolectric.buildActivity(MyPhotoHomeActivity.class, life).setup().get();
        XListView list = (XListView) feed.findViewById(R.id.myphoto_home_listview);
        assertEquals(1, rows(list));
        // Clicking the first data row, after the header, starts the detail screen for that upload.
        list.getAdapter().getView(1, null, list).performClick();
        Intent open = shadowOf(feed).getNextStartedActivity();
        assertEquals(HomeAlbumDetailActivity.class.getName(), open.getComponent().getClassName());

        HomeAlbumDetailActivity detail = Robolectric.buildActivity(HomeAlbumDetailActivity.class, open).setup().get();
        XListView one = (XListView) detail.findViewById(R.id.myalbum_detail_listview);
        assertEquals(1, rows(one));
        View row = one.getAdapter().getView(1, null, one);
        // album_upload_info is formatted with "2", the two paths in setPicture, and the album's
        // name.
        assertEquals(app.getString(R.string.album_upload_info, "2", "Summer"),
                ((TextView) row.findViewById(R.id.tv_picture_descript)).getText().toString());
    }

    /** The id of the user's newest album, as the albums screen reads it. */
    private String newestAlbumId() throws Exception {
        GetMyAlbumHomePost read = new GetMyAlbumHomePost();
        read.setUid(User.getInstance().getUid());
        // Each test signs in a new account, so the single album just created is the one returned
        // at index 0.
        return PYHHttpServerUtils.getMyAlbumHomeReturn(read).getResult().getAlbumList().get(0).getAlbumId();
    }

    @Test
    public void albumWithoutNameOrUploadWithoutPicturesIsNotSent() {
        CreateAlbumActivity create = Robolectric.buildActivity(CreateAlbumActivity.class).setup().get();
        // The name field is left empty, so the toast comes back at once and no request is made.
        create.findViewById(R.id.create_button).performClick();
        assertEquals(app.getString(R.string.album_name_empty), ShadowToast.getTextOfLatestToast());

        PostPhotoList.picList.clear();
        UpPhotoToAlbumActivity upload = Robolectric.buildActivity(UpPhotoToAlbumActivity.class).setup().get();
        // With picList cleared there is nothing to send, so the tap only shows the add-pictures
        // toast.
        upload.findViewById(R.id.uptoserver).performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryCountsThePicturesItShows() {
        // The gallery is given two picture paths, so the counter's total is 2.
        Intent intent = new Intent(app, GalleryActivity.class)
                .putExtra("info", new ArrayList<String>(Arrays.asList("files/1", "files/2")))
                .putExtra("num", "1").putExtra("type", "2");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.pic_num_textview)).getText().toString());
    }
}
