/*
 * Walks the grow-book screens end to end: a class's student list, one student's pages, the page
 * editor with its photo, sticker and text tools, copying a page to other students, the page
 * browser and the choice of templates parents may see. Helpers chain activities by reading what
 * the previous one started: next builds a plain start and records its controller in last, while
 * nextForResult and handBack carry a start-for-result and deliver the child's result to its
 * parent. Results are read from the StubServer.store tables grow_pages and grow_allow and from
 * LoginState. openPagesOfFirstStudent keeps the class list and pages controllers in static fields,
 * so a test can later resume the list or hand the pages a new intent.
 */
package com.jy.hejiaoyteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.pulltorefresh.PullToRefreshGridView;
import com.google.gson.JsonObject;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.view.MyAlbumView;
import com.jy.hejiaoyteacher.common.view.MyDecorateImageView;
import com.jy.hejiaoyteacher.index.grow.CollaborationActivity;
import com.jy.hejiaoyteacher.index.grow.GrowBookPhotoBrowser;
import com.jy.hejiaoyteacher.index.grow.GrowBookStudentListActivity;
import com.jy.hejiaoyteacher.index.grow.GrowBookSychronousActivity;
import com.jy.hejiaoyteacher.index.grow.MakeGrowBookActivity;
import com.jy.hejiaoyteacher.index.grow.MakeGrowbookOverActivity;
import com.jy.hejiaoyteacher.index.grow.StudentPersonalGrowBookActivity;
import com.jy.hejiaoyteacher.index.growbook.SelectClassAlbumActivity;
import com.jy.hejiaoyteacher.index.growbook.SelectImgActivity;
import com.jy.hejiaoyteacher.index.growbook.SelectStudentPicActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Grow books: the class list and a student's pages, making and copying a page, browsing, templates for parents. */
public class GrowTest extends AppTest {

    /** The controller of the activity built last by next (to hand it a new intent or bring it back). */
    private static ActivityController<? extends Activity> last;

