package com.jy.hejiaoyteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.jy.hejiaoyteacher.add.UploadService;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.PictureBrowserActivity;
import com.jy.hejiaoyteacher.index.album.AlbumActivity;
import com.jy.hejiaoyteacher.index.album.UploadActivity;
import com.jy.hejiaoyteacher.index.babyAlbum.BabyAlbumListActivity;
import com.jy.hejiaoyteacher.student.StudentAllPicActivity;
import com.jy.hejiaoyteacher.classalbum.ClassAlbumAddActivity;
import com.example.pulltorefresh.PullToRefreshGridView;
import com.huewu.pla.lib.MultiColumnListView;

import java.io.File;
import java.time.Duration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Class albums and baby albums against the stand-in server. */
public class AlbumsTest extends AppTest {

    // ---- class albums: list, create, rename, delete ----

    @Test
    public void classAlbumsAreListedCreatedRenamedAndDeleted() throws Exception {
        UploadActivity upload = openUploadActivity();
        final ListView list = ((PullToRefreshListView) upload.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> "六一儿童节 2,春游 3".equals(albums(list)));

        // 新建: the dialog's name goes to activity:add and the list is read again
        upload.findViewById(R.id.btn_add).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.edit_class_name)).setText("亲子活动");
        create.findViewById(R.id.class_dialog_ok).performClick();
        waitFor(() -> "亲子活动 0,六一儿童节 2,春游 3".equals(albums(list)));

        // 重命名 from the row's menu
        row(list, 2).findViewById(R.id.raname).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("春游踏青");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "亲子活动 0,六一儿童节 2,春游踏青 3".equals(albums(list)));

        // 删除 from the row's menu, after the confirmation
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "亲子活动 0,春游踏青 3".equals(albums(list)));
        assertNull(StubServer.store.find("albums", "album_id", "302"));
        assertTrue(StubServer.store.where("photos", "album_id", "302").isEmpty());
    }

    @Test
    public void anEmptyNewNameIsRefusedAndTheAlbumKeepsItsName() throws Exception {
        UploadActivity upload = openUploadActivity();
        final ListView list = ((PullToRefreshListView) upload.findViewById(R.id.listView)).getRefreshableView();

        row(list, 0).findViewById(R.id.raname).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("   ");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入相册名", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        assertEquals("六一儿童节", StubServer.store.find("albums", "album_id", "302").get("album_name").getAsString());
    }

    @Test
    public void eachDeleteConfirmationNamesTheAlbumItDeletes() throws Exception {
        UploadActivity upload = openUploadActivity();
        final ListView list = ((PullToRefreshListView) upload.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> "六一儿童节 2,春游 3".equals(albums(list)));

        // 删除 from the long-press menu, for one album and then the other
        String[] names = {"六一儿童节", "春游"};
        for (int i = 0; i < names.length; i++) {
            list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i + list.getHeaderViewsCount(), i);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定删除" + names[i] + "吗?", shadowOf(confirm).getTitle().toString());
            confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        // and then from the row's menu
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("确定删除六一儿童节吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // ---- one album's photo wall ----

    @Test
    public void theAlbumWallPagesCountsDeletesAndOpensPhotos() throws Exception {
        for (int i = 0; i < 37; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("photo_id", String.valueOf(600 + i));
            p.addProperty("album_id", "301");
            p.addProperty("type", "0");
            p.addProperty("up_time", "2024-04-13 10:" + (10 + i) + ":00");
            StubServer.store.insert("photos", p);
        }
        JsonObject post = new JsonObject();
        post.addProperty("tid", "90");
        post.addProperty("albums_id", "301");
        StubServer.store.insert("dynamics", post);
        JsonObject digg = new JsonObject();
        digg.addProperty("tid", "90");
        StubServer.store.insert("dynamic_diggs", digg);
        UploadActivity upload = openUploadActivity();
        AlbumActivity album = openAlbum(upload, 1);
        final MultiColumnListView wall = album.findViewById(R.id.grid_images);
        final TextView more = album.findViewById(R.id.tlt_more_prompt);
        waitFor(() -> wall.getAdapter().getCount() == 36 && "1".equals(text(album, R.id.zan)) && "0".equals(text(album, R.id.class_comment)));

        // 上拉加载更多: the second page (4 more) comes, then all are there
        ScrollView scroll = album.findViewById(R.id.scrollView_main);
        scroll.scrollTo(0, 100000);
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> wall.getAdapter().getCount() == 40 && "全部加载完毕".equals(more.getText().toString()));

        // 删除: choose two photos, delete them; the wall and the server lose them
        album.findViewById(R.id.edit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
        for (int pos = 0; pos < 2; pos++) {
            wall.performItemClick(wall.getAdapter().getView(pos, null, wall), pos, pos);
        }
        assertEquals("删除(2)", text(album, R.id.btn1_delete));
        album.findViewById(R.id.btn1_delete).performClick();
        waitFor(() -> wall.getAdapter().getCount() == 38);
        assertEquals(38, StubServer.store.where("photos", "album_id", "301").size());
        assertEquals(626, shadowOf(album).getResultCode());

        // a tap opens the picture browser at that photo
        wall.performItemClick(wall.getAdapter().getView(3, null, wall), 3, 3);
        Intent browse = shadowOf(album).getNextStartedActivity();
        assertEquals(PictureBrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(3, browse.getIntExtra("intent_data_index", -1));
        assertEquals(38, ((AlbumInfo) browse.getSerializableExtra("intent_data_pictures")).getPhoto().size());

        // back on the album list, the count is read again
        shadowOf(upload).receiveResult(album.getIntent(), 626, null);
        final ListView list = ((PullToRefreshListView) upload.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> albums(list).endsWith("春游 38"));
    }

    @Test
    public void aRefreshedWallThatFillsAPageOffersMore() throws Exception {
        AlbumActivity album = openAlbum(openUploadActivity(), 0);
        final MultiColumnListView wall = album.findViewById(R.id.grid_images);
        waitFor(() -> wall.getAdapter().getCount() == 2);
        for (int i = 0; i < 38; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("photo_id", String.valueOf(700 + i));
            p.addProperty("album_id", "302");
            p.addProperty("type", "0");
            p.addProperty("up_time", "2024-06-02 09:" + (10 + i) + ":00");
            StubServer.store.insert("photos", p);
        }
        Thread clock = clockTicking();
        try {
            ((PtrClassicFrameLayout) album.findViewById(R.id.rotate_header_grid_view_frame)).autoRefresh();
            waitFor(() -> wall.getAdapter().getCount() == 36);
            assertEquals("上拉加载更多", text(album, R.id.tlt_more_prompt));
        } finally {
            clock.interrupt();
        }
    }

    @Test
    public void deletingWithNoPhotoChosenIsRefused() throws Exception {
        AlbumActivity album = openAlbum(openUploadActivity(), 0);
        album.findViewById(R.id.edit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
        album.findViewById(R.id.btn1_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除数量不能为0", ShadowToast.getTextOfLatestToast());
        assertEquals(2, StubServer.store.where("photos", "album_id", "302").size());
    }

    // ---- baby albums ----

    @Test
    public void babyAlbumsShowCountsAndAStudentsPhotosByDayWhichCanBeDeleted() throws Exception {
        BabyAlbumListActivity babies = Robolectric.buildActivity(BabyAlbumListActivity.class,
                officeTap(R.id.baby_album_bt)).setup().get();
        PullToRefreshGridView pull = babies.findViewById(R.id.gd_baby);
        final GridView grid = pull.getRefreshableView();
        assertEquals("3,1,0", counts(grid));

        // a pull reads the counts again
        JsonObject p = new JsonObject();
        p.addProperty("photo_id", "520");
        p.addProperty("album_id", "313");
        p.addProperty("type", "0");
        p.addProperty("up_time", "2024-05-10 09:00:00");
        StubServer.store.insert("photos", p);
        pullDown(pull);
        waitFor(() -> "3,1,1".equals(counts(grid)));

        // 张小明's photos, by day
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent open = shadowOf(babies).peekNextStartedActivityForResult().intent;
        assertEquals("张小明", open.getStringExtra("albumName"));
        Thread clock = clockTicking();
        try {
        ActivityController<StudentAllPicActivity> pc = Robolectric.buildActivity(StudentAllPicActivity.class, open).setup();
        StudentAllPicActivity pics = pc.get();
        final ListView days = pics.findViewById(R.id.list_day_images);
        waitFor(() -> "2024-05-09:2,2024-05-08:1".equals(days(days)));

        // 删除: choose the newest photo and delete it
        pics.findViewById(R.id.edit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MultiColumnListView firstDay = days.getAdapter().getView(0, null, days).findViewById(R.id.grid_images);
        firstDay.getAdapter().getView(0, null, firstDay).findViewById(R.id.img_thumb).performClick();
        assertEquals("删除(1)", text(pics, R.id.btn1_delete));
        // a delete the server refuses (the photo is gone there) keeps the photo and shows why
        JsonObject gone = StubServer.store.find("photos", "photo_id", "513");
        StubServer.store.delete("photos", "photo_id", "513");
        pics.findViewById(R.id.btn1_delete).performClick();
        waitFor(() -> "没有要删除的照片".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2024-05-09:2,2024-05-08:1", days(days));
        StubServer.store.insert("photos", gone);
        pics.findViewById(R.id.btn1_delete).performClick();
        waitFor(() -> "2024-05-09:1,2024-05-08:1".equals(days(days)));
        assertNull(StubServer.store.find("photos", "photo_id", "513"));
        // leaving choose mode after the delete hides the photos' checkboxes
        shadowOf(Looper.getMainLooper()).idle();
        firstDay = days.getAdapter().getView(0, null, days).findViewById(R.id.grid_images);
        assertEquals(View.GONE, firstDay.getAdapter().getView(0, null, firstDay).findViewById(R.id.check_img_choose).getVisibility());

        // 从手机相册选择 goes on to the upload screen for this student's album
        pics.findViewById(R.id.edit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_upload_local_img).performClick();
        Intent add = shadowOf(pics).getNextStartedActivity();
        assertEquals(ClassAlbumAddActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("STUDENTALLALBUM", false));
        assertEquals("311", add.getStringExtra("albumId"));
        assertEquals("张小明", add.getStringExtra("albumName"));

        // coming back from there, or from the browser without deleting, removes nothing; a delete there removes that photo
        pc.pause().stop().restart().resume();
        assertEquals("2024-05-09:1,2024-05-08:1", days(days));
        browse(pc, 0, false);
        assertEquals("2024-05-09:1,2024-05-08:1", days(days));
        browse(pc, 1, true);
        assertEquals("2024-05-09:1", days(days));
        assertNull(StubServer.store.find("photos", "photo_id", "511"));
        assertNotNull(StubServer.store.find("photos", "photo_id", "512"));
        } finally {
            clock.interrupt();
        }
    }

    // ---- helpers ----

    /** Taps the first photo of a day, shows it in the browser, goes back (deleting it there if asked) and returns. */
    private static void browse(ActivityController<StudentAllPicActivity> pics, int day, boolean delete) throws Exception {
        ListView days = pics.get().findViewById(R.id.list_day_images);
        MultiColumnListView photos = days.getAdapter().getView(day, null, days).findViewById(R.id.grid_images);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.img_thumb).performClick();
        Intent open = shadowOf(pics.get()).getNextStartedActivityForResult().intent;
        pics.pause().stop();
        PictureBrowserActivity browser = Robolectric.buildActivity(PictureBrowserActivity.class, open).setup().get();
        browser.findViewById(delete ? R.id.btn_delete : R.id.imgBtn_left_arrow).performClick();
        waitFor(browser::isFinishing);
        shadowOf(pics.get()).receiveResult(open, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        pics.restart().resume();
    }

    /**
     * Keeps the paused clock moving while the looper runs: ultra-ptr's header scroller posts itself again until its
     * time is up, and the refresh header stays for a minimum time.
     */
    private static Thread clockTicking() {
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(20));
                    Thread.sleep(5);
                }
            } catch (InterruptedException e) {
                // stopped
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Drags the pull-to-refresh view down and lets go. */
    /** The photo counts of the students' tiles. */
    private static String counts(GridView grid) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            b.append(i > 0 ? "," : "").append(((TextView) tile.findViewById(R.id.tv_stu_num)).getText());
        }
        return b.toString();
    }

    /** The day rows as "day:photos,...". */
    private static String days(ListView days) {
        if (days.getAdapter() == null) return "";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            View row = days.getAdapter().getView(i, null, days);
            MultiColumnListView photos = row.findViewById(R.id.grid_images);
            b.append(i > 0 ? "," : "").append(((TextView) row.findViewById(R.id.tlt_time)).getText())
                    .append(':').append(photos.getAdapter().getCount());
        }
        return b.toString();
    }

    /** Signs in, goes to the main screen's office tab and taps the control; returns the intent it starts. */
    private static Intent officeTap(int id) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(signIn()).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.btn_my_students).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The class album screen, as the office tab's 班级相册 opens it, with its albums listed. */
    private static UploadActivity openUploadActivity() throws Exception {
        Intent open = officeTap(R.id.class_active_bt);
        uploadServiceForBinding();
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, open).setup().get();
        final ListView list = ((PullToRefreshListView) upload.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> items(list) != null && items(list).getCount() > 0);
        return upload;
    }

    /** Taps the album row and opens the photo wall it starts. */
    private static AlbumActivity openAlbum(UploadActivity upload, int row) throws Exception {
        ListView list = ((PullToRefreshListView) upload.findViewById(R.id.listView)).getRefreshableView();
        row(list, row).findViewById(R.id.main).performClick();
        Intent intent = shadowOf(upload).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets bindService hand out a running UploadService, as the system would. */
    private static UploadService uploadServiceForBinding() {
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UploadService.class), service.onBind(null));
        return service;
    }

    /** The albums the list shows, as "name count,...". */
    private static String albums(ListView list) {
        ListAdapter a = items(list);
        if (a == null) return "";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            AlbumInfo album = (AlbumInfo) a.getItem(i);
            View v = row(list, i);
            b.append(b.length() > 0 ? "," : "").append(((TextView) v.findViewById(R.id.tlt_name)).getText())
                    .append(' ').append(((TextView) v.findViewById(R.id.tv_pic_num)).getText());
            assertEquals(album.getAlbum_name(), ((TextView) v.findViewById(R.id.tlt_name)).getText().toString());
        }
        return b.toString();
    }
}
