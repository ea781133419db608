package com.jy.hejiaoyteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicShowInfo;
import com.jy.hejiaoyteacher.common.utils.DBManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Class posts, publishing and notices, each from the "+" sheet of the main screen through the screens the
 * app's own intents start, against the stand-in server; then the rules they rest on.
 */
public class PostsTest extends AppTest {

    // ------------------------------------------------------------------------------------------------ helpers

    /** The activity an intent of the app names, created and shown. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static Intent nextIntent(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        return intent;
    }

    /** The next screen the activity started. */
    static Activity next(Activity from) throws Exception {
        return start(nextIntent(from));
    }

    /** Starts the screen the activity asked a result of, runs it to its result, and hands that result back. */
    interface Step {
        void run(Activity child) throws Exception;
    }

    static void forResult(Activity parent, Step step) throws Exception {
        Intent asked = nextIntent(parent);
        Activity child = start(asked);
        step.run(child);
        waitFor(() -> child.isFinishing());
        shadowOf(parent).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The main screen after signing in. */
    Activity main;

    /** Opens the "+" sheet from the main screen (signing in first). */
    Activity addSheet() throws Exception {
        if (main == null) main = next(signIn());
        main.findViewById(R.id.btn_add_2).performClick();
        return next(main);
    }

    static AdapterView<?> grid(Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    static int count(AdapterView<?> list) {
        return items(list) == null ? 0 : items(list).getCount();
    }

    /** Row i's position in the list, as a user's tap gives it (under the list's header rows). */
    static int position(AdapterView<?> list, int i) {
        return i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
    }

    /** Taps row i of a list or grid. */
    static void tap(AdapterView<?> list, int i) {
        list.performItemClick(row(list, i), position(list, i), items(list).getItemId(i));
    }

    /** Holds row i of a list down. */
    static void hold(AdapterView<?> list, int i) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), position(list, i), items(list).getItemId(i));
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The names shown in a scene grid. */
    static List<String> scenes(Activity a, int gridId) {
        List<String> names = new ArrayList<String>();
        AdapterView<?> grid = grid(a, gridId);
        for (int i = 0; i < count(grid); i++) names.add(text(row(grid, i), R.id.scene_descr));
        return names;
    }

    /** Taps the icon of the scene with this name. */
    static void tapScene(Activity a, int gridId, String name) {
        AdapterView<?> grid = grid(a, gridId);
        for (int i = 0; i < count(grid); i++) {
            View item = row(grid, i);
            if (name.equals(text(item, R.id.scene_descr))) {
                item.findViewById(R.id.imageview).performClick();
                return;
            }
        }
        throw new AssertionError("no scene " + name);
    }