    /** The activity that from started last (it must be of class cls), built and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the next start from the queue, so each call consumes one; a call with nothing
        // queued throws on the null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // Recorded so callers such as openPagesOfFirstStudent can keep the controller before the
        // next call replaces it.
        last = controller;
        return controller.get();
    }

    /** The activity that from started for a result last, built and shown; finish(child) hands its result back. */
    private static <T extends Activity> T nextForResult(Activity from, Class<T> cls, ShadowActivity.IntentForResult[] started) {
        // The recorded start keeps the intent that handBack later uses to match the result to its
        // request.
        started[0] = shadowOf(from).getNextStartedActivityForResult();
        // Robolectric also records a start-for-result among plain starts, so that entry is dropped
        // here and a later next on the same activity sees the start that came after it.
        shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0].intent).setup().get();
    }

    /**
     * The child must already be finishing; its result code and result intent are delivered to the
     * parent for the same started intent, so the request code matches as in a real return.
     */
    private static void handBack(Activity parent, ShadowActivity.IntentForResult started, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A row of a list as its adapter binds it, clicked as the list would click it. */
    private static void clickItem(AbsListView list, int position) {
        // The row is made fresh from the adapter instead of taken from the list's children, and
        // its position is also passed as its id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    private static GridView pageGrid(Activity pages) {
        // The pages sit in the GridView wrapped by the pull-to-refresh view, not in the wrapper
        // itself.
        return ((PullToRefreshGridView) pages.findViewById(R.id.list_grow_book)).getRefreshableView();
    }

    /**
     * Set by openPagesOfFirstStudent so a test can pause and resume the class list after saving a
     * page.
     */
    private static ActivityController<GrowBookStudentListActivity> classList;
    /**
     * The pages' controller, kept apart because last is overwritten by every later next call.
     */
    private static ActivityController<? extends Activity> pagesOpened;

    /** Signs in; the main screen the sign-in opens is left unopened. */
    private static void signedIn() throws Exception {
        // Drains every start the sign-in left queued, so the main screen is never built.
        LoginActivity login = signIn();
        while (shadowOf(login).getNextStartedActivity() != null) ;
    }

    /** The class list, then the pages of the class's first student (张小明, grow book 701). */
    private static StudentPersonalGrowBookActivity openPagesOfFirstStudent() throws Exception {
        signedIn();
        classList = Robolectric.buildActivity(GrowBookStudentListActivity.class).setup();
        GrowBookStudentListActivity list = classList.get();
        GridView unfinished = (GridView) list.findViewById(R.id.unFinish);
        // The unfinished-students grid must show the class's three students before the first one
        // is clicked.
        waitFor(() -> unfinished.getAdapter() != null && unfinished.getAdapter().getCount() == 3);
        clickItem(unfinished, 0);
        final StudentPersonalGrowBookActivity pages = next(list, StudentPersonalGrowBookActivity.class);
        pagesOpened = last;
        // The student's pages grid must show its three pages before the pages screen is handed
        // back.
        waitFor(() -> pageGrid(pages).getAdapter() != null && pageGrid(pages).getAdapter().getCount() == 3);
        return pages;
    }

    private static List<JsonObject> pagesOf(String growId) {
        // All grow_pages rows whose grow_id equals growId, in the store's order.
        return StubServer.store.where("grow_pages", "grow_id", growId);
    }

    private static byte[] get(String path) throws Exception {
        // The path is appended to the test image host, as with the image_path values stored for
        // pages.
        try (InputStream in = new URL("http://images.example" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A page made for 张小明 (template 2) on the server, as if saved before; its picture is a stored JPEG (returns its path). */
    private static String pageMadeBefore() throws Exception {
        // The embedded bytes are stored through the stub store, which returns the URL they are
        // served at.
        byte[] jpeg = java.util.Base64.getDecoder().decode(
                "/9j/4AAQSkZJRgABAQEASABIAAD/2wBDAP//////////////////////////////////////////////////////////////////////////////////////2wBDAf//////////////////////////////////////////////////////////////////////////////////////wAARCAABAAEDASIAAhEBAxEB/8QAFAABAAAAAAAAAAAAAAAAAAAAA//EABQQAQAAAAAAAAAAAAAAAAAAAAD/xAAUAQEAAAAAAAAAAAAAAAAAAAAA/8QAFBEBAAAAAAAAAAAAAAAAAAAAAP/aAAwDAQACEQMRAD8AN//Z");
        String url = StubServer.store.saveFile(jpeg, "page.jpg");
        JsonObject p = new JsonObject();
        p.addProperty("grow_id", "701");
        p.addProperty("student_id", "101");
        p.addProperty("template_id", "2");
        p.addProperty("templist_id", "1");
        // Only the part from "/files/" on is stored, dropping scheme and host; the full picture
        // and its thumbnail share it.
        p.addProperty("image_path", url.substring(url.indexOf("/files/")));
        p.addProperty("image_thumb", url.substring(url.indexOf("/files/")));
        p.add("src_image_list", new com.google.gson.JsonArray());
        p.add("src_txt_list", new com.google.gson.JsonArray());
        // Inserted with empty image and text lists, under grow 701, student 101 and template 2.
        StubServer.store.insert("grow_pages", p);
        return url.substring(url.indexOf("/files/"));
    }

    @Test
    public void classListThenAStudentsPages() throws Exception {
        // With a page saved under template 2, the second of the three pages counts as made.
        pageMadeBefore();
        StudentPersonalGrowBookActivity pages = openPagesOfFirstStudent();
        assertEquals("张小明", ((TextView) pages.findViewById(R.id.tlt_name)).getText().toString());
        GridView grid = pageGrid(pages);
        Adapter adapter = grid.getAdapter();
        // Pages not yet made show the make label and the made one shows the edit label.
        assertEquals("制作", ((TextView) adapter.getView(0, null, grid).findViewById(R.id.btn_do)).getText().toString());
        assertEquals("编辑", ((TextView) adapter.getView(1, null, grid).findViewById(R.id.btn_do)).getText().toString());
        assertEquals("制作", ((TextView) adapter.getView(2, null, grid).findViewById(R.id.btn_do)).getText().toString());
    }

    @Test
    public void makeAPageWithAlbumPhotosAndTextThenSave() throws Exception {
        StudentPersonalGrowBookActivity pages = openPagesOfFirstStudent();
        GridView grid = pageGrid(pages);
        // The second page's button opens the editor for template 2.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.btn_do).performClick();
        MakeGrowBookActivity editor = next(pages, MakeGrowBookActivity.class);
        // The save button becoming visible marks that the editor has finished loading the
        // template.
        waitFor(() -> editor.findViewById(R.id.saveBt).getVisibility() == View.VISIBLE);
        ViewGroup photos = (ViewGroup) editor.findViewById(R.id.containner);
        // This template has two photo slots.
        assertEquals(2, photos.getChildCount());

        // the page's background opens the photo sources; the class album, one album, two photos
        editor.findViewById(R.id.contentLay).performClick();
        PopupWindow sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sources.getContentView().findViewById(R.id.btnClassAlbum).performClick();
        // A one-element array carries the recorded start out of nextForResult.
        ShadowActivity.IntentForResult[] toAlbums = new ShadowActivity.IntentForResult[1];
        SelectClassAlbumActivity albums = nextForResult(editor, SelectClassAlbumActivity.class, toAlbums);
        AbsListView albumList = (AbsListView) albums.findViewById(R.id.list_class_dynamic);
        waitFor(() -> albumList.getAdapter() != null && albumList.getAdapter().getCount() == 2);
        clickItem(albumList, 0);
        ShadowActivity.IntentForResult[] toPhotos = new ShadowActivity.IntentForResult[1];
        SelectImgActivity album = nextForResult(albums, SelectImgActivity.class, toPhotos);
        AbsListView photoGrid = (AbsListView) album.findViewById(R.id.grid_images);
        clickItem(photoGrid, 0);
        clickItem(photoGrid, 1);
        album.findViewById(R.id.confirm).performClick();
        // Results go back in reverse order of opening: the photo grid answers the album list,
        // which then answers the editor.
        handBack(albums, toPhotos[0], album);
        handBack(editor, toAlbums[0], albums);
        // Both slots now hold a bitmap.
        waitFor(() -> photosShown(photos) == 2);

        // a sticker from the decorations
        editor.findViewById(R.id.materialTv).performClick();
        ViewGroup decorations = (ViewGroup) editor.findViewById(R.id.containner_decorate);
        // On each poll the first sticker in the popup's first row is clicked, until the decoration
        // layer holds one view.
        waitFor(() -> {
            PopupWindow stickers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ViewGroup row = (ViewGroup) ((ViewGroup) stickers.getContentView().findViewById(R.id.dressUpImgHorizontalScrollview)).getChildAt(0);
            row.getChildAt(0).findViewById(R.id.imageView).performClick();
            return decorations.getChildCount() == 1;
        });
        // a tap shows the sticker's handle; its corner follows the finger about the fixed centre, also after a pull past the size limit
        View sticker = decorations.getChildAt(0);
        float[] c = corners(sticker);
        // Down and up at the centre without moving is the tap that shows the handle.
        drag(sticker, c[2], c[3], c[2], c[3]);
        // Dragging the corner by 40 and 30 moves it by that much, within 1 px, while the centre
        // stays put.
        drag(sticker, c[0], c[1], c[0] + 40, c[1] + 30);
        float[] d = corners(sticker);
        assertEquals(c[0] + 40, d[0], 1);
        assertEquals(c[1] + 30, d[1], 1);
        assertEquals(c[2], d[2], 1);
        // A pull to 9000, 9000 is past the size limit, so the corner keeps its last position.
        drag(sticker, d[0], d[1], 9000, 9000);
        assertEquals(d[0], corners(sticker)[0], 1);
        // Dragging back to the first corner restores both the corner and the centre.
        drag(sticker, d[0], d[1], c[0], c[1]);
        assertEquals(c[0], corners(sticker)[0], 1);
        assertEquals(c[2], corners(sticker)[2], 1);

        // a caption typed into the page's text box
        View text = ((ViewGroup) editor.findViewById(R.id.containner_text)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A single down event at mid-width, 720/1280 of the height down, opens the text input
        // dialog.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, text.getWidth() / 2f, text.getHeight() * 720f / 1280, 0));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText("春游真开心");
        input.findViewById(R.id.finishTv).performClick();

        // offline the save is refused and the page stays; online again it saves
        ConnectivityManager cm = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network reads as offline, so the save is refused with a toast and nothing
        // is started.
        shadowOf(cm).setActiveNetworkInfo(null);
        editor.findViewById(R.id.saveBt).performClick();
        waitFor(() -> "网络不可用！".equals(ShadowToast.getTextOfLatestToast()));
        // The network info saved earlier is put back so the second save goes through.
        shadowOf(cm).setActiveNetworkInfo(online);
        editor.findViewById(R.id.saveBt).performClick();
        // peekNextStartedActivity leaves the start queued so next can still take it.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        MakeGrowbookOverActivity over = next(editor, MakeGrowbookOverActivity.class);

        List<JsonObject> saved = pagesOf("701");
        // Exactly one page is stored for grow 701, with template 2, the caption and two images
        // whose paths contain "/original/".
        assertEquals(1, saved.size());
        JsonObject page = saved.get(0);
        assertEquals("2", page.get("template_id").getAsString());
        assertEquals("春游真开心", page.getAsJsonArray("src_txt_list").get(0).getAsString());
        assertEquals(2, page.getAsJsonArray("src_image_list").size());
        for (int i = 0; i < 2; i++) assertTrue(page.getAsJsonArray("src_image_list").get(i).getAsString().contains("/original/"));
        byte[] picture = get(page.get("image_path").getAsString());
        // The stored picture begins with FF D8, the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, picture[0]);
        assertEquals((byte) 0xD8, picture[1]);

        // the completion screen shares the page's picture
        over.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(over).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // back to the pages, which show it made; back on the class list, the student's progress counts it
        ActivityController<? extends Activity> pagesController = pagesOpened;
        over.findViewById(R.id.continue_bt).performClick();
        Intent refresh = shadowOf(over).getNextStartedActivity();
        assertEquals(StudentPersonalGrowBookActivity.class.getName(), refresh.getComponent().getClassName());
        // The refresh intent goes to the existing pages activity instead of building a new one.
        pagesController.newIntent(refresh);
        waitFor(() -> "编辑".equals(((TextView) pageGrid(pages).getAdapter().getView(1, null, pageGrid(pages)).findViewById(R.id.btn_do)).getText().toString()));
        // Pausing and resuming the class list lets it reload, after which the first student's
        // grows_num reads "1".
        classList.pause().resume();
        waitFor(() -> "1".equals(LoginState.getsLoginResponseInfo().getStudents().get(0).getGrows_num()));
    }

    /** The drawn corner (width, height) and centre of a sticker: x, y, centre x, centre y. */
    private static float[] corners(View sticker) throws Exception {
        // Reads the sticker's private matrix by reflection and maps the bitmap's bottom-right
        // corner and its centre into view coordinates; for example a 100 by 80 bitmap under an
        // identity matrix gives {100, 80, 50, 40}.
        java.lang.reflect.Field drawn = MyDecorateImageView.class.getDeclaredField("matrix");
        drawn.setAccessible(true);
        Bitmap b = ((MyDecorateImageView) sticker).getSourceBit();
        float[] p = {b.getWidth(), b.getHeight(), b.getWidth() / 2f, b.getHeight() / 2f};
        ((Matrix) drawn.get(sticker)).mapPoints(p);
        return p;
    }

    /** A finger down at x0, y0, held at x, y for three moves, then up. */
    private static void drag(View v, float x0, float y0, float x, float y) {
        // All events share the down time t; the moves fall at t+1 to t+3 and the up at t+4, all at
        // the same target point.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 3; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 4, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int photosShown(ViewGroup photos) {
        int n = 0;
        for (int i = 0; i < photos.getChildCount(); i++) {
            // Only MyAlbumView children holding a bitmap are counted; other children and empty
            // slots are skipped.
            if (photos.getChildAt(i) instanceof MyAlbumView && ((MyAlbumView) photos.getChildAt(i)).getSourceBit() != null) n++;
        }
        return n;
    }

    @Test
    public void babyAlbumPhotosArePickedUpToTheSlots() throws Exception {
        StudentPersonalGrowBookActivity pages = openPagesOfFirstStudent();
        GridView grid = pageGrid(pages);
        // The first page's template has one photo slot.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_do).performClick();
        MakeGrowBookActivity editor = next(pages, MakeGrowBookActivity.class);
        waitFor(() -> editor.findViewById(R.id.saveBt).getVisibility() == View.VISIBLE);
        editor.findViewById(R.id.contentLay).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnBabyAlbum).performClick();
        ShadowActivity.IntentForResult[] toBaby = new ShadowActivity.IntentForResult[1];
        SelectStudentPicActivity baby = nextForResult(editor, SelectStudentPicActivity.class, toBaby);
        assertEquals("宝宝相册", ((TextView) baby.findViewById(R.id.tlt_album_name)).getText().toString());
        AbsListView days = (AbsListView) baby.findViewById(R.id.list_day_images);
        // The baby album shows two days of photos.
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() == 2);

        // the page has one photo slot: a second photo is refused
        AbsListView firstDay = (AbsListView) days.getAdapter().getView(0, null, days).findViewById(R.id.grid_images);
        firstDay.getAdapter().getView(0, null, firstDay).findViewById(R.id.img_thumb).performClick();
        firstDay.getAdapter().getView(1, null, firstDay).findViewById(R.id.img_thumb).performClick();
        // Selecting a second thumbnail brings up a toast refusing it.
        assertEquals("最多选择1张", ShadowToast.getTextOfLatestToast());
        baby.findViewById(R.id.btn_done).performClick();
        handBack(editor, toBaby[0], baby);
        ViewGroup photos = (ViewGroup) editor.findViewById(R.id.containner);
        // One slot is filled after the result is handed back.
        waitFor(() -> photosShown(photos) == 1);
    }

    @Test
    public void copyAPageToOtherStudents() throws Exception {
        StudentPersonalGrowBookActivity pages = openPagesOfFirstStudent();
        GridView grid = pageGrid(pages);
        // Copying starts from the first page's editor.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_do).performClick();
        MakeGrowBookActivity editor = next(pages, MakeGrowBookActivity.class);
        waitFor(() -> editor.findViewById(R.id.saveBt).getVisibility() == View.VISIBLE);

        editor.findViewById(R.id.TvSynchronous).performClick();
        ShadowActivity.IntentForResult[] toStudents = new ShadowActivity.IntentForResult[1];
        GrowBookSychronousActivity students = nextForResult(editor, GrowBookSychronousActivity.class, toStudents);
        GridView cells = (GridView) students.findViewById(R.id.myGridView);
        waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 3);
        // The second and third students in the grid are chosen; the first is the one being edited.
        cells.getAdapter().getView(1, null, cells).findViewById(R.id.main).performClick();
        cells.getAdapter().getView(2, null, cells).findViewById(R.id.main).performClick();
        students.findViewById(R.id.btn1_finish).performClick();
        handBack(editor, toStudents[0], students);

        // After the choice is handed back the editor saves by itself and opens the completion
        // screen, with no save click.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(MakeGrowbookOverActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The copies must carry the same picture path as the page made for grow 701.
        String made = pagesOf("701").get(0).get("image_path").getAsString();
        for (String growId : new String[] {"702", "703"}) {
            assertEquals(1, pagesOf(growId).size());
            assertEquals(made, pagesOf(growId).get(0).get("image_path").getAsString());
        }
        // Grow 704 gets no page.
        assertEquals(0, pagesOf("704").size());
    }

    @Test
    public void copyWithNoStudentChosenIsRefused() throws Exception {
        signedIn();
        GrowBookSychronousActivity students = Robolectric.buildActivity(GrowBookSychronousActivity.class).setup().get();
        waitFor(() -> ((GridView) students.findViewById(R.id.myGridView)).getAdapter() != null);
        // With no student chosen, the finish button only shows a toast and the screen stays open.
        students.findViewById(R.id.btn1_finish).performClick();
        assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());
        assertFalse(students.isFinishing());
    }

    @Test
    public void browseSaveAndEditPages() throws Exception {
        String made = pageMadeBefore();
        StudentPersonalGrowBookActivity pages = openPagesOfFirstStudent();
        GridView grid = pageGrid(pages);
        // Clicking the made page's picture opens the browser at that page, the second of three.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_grow_book).performClick();
        GrowBookPhotoBrowser browser = next(pages, GrowBookPhotoBrowser.class);
        TextView index = (TextView) browser.findViewById(R.id.indexOfPhotoTv);
        assertEquals("2/3", index.getText().toString());
        ViewPager pager = (ViewPager) browser.findViewById(R.id.viewPager_picture);

        // the made page (the one shown, before any swipe) is saved to the phone's album once it has loaded, and shared
        File album = new File(Constants.DJT_ALBUM);
        // The album directory is emptied so the count below sees only what this save writes.
        if (album.list() != null) for (String f : album.list()) new File(album, f).delete();
        // Save is clicked on every poll until exactly one file exists, since the save succeeds
        // only once the picture has loaded.
        waitFor(() -> {
            browser.findViewById(R.id.save_bt).performClick();
            return album.list() != null && album.list().length == 1;
        });
        // The saved file keeps the stored name, the path after "/files/".
        assertEquals(made.substring("/files/".length()), album.list()[0]);

        browser.findViewById(R.id.share_ibt).performClick();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        board.getContentView().findViewById(R.id.qzone).performClick();
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("UMSocialService");
        // The latest share log for that tag names the made page's full URL, and the trailing comma
        // makes the match end exactly at the path.
        assertTrue(shared.get(shared.size() - 1).msg.contains("url=http://images.example" + made + ","));

        // Moving to the third page updates the index to 3/3.
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        browser.findViewById(R.id.editTv).performClick();
        Intent edit = shadowOf(browser).getNextStartedActivity();
        assertEquals(MakeGrowBookActivity.class.getName(), edit.getComponent().getClassName());
        // Edit opens the editor with that page's record, template 3, in the TempLateInfo extra.
        assertEquals("3", ((com.jy.hejiaoyteacher.common.pojo.grow.GrowCreateRecord) edit.getSerializableExtra("TempLateInfo")).getTemplate_id());
    }

    @Test
    public void chooseTheTemplatesParentsMaySee() throws Exception {
        signedIn();
        GrowBookStudentListActivity list = Robolectric.buildActivity(GrowBookStudentListActivity.class).setup().get();
        list.findViewById(R.id.collaboration).performClick();
        CollaborationActivity templates = next(list, CollaborationActivity.class);
        GridView grid = ((PullToRefreshGridView) templates.findViewById(R.id.list_grow_book)).getRefreshableView();
        TextView chosen = (TextView) templates.findViewById(R.id.selectorNum);
        // The grid shows three templates and the count of templates chosen starts at "1".
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("1", chosen.getText().toString());

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_grow_book).performClick();
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.img_grow_book).performClick();
        // After clicking the first and third templates the count still reads "1".
        assertEquals("1", chosen.getText().toString());
        templates.findViewById(R.id.sendParent).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once sent, class 11 has one allowed template in grow_allow, and it is template 3.
        waitFor(() -> "1".equals(chosen.getText().toString()) && StubServer.store.where("grow_allow", "class_id", "11").size() == 1);
        assertEquals("3", StubServer.store.where("grow_allow", "class_id", "11").get(0).get("template_id").getAsString());
    }

    @Test
    public void sendingWithNothingChangedIsRefused() throws Exception {
        signedIn();
        CollaborationActivity templates = Robolectric.buildActivity(CollaborationActivity.class).setup().get();
        GridView grid = ((PullToRefreshGridView) templates.findViewById(R.id.list_grow_book)).getRefreshableView();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // Sending with nothing changed is refused with a toast.
        templates.findViewById(R.id.sendParent).performClick();
        assertEquals("请选择模版", ShadowToast.getTextOfLatestToast());
        // The class's grow_allow rows are left as they were: one row.
        assertEquals(1, StubServer.store.where("grow_allow", "class_id", "11").size());
    }
}
