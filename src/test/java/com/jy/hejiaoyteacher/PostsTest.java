package com.jy.hejiaoyteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Class posts, publishing and notices (J8-J13): each job from the "+" sheet of the main screen, through the screens the
 * app's own intents start, against the stand-in server; then the rules they rest on.
 */
public class PostsTest extends AppTest {

    /** The activity an intent of the app names, created and shown. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The next screen the activity started. */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        return start(intent);
    }

    static Intent nextIntent(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** The main screen after signing in. */
    Activity main;

    /** Opens the "+" sheet from the main screen (signing in first). */
    Activity addSheet() throws Exception {
        if (main == null) main = next(signIn());
        main.findViewById(R.id.btn_add_2).performClick();
        return next(main);
    }

    static AdapterView<?> list(Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    /** The names shown in a scene grid. */
    static List<String> scenes(Activity a, int gridId) {
        List<String> names = new ArrayList<String>();
        AdapterView<?> grid = list(a, gridId);
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) item.findViewById(R.id.scene_descr)).getText().toString());
        }
        return names;
    }

    /** Taps the icon of the scene with this name. */
    static void tapScene(Activity a, int gridId, String name) {
        AdapterView<?> grid = list(a, gridId);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) item.findViewById(R.id.scene_descr)).getText().toString())) {
                item.findViewById(R.id.imageview).performClick();
                return;
            }
        }
        throw new AssertionError("no scene " + name);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---------------------------------------------------------------------------------------------------------- J12

    @Test
    public void j12_editTheShortcutScenesAndUseOne() throws Exception {
        Activity add = addSheet();
        waitFor(() -> scenes(add, R.id.office_scene).contains("更多"));
        assertEquals("[每日考勤, 每日食谱, 每日作业, 园所通知, 更多]", scenes(add, R.id.office_scene).toString());

        tapScene(add, R.id.office_scene, "更多");
        Activity more = next(add);
        waitFor(() -> scenes(more, R.id.other_scene).contains("春游"));
        assertEquals("[每日考勤, 每日食谱, 每日作业, 园所通知]", scenes(more, R.id.office_scene).toString());
        // at most four common scenes
        tapScene(more, R.id.other_scene, "春游");
        assertEquals("常用场景标签最多4个", toast());
        tapScene(more, R.id.office_scene, "园所通知");
        tapScene(more, R.id.other_scene, "春游");
        assertEquals("[每日考勤, 每日食谱, 每日作业, 春游]", scenes(more, R.id.office_scene).toString());
        more.findViewById(R.id.btn_back).performClick();
        waitFor(() -> more.isFinishing());
        JsonObject saved = StubServer.store.find("shortcuts", "userid", "1001");
        assertEquals("a|b|c|301", saved.get("ids").getAsString());

        // the "+" sheet shows them, and a scene opens the composer on its album, locked
        Activity add2 = addSheet();
        waitFor(() -> scenes(add2, R.id.office_scene).contains("春游"));
        assertEquals("[每日考勤, 每日食谱, 每日作业, 春游, 更多]", scenes(add2, R.id.office_scene).toString());
        tapScene(add2, R.id.office_scene, "春游");
        Intent compose = nextIntent(add2);
        assertEquals("301", compose.getStringExtra("albumId"));
        assertEquals("shortcut", compose.getStringExtra("shortcut"));
        Activity composer = start(compose);
        assertEquals("春游", ((TextView) composer.findViewById(R.id.class_album_name)).getText().toString());
    }
}
