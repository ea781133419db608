package com.jy.hejiaoyteacher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** Base of the app's tests: the stand-in server runs (seeded afresh for each test), and the main looper can be run until a condition holds. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox for every test class: the server's statics live in it
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        // The SD card is in (without it MyApplication quits the app), one folder for every test (Constants keeps
        // the paths of the first); set before the application is made.
        File sdcard = new File("target/sdcard").getAbsoluteFile();
        new File(sdcard, "younth").mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginState.setLogin(false);
        LoginState.setsLoginResponseInfo(null);
        // a new install for each test: the app's database singleton opens the new test's database
        java.lang.reflect.Field db = com.jy.hejiaoyteacher.common.utils.DBManager.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        db.set(null, null);
        StubServer.reset();
    }

    /**
     * Signs in through LoginActivity as the seeded teacher (13800000001 / 123456, class 11 first); returns the
     * sign-in screen, whose next started activity is the main screen.
     */
    protected static LoginActivity signIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> LoginState.isLogin());
        return login;
    }

    /** Runs the main looper (the app's handlers, posted from its worker threads) until the condition holds; fails after 15 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Boolean ok;
            try {
                ok = condition.call();
            } catch (RuntimeException e) {
                ok = false;
            }
            if (Boolean.TRUE.equals(ok)) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 15 s");
            Thread.sleep(20);
        }
    }

    /** The rows the screen gave a list or grid (a pull-to-refresh list shows them under its own header row). */
    static ListAdapter items(AdapterView<?> list) {
        Object a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : (ListAdapter) a;
    }

    /** Row i of a list or grid, made by its adapter (with the adapter's listeners). */
    static View row(AdapterView<?> list, int i) {
        return items(list).getView(i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A finger pulling the list down far enough to refresh it. */
    static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 900, 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
