/*
 * Robolectric tests that sign in against StubServer and drive the office tab's screens: the
 * address book, the weekly parent-contact grid and its cards, a student's page, and the recipe
 * week and calendar. They check what the screens show and what lands in StubServer.store or the
 * phone's database. The helpers chain: main() signs in and opens the next started activity,
 * office() switches to the office tab, tap() clicks a control and returns the intent it started,
 * and open() builds whatever activity that intent names. Tests that swap a StubServer route for a
 * failing or delayed one put the contact routes back in a finally block through restoreContactApi.
 * openCard records the card's intent in the static opened field, and returnTo needs that intent,
 * so returnTo must follow the openCard of the card it returns.
 */
package com.jy.hejiaoyteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.AddressBookResponse;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.index.StudentHomePageActivity;
import com.jy.hejiaoyteacher.index.parentcontact.MoreCommentSelectListActivity;
import com.jy.hejiaoyteacher.office.AddressBookActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Weekly parent-contact cards, recipes and the address book, and the rules they rest on. */
public class ContactTest extends AppTest {


    /** Builds (and shows) the activity an intent of the app names. */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        // The intent must name an explicit component, since its class name is loaded with
        // Class.forName. setup() takes the activity through create, start and resume and makes it
        // visible before it is returned.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** A tab button of the main screen (by name: its layout comes with the main screen). */
    static int tabId(String name) {
        // getIdentifier returns 0 when the app package has no id of that name.
        return org.robolectric.RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.jy.hejiaoyteacher");
    }

    /**
     * The name is relative to the app package, so "index.StudentHomePageActivity" becomes
     * com.jy.hejiaoyteacher.index.StudentHomePageActivity. The intent carries no extras until the
     * caller adds them.
     */
    static Intent named(String activity) {
        return new Intent().setClassName("com.jy.hejiaoyteacher", "com.jy.hejiaoyteacher." + activity);
    }

    /** The main screen after sign-in. */
    static Activity main() throws Exception {
        // getNextStartedActivity takes the intent off the sign-in screen's queue of started
        // intents, so each sign-in's main screen can be opened only once from it.
        return open(shadowOf(signIn()).getNextStartedActivity());
    }

