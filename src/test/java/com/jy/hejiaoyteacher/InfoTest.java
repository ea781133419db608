/*
 * Robolectric tests of the account and information screens: changing the password and signing in
 * with it, sticky notes, the About screen's version check and terms, switching class, the More
 * tab, and the web portal with its script bridge and share board. Most tests sign in first,
 * through `signIn()` or `ContactTest.main()`, and then click views. They check toasts, the intents
 * that were started, the URLs the web views loaded, and rows in `StubServer.store`. The `tab` and
 * `tap` helpers click, idle the main looper and then consume the next started intent, so each call
 * sees only its own screen. Screens are opened from those intents with `ContactTest.open`, and
 * stub pages are fetched over HTTP with `PostsTest.get`.
 */
package com.jy.hejiaoyteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jy.hejiaoyteacher.index.StickynoteActivity;
import com.jy.hejiaoyteacher.more.AboutAct;
import com.jy.hejiaoyteacher.more.ChangePasswordActivity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;


import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The information tab, web pages, the More tab and the account parts of the office tab, and their rules. */
public class InfoTest extends AppTest {

    /**
     * Sets the field's text directly; no key events are sent, which the screens' read-on-click
     * logic does not need.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void changedPasswordIsTheOneTheNextSignInNeeds() throws Exception {
        // The sign-in state is what `ChangePasswordActivity` uses for the teacher, so it is built
        // with no intent.
        signIn();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.old_password, "123456");
        type(change, R.id.new_password, "654321");
        type(change, R.id.finish_password, "654321");
        change.findViewById(R.id.change_password_save).performClick();
        // The save goes through the server asynchronously, so the test polls for the success toast
        // before checking the server and the saved `userInfo` password.
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("654321", StubServer.store.find("teachers", "id", "1001").get("password").getAsString());
        assertEquals("654321", change.getSharedPreferences("userInfo", 0).getString("password", ""));

        // Login state is cleared so the login screen makes a real request, which only succeeds if
        // the server now holds the new password.
        LoginState.setLogin(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_name, "13800000001");
        type(login, R.id.password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> LoginState.isLogin());
    }

    @Test
    public void wrongOldPasswordOrDifferentNewPasswordsChangeNothing() throws Exception {
        signIn();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.old_password, "111111");
        type(change, R.id.new_password, "654321");
        type(change, R.id.finish_password, "654321");
        change.findViewById(R.id.change_password_save).performClick();
        // The toast is asserted without polling, so this refusal is raised inside the click.
        assertEquals("原始密码有误！！", ShadowToast.getTextOfLatestToast());
        type(change, R.id.old_password, "123456");
        // The confirmation now differs from the new password in its last digit.
        type(change, R.id.finish_password, "654322");
        change.findViewById(R.id.change_password_save).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // The pause gives any request that might have been sent time to arrive before the stored
        // password is checked as unchanged.
        Thread.sleep(300);
        assertEquals("123456", StubServer.store.find("teachers", "id", "1001").get("password").getAsString());
    }

    @Test
    public void stickyNotesAreKeptPerTeacherAndAnEmptyOneIsRefused() throws Exception {
        signIn();
        StickynoteActivity notes = Robolectric.buildActivity(StickynoteActivity.class).setup().get();
        // The edit button switches the screen into input mode; publishing with the box empty is
        // refused.
        notes.findViewById(R.id.stick_revise).performClick();
        notes.findViewById(R.id.sticknote_publish).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(notes, R.id.edit_stickynote, "明天带孩子去公园，记得带水壶");
        notes.findViewById(R.id.sticknote_publish).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // A new instance loads its notes from storage, which shows the note outlived the screen
        // that added it.
        StickynoteActivity again = Robolectric.buildActivity(StickynoteActivity.class).setup().get();
        ListView list = (ListView) again.findViewById(R.id.sticky_list);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("明天带孩子去公园，记得带水壶", ((TextView) row.findViewById(R.id.sticknote_content)).getText().toString());
        row.findViewById(R.id.delete).performClick();
        // A third instance confirms the delete was stored, not just removed from the visible list.
        assertEquals(0, Robolectric.buildActivity(StickynoteActivity.class).setup().get()
                .<ListView>findViewById(R.id.sticky_list).getAdapter().getCount());
    }

    @Test
    public void aboutChecksTheVersionAndOffersANewOne() throws Exception {
        signIn();
        AboutAct about = Robolectric.buildActivity(AboutAct.class).setup().get();
        about.findViewById(R.id.switch_checrfile).performClick();
        // With no newer release in the store, the check reports the app as up to date.
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject release = new JsonObject();
        release.addProperty("version", "1.1");
        release.addProperty("url", "http://app.example/download?app=teacher&v=1.1");
        release.addProperty("content", "食谱日历");
        // With a release record for 1.1 inserted, the next check finds it and offers it in a
        // dialog whose title carries the version.
        StubServer.store.insert("app_versions", release);
        about.findViewById(R.id.switch_checrfile).performClick();
        waitFor(() -> "发现新版本 1.1".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download intent is started from the dialog's click, after idling the looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download opens as `ACTION_VIEW` on the release's own URL.
        assertEquals("http://app.example/download?app=teacher&v=1.1", download.getDataString());

        about.findViewById(R.id.tiaokuan_tv).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        // The terms screen is a web screen whose web view loads the agreement page.
        Activity page = ContactTest.open(terms);
        assertEquals("http://www.agreement.example/web_dpage/agree.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The main screen after sign-in, on the tab of the given button. */
    private static Activity tab(int button) throws Exception {
        // Signs in, switches to the tab of the given button and lets the switch settle on the
        // looper.
        Activity main = ContactTest.main();
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a control of the host's screen; returns the activity it started. */
    private static Intent tap(Activity host, int id) {
        host.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the tap started nothing; the intent is consumed so the next call sees
        // only its own.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void switchToTheTeachersOtherClass() throws Exception {
        // `ContactTest.tabId` finds the tab button's id by its resource name.
        Activity main = tab(ContactTest.tabId("btn_my_students"));
        assertEquals("大班大一班", ((TextView) main.findViewById(R.id.classOfWhich)).getText().toString());
        Activity choose = ContactTest.open(tap(main, R.id.classOfWhich));
        ListView classes = (ListView) choose.findViewById(R.id.sel_baby_List);
        assertEquals(2, classes.getAdapter().getCount());
        // The current class is listed first with a "current" suffix; the teacher has two classes.
        assertEquals("大班大一班（当前）", classes.getAdapter().getItem(0));
        // Choosing the other class switches the session's class id to 12 and replaces its student
        // list.
        classes.performItemClick(classes.getChildAt(1), 1, 1);
        assertEquals("12", LoginState.getsLoginResponseInfo().getClassid());
        assertEquals("刘小雨", LoginState.getsLoginResponseInfo().getStudents().get(0).getUname());
        Intent back = shadowOf(choose).getNextStartedActivity();
        // Choosing a class restarts the main screen, and the new class name is checked on that new
        // instance.
        Activity again = ContactTest.open(back);
        again.findViewById(ContactTest.tabId("btn_my_students")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("中班中二班", ((TextView) again.findViewById(R.id.classOfWhich)).getText().toString());
    }

    @Test
    public void moreTabOpensItsScreensCleansTheCacheAndSignsOut() throws Exception {
        Activity main = tab(ContactTest.tabId("btn_more"));
        Activity me = ContactTest.open(tap(main, R.id.center_info));
        assertEquals("王老师", ((TextView) me.findViewById(R.id.user_name)).getText().toString());
        assertEquals("大班大一班", ((TextView) me.findViewById(R.id.center_info_class)).getText().toString());
        // Each `tap` consumes the intent it produced, so each assertion sees its own screen.
        assertEquals(ChangePasswordActivity.class.getName(), tap(main, R.id.change_password).getComponent().getClassName());
        assertEquals(StickynoteActivity.class.getName(), tap(main, R.id.more_sticknote).getComponent().getClassName());
        assertEquals(AboutAct.class.getName(), tap(main, R.id.about).getComponent().getClassName());

        File cached = new File(com.jy.hejiaoyteacher.common.Constants.DIR_CACHE, "old.jpg");
        cached.getParentFile().mkdirs();
        // `createNewFile` returns false when the file is already there, so either outcome is
        // accepted as long as the file exists.
        assertTrue(cached.createNewFile() || cached.exists());
        main.findViewById(R.id.clean_cache).performClick();
        assertFalse(cached.exists());

        // Signing out starts the login screen, clears the login state, finishes the main screen
        // and saves `autoLogin` as false.
        Intent signIn = tap(main, R.id.loginoff);
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertFalse(LoginState.isLogin());
        assertTrue(main.isFinishing());
        // The default is true, so reading false proves the value was written.
        assertFalse(main.getSharedPreferences("userInfo", 0).getBoolean("autoLogin", true));
    }

    @Test
    public void portalPageItsOtherPageShareAndLinks() throws Exception {
        Activity main = tab(ContactTest.tabId("btn_message"));
        WebView browser = (WebView) main.findViewById(R.id.webView);
        String portal = "http://app.example/member?userid=1001&is_teacher=1&from=1&datafrom=2&mid=0";
        // The portal tab loads the member page, with the user id, the teacher flag and the source
        // parameters in its query.
        assertEquals(portal, shadowOf(browser).getLastLoadedUrl());
        // the page's script asks the app for its order page
        Object bridge = shadowOf(browser).getJavascriptInterface("MyBrowserAPI");
        Method operate = bridge.getClass().getMethod("operatePage", String.class, String.class, String.class);
        // `setAccessible` lets the call go through even when the bridge's class is not public.
        operate.setAccessible(true);
        // Action "2" with a title and address makes the tab show a button with that title that
        // opens the address.
        operate.invoke(bridge, "2", "我的订单", "http://app.example/order?userid=1001");
        // The bridge hands its work to the main thread, so the looper is idled before the view is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        TextView other = (TextView) main.findViewById(R.id.other_operate);
        assertEquals("我的订单", other.getText().toString());
        Activity orders = ContactTest.open(tap(main, R.id.other_operate));
        assertEquals("http://app.example/order?userid=1001", shadowOf((WebView) orders.findViewById(R.id.webView)).getLastLoadedUrl());
        orders.findViewById(R.id.goHome).performClick();
        // The home button of the opened page finishes it with `RESULT_OK`.
        assertEquals(Activity.RESULT_OK, shadowOf(orders).getResultCode());

        // an article opens in the tab, and its page's script asks for the share button: the share board copies its address
        String article = "http://app.example/article?id=1&mid=0";
        // Calling the web view client directly stands for the user following a link; an ordinary
        // article link loads inside the tab.
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, article);
        assertEquals(article, shadowOf(browser).getLastLoadedUrl());
        // Action "1" with empty arguments shows the share (edit) button.
        operate.invoke(bridge, "1", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.edit).getVisibility());
        main.findViewById(R.id.edit).performClick();
        // The share board is the popup shown last; its copy entry puts the current address on the
        // clipboard.
        android.widget.PopupWindow board = shadowOf(android.app.Application.class.cast(org.robolectric.RuntimeEnvironment.getApplication())).getLatestPopupWindow();
        board.getContentView().findViewById(R.id.copyTv).performClick();
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        assertEquals(article, ((android.text.ClipboardManager) main.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());

        // the portal's share link (url=) opens the article, decoded, in a web screen of its own, and that page loads its text
        java.util.regex.Matcher share = java.util.regex.Pattern.compile("href=\"([^\"]*url=[^\"]*)\"").matcher(new String(PostsTest.get(portal), "UTF-8"));
        assertTrue(share.find());
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, share.group(1));
        Activity web = ContactTest.open(shadowOf(main).getNextStartedActivity());
        assertEquals(MyWebViewActivity.class, web.getClass());
        String address = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The web screen loads the address from `url=`, decoded and without the portal's `mid`
        // parameter.
        assertEquals("http://app.example/article?id=1", address);
        assertTrue(new String(PostsTest.get(address), "UTF-8").contains("勤洗手、多通风、按时接种疫苗。"));

        // the office tab's 已发布看板 lists the teacher's notices and posts (not the principal's); a wrong token is refused
        main.findViewById(ContactTest.tabId("btn_my_students")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The office tab's outbox button opens a web screen; its loaded URL, token included, is
        // then fetched directly.
        String outbox = shadowOf((WebView) ContactTest.open(tap(main, R.id.outBoxBt)).findViewById(R.id.webView)).getLastLoadedUrl();
        String sent = new String(PostsTest.get(outbox), "UTF-8");
        // The teacher's notice and post appear on the outbox page and the principal's notice does
        // not; the page text is the failure message.
        assertTrue(sent, sent.contains("周五下午大一班开家长会。") && sent.contains("今天大一班的小朋友们学会了折纸飞机。") && !sent.contains("全园体检"));
        // Putting an "x" in front of the token makes it wrong, and the page reports the login as
        // expired.
        assertTrue(new String(PostsTest.get(outbox.replace("token=", "token=x")), "UTF-8").contains("登录已失效"));
    }
}
