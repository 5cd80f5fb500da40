package com.mobile.chilinehealth.myphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.http.model.GetMyAlbumHomePost;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Albums: creating one and finding it in the user's albums, the checks before sending, the viewer. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        System.setProperty("chilinehealth.base_url", server.baseUrl());
        Utils.initBaseUrl();
        app = RuntimeEnvironment.getApplication();
        RegisterPost register = new RegisterPost();
        register.setAccount("snapper@mail.example");
        register.setPassword("secret1");
        register.setNickname("snapper");
        String uid = PYHHttpServerUtils.getRegister(register).getUid();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", "snapper@mail.example");
        values.put("password", "secret1");
        values.put("type", MyApplication.NormalRegister);
        app.getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
    }

    @After
    public void tearDown() {
        System.clearProperty("chilinehealth.base_url");
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void createdAlbumIsListedAmongMyAlbums() throws Exception {
        CreateAlbumActivity create = Robolectric.buildActivity(CreateAlbumActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.album_name)).setText("Summer");
        create.findViewById(R.id.create_button).performClick();
        waitFor(() -> create.isFinishing());
        assertEquals(true, create.isFinishing());

        GetMyAlbumHomePost read = new GetMyAlbumHomePost();
        read.setUid(User.getInstance().getUid());
        read.setPage("1");
        read.setCount("10");
        assertEquals("Summer", PYHHttpServerUtils.getMyAlbumHomeReturn(read).getResult().getAlbumList().get(0).getAlbumName());
    }

    @Test
    public void albumWithoutNameOrUploadWithoutPicturesIsNotSent() {
        CreateAlbumActivity create = Robolectric.buildActivity(CreateAlbumActivity.class).setup().get();
        create.findViewById(R.id.create_button).performClick();
        assertEquals(app.getString(R.string.album_name_empty), ShadowToast.getTextOfLatestToast());

        PostPhotoList.picList.clear();
        UpPhotoToAlbumActivity upload = Robolectric.buildActivity(UpPhotoToAlbumActivity.class).setup().get();
        upload.findViewById(R.id.uptoserver).performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryCountsThePicturesItShows() {
        Intent intent = new Intent(app, GalleryActivity.class)
                .putExtra("info", new ArrayList<String>(Arrays.asList("files/1", "files/2")))
                .putExtra("num", "1").putExtra("type", "2");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.pic_num_textview)).getText().toString());
    }
}
