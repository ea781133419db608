/*
 * Drives the app's launch, sign-in, password reset and crash-log upload through Robolectric
 * activities backed by the stub server, and checks the screen each step starts and the records it
 * leaves behind. afterSplash builds the splash screen and advances the main looper so the start it
 * posts fires. The sign-in tests read their results from LoginState, the userInfo preferences and
 * StubServer.store. Assertions such as the two-entry login list or teacher 1001's password depend
 * on the data the stub server holds when a test begins.
 */
package com.jy.hejiaoyteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.jy.hejiaoyteacher.common.Constants;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The app's start, sign-in and forgotten password, and the rules they rest on. */
public class CoreTest extends AppTest {

    /**
     * Builds and shows the splash screen, then advances the main looper's clock by 2100 ms so work
     * posted within that time runs; returns the next activity the splash started, or null if it
     * started none.
     */
    private static Intent afterSplash() {
        StartAnimalAct splash = Robolectric.buildActivity(StartAnimalAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launchShowsTheGuideOnceThenSignIn() throws Exception {
        // On the first launch the splash routes to the guide rather than to sign-in.
        Intent guide = afterSplash();
        assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
        GuidePageActivity guidePage = Robolectric.buildActivity(GuidePageActivity.class, guide).setup().get();
        ((ViewPager) guidePage.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(3);
        // Runs what the page change to item 3 posted, so the start button is clicked on that page.
        shadowOf(Looper.getMainLooper()).idle();
        guidePage.findViewById(R.id.startBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guidePage).getNextStartedActivity().getComponent().getClassName());
        // A second splash run in the same test skips the guide, so whatever records that the guide
        // was seen must outlast the first run.
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void launchGoesOnOnceTheOldVersionIsUninstalled() throws Exception {
        // A package under the older name, registered with the shadow package manager, makes the
        // splash raise a dialog during setup instead of moving on.
        PackageInfo old = new PackageInfo();
        old.packageName = "com.jy.hejyteacher";
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.packageName = old.packageName;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(old);
        ActivityController<StartAnimalAct> splash = Robolectric.buildActivity(StartAnimalAct.class).setup();
        // The dialog raised during setup is the latest one; its positive button asks the system to
        // delete the old package.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_DELETE, shadowOf(splash.get()).getNextStartedActivity().getAction());
        packages.removePackage(old.packageName);
        // Pausing then resuming makes the splash check again, now with the old package gone, so it
        // goes on to the guide.
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(GuidePageActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInWithTheRightPassword() throws Exception {
        // signIn returns the sign-in screen after a successful sign-in, with its start of the main
        // screen still queued.
        LoginActivity login = signIn();
        assertEquals("com.jy.hejiaoyteacher.MainActivity", shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, LoginState.getLoginList().size());
        assertEquals("11", LoginState.getsLoginResponseInfo().getClassid());
        assertEquals("王老师", LoginState.getsLoginResponseInfo().getUname());
        assertEquals(3, LoginState.getsLoginResponseInfo().getStudents().size());
        // The typed password is kept in the userInfo preferences under "password".
        assertEquals("123456", login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("password", ""));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("000000");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the refusal toast, since the reply arrives after the click has returned.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginState.isLogin());
        // Null means the sign-in screen started no activity at all.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name)).setText("13800000001");
        login.findViewById(R.id.get_passwd_tv).performClick();
        // The lambda cannot assign a local, so the reference carries out the first non-null intent
        // found while polling.
        AtomicReference<Intent> next = new AtomicReference<Intent>();
        waitFor(() -> { next.set(shadowOf(login).getNextStartedActivity()); return next.get() != null; });
        assertEquals("13800000001", next.get().getStringExtra("mobile"));
        // The reset screen is built from the intent the sign-in screen started, and the valCode
        // extra it carries is typed back as the verification code.
        UpdatePasswordActivity reset = Robolectric.buildActivity(UpdatePasswordActivity.class, next.get()).setup().get();
        ((EditText) reset.findViewById(R.id.val_code)).setText(next.get().getStringExtra("valCode"));
        ((EditText) reset.findViewById(R.id.new_pwd)).setText("654321");
        ((EditText) reset.findViewById(R.id.confirm_pwd)).setText("654321");
        reset.findViewById(R.id.finish).performClick();
        waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stub store's teacher record 1001 now holds the new password.
        assertEquals("654321", StubServer.store.find("teachers", "id", "1001").get("password").getAsString());
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void crashLogIsUploadedAndStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The upload runs with READ_PHONE_STATE granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        new File(Constants.LOG_PATH).mkdirs();
        FileWriter w = new FileWriter(new File(Constants.LOG_PATH, "crash.log"));
        w.write("java.lang.NullPointerException");
        w.close();
        // crash.log, the one file written under the log directory, is handed to the upload.
        MyApplication.uploadErrorLogFile(Constants.LOG_PATH, app);
        waitFor(() -> StubServer.store.table("app_logs").size() == 1);
        // The uploaded row's param text carries a "model" key.
        assertTrue(StubServer.store.table("app_logs").get(0).get("param").getAsString().contains("\"model\""));
        // The log file is deleted once it has been uploaded.
        waitFor(() -> !new File(Constants.LOG_PATH, "crash.log").exists());
    }
}
