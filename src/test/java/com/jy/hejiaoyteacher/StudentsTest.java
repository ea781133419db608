package com.jy.hejiaoyteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jy.hejiaoyteacher.student.BindCardActivity;
import com.jy.hejiaoyteacher.student.CardListActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Students and attendance (J18-J22): the student list, a student's page, attendance cards, today's attendance, the calendar. */
public class StudentsTest extends AppTest {

    /**
     * Like waitFor, but runs the main looper a task at a time with the clock moving on (5 ms a task, 20 ms a round): the
     * pull-to-refresh frame's scroll re-posts itself until its Scroller, timed by the clock, is done, so a plain idle()
     * would never end while one runs; delayed posts (the frame's autoRefresh after 100 ms) come due too.
     */
    static void settle(Callable<Boolean> condition) throws Exception {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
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

    /** The row the list's adapter makes for a position (its buttons have the adapter's listeners). */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void j20_bindACardThenUnbindIt() throws Exception {
        signIn();
        CardListActivity cards = Robolectric.buildActivity(CardListActivity.class).setup().get();
        ListView list = cards.findViewById(R.id.bind_card_list);
        settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        cards.findViewById(R.id.bind_user_btn).performClick();
        Intent bindIntent = shadowOf(cards).peekNextStartedActivityForResult().intent;
        BindCardActivity bind = next(cards, BindCardActivity.class);
        ((EditText) bind.findViewById(R.id.number)).setText("3500099999");
        ((EditText) bind.findViewById(R.id.holder_rel)).setText("妈妈");
        ((EditText) bind.findViewById(R.id.card_name)).setText("张妈妈");
        bind.findViewById(R.id.finish).performClick();
        settle(bind::isFinishing);
        assertEquals(626059, shadowOf(bind).getResultCode());
        assertEquals("张妈妈", StubServer.store.find("cards", "card_no", "3500099999").get("holder_name").getAsString());

        shadowOf(cards).receiveResult(bindIntent, 626059, shadowOf(bind).getResultIntent());
        settle(() -> list.getAdapter().getCount() == 2);
        row(list, 1).findViewById(R.id.report_loss).performClick();
        settle(() -> "2".equals(StubServer.store.find("cards", "card_no", "3500099999").get("status").getAsString()));
        settle(() -> "取消挂失".equals(((android.widget.TextView) row(list, 1).findViewById(R.id.report_loss)).getText().toString()));
        row(list, 1).findViewById(R.id.release_bound).performClick();
        settle(() -> list.getAdapter().getCount() == 1);
        assertNull(StubServer.store.find("cards", "card_no", "3500099999"));
    }

    @Test
    public void bindWithoutACardNumberIsRefusedOnTheScreen() throws Exception {
        signIn();
        BindCardActivity bind = Robolectric.buildActivity(BindCardActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.holder_rel)).setText("妈妈");
        bind.findViewById(R.id.finish).performClick();
        assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!bind.isFinishing());
        assertEquals(1, StubServer.store.table("cards").size());
    }
}
