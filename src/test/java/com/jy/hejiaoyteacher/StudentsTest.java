package com.jy.hejiaoyteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jy.hejiaoyteacher.student.BindCardActivity;
import com.jy.hejiaoyteacher.student.CardListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Students and attendance (J18-J22): the student list, a student's page, attendance cards, today's attendance, the calendar. */
public class StudentsTest extends AppTest {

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
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        cards.findViewById(R.id.bind_user_btn).performClick();
        Intent bindIntent = shadowOf(cards).peekNextStartedActivityForResult().intent;
        BindCardActivity bind = next(cards, BindCardActivity.class);
        ((EditText) bind.findViewById(R.id.number)).setText("3500099999");
        ((EditText) bind.findViewById(R.id.holder_rel)).setText("妈妈");
        ((EditText) bind.findViewById(R.id.card_name)).setText("张妈妈");
        bind.findViewById(R.id.finish).performClick();
        waitFor(bind::isFinishing);
        assertEquals(626059, shadowOf(bind).getResultCode());
        assertEquals("张妈妈", StubServer.store.find("cards", "card_no", "3500099999").get("holder_name").getAsString());

        shadowOf(cards).receiveResult(bindIntent, 626059, shadowOf(bind).getResultIntent());
        waitFor(() -> list.getAdapter().getCount() == 2);
        row(list, 1).findViewById(R.id.report_loss).performClick();
        waitFor(() -> "2".equals(StubServer.store.find("cards", "card_no", "3500099999").get("status").getAsString()));
        waitFor(() -> "取消挂失".equals(((android.widget.TextView) row(list, 1).findViewById(R.id.report_loss)).getText().toString()));
        row(list, 1).findViewById(R.id.release_bound).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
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
