package com.jy.hejiaoyteacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * The app's start command (not a test: run it with `mvn -B -q test -Dtest=StartApp`). It starts the stand-in server,
 * creates MyApplication and the launcher activity from the manifest in Robolectric, and lets the app go through its
 * own screens (each started by the one before) until one waits for the user; every screen is saved as a PNG in
 * target/screens. On the first-start guide it does what the user does (to the last page, 立即体验); on the sign-in
 * screen it signs in as the seeded teacher; on the main screen it saves each tab, then the app waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        File sdcard = new File("target/sdcard").getAbsoluteFile();
        new File(sdcard, "younth").mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int n = 1; intent != null && n <= 10; n++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            save(activity, new File(screens, String.format("%02d-%s.png", n, cls.getSimpleName())));
            System.out.println("screen " + n + ": " + cls.getName());
            if (activity instanceof GuidePageActivity) {
                ((ViewPager) activity.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(3);
                shadowOf(Looper.getMainLooper()).idle();
                activity.findViewById(R.id.startBtn).performClick();
            }
            if (activity instanceof LoginActivity) {
                ((android.widget.EditText) activity.findViewById(R.id.user_name)).setText("13800000001");
                ((android.widget.EditText) activity.findViewById(R.id.password)).setText("123456");
                activity.findViewById(R.id.btn_login).performClick();
            }
            if (activity instanceof MainActivity) {
                android.widget.RadioGroup tabs = (android.widget.RadioGroup) activity.findViewById(R.id.layout_menus);
                for (int t = 0; t < tabs.getChildCount(); t++) {
                    if (t == 2) continue; // the slot under the "+" button
                    tabs.getChildAt(t).performClick();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                    save(activity, new File(screens, String.format("%02d-%s-tab%d.png", n, cls.getSimpleName(), t)));
                }
                break;
            }
            intent = null;
            for (int waited = 0; intent == null && waited < 10000; waited += 250) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                intent = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(50); // the app's worker threads (its server calls) run in real time
            }
        }
        System.out.println("the app waits for the user; screens in " + screens.getAbsolutePath());
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