    /** The main screen after sign-in, on its office tab. */
    private static Activity office() throws Exception {
        Activity main = main();
        main.findViewById(ContactTest.tabId("btn_my_students")).performClick();
        // Idling the main looper lets the work the tab switch posted run before callers look up
        // the office tab's buttons.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a control of the host's screen; returns the activity it started. */
    private static Intent tap(Activity host, int id) {
        host.findViewById(id).performClick();
        // The idle runs anything the click posted to the main looper, such as a delayed
        // startActivity, before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // This is null when the click started nothing. Each call takes one intent off the queue.
        return shadowOf(host).getNextStartedActivity();
    }

    private static List<StudentInfo> students() {
        // The students come from the login response held in LoginState, and the screens set their
        // card states on these same objects, so tests poll getCardState here.
        return LoginState.getsLoginResponseInfo().getStudents();
    }

    private static Activity addressBook() throws Exception {
        Activity book = open(tap(office(), R.id.adress_book_bt));
        ViewPager pager = (ViewPager) book.findViewById(R.id.viewPager);
        // The address book's lists are looked up afterwards through the activity, so the wait
        // lasts until the pager's two pages are added.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        return book;
    }

    @Test
    public void addressBookListsParentsAndStaffAndInvitesAParent() throws Exception {
        Activity book = addressBook();
        ListView installed = (ListView) book.findViewById(R.id.installation_listview);
        ListView notInstalled = (ListView) book.findViewById(R.id.not_installation_listview);
        // These counts follow the store seeded by StubServer.reset: one parent uses the app, two
        // do not, there are two colleagues, and one director row.
        assertEquals(1, installed.getAdapter().getCount());
        assertEquals("张小明爸爸", ((AddressBookResponse) installed.getAdapter().getItem(0)).getName());
        assertEquals(2, notInstalled.getAdapter().getCount());
        assertEquals(2, ((ListView) book.findViewById(R.id.colleagues_listview)).getAdapter().getCount());
        assertEquals("李园长", ((AddressBookResponse) ((ListView) book.findViewById(R.id.director_listview)).getAdapter().getItem(0)).getSchool_name());

        // invite 赵小虎妈妈 (the second parent not using the app)
        row(notInstalled, 1).findViewById(R.id.callImage).performClick();
        // The latest dialog is the one the row's call icon just opened. Its install option sends
        // the invite.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvInstallation).performClick();
        // Item 1 is the object the adapter holds, so waiting on its status sees the app mark it
        // invited ("2") once the server answers.
        AddressBookResponse invited = (AddressBookResponse) notInstalled.getAdapter().getItem(1);
        waitFor(() -> "2".equals(invited.getStatus()));
        assertEquals("赵小虎妈妈", invited.getName());
        // The server keeps the invite under the student's baby_id, with the parent's mid.
        assertEquals("203", StubServer.store.find("invites", "baby_id", "103").get("mid").getAsString());

        // call a parent using the app: the dialog dials the parent's number
        row(installed, 0).findViewById(R.id.callImage).performClick();
        // The call option starts an ACTION_CALL intent whose data is a tel: URI built from the
        // parent's number.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCall).performClick();
        Intent call = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000101", call.getDataString());

        // a second address book sees the parent as invited
        Activity again = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        // A fresh address book reads each parent's status from the server again, not from the
        // first screen's objects. Only the not-installed list is read, so the wait ends as soon as
        // the pager has an adapter.
        waitFor(() -> ((ViewPager) again.findViewById(R.id.viewPager)).getAdapter() != null);
        ListView notInstalledAgain = (ListView) again.findViewById(R.id.not_installation_listview);
        assertEquals("2", ((AddressBookResponse) notInstalledAgain.getAdapter().getItem(1)).getStatus());
    }

    @Test
    public void searchFindsStaffByNameOrPinyinAndShowsNothingWithoutAMatch() throws Exception {
        Activity book = addressBook();
        EditText search = (EditText) book.findViewById(R.id.editSerch);
        ListView colleagues = (ListView) book.findViewById(R.id.colleagues_listview);
        // setText fires the search box's text watcher at once, so the filtered count can be
        // checked without idling. "zls" exercises matching on pinyin initials, and "liulaoshi" on
        // full pinyin.
        search.setText("zls");
        assertEquals(1, colleagues.getAdapter().getCount());
        assertEquals("张老师", ((AddressBookResponse) colleagues.getAdapter().getItem(0)).getTeacher_name());
        search.setText("liulaoshi");
        assertEquals("刘老师", ((AddressBookResponse) colleagues.getAdapter().getItem(0)).getTeacher_name());
        // the call icon of the row shown calls that colleague
        search.setText("刘");
        // row() builds a new row from the filtered adapter, so the call icon belongs to the one
        // colleague still shown.
        row(colleagues, 0).findViewById(R.id.callImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCall).performClick();
        assertEquals("tel:13800000003", shadowOf(book).getNextStartedActivity().getDataString());
        search.setText("李");
        // A director's name matches no colleague, so only the director heading stays shown.
        assertEquals(View.VISIBLE, book.findViewById(R.id.tv_director).getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.tv_colleagues).getVisibility());

        // With no match at all, both headings hide and the close control appears. Tapping close
        // clears the filter and brings back both colleagues.
        search.setText("xyz");
        assertEquals(0, colleagues.getAdapter().getCount());
        assertEquals(View.GONE, book.findViewById(R.id.tv_director).getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.tv_colleagues).getVisibility());
        assertEquals(View.VISIBLE, book.findViewById(R.id.close).getVisibility());
        book.findViewById(R.id.close).performClick();
        assertEquals(2, colleagues.getAdapter().getCount());
    }

    /** Opens a student's card from the weekly grid; returns the card screen once its lines are shown. */
    private static Activity openCard(Activity weekly, int position) throws Exception {
        // getRefreshableView unwraps the pull-to-refresh control into its inner GridView.
        // performItemClick is handed the laid-out cell at position, with the position also passed
        // as the item id.
        GridView grid = (GridView) ((com.example.pulltorefresh.PullToRefreshGridView) weekly.findViewById(R.id.weekly_list)).getRefreshableView();
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent open = shadowOf(weekly).getNextStartedActivity();
        // The card's intent is kept for returnTo, which must hand the result back against it.
        opened = open;
        Activity card = open(open);
        ListView lines = (ListView) card.findViewById(R.id.parent_con_List);
        // Tests reach each line's radio buttons through getChildAt, so the wait lasts until all
        // four lines are both in the adapter and laid out as child views.
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 4 && lines.getChildCount() == 4);
        return card;
    }

    /**
     * Shared by every test in the class, and overwritten by each openCard.
     */
    private static Intent opened;

    private static void returnTo(Activity weekly, Activity card) {
        // This delivers the card's result code and data to the weekly screen's onActivityResult,
        // as if the card had closed. The idle then runs whatever that posts.
        shadowOf(weekly).receiveResult(opened, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity weekly() throws Exception {
        Activity weekly = open(tap(office(), R.id.parentContact_bt));
        // The second seeded student's card of the week is done, so her state turning "1" shows
        // that the grid's card states have arrived from the server.
        waitFor(() -> "1".equals(students().get(1).getCardState()));
        return weekly;
    }

    @Test
    public void aCardOpenedWhenNotSignedInGoesToSignIn() throws Exception {
        // as when the app's process was restarted on the card screen
        Activity card = open(named("index.parentcontact.HomeToContactActivity").putExtra("POSITION", 0));
        // resetServer leaves no one signed in, so the card finishes at once and sends the user to
        // LoginActivity.
        assertTrue(card.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardWhoseLinesTheServerFailsToSendSaysSoAndStopsLoading() throws Exception {
        Activity weekly = weekly();
        // A route that returns null is answered with 404, as its comment says.
        StubServer.route("php#work:load_card", req -> null); // answered 404
        try {
            GridView grid = (GridView) ((com.example.pulltorefresh.PullToRefreshGridView) weekly.findViewById(R.id.weekly_list)).getRefreshableView();
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            // The card is opened directly, not through openCard, because its lines never arrive
            // and openCard would wait for them.
            open(shadowOf(weekly).getNextStartedActivity());
            waitFor(() -> "网络连接失败，请检查网络".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            // The latest dialog is the card's loading dialog. It must be closed after the failure.
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The routes are put back even when an assertion fails, so tests that run later on the
            // same server see the normal load_card answer.
            restoreContactApi();
        }
    }

    @Test
    public void aCardTheServerRefusesToSaveSaysSoAndStopsLoading() throws Exception {
        Activity card = openCard(weekly(), 2);
        // StubServer.result builds an answer with code "3" and the given message. The card is
        // expected to show that message as a toast.
        StubServer.route("php#work:save", req -> StubServer.result("3", "参数错误"));
        try {
            ((RadioButton) card.findViewById(R.id.rb_edit)).setChecked(true);
            ((EditText) card.findViewById(R.id.home_conct_ed)).setText("午睡很好");
            card.findViewById(R.id.home_sava).performClick();
            waitFor(() -> "参数错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        } finally {
            restoreContactApi();
        }
    }

    /** The stand-in server's contact routes as they were before a test changed one. */
    private static void restoreContactApi() throws Exception {
        // ContactApi.register is reached through reflection and invoked with a null receiver, so
        // it must be static. It registers the contact routes again, replacing any route a test
        // swapped in.
        java.lang.reflect.Method register = Class.forName("stubserver.ContactApi").getDeclaredMethod("register");
        register.setAccessible(true);
        register.invoke(null);
    }

    /** A student's page (the first student), opened once its tabs are in. */
    private static ActivityController<StudentHomePageActivity> studentPage() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Robolectric does not bind services by itself. This makes a bindService for
        // UploadService's component return the binder of a freshly created UploadService.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.jy.hejiaoyteacher.add.UploadService.class),
                Robolectric.buildService(com.jy.hejiaoyteacher.add.UploadService.class).create().get().onBind(null));
        // STU_INFO carries the first student as a Serializable. The page reads the student from
        // that extra.
        ActivityController<StudentHomePageActivity> page = Robolectric.buildActivity(StudentHomePageActivity.class,
                named("index.StudentHomePageActivity").putExtra("STU_INFO", (java.io.Serializable) students().get(0))).setup();
        // The page's tab buttons act on this pager, so callers must not tap them before it has an
        // adapter.
        waitFor(() -> ((ViewPager) page.get().findViewById(R.id.viewPager_main_content)).getAdapter() != null);
        return page;
    }

    @Test
    public void aStudentsCardTabWhileTheSchoolHasNoTermWeeksStopsLoading() throws Exception {
        // Called only for the sign-in it does; the main screen itself is not used.
        main();
        // the school has no term weeks yet, and the phone has neither weeks nor card templates
        StubServer.store.delete("contact_weeks", "school_id", "1");
        StudentHomePageActivity page = studentPage().get();
        page.findViewById(R.id.btn_contact).performClick();
        // the tab's view is in, and its loading dialog closed
        waitFor(() -> page.findViewById(R.id.no_have_contact) != null && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void aStudentsCardTabWhoseWeeksComeLateListsThemAndAWeekTheServerRefusesStopsLoading() throws Exception {
        main();
        // the saved week is past the school's weeks, and the week list is held on its way
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putInt("week_list_index", 9).commit();
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        // weekList is the normal handler of the week route, looked up so the delayed route below
        // can still answer with it.
        java.lang.reflect.Method weekList = Class.forName("stubserver.ContactApi").getDeclaredMethod("weekList", Class.forName("stubserver.Req"));
        weekList.setAccessible(true);
        // The server thread blocks on the latch for up to 15 s. It then answers with the real week
        // list, or with null (404) if the latch was never released.
        StubServer.route("php#work:week_list", req -> held.await(15, java.util.concurrent.TimeUnit.SECONDS) ? weekList.invoke(null, req) : null);
        try {
            StudentHomePageActivity page = studentPage().get();
            page.findViewById(R.id.btn_contact).performClick();
            waitFor(() -> page.findViewById(R.id.homepage_spinner) != null);
            // The spinner's popup is opened while the week list is still held back, so its list is
            // empty.
            page.findViewById(R.id.homepage_spinner).performClick();
            ListView weeks = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView_floder);
            assertEquals(0, weeks.getAdapter().getCount());
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
            // Releasing the latch lets the held week-list answer reach the page.
            held.countDown();
            // Saved index 9 lies past the weeks that came, so the spinner shows the first week.
            waitFor(() -> "2025秋季学期第1周(09.01-09.07)".equals(((TextView) page.findViewById(R.id.homepage_spinner)).getText().toString()));
            waitFor(() -> ((ListView) page.findViewById(R.id.homepage_List)).getAdapter() != null);

            // the list shows the weeks that came; a week the server refuses closes its loading dialog
            StubServer.route("php#work:student", req -> StubServer.result("1", "学生不存在"));
            page.findViewById(R.id.homepage_spinner).performClick();
            // The popup's list view found earlier now holds the four weeks that came.
            assertEquals(4, weeks.getAdapter().getCount());
            // Picking week 1 first shows the loading dialog. The refusal must then close it.
            weeks.performItemClick(null, 1, 1);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Counting down again releases the server thread if the test failed before the earlier
            // countDown.
            held.countDown();
            restoreContactApi();
        }
    }

    @Test
    public void bothVoicesOfAStudentsCardStopWhenThePageCloses() throws Exception {
        main();
        JsonObject card = new JsonObject();
        card.addProperty("student_id", "101");
        card.addProperty("term_id", "5");
        card.addProperty("week_index", "1");
        String[] voices = {"http://files.example/teacher.mp3", "http://files.example/parent.mp3"};
        // Comment type "1" with a URL as content gives a card with a voice on both sides,
        // teacher's and parent's.
        card.addProperty("school_comment_type", "1");
        card.addProperty("school_content", voices[0]);
        card.addProperty("home_comment_type", "1");
        card.addProperty("home_content", voices[1]);
        StubServer.store.insert("contact_cards", card);
        for (String voice : voices) {
            // ShadowMediaPlayer needs media info for each data source before it can prepare it.
            // Here each voice lasts 60000 ms and takes 0 ms to prepare.
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(voice),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ActivityController<StudentHomePageActivity> page = studentPage();
        page.get().findViewById(R.id.btn_contact).performClick();
        // The parent's record button shows only once the card with voices has been loaded into the
        // tab.
        waitFor(() -> page.get().findViewById(R.id.homepage_parent_record).getVisibility() == View.VISIBLE);

        // the teacher's voice, then the parent's, then the page is left
        page.get().findViewById(R.id.homepage_teather_record).performClick();
        page.get().findViewById(R.id.homepage_parent_record).performClick();
        // "android:switcher:<pager id>:2" is the tag FragmentPagerAdapter gives the fragment on
        // page 2, here the contact tab.
        com.jy.hejiaoyteacher.student.ContactFragment tab = (com.jy.hejiaoyteacher.student.ContactFragment) page.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_main_content + ":2");
        // Tapping the parent's voice after the teacher's leaves the home player playing.
        assertTrue(tab.getHomeMediaPlayer().isPlaying());
        page.pause().stop().destroy();
        // State END means the player has been released.
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(tab.getHomeMediaPlayer()).getState());
    }

    @Test
    public void aSavedWeekPastTheCachedWeeksOpensTheFirstWeek() throws Exception {
        Activity weekly = weekly();
        // the saved week is past the end of the school's cached weeks (as after a change of school)
        weekly.getSharedPreferences("userInfo", 0).edit().putInt("week_list_index", 9).commit();
        Activity later = open(named("index.parentcontact.WeeklyInteractionActivity"));
        assertEquals("2025秋季学期第1周(09.01-09.07)", ((TextView) later.findViewById(R.id.weekly_date_spinner)).getText().toString());
    }

    @Test
    public void weeklyCardWithVoiceIsSavedThenTheNextStudentOpensAndTheVoiceIsReadBack() throws Exception {
        Activity weekly = weekly();
        assertEquals("2025秋季学期第4周(09.22-09.28)", ((TextView) weekly.findViewById(R.id.weekly_date_spinner)).getText().toString());
        // "0" means the first student's card of the week is not done yet.
        assertEquals("0", students().get(0).getCardState());

        Activity card = openCard(weekly, 0);
        assertEquals("学生姓名: 张小明", ((TextView) card.findViewById(R.id.home_stu_name)).getText().toString());
        ListView lines = (ListView) card.findViewById(R.id.parent_con_List);
        ((RadioButton) lines.getChildAt(1).findViewById(R.id.home_contact_bad)).setChecked(true);
        // press and hold the record button, then let go
        ((RadioButton) card.findViewById(R.id.rb_record)).setChecked(true);
        // The touches go to the view_touch overlay, so the point is the record button's screen
        // position made relative to the overlay, moved 10 px inside the button. For example, a
        // button at (40, 500) over an overlay at (0, 100) gives (50, 410).
        View touch = card.findViewById(R.id.view_touch);
        int[] button = new int[2], over = new int[2];
        card.findViewById(R.id.play_studio).getLocationOnScreen(button);
        touch.getLocationOnScreen(over);
        float x = button[0] - over[0] + 10, y = button[1] - over[1] + 10;
        long t = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The real sleep keeps the button held for 300 ms between the down and up events.
        Thread.sleep(300);
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(View.VISIBLE, card.findViewById(R.id.paly_layout).getVisibility());
        // The recording is written to Constants.APP_DIR + "AudioRecorder". Its size is kept so the
        // voice can be matched when it is read back.
        long recorded = new File(Constants.APP_DIR + "AudioRecorder").length();
        assertTrue(recorded > 0);

        // This save-and-next control saves the card, then loads the next student's card into the
        // same screen.
        card.findViewById(R.id.next_home_sava).performClick();
        waitFor(() -> "学生姓名: 李小红".equals(((TextView) card.findViewById(R.id.home_stu_name)).getText().toString()));
        JsonObject saved = StubServer.store.find("contact_cards", "student_id", "101");
        // School comment type "1" marks the saved comment as a voice.
        assertEquals("1", saved.get("school_comment_type").getAsString());
        // the phone's copy of the card keeps the line marked 待改进
        assertEquals("2", com.jy.hejiaoyteacher.common.utils.DBManager.getInstance(card).query(com.jy.hejiaoyteacher.common.pojo.DbHomeContact.class,
                null, "student_Id=?", new String[] {"101"}, null, null, null).get(1).getSchool());
        // 李小红's card of the week was done: her text comes back
        waitFor(() -> "宝贝这周进步很大！".equals(((TextView) card.findViewById(R.id.home_conct_ed)).getText().toString()));

        // Handing the card's result back to the weekly screen updates the first student's state to
        // done right away, before any reload.
        returnTo(weekly, card);
        assertEquals("1", students().get(0).getCardState());
        Activity later = open(named("index.parentcontact.WeeklyInteractionActivity"));
        // A new weekly screen loads the states from the server again.
        waitFor(() -> "1".equals(students().get(0).getCardState()));

        // 张小明's card again: the voice comes back as a file
        Activity again = openCard(later, 0);
        // A card saved with a voice opens in record mode.
        assertTrue(((RadioButton) again.findViewById(R.id.rb_record)).isChecked());
        File dir = new File(Constants.DIR_RECORD + File.separator + "101" + File.separator + "3");
        // The voice is downloaded into DIR_RECORD under the student's id. One file with exactly
        // the recorded length shows that the upload and the read-back kept every byte.
        waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() == recorded);
        assertTrue(((RadioButton) ((ListView) again.findViewById(R.id.parent_con_List)).getChildAt(1)
                .findViewById(R.id.home_contact_bad)).isChecked());
    }

    /** The body a card's voice is uploaded in (FileUploader's): a connection that breaks while it is written fails the upload. */
    @Test
    public void aVoiceUploadWhoseConnectionBreaksWhileWritingFails() throws Exception {
        // The broken stream throws on every write, so writeTo must pass the IOException on rather
        // than finish as if the body were sent.
        com.jy.hejiaoyteacher.common.utils.UploadMultipartEntity body = new com.jy.hejiaoyteacher.common.utils.UploadMultipartEntity();
        body.addPart("content", new org.apache.http.entity.mime.content.StringBody("宝贝这周进步很大", java.nio.charset.Charset.forName("UTF-8")));
        java.io.OutputStream broken = new java.io.OutputStream() {
            @Override
            public void write(int b) throws java.io.IOException {
                throw new java.io.IOException("Connection reset");
            }
        };
        org.junit.Assert.assertThrows(java.io.IOException.class, () -> body.writeTo(broken));
    }

    @Test
    public void voiceModeWithoutRecordingIsRefusedAndAnEmptyTextSavesTheChosenCommonComment() throws Exception {
        Activity weekly = weekly();
        Activity card = openCard(weekly, 2);
        ((RadioButton) card.findViewById(R.id.rb_record)).setChecked(true);
        card.findViewById(R.id.home_sava).performClick();
        // In record mode with no recording, save stops at this toast and sends nothing, so the
        // store has no card for the student.
        assertEquals("你选择的是录音评论，所以录音不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, StubServer.store.find("contact_cards", "student_id", "103"));

        // a common comment is chosen, and the text is left empty
        card.findViewById(R.id.more).performClick();
        // The common-comment picker is built from the intent the card's "more" control started.
        Activity common = Robolectric.buildActivity(MoreCommentSelectListActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        ListView list = (ListView) common.findViewById(R.id.commentList);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The picker's result code is delivered with no data intent.
        shadowOf(card).receiveResult(new Intent(card, MoreCommentSelectListActivity.class), shadowOf(common).getResultCode(), null);
        ((RadioButton) card.findViewById(R.id.rb_edit)).setChecked(true);
        ((EditText) card.findViewById(R.id.home_conct_ed)).setText(" ");
        // The text is whitespace only, so the saved card takes the chosen common comment as its
        // text content, with comment type "0".
        card.findViewById(R.id.home_sava).performClick();
        waitFor(() -> "保存成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        JsonObject saved = StubServer.store.find("contact_cards", "student_id", "103");
        assertEquals("0", saved.get("school_comment_type").getAsString());
        assertEquals("宝贝这周进步很大，老师为你高兴！", saved.get("school_content").getAsString());
    }

    @Test
    public void theRecipeCalendarOpenedWithoutNetworkSaysSoAndShowsTheMonth() throws Exception {
        main();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The calendar is given window focus after setup().
        Activity calendar = Robolectric.buildActivity(com.jy.hejiaoyteacher.office.DailyFoodCalendarActivity.class).setup().windowFocusChanged(true).get();
        // Even without a network the month's pages are built, and the network-failure toast is
        // shown.
        waitFor(() -> ((ViewPager) calendar.findViewById(R.id.viewpager)).getAdapter() != null);
        assertEquals("网络连接失败，请检查网络", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thisWeeksRecipesAndAChosenDaysThroughTheCalendar() throws Exception {
        Activity main = office();
        // the screen starts its pull a moment after it opens, and the pull header animates by the clock: let time pass,
        // from the opening on, as a reply may close the header while the opening still runs the looper
        Thread clock = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
                try { Thread.sleep(2); } catch (InterruptedException e) { return; }
            }
        });
        clock.setDaemon(true);
        clock.start();
        Activity week = open(tap(main, R.id.recipe_bt));
        ListView days = (ListView) week.findViewById(R.id.listView_food);
        // The week screen lists seven days.
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() == 7);
        View monday = days.getAdapter().getView(0, null, days);
        ListView mondayLines = (ListView) monday.findViewById(R.id.listview);
        assertEquals(2, mondayLines.getAdapter().getCount());
        assertEquals("早餐：牛奶、鸡蛋", ((com.jy.hejiaoyteacher.common.pojo.RecipesResponse) mondayLines.getAdapter().getItem(0)).getContent());
        // The seventh day's row shows its edit control.
        assertEquals(View.VISIBLE, days.getAdapter().getView(6, null, days).findViewById(R.id.edit).getVisibility());

        Intent opening = tap(week, R.id.DailyFoodCalendar);
        @SuppressWarnings("unchecked")
        org.robolectric.android.controller.ActivityController<Activity> controller = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(opening.getComponent().getClassName()), opening).setup();
        controller.windowFocusChanged(true);
        Activity calendar = controller.get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) calendar.findViewById(R.id.viewpager);
        // The lookup below needs at least three month pages in the pager.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() >= 3);
        // a Wednesday, then a Sunday, of this month's page
        ListView dayList = (ListView) calendar.findViewById(R.id.listview);
        GridView grid = null;
        for (int p = 0; p < pager.getChildCount(); p++) {
            GridView g = (GridView) pager.getChildAt(p).findViewById(R.id.grid_calendar);
            // Cell 15 of a month grid is used to tell which month a page shows. The grid whose
            // cell 15 falls in this month is kept as the current month's page.
            if (g == null || g.getAdapter() == null) continue;
            Calendar c = Calendar.getInstance();
            c.setTime((Date) g.getAdapter().getItem(15));
            if (c.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) grid = g;
        }
        android.widget.ListAdapter cells = grid.getAdapter();
        int wednesday = -1, sunday = -1;
        // Cells 7 to 34 are scanned for the first Wednesday and the first Sunday. Each index keeps
        // its first match only.
        for (int i = 7; i < 35; i++) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) cells.getItem(i));
            if (wednesday < 0 && c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) wednesday = i;
            if (sunday < 0 && c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) sunday = i;
        }
        // a refusal (the class is gone a moment) is not kept: the day picked again is asked again
        JsonObject cls = StubServer.store.find("classes", "id", "11");
        // With class 11 gone, the day request is refused. The progress bar hiding shows that the
        // refusal was handled.
        StubServer.store.delete("classes", "id", "11");
        cells.getView(wednesday, null, grid).findViewById(R.id.main).performClick();
        waitFor(() -> calendar.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        StubServer.store.insert("classes", cls);
        // The class is back, and the same Wednesday is picked again. It must be asked of the
        // server again, so its one day with lines appears.
        cells.getView(wednesday, null, grid).findViewById(R.id.main).performClick();
        waitFor(() -> dayList.getAdapter() != null && dayList.getAdapter().getCount() == 1
                && ((ListView) dayList.getAdapter().getView(0, null, dayList).findViewById(R.id.listview)).getAdapter() != null);
        ListView lines = (ListView) dayList.getAdapter().getView(0, null, dayList).findViewById(R.id.listview);
        assertEquals("早餐：小米粥、花卷", ((com.jy.hejiaoyteacher.common.pojo.RecipesResponse) lines.getAdapter().getItem(0)).getContent());
        cells.getView(sunday, null, grid).findViewById(R.id.main).performClick();
        // The Sunday's row shows its edit control.
        waitFor(() -> dayList.getAdapter().getView(0, null, dayList).findViewById(R.id.edit).getVisibility() == View.VISIBLE);
        clock.interrupt();
    }
}
