/*
 * Robolectric tests that drive the teacher app's main screen the way a user would, from the
 * launcher through the splash, guide and sign-in screens, then the class feed, pushed messages and
 * the weather icon. Each test builds its activities from the intents the app itself started and
 * runs the main looper so posted work happens. Results are checked in two places: in views and
 * toasts, and in the rows that `StubServer.store` and the local database hold after the app's
 * requests. Polling, row lookup and sign-in come from `AppTest`, and the push tests also need a
 * `PushServer` session for the teacher.
 */
package com.jy.hejiaoyteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.jy.hejiaoyteacher.add.AddActivity;
import com.jy.hejiaoyteacher.classdynamic.ClassDynamicDetailActivity;
import com.jy.hejiaoyteacher.classdynamic.NoticeListActivity;
import com.jy.hejiaoyteacher.common.ro.ClassDynamicInfoRo;
import com.jy.hejiaoyteacher.common.ro.MessageSendRo;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.message.MyMessagesActivity;
import com.jy.hejiaoyteacher.net.NetrequestServer;
import com.jy.hejiaoyteacher.service.NettyClientService;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PushServer;
import stubserver.StubServer;

/** The main screen from the app's start, the home feed and push messages. */
public class HomeTest extends AppTest {

    @Test
    public void fromTheLauncherTheMainScreenShowsEachTabAndThePlusButton() throws Exception {
        // The launch intent comes from the package manager, so the test begins at whatever
        // activity the manifest marks as the launcher entry.
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartAnimalAct splash = Robolectric.buildActivity(StartAnimalAct.class, next).setup().get();
        // Advances the main looper's clock by 2.1 s so that work the splash screen posted with a
        // delay inside that span runs; without it the splash would have started no next screen
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The guide screen is built from the intent the splash actually fired, which checks that
        // the splash leads there.
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ((ViewPager) guide.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(3);
        // Page changes are settled on the looper before the start button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.startBtn).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.user_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Sign-in answers asynchronously, so this polls; `peekNextStartedActivity` leaves the
        // intent in place for the `getNextStartedActivity` call below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        // Each pair is a tab button and a view that should be shown only on that tab; the home tab
        // is last, so the side menu steps below run on the home tab.
        int[][] tabs = { { R.id.btn_my_students, R.id.class_active_bt }, { R.id.btn_message, R.id.webView },
                { R.id.btn_more, R.id.loginoff }, { R.id.btn_index, R.id.class_circle } };
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int[] other : tabs) {
                View v = main.findViewById(other[1]);
                // After each click exactly the matching view is shown; the others count as hidden
                // whether they are absent (null) or not shown. For example, after the message tab,
                // only `webView` passes and `class_active_bt`, `loginoff` and `class_circle` must
                // be hidden.
                assertEquals(other == tab, v != null && v.isShown());
            }
        }
        // the side menu opens from the home tab; its entries start their screens
        main.findViewById(R.id.img_btn_side).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu state is read straight from the activity's `sildingMenu` field.
        assertTrue(main.sildingMenu.getOpen());
        main.findViewById(R.id.index_notice).performClick();
        // `getNextStartedActivity` consumes the intent, so the next assertion sees only the add
        // screen's intent.
        assertEquals(NoticeListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_add_2).performClick();
        assertEquals(AddActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // back once warns, a second time within 2 s leaves
        main.onBackPressed();
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press comes right after the first, inside the 2 s window the toast's rule
        // describes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theFeedPagesRefreshesLikesCommentsAndReplies() throws Exception {
        // fourteen posts in the class (stubs/data): a page of ten, then four more
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(signIn()).getNextStartedActivity()).setup().get();
        PullToRefreshListView pull = main.findViewById(R.id.class_circle);
        ListView list = pull.getRefreshableView();
        // The first page holds ten posts.
        waitFor(() -> items(list).getCount() >= 10);
        assertEquals("今天大一班的小朋友们学会了折纸飞机。", text(row(list, 0), R.id.dynamic_message));
        // Selecting the last row is what makes the list ask for its next page.
        list.setSelection(list.getCount() - 1);
        // Each poll advances the looper by 50 ms so the page reply can be delivered; 14 is the
        // first ten plus the four left.
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); return items(list).getCount() == 14; });

        // a post made elsewhere shows after a pull down
        JsonObject newest = StubServer.store.find("dynamics", "tid", "2").deepCopy();
        newest.addProperty("tid", "13");
        newest.addProperty("message", "新的动态");
        newest.addProperty("dateline", "2026-06-03 08:00:00");
        StubServer.store.insert("dynamics", newest);
        // The list is scrolled to the top and allowed to settle before the pull gesture, or the
        // pull would not start a refresh.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pullDown(pull);
        waitFor(() -> "新的动态".equals(text(row(list, 0), R.id.dynamic_message)));

        // like the second post
        row(list, 2).findViewById(R.id.dynamic_dz_bt).performClick();
        // `by` counts rows of the table for that post and field value.
        waitFor(() -> by("dynamic_diggs", "2", "userid", "1001") == 1);

        // comment on the first seeded post: an empty one is refused, then two are sent
        row(list, 1).findViewById(R.id.dynamic_pl_bt).performClick();
        // The comment dialog is fetched once; the loop below relies on each click of the comment
        // button reusing this same dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pl_send_tv).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        for (String words : new String[] { "谢谢家长配合", "明天继续" }) {
            // The comment button is clicked again before each send so the dialog targets the post
            // in row 1.
            row(list, 1).findViewById(R.id.dynamic_pl_bt).performClick();
            ((EditText) dialog.findViewById(R.id.pl_add_tv)).setText(words);
            dialog.findViewById(R.id.pl_send_tv).performClick();
        }
        // Two replies on tid 1 from the teacher's user id show both sends reached the server.
        waitFor(() -> by("dynamic_replies", "1", "send_id", "1001") == 2);

        // reply to the parent's comment, from the post's comment list
        View post = row(list, 1);
        ListView comments = post.findViewById(R.id.dynamic_pl_List);
        // `parents` stays -1 if no comment starts with that name; the last match wins.
        int parents = -1;
        for (int i = 0; i < comments.getAdapter().getCount(); i++) {
            if (text(comments.getAdapter().getView(i, null, comments), R.id.user_name).startsWith("张爸爸")) parents = i;
        }
        // A null view is enough because the list's click handler works from the position.
        comments.performItemClick(null, parents, 0);
        // The hint names the reply's target, which shows the tap switched the dialog into reply
        // mode.
        assertEquals("王老师回复:张爸爸", ((EditText) dialog.findViewById(R.id.pl_add_tv)).getHint().toString());
        ((EditText) dialog.findViewById(R.id.pl_add_tv)).setText("不客气");
        dialog.findViewById(R.id.pl_send_tv).performClick();
        waitFor(() -> StubServer.store.where("dynamic_replies", "reply_name", "张爸爸").size() == 1);
        // The store's field is spelled `replay_message`, as the server keeps it.
        assertEquals("不客气", StubServer.store.where("dynamic_replies", "reply_name", "张爸爸").get(0).get("replay_message").getAsString());
    }

    @Test
    public void pushedMessagesShowOnTheHomeTabAndAreOpenedAndDeleted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(signIn()).getNextStartedActivity()).setup().get();
        // The main screen starts a service; resolving its intent checks that the manifest maps it
        // to `NettyClientService`.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NettyClientService.class.getName(),
                main.getPackageManager().resolveService(started, 0).serviceInfo.name);
        // Robolectric does not run started services itself, so the service is created by hand; it
        // then opens its push connection for user 1001.
        Robolectric.buildService(NettyClientService.class, started).create();
        // The messages below are pushed only to connected users, so this waits for the connection
        // first.
        waitFor(() -> PushServer.connected("1001"));

        // two parents, in their own app, comment on and like the teacher's posts
        ClassDynamicInfoRo comment = new ClassDynamicInfoRo();
        comment.setTid(1);
        comment.setAuthorid(201);
        comment.setAuthor("张爸爸");
        comment.setIs_teacher(0);
        comment.setMessage("老师辛苦了");
        // The requests go out through the app's own request and signing code, standing for a
        // parent's app; their callbacks are ignored.
        new NetrequestServer().requestServer("http://api.campus.example/interface3.0/dynamic",
                Md5Util.organizeReplyClassDynamicMsg(comment, "0"), (o, d) -> { });
        ClassDynamicInfoRo like = new ClassDynamicInfoRo();
        like.setTid(2);
        like.setUserid("202");
        like.setUser_name("李妈妈");
        like.setIs_teacher(0);
        new NetrequestServer().requestServer("http://api.campus.example/interface3.0/dynamic",
                Md5Util.organizeDiggClassDynamicMsg(like), (o, d) -> { });
        // the parent answers the teacher on her own post (one message), and the principal sends the class a notice
        comment.setMessage("好的");
        comment.setReply_id(1001);
        comment.setReply_name("王老师");
        comment.setReply_is_teacher("1");
        new NetrequestServer().requestServer("http://api.campus.example/interface3.0/dynamic",
                Md5Util.organizeReplyClassDynamicMsg(comment, "1"), (o, d) -> { });
        MessageSendRo notice = new MessageSendRo();
        notice.setSender(1000);
        // Receivers are student ids joined by '|'.
        notice.setReceiver("101|102");
        notice.setContent("明天放假");
        new NetrequestServer().requestServer("http://api.campus.example/interface3.0/message",
                Md5Util.organizeMessageSendMsg(notice), (o, d) -> { });

        TextView count = main.findViewById(R.id.push_count);
        // Four pushes arrive: the comment, the like, the reply and the notice.
        waitFor(() -> "4".equals(count.getText().toString()) && main.findViewById(R.id.index_push_attention).isShown());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each push also raised its own notification.
        assertEquals(4, shadowOf(nm).size());
        // The server fills in the sender's name from sender id 1000.
        assertEquals("李园长", StubServer.store.find("notices", "content", "明天放假").get("teacher_name").getAsString());

        main.findViewById(R.id.index_push_attention).performClick();
        MyMessagesActivity messages = Robolectric.buildActivity(MyMessagesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = messages.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        int commentRow = -1;
        // Arrival order of pushes is not fixed, so senders are sorted before comparing: two rows
        // from the commenting parent, one from the principal and one from the liking parent.
        List<String> senders = new java.util.ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.content).contains("老师辛苦了")) commentRow = i;
            senders.add(text(row, R.id.title));
        }
        senders.sort(null);
        assertEquals(java.util.Arrays.asList("张爸爸", "张爸爸", "李园长", "李妈妈"), senders);
        // The row whose content holds the first comment opens that post's detail, with the post id
        // 1 as the `tid` extra.
        list.performItemClick(null, commentRow, 0);
        Intent detail = shadowOf(messages).getNextStartedActivity();
        assertEquals(ClassDynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("tid", 0));

        // one is deleted from its row's menu, then the rest all at once
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(3, list.getAdapter().getCount());
        // Deleting also removes the message from the local `PushInfo` table, not only from the
        // list.
        assertEquals(3, pushRows());
        messages.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, pushRows());
    }

    @Test
    public void theWeatherShowsItsDayIconInTheNoonHour() throws Exception {
        // the phone's clock reads 12:05 (a zone chosen for it), in the day icon's hours, 06:00 to 19:00
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // `noon` is 12:05 as milliseconds of the day minus the current UTC milliseconds of the
        // day, which is the raw offset a zone needs to read 12:05 now.
        long day = 86400000L, noon = (12 * 60 + 5) * 60000L - System.currentTimeMillis() % day;
        // The offset is folded into [-12 h, 12 h). For example, at 20:00 UTC `noon` is 43,500,000
        // - 72,000,000 = -28,500,000; (-28,500,000 + 86,400,000 + 43,200,000) % 86,400,000 -
        // 43,200,000 = -28,500,000, which is UTC-7:55 and reads 12:05. At 03:00 UTC it gives
        // +9:05.
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) (((noon % day) + day + day / 2) % day - day / 2), "12:05"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(signIn()).getNextStartedActivity()).setup().get();
            ImageView icon = main.findViewById(R.id.img_weather);
            waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
            // The pixel at (32, 32) is sampled from the loaded bitmap, so the bitmap must be at
            // least 33 px on each side.
            int c = ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(32, 32);
            assertTrue(Color.red(c) > Color.blue(c)); // the day icon is amber, the night one indigo
        } finally {
            // The default zone is process-wide, so it is restored even when an assertion fails, to
            // keep it from leaking into later tests.
            java.util.TimeZone.setDefault(zone);
        }
    }

    /**
     * Counts the teacher's pushed messages that are still stored on the phone.
     */
    private static int pushRows() {
        android.database.Cursor c = DBManager.getInstance(RuntimeEnvironment.getApplication())
                .rawQuery("SELECT COUNT(*) FROM PushInfo where userId=?", new String[] { "1001" });
        // A `COUNT(*)` query returns exactly one row, so `moveToFirst` always lands on it.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * Counts the rows of a stub-server table whose `field` equals `value` and whose `tid` equals
     * `tid`, for example likes on one post by one user.
     */
    private static int by(String table, String tid, String field, String value) {
        int n = 0;
        for (JsonObject r : StubServer.store.where(table, field, value)) if (r.get("tid").getAsString().equals(tid)) n++;
        return n;
    }
}
