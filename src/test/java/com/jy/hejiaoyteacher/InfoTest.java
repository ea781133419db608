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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The information tab, web pages, the More tab and the account parts of the office tab (J4-J6, J30), and their rules. */
public class InfoTest extends AppTest {

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void j4_changedPasswordIsTheOneTheNextSignInNeeds() throws Exception {
        signIn();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.old_password, "123456");
        type(change, R.id.new_password, "654321");
        type(change, R.id.finish_password, "654321");
        change.findViewById(R.id.change_password_save).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("654321", StubServer.store.find("teachers", "id", "1001").get("password").getAsString());

        LoginState.setLogin(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_name, "13800000001");
        type(login, R.id.password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> LoginState.isLogin());
    }

    @Test
    public void j4_wrongOldPasswordOrDifferentNewPasswordsChangeNothing() throws Exception {
        signIn();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.old_password, "111111");
        type(change, R.id.new_password, "654321");
        type(change, R.id.finish_password, "654321");
        change.findViewById(R.id.change_password_save).performClick();
        assertEquals("原始密码有误！！", ShadowToast.getTextOfLatestToast());
        type(change, R.id.old_password, "123456");
        type(change, R.id.finish_password, "654322");
        change.findViewById(R.id.change_password_save).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals("123456", StubServer.store.find("teachers", "id", "1001").get("password").getAsString());
    }

    @Test
    public void stickyNotesAreKeptPerTeacherAndAnEmptyOneIsRefused() throws Exception {
        signIn();
        StickynoteActivity notes = Robolectric.buildActivity(StickynoteActivity.class).setup().get();
        notes.findViewById(R.id.stick_revise).performClick();
        notes.findViewById(R.id.sticknote_publish).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(notes, R.id.edit_stickynote, "明天带孩子去公园，记得带水壶");
        notes.findViewById(R.id.sticknote_publish).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        StickynoteActivity again = Robolectric.buildActivity(StickynoteActivity.class).setup().get();
        ListView list = (ListView) again.findViewById(R.id.sticky_list);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("明天带孩子去公园，记得带水壶", ((TextView) row.findViewById(R.id.sticknote_content)).getText().toString());
        row.findViewById(R.id.delete).performClick();
        assertEquals(0, Robolectric.buildActivity(StickynoteActivity.class).setup().get()
                .<ListView>findViewById(R.id.sticky_list).getAdapter().getCount());
    }

    @Test
    public void j6_aboutChecksTheVersionAndOffersANewOne() throws Exception {
        signIn();
        AboutAct about = Robolectric.buildActivity(AboutAct.class).setup().get();
        about.findViewById(R.id.switch_checrfile).performClick();
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject release = new JsonObject();
        release.addProperty("version", "1.1");
        release.addProperty("url", "http://app.example/download?app=teacher&v=1.1");
        release.addProperty("content", "食谱日历");
        StubServer.store.insert("app_versions", release);
        about.findViewById(R.id.switch_checrfile).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://app.example/download?app=teacher&v=1.1", download.getDataString());

        about.findViewById(R.id.tiaokuan_tv).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        MyWebViewActivity page = Robolectric.buildActivity(MyWebViewActivity.class, terms).setup().get();
        assertEquals("http://www.agreement.example/web_dpage/agree.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