    /** Taps the cover of the album with this name in an album grid. */
    static void tapAlbum(Activity a, int gridId, String name) throws Exception {
        AdapterView<?> grid = grid(a, gridId);
        waitFor(() -> count(grid) > 0);
        for (int i = 0; i < count(grid); i++) {
            View item = row(grid, i);
            if (text(item, R.id.tv_student_name).startsWith(name.substring(0, Math.min(4, name.length())))) {
                item.findViewById(R.id.image).performClick();
                return;
            }
        }
        throw new AssertionError("no album " + name);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The upload service's intent, as the app started it. */
    static Intent uploadIntent() throws Exception {
        String action = "com.jy.hejiaoyteacher.service.UploadFileMoreIntentService";
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // the main screen starts the push service too
            for (Intent i; found[0] == null && (i = shadowOf(app()).getNextStartedService()) != null; ) {
                if (action.equals(i.getAction())) found[0] = i;
            }
            return found[0] != null;
        });
        assertEquals(app().getPackageName(), found[0].getPackage());
        return found[0];
    }

    /** Runs the upload service (as the system would) for one intent. */
    static void runUploadService(Intent intent) throws Exception {
        // the service the manifest gives the app's intent
        ResolveInfo service = app().getPackageManager().resolveService(intent, 0);
        assertNotNull(service);
        @SuppressWarnings("unchecked")
        Class<? extends IntentService> c = (Class<? extends IntentService>) Class.forName(service.serviceInfo.name);
        Robolectric.buildIntentService(c, intent).create().handleIntent();
    }

    static void runUploadService() throws Exception {
        runUploadService(uploadIntent());
    }

    /** The rows of a post kept on the phone until it is sent. */
    static int localRows(String message) {
        Cursor c = DBManager.getInstance(app()).rawQuery("SELECT count(*) FROM ClassDynamicShowInfo where message=?", new String[] { message });
        c.moveToNext();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** The posts of the server, newest first. */
    static List<JsonObject> posts(String field, String value) {
        List<JsonObject> l = new ArrayList<JsonObject>(StubServer.store.where("dynamics", field, value));
        l.sort((a, b) -> b.get("dateline").getAsString().compareTo(a.get("dateline").getAsString()));
        return l;
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A picture of the phone (a PNG file) and its row in the phone's media store. */
    static File photo(String name, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) for (int y = 0; y < 60; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    /** The phone's media store: the pictures the test put on the phone. */
    public static class Media extends ContentProvider {
        static final List<File> photos = new ArrayList<File>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_TAKEN });
            for (int i = 0; i < photos.size(); i++) c.addRow(new Object[] { i + 1, photos.get(i).getPath(), 1000L * (photos.size() - i) });
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ------------------------------------------------------------------------------------------------ the jobs

    /** "+" → class post → album → two photos from the phone, a text, two students reminded → uploaded and posted. */
    @Test
    public void publishAPhotoPostThroughTheUploadService() throws Exception {
        Media.photos.clear();
        Media.photos.add(photo("a.png", 0xff3366));
        Media.photos.add(photo("b.png", 0x33cc66));
        Robolectric.setupContentProvider(Media.class, "media");

        Activity add = addSheet();
        add.findViewById(R.id.btn_class_dyn).performClick();
        Activity albums = next(add);
        tapAlbum(albums, R.id.dynamic_class_album, "春游");
        Activity compose = next(albums);
        assertEquals("春游", text(compose.getWindow().getDecorView(), R.id.class_album_name));

        // nothing to post yet: refused, and the button works again
        compose.findViewById(R.id.btn_save).performClick();
        assertEquals("至少要上传照片或班级描述", toast());
        assertTrue(compose.findViewById(R.id.btn_save).isEnabled());

        // the last tile of the photo grid opens the phone's pictures; both are chosen
        AdapterView<?> photos = grid(compose, R.id.dynamic_class_album);
        row(photos, count(photos) - 1).findViewById(R.id.btn_add).performClick();
        forResult(compose, picker -> {
            AdapterView<?> all = grid(picker, R.id.gridview);
            assertEquals(2, count(all));
            // each tile is as tall as its layout says (120dp), whatever its picture
            waitFor(() -> all.getChildCount() == 2);
            for (int i = 0; i < 2; i++) assertEquals(Math.round(120 * picker.getResources().getDisplayMetrics().density), all.getChildAt(i).getHeight());
            tap(all, 0);
            tap(all, 1);
            assertEquals("完成(2/20)", text(picker.getWindow().getDecorView(), R.id.finish));
            picker.findViewById(R.id.finish).performClick();
        });
        assertEquals(3, count(photos)); // two photos and the "+"
        type(compose, R.id.class_album_content, "春游的照片");
        compose.findViewById(R.id.select_householder_btn).performClick();
        forResult(compose, who -> {
            AdapterView<?> students = grid(who, R.id.househoder_List);
            row(students, 0).findViewById(R.id.main).performClick();
            row(students, 1).findViewById(R.id.main).performClick();
            assertEquals("完成(2/3)", text(who.getWindow().getDecorView(), R.id.finish));
            who.findViewById(R.id.finish).performClick();
        });
        compose.findViewById(R.id.btn_save).performClick();
        assertTrue(compose.isFinishing());
        runUploadService();

        List<JsonObject> mine = posts("message", "春游的照片");
        assertEquals(1, mine.size());
        JsonObject post = mine.get(0);
        assertEquals("301", post.get("albums_id").getAsString());
        String[] pictures = post.get("picture").getAsString().split("\\|");
        assertEquals(2, pictures.length);
        for (String p : pictures) assertTrue(get("http://media.example" + p).length > 0);
        assertEquals(2, StubServer.store.where("dynamic_attention", "tid", post.get("tid").getAsString()).size());
        // published into the album too, and the home tab says the upload ended
        assertEquals(2, StubServer.store.where("photos", "album_id", "301").stream()
                .filter(p -> p.get("photo_path").getAsString().contains(pictures[0]) || p.get("photo_path").getAsString().contains(pictures[1])).count());
        waitFor(() -> "上传完毕，请刷新".equals(toast())); // told by the service's broadcast
        // refreshed, the home feed shows the post with its album's line
        PullToRefreshListView pull = main.findViewById(R.id.class_circle);
        pullDown(pull);
        waitFor(() -> "上传2张照片到相册: 《春游》".equals(text(row(pull.getRefreshableView(), 0), R.id.class_title)));
        assertEquals("春游的照片", text(row(pull.getRefreshableView(), 0), R.id.dynamic_message));
    }

    /** "+" → video → the phone's recorder → a class album → text → the video is uploaded and posted. */
    @Test
    public void publishAVideoPost() throws Exception {
        Activity add = addSheet();
        add.findViewById(R.id.btn_video).performClick();
        Activity recorder = next(add);
        recorder.findViewById(R.id.btn_VideoStart).performClick();
        Intent capture = nextIntent(recorder);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        File video = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // the recorder came back with nothing recorded: refused, nothing goes on
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertEquals("录制视频失败", toast());
        assertNull(shadowOf(recorder).getNextStartedActivity());
        Files.write(video.toPath(), "a recorded video".getBytes());
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_OK, new Intent());

        Activity target = next(recorder);
        tapAlbum(target, R.id.class_album, "六一儿童节");
        Activity compose = next(target);
        type(compose, R.id.class_album_content, "六一的节目");
        compose.findViewById(R.id.btn_save).performClick();
        runUploadService();

        List<JsonObject> mine = posts("message", "六一的节目");
        assertEquals(1, mine.size());
        assertEquals("1", mine.get(0).get("videoFlag").getAsString());
        String path = mine.get(0).get("picture").getAsString();
        assertTrue(path.contains("flash") && path.endsWith(".mp4"));
        assertEquals("a recorded video", new String(get("http://media.example" + path)));
        assertTrue(get("http://media.example" + path.replace(".mp4", ".jpg")).length > 0); // its still
    }

    /** The four common scenes of "+" edited (at most four), saved, shown, and one used. */
    @Test
    public void editTheShortcutScenesAndUseOne() throws Exception {
        Activity add = addSheet();
        waitFor(() -> scenes(add, R.id.office_scene).contains("更多"));
        assertEquals("[每日考勤, 每日食谱, 每日作业, 园所通知, 更多]", scenes(add, R.id.office_scene).toString());

        tapScene(add, R.id.office_scene, "更多");
        Activity more = next(add);
        waitFor(() -> scenes(more, R.id.other_scene).contains("春游"));
        assertEquals("[每日考勤, 每日食谱, 每日作业, 园所通知]", scenes(more, R.id.office_scene).toString());
        tapScene(more, R.id.other_scene, "春游");
        assertEquals("常用场景标签最多4个", toast());
        tapScene(more, R.id.office_scene, "园所通知");
        tapScene(more, R.id.other_scene, "春游");
        assertEquals("[每日考勤, 每日食谱, 每日作业, 春游]", scenes(more, R.id.office_scene).toString());
        more.findViewById(R.id.btn_back).performClick();
        waitFor(() -> more.isFinishing());
        assertEquals("a|b|c|301", StubServer.store.find("shortcuts", "userid", "1001").get("ids").getAsString());

        Activity add2 = addSheet();
        waitFor(() -> scenes(add2, R.id.office_scene).contains("春游"));
        assertEquals("[每日考勤, 每日食谱, 每日作业, 春游, 更多]", scenes(add2, R.id.office_scene).toString());
        // 每日食谱 has no album yet: the composer makes it, then posts into it
        tapScene(add2, R.id.office_scene, "每日食谱");
        Activity compose = next(add2);
        waitFor(() -> StubServer.store.where("albums", "album_name", "每日食谱").size() == 1);
        type(compose, R.id.class_album_content, "今天的午餐");
        waitFor(() -> {
            compose.findViewById(R.id.btn_save).performClick();
            return compose.isFinishing();
        });
        runUploadService();
        String recipes = StubServer.store.where("albums", "album_name", "每日食谱").get(0).get("album_id").getAsString();
        assertEquals(recipes, posts("message", "今天的午餐").get(0).get("albums_id").getAsString());
    }

    /** The notice list from "+" → 园所通知. */
    ListView noticeList() throws Exception {
        Activity add = addSheet();
        waitFor(() -> scenes(add, R.id.office_scene).contains("园所通知"));
        tapScene(add, R.id.office_scene, "园所通知");
        notices = next(add);
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.garden_notice_List)).getRefreshableView();
        waitFor(() -> count(list) == StubServer.store.table("notices").size());
        return list;
    }

    Activity notices;

    /** Notices listed, one read with its receivers and comments, commented and replied, deleted, and a new one sent. */
    @Test
    public void noticesReadCommentDeleteAndSend() throws Exception {
        ListView list = noticeList();
        assertEquals("周五下午大一班开家长会。", text(row(list, 0), R.id.content)); // newest first
        tap(list, 0);
        Activity detail = next(notices);
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_comment_num).equals("一共1条评论"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear2Parent).getVisibility());
        assertEquals("张爸爸、李妈妈、赵妈妈", text(detail.findViewById(R.id.desc_collapse_tv), R.id.desc_tv));

        detail.findViewById(R.id.pl_send_tv).performClick();
        assertEquals("评论内容不能为空", toast());
        type(detail, R.id.pl_add_tv, "请大家准时到");
        detail.findViewById(R.id.pl_send_tv).performClick();
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_comment_num).equals("一共2条评论"));
        // a reply to the parent's comment (now second)
        tap((ListView) detail.findViewById(R.id.list_comment), 1);
        assertEquals("回复李妈妈", ((EditText) detail.findViewById(R.id.pl_add_tv)).getHint().toString());
        type(detail, R.id.pl_add_tv, "谢谢");
        detail.findViewById(R.id.pl_send_tv).performClick();
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_comment_num).equals("一共3条评论"));
        List<JsonObject> comments = StubServer.store.where("notice_comments", "message_id", "2");
        assertEquals(3, comments.size());
        assertEquals("李妈妈", comments.get(2).get("reply_name").getAsString());

        // only one's own notice can be deleted
        hold(list, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "您没有权限删除此通知消息！".equals(toast()));
        hold(list, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(list) == 1);
        assertNull(StubServer.store.find("notices", "message_id", "2"));

        // a new notice: to no one is refused, then to two students
        notices.findViewById(R.id.btn_add).performClick();
        Intent askSend = nextIntent(notices);
        Activity send = start(askSend);
        type(send, R.id.push_content, "明天带水杯");
        send.findViewById(R.id.all_student_button).performClick();
        forResult(send, who -> who.findViewById(R.id.finish).performClick());
        send.findViewById(R.id.push_send).performClick();
        assertEquals("请选择要发送的对象", toast());
        tap(grid(send, R.id.select_stu), 0);
        forResult(send, who -> {
            AdapterView<?> students = grid(who, R.id.househoder_List);
            row(students, 0).findViewById(R.id.main).performClick();
            row(students, 2).findViewById(R.id.main).performClick();
            who.findViewById(R.id.finish).performClick();
        });
        send.findViewById(R.id.push_send).performClick();
        waitFor(() -> send.isFinishing());
        shadowOf(notices).receiveResult(askSend, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        waitFor(() -> count(list) == 2 && text(row(list, 0), R.id.content).equals("明天带水杯"));
        assertEquals("101|103", StubServer.store.where("notices", "content", "明天带水杯").get(0).get("receiver").getAsString());
    }

    /** The teacher's own posts, from the face on one of her posts in the home feed of the main screen. */
    Activity personPosts() throws Exception {
        main = next(signIn());
        ListView feed = ((PullToRefreshListView) main.findViewById(R.id.class_circle)).getRefreshableView();
        waitFor(() -> count(feed) > 1);
        int i = 0;
        while (((ClassDynamicShowInfo) items(feed).getItem(i)).getAuthorid() != 1001) i++;
        row(feed, i).findViewById(R.id.teacher_icon).performClick();
        Activity person = next(main);
        ListView rows = ((PullToRefreshListView) person.findViewById(R.id.preonrDynamicListView)).getRefreshableView();
        waitFor(() -> count(rows) > 1);
        return person;
    }

    /** The post ids of a person's list, in order. */
    static List<Integer> tids(ListView rows) {
        List<Integer> l = new ArrayList<Integer>();
        for (int i = 0; i < count(rows); i++) {
            Object item = items(rows).getItem(i);
            if (item instanceof ClassDynamicShowInfo) l.add(((ClassDynamicShowInfo) item).getTid());
        }
        return l;
    }

    /** One person's posts, newest first, ten a page (the next page loads when the list's end shows); a row opens it. */
    @Test
    public void aPersonsPosts() throws Exception {
        Activity person = personPosts();
        ListView rows = ((PullToRefreshListView) person.findViewById(R.id.preonrDynamicListView)).getRefreshableView();
        List<Integer> expected = new ArrayList<Integer>();
        for (JsonObject p : posts("authorid", "1001")) if (!"2".equals(p.get("type").getAsString())) expected.add(p.get("tid").getAsInt());
        List<Integer> firstPage = expected.subList(0, Math.min(10, expected.size())); // the screen asks 10 a page
        waitFor(() -> tids(rows).equals(firstPage));
        assertEquals(posts("tid", String.valueOf(expected.get(0))).get(0).get("message").getAsString(), text(row(rows, 0), R.id.decTv));
        row(rows, 1).findViewById(R.id.main).performClick();
        assertEquals((int) expected.get(1), nextIntent(person).getIntExtra("tid", 0));
    }

    /** The list's end shown again while the next page is on its way loads that page once. */
    @Test
    public void theNextPageLoadsOnceWhenTheEndShowsTwice() throws Exception {
        Activity person = personPosts();
        ListView rows = ((PullToRefreshListView) person.findViewById(R.id.preonrDynamicListView)).getRefreshableView();
        List<Integer> expected = new ArrayList<Integer>();
        for (JsonObject p : posts("authorid", "1001")) if (!"2".equals(p.get("type").getAsString())) expected.add(p.get("tid").getAsInt());
        waitFor(() -> tids(rows).size() == 10);
        for (int at : new int[] {rows.getCount() - 1, 0, rows.getCount() - 1}) { // laid out at once, before the reply is handled
            rows.setSelection(at);
            rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
            rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        }
        waitFor(() -> tids(rows).size() >= expected.size());
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(expected, tids(rows));
    }

    /** A post's detail: like (once), comment, reply, delete a comment, share, delete the post. */
    @Test
    public void postDetailLikeCommentReplyDeleteShare() throws Exception {
        Activity person = personPosts();
        ListView rows = ((PullToRefreshListView) person.findViewById(R.id.preonrDynamicListView)).getRefreshableView();
        row(rows, 0).findViewById(R.id.main).performClick();
        Intent open = nextIntent(person);
        String tid = String.valueOf(open.getIntExtra("tid", 0));
        assertEquals("1", tid); // the seeded post with a parent's like and comment
        Activity detail = start(open);
        View d = detail.getWindow().getDecorView();
        waitFor(() -> text(d, R.id.dynamic_pls).equals("一共1条评论"));
        assertEquals("1", text(d, R.id.dynamic_dz_bt));

        detail.findViewById(R.id.dynamic_dz_bt).performClick();
        assertEquals("2", text(d, R.id.dynamic_dz_bt));
        waitFor(() -> StubServer.store.where("dynamic_diggs", "tid", tid).size() == 2);
        detail.findViewById(R.id.dynamic_dz_bt).performClick();
        assertEquals("已经点赞过，不需要重复点赞", toast());

        detail.findViewById(R.id.pl_send_tv).performClick();
        assertEquals("内容不能为空", toast());
        type(detail, R.id.pl_add_tv, "孩子们真棒");
        detail.findViewById(R.id.pl_send_tv).performClick();
        waitFor(() -> StubServer.store.where("dynamic_replies", "tid", tid).size() == 2);
        ListView comments = (ListView) detail.findViewById(R.id.dynamic_pl_List);
        tap(comments, 1); // the parent's comment
        type(detail, R.id.pl_add_tv, "谢谢家长");
        detail.findViewById(R.id.pl_send_tv).performClick();
        waitFor(() -> StubServer.store.where("dynamic_replies", "tid", tid).size() == 3);
        assertEquals("张爸爸", StubServer.store.where("dynamic_replies", "tid", tid).get(2).get("reply_name").getAsString());
        assertEquals("一共3条评论", text(d, R.id.dynamic_pls));

        // the parent's comment deleted (third in the list now)
        row(comments, 2).findViewById(R.id.delete_pl).performClick();
        waitFor(() -> "删除评论成功".equals(toast()));
        assertEquals(2, StubServer.store.where("dynamic_replies", "tid", tid).size());
        assertEquals("一共2条评论", text(d, R.id.dynamic_pls));

        // share: the board offers the platforms and closes after one
        detail.findViewById(R.id.edit).performClick();
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_upload_img).performClick();
        PopupWindow board = shadowOf(app()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        board.getContentView().findViewById(R.id.wechat).performClick();
        assertFalse(board.isShowing());

        // delete the post: gone from the server and from the person's list
        detail.findViewById(R.id.edit).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
        waitFor(() -> detail.isFinishing());
        assertEquals(8801, shadowOf(detail).getResultCode());
        assertNull(StubServer.store.find("dynamics", "tid", tid));
        assertTrue(tids(rows).contains(1));
        shadowOf(person).receiveResult(open, 8801, shadowOf(detail).getResultIntent());
        assertFalse(tids(rows).contains(1));
    }

    /** The first comment on a post without comments shows the comments' summary row, counting one. */
    @Test
    public void theFirstCommentOnAPostShowsItsSummary() throws Exception {
        Activity person = personPosts();
        ListView rows = ((PullToRefreshListView) person.findViewById(R.id.preonrDynamicListView)).getRefreshableView();
        row(rows, 1).findViewById(R.id.main).performClick();
        Intent open = nextIntent(person);
        assertEquals(2, open.getIntExtra("tid", 0)); // the seeded post with no comments
        Activity detail = start(open);
        View d = detail.getWindow().getDecorView();
        waitFor(() -> text(d, R.id.dynamic_message).equals("明天请家长给孩子带一件雨衣。"));
        assertEquals(View.GONE, detail.findViewById(R.id.relat_pl).getVisibility());

        type(detail, R.id.pl_add_tv, "收到");
        detail.findViewById(R.id.pl_send_tv).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.relat_pl).getVisibility());
        assertEquals("一共1条评论", text(d, R.id.dynamic_pls));
        waitFor(() -> StubServer.store.where("dynamic_replies", "tid", "2").size() == 1);
    }

    /** A post made without network stays on the phone; the next run of the upload service with network sends it. */
    @Test
    public void aPostMadeOfflineIsKeptAndSentLater() throws Exception {
        Activity add = addSheet();
        add.findViewById(R.id.btn_class_dyn).performClick();
        Activity albums = next(add);
        tapAlbum(albums, R.id.dynamic_class_album, "春游");
        Activity compose = next(albums);
        type(compose, R.id.class_album_content, "没有网络时写的");

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        compose.findViewById(R.id.btn_save).performClick();
        Intent upload = uploadIntent();
        runUploadService(upload);
        assertTrue(posts("message", "没有网络时写的").isEmpty());
        assertEquals(1, localRows("没有网络时写的"));

        shadowOf(cm).setActiveNetworkInfo(online);
        runUploadService(upload);
        assertEquals(1, posts("message", "没有网络时写的").size());
        assertEquals(0, localRows("没有网络时写的"));
    }

    /** Back on the scene editor without network leaves it, unsaved. */
    @Test
    public void backOnTheSceneEditorWithoutNetworkLeavesIt() throws Exception {
        Activity add = addSheet();
        waitFor(() -> scenes(add, R.id.office_scene).contains("更多"));
        tapScene(add, R.id.office_scene, "更多");
        Activity more = next(add);
        waitFor(() -> scenes(more, R.id.other_scene).contains("春游"));
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        more.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("请检查你的网络", toast());
        assertTrue(more.isFinishing());
    }
}
