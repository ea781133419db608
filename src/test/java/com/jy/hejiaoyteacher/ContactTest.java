package com.jy.hejiaoyteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jy.hejiaoyteacher.common.pojo.AddressBookResponse;
import com.jy.hejiaoyteacher.office.AddressBookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Weekly parent-contact cards, recipes and the address book (J27-J29), and the rules they rest on. */
public class ContactTest extends AppTest {

    /** The row of a list as its adapter makes it (with the row's click listeners). */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static AddressBookActivity addressBook() throws Exception {
        signIn();
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        ViewPager pager = (ViewPager) book.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        return book;
    }

    @Test
    public void j29_addressBookListsParentsAndStaffAndInvitesAParent() throws Exception {
        AddressBookActivity book = addressBook();
        ListView installed = (ListView) book.findViewById(R.id.installation_listview);
        ListView notInstalled = (ListView) book.findViewById(R.id.not_installation_listview);
        assertEquals(1, installed.getAdapter().getCount());
        assertEquals("张小明爸爸", ((AddressBookResponse) installed.getAdapter().getItem(0)).getName());
        assertEquals(2, notInstalled.getAdapter().getCount());
        assertEquals(2, ((ListView) book.findViewById(R.id.colleagues_listview)).getAdapter().getCount());
        assertEquals("李园长", ((AddressBookResponse) ((ListView) book.findViewById(R.id.director_listview)).getAdapter().getItem(0)).getSchool_name());

        // invite 赵小虎妈妈 (the second parent not using the app)
        row(notInstalled, 1).findViewById(R.id.callImage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvInstallation).performClick();
        AddressBookResponse invited = (AddressBookResponse) notInstalled.getAdapter().getItem(1);
        waitFor(() -> "2".equals(invited.getStatus()));
        assertEquals("赵小虎妈妈", invited.getName());
        assertEquals("203", StubServer.store.find("invites", "baby_id", "103").get("mid").getAsString());

        // call a parent using the app: the dialog dials the parent's number
        row(installed, 0).findViewById(R.id.callImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCall).performClick();
        Intent call = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000101", call.getDataString());

        // a second address book sees the parent as invited
        AddressBookActivity again = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        waitFor(() -> ((ViewPager) again.findViewById(R.id.viewPager)).getAdapter() != null);
        ListView notInstalledAgain = (ListView) again.findViewById(R.id.not_installation_listview);
        assertEquals("2", ((AddressBookResponse) notInstalledAgain.getAdapter().getItem(1)).getStatus());
    }

    @Test
    public void j29_searchFindsStaffByNameOrPinyinAndShowsNothingWithoutAMatch() throws Exception {
        AddressBookActivity book = addressBook();
        EditText search = (EditText) book.findViewById(R.id.editSerch);
        ListView colleagues = (ListView) book.findViewById(R.id.colleagues_listview);
        search.setText("zls");
        assertEquals(1, colleagues.getAdapter().getCount());
        assertEquals("张老师", ((AddressBookResponse) colleagues.getAdapter().getItem(0)).getTeacher_name());
        search.setText("liulaoshi");
        assertEquals("刘老师", ((AddressBookResponse) colleagues.getAdapter().getItem(0)).getTeacher_name());
        search.setText("李");
        assertEquals(View.VISIBLE, book.findViewById(R.id.tv_director).getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.tv_colleagues).getVisibility());

        search.setText("xyz");
        assertEquals(0, colleagues.getAdapter().getCount());
        assertEquals(View.GONE, book.findViewById(R.id.tv_director).getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.tv_colleagues).getVisibility());
        assertEquals(View.VISIBLE, book.findViewById(R.id.close).getVisibility());
        book.findViewById(R.id.close).performClick();
        assertEquals(2, colleagues.getAdapter().getCount());
    }
}
