/*
 * Robolectric tests that drive the app's student and attendance screens from the main screen's
 * tabs, seeding rows into StubServer.store first and checking both the screens and the store
 * afterwards. A screen is reached through the intent a tap starts. open() builds it while a
 * self-reposting handler ticks the paused clock, and next() first lets the previous screen's
 * pull-to-refresh frames rest through calm(). settle() polls a condition while running the main
 * looper task by task with the clock advancing. Results of child screens are handed back with
 * receiveResult, using the intents the tests peeked before opening those screens.
 */
package com.jy.hejiaoyteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.example.pulltorefresh.PullToRefreshGridView;
import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.jy.hejiaoyteacher.add.UploadService;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.view.calendar.DateWidgetDayCell;
import com.jy.hejiaoyteacher.index.StudentHomePageActivity;
import com.jy.hejiaoyteacher.index.attendance.AbsenteeismReasonActivity;
import com.jy.hejiaoyteacher.index.attendance.AllPhotoOfDayActivity;
import com.jy.hejiaoyteacher.index.attendance.AttRecordActivity;
import com.jy.hejiaoyteacher.index.attendance.AttendanceActivity;
import com.jy.hejiaoyteacher.index.attendance.AttendanceSetActivity;
import com.jy.hejiaoyteacher.index.attendance.Calendar1Activity;
import com.jy.hejiaoyteacher.index.attendance.CalendarAttendanceRecordActivity;
import com.jy.hejiaoyteacher.student.BindCardActivity;
import com.jy.hejiaoyteacher.student.CardListActivity;
import com.jy.hejiaoyteacher.student.StudentListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import java.time.Duration;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Students and attendance: the student list, a student's page, attendance cards, today's attendance, the calendar. */
public class StudentsTest extends AppTest {

    /**
     * Like waitFor, but runs the main looper a task at a time with the clock moving on (5 ms a task, 20 ms a round): the
     * pull-to-refresh frame's scroll re-posts itself until its Scroller, timed by the clock, is done, so a plain idle()
     * would never end while one runs; delayed posts (the frame's autoRefresh after 100 ms) come due too.
     */
    static void settle(Callable<Boolean> condition) throws Exception {
        // The cast assumes the paused looper mode. The shadow clock is moved only by this loop, so
        // the deadline on the next line is taken from the wall clock.
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round runs at most 500 tasks, so a task that keeps re-posting itself cannot
            // starve the condition check. At 5 ms a task, one full round moves the clock 2.5 s,
            // plus the 20 ms below.
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            }
            // This bit of time comes due even when the queue was already idle. For example, an
            // autoRefresh posted 100 ms ahead runs after about five otherwise idle rounds.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Boolean ok;
            // Only RuntimeExceptions count as not yet met, such as a NullPointerException from a
            // view or adapter that is not there yet. AssertionError is an Error, so a failing
            // check inside the condition still ends the test.
            try {
                ok = condition.call();
            } catch (RuntimeException e) {
                ok = false;
            }
            // A null result counts as false.
            if (Boolean.TRUE.equals(ok)) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 15 s");
            // Real sleep gives other threads time to post their work to the looper before the next
            // round.
            Thread.sleep(20);
        }
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so it must be read before calm() runs
     * more tasks. Calming the old screen first keeps its late replies from starting a frame scroll
     * while the new screen's setup() idles. If nothing was started, the intent is null and open()
     * throws on getComponent().
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        calm(from);
        return open(intent, type);
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // The names of the intent's target and the expected class are compared, so a tap that
        // opened the wrong screen fails here rather than in a later findViewById.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() idles the looper with the clock still, where a pull-to-refresh frame's scroll (timed by the clock)
        // would spin: the clock ticks on between tasks for up to 2 s
        android.os.Handler ticks = new android.os.Handler(Looper.getMainLooper());
        // The runnable re-posts itself, so its ticks interleave with the tasks setup() runs. When
        // left counts down to zero it stops re-posting, letting the queue go idle and setup()'s
        // idle end.
        ticks.post(new Runnable() {
            int left = 400;

            @Override
            public void run() {
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
                // Pre-decrement: the first run leaves 399, and the 400th run reaches 0 and posts
                // nothing. That makes 400 ticks of 5 ms, or 2 s of clock.
                if (--left > 0) ticks.post(this);
            }
        });
        // setup() runs create, start, postCreate, resume and visible in turn, then returns the
        // resumed activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the looper, clock moving, until the screen's pull-to-refresh frames (ultra-ptr) rest: setup() idles the looper
     * with the clock still, and would spin on a frame's scroll (timed by the clock) that a late reply starts.
     */
    private static void calm(Activity screen) throws Exception {
        // uptimeMillis follows the shadow clock, so these 200 ms pass as settle() advances it, not
        // in real time.
        long until = SystemClock.uptimeMillis() + 200; // past the frames' delayed autoRefresh (100 ms)
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        // All three must hold together. The clock must be past the mark, no task may be queued,
        // and no frame anywhere under the decor view may still be refreshing.
        settle(() -> SystemClock.uptimeMillis() >= until && looper.isIdle() && !refreshing(screen.getWindow().getDecorView()));
    }

    private static boolean refreshing(View view) {
        // A depth-first walk over the whole view tree that stops at the first refreshing frame.
        if (view instanceof PtrFrameLayout && ((PtrFrameLayout) view).isRefreshing()) return true;
        // The loop's condition re-checks instanceof, so a leaf view skips the loop and yields
        // false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (refreshing(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    /** Signs in, opens the main screen's tab and taps the control there; returns the intent the tap starts. */
    private static Intent tap(int tab, int control) throws Exception {
        // Each call signs in anew and builds a fresh main screen from the intent that signIn()'s
        // activity started, so earlier tests' screens are not reused.
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(signIn()).getNextStartedActivity()).setup().get();
        main.findViewById(tab).performClick();
        // The tab's content may appear only after later tasks run, so the control is awaited
        // rather than looked up at once.
        settle(() -> main.findViewById(control) != null);
        main.findViewById(control).performClick();
        // The started intent is returned unopened, so a caller can either open it or just check
        // its target. It is null if the tap started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The office tab's control (学生管理, 考勤, 日历). */
    private static Intent officeTap(int control) throws Exception {
        return tap(R.id.btn_my_students, control);
    }

    /** The attendance cards, as the More tab's 考勤卡 opens them, with the seeded card listed. */
    private static CardListActivity cards() throws Exception {
        // The More tab's control is opened as a CardListActivity.
        CardListActivity cards = open(tap(R.id.btn_more, R.id.kqk_bt), CardListActivity.class);
        ListView list = cards.findViewById(R.id.bind_card_list);
        // Exactly one row is awaited. If more or fewer cards are listed, settle() gives up after
        // 15 s with an AssertionError.
        settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return cards;
    }

    // The student list is a pull-to-refresh list: the tests reach its rows only through these four.

    private static int listedCount(ListView list) {
        // The list's adapter counts header views too, so they are subtracted. For example, 4
        // adapter rows under 1 header give 3 students.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The list's n-th student (0 the first). */
    private static StudentInfo listed(ListView list, int n) {
        // The header offset moves n onto adapter positions. With one header, n = 0 reads position
        // 1.
        return (StudentInfo) list.getAdapter().getItem(n + list.getHeaderViewsCount());
    }

    private static View listedRow(ListView list, int n) {
        // n is passed to row() unchanged, without the header offset that listed() adds.
        return row(list, n);
    }

    /** Taps the list's n-th student, at its position under the list's header row (the app reads position - 1). */
    private static void tapStudent(ListView list, int n) {
        // The row view is null and the id is the student index n; only the position carries the
        // header offset.
        list.performItemClick(null, n + list.getHeaderViewsCount(), n);
    }

    @Test
    public void studentsWithTheirCountsSortedByPhotos() throws Exception {
        StudentListActivity students = open(officeTap(R.id.student_management_bt), StudentListActivity.class);
        PullToRefreshListView pull = students.findViewById(R.id.myStudentList);
        ListView list = pull.getRefreshableView();
        // Three students are listed before any refresh.
        assertEquals(3, listedCount(list));
        pullDown(pull);
        // student() reads the students held in the login state, so this waits until the pull
        // refresh has written the new photo counts into it. Until then a missing student throws
        // inside the condition and counts as not yet.
        settle(() -> "3".equals(student("101").getPhotos_num()) && "1".equals(student("102").getPhotos_num()));

        students.findViewById(R.id.tv_sort).performClick();
        // The sort choices open in a popup, found as the application's latest popup window.
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.bt_radio2).performClick();
        // The popup closing marks the choice as applied before the labels and rows are read.
        settle(() -> !sort.isShowing());
        assertEquals("照片数从少到多", ((TextView) students.findViewById(R.id.which_sort)).getText().toString());
        assertEquals("赵小虎", listed(list, 0).getUname());
        assertEquals("张小明", listed(list, 2).getUname());
        // After the ascending sort, the student with the most photos (3) sits last, at index 2.
        assertEquals("个人相册: 3张", ((TextView) listedRow(list, 2).findViewById(R.id.photo_num)).getText().toString());
    }

    @Test
    public void aStudentsPageWithItsTabsAndANewPhoto() throws Exception {
        // Student 101 gets a type 1 record today and a type 2 record yesterday. The month grid
        // check below expects exactly these statuses.
        StubServer.store.insert("attendance", attendance(daysAgo(0), "101", "1"));
        StubServer.store.insert("attendance", attendance(daysAgo(1), "101", "2"));
        JsonObject card = new JsonObject();
        card.addProperty("student_id", "101");
        card.addProperty("term_id", "5");
        card.addProperty("week_index", "2");
        card.addProperty("school_comment_type", "0");
        card.addProperty("school_content", "按时午睡了");
        StubServer.store.insert("contact_cards", card);
        // The template ids 1 and 2 give grow page ids 801 and 802, both in grow book 701.
        for (String template : new String[] {"1", "2"}) {
            JsonObject grow = new JsonObject();
            grow.addProperty("id", "80" + template);
            grow.addProperty("grow_id", "701");
            grow.addProperty("template_id", template);
            StubServer.store.insert("grow_pages", grow);
        }
        // The service is created directly and its binder is registered, so when the page binds to
        // UploadService it receives this instance's binder.
        UploadService upload = Robolectric.buildService(UploadService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class), upload.onBind(null));

        StudentListActivity students = open(officeTap(R.id.student_management_bt), StudentListActivity.class);
        tapStudent(((PullToRefreshListView) students.findViewById(R.id.myStudentList)).getRefreshableView(), 0);
        StudentHomePageActivity page = next(students, StudentHomePageActivity.class);
        assertEquals("张小明", ((TextView) page.findViewById(R.id.homepage_name)).getText().toString());
        page.findViewById(R.id.homepage_guardian).performClick();
        assertEquals("家长:张爸爸", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.parent_name)).getText().toString());
        // Dismissing the dialog keeps it from being taken as the latest dialog later on.
        ShadowDialog.getLatestDialog().dismiss();
        settle(() -> page.getStudentDetailInfoResponse() != null && ((ViewPager) page.findViewById(R.id.viewPager_main_content)).getAdapter() != null);
        settle(() -> ((GridView) page.findViewById(R.id.grid_images)).getAdapter().getCount() == 3);

        page.findViewById(R.id.btn_grow_book).performClick();
        settle(() -> page.findViewById(R.id.list_grow_book) != null);
        GridView grows = ((PullToRefreshGridView) page.findViewById(R.id.list_grow_book)).getRefreshableView();
        // Two grow pages are awaited, matching the two rows seeded above.
        settle(() -> grows.getAdapter() != null && grows.getAdapter().getCount() == 2);

        page.findViewById(R.id.btn_attdence).performClick();
        settle(() -> page.findViewById(R.id.Top_Date) != null);
        LinearLayout month = page.findViewById(R.id.container);
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        int marked = 0;
        for (View cell : cells(month)) {
            String date = ymd.format(((DateWidgetDayCell) cell).getDate().getTime());
            int status = ((DateWidgetDayCell) cell).getStatus();
            // Each cell's status must equal the seeded type for its day: 1 for today, 2 for
            // yesterday, 0 for every other day.
            assertEquals(date.equals(daysAgo(0)) ? 1 : date.equals(daysAgo(1)) ? 2 : 0, status);
            marked += status > 0 ? 1 : 0;
        }
        // Only one marked cell is required, not two. Yesterday's cell may be absent from the grid,
        // for example on the first day of a month.
        assertTrue(marked >= 1);

        // the week's contact card, picked in the week list
        page.findViewById(R.id.btn_contact).performClick();
        // The contact tab first shows the first week, which has no card, so the empty view is
        // awaited next.
        settle(() -> page.findViewById(R.id.homepage_spinner) != null
                && ((TextView) page.findViewById(R.id.homepage_spinner)).getText().toString().contains("第1周"));
        settle(() -> page.findViewById(R.id.no_have_contact).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.homepage_spinner).performClick();
        ListView weeks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView_floder);
        // Position 1 is the week list's second entry, matching the seeded card's week_index 2.
        weeks.performItemClick(null, 1, 1);
        settle(() -> page.findViewById(R.id.have_contact).getVisibility() == View.VISIBLE);
        assertEquals("按时午睡了", ((TextView) page.findViewById(R.id.homepage_teather_edit)).getText().toString());
        assertEquals(4, ((ListView) page.findViewById(R.id.homepage_List)).getAdapter().getCount());

        // the photo: picked from the phone, cropped, uploaded, then set on the student (student:edit_face, edit_face)
        page.findViewById(R.id.homepage_icon).performClick();
        // Tapping btn_local in the icon's popup starts the picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_local).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        // The delivered result carries no data, so the chosen picture travels through
        // Cache.sChosenLocalImageInfoList. It is filled before the result is handed back.
        Cache.sChosenLocalImageInfoList.add(new LocalImageInfo(picture(Color.RED).getPath()));
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.BLUE);
        // The crop result is passed as a 150×150 bitmap in the "data" extra.
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        settle(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The upload ends with the student's face field in the store set to a URL, which is then
        // fetched back from the server.
        String face = StubServer.store.find("students", "id", "101").get("face").getAsString();
        HttpURLConnection served = (HttpURLConnection) new URL(face).openConnection();
        assertEquals(200, served.getResponseCode());
        // The served file has content, and its first byte is 0xFF.
        assertEquals(0xFF, served.getInputStream().read());
    }

    @Test
    public void twoAbsencesThenTheParentsAreTold() throws Exception {
        AttendanceActivity attendance = open(officeTap(R.id.attenceBt), AttendanceActivity.class);
        attendance.findViewById(R.id.absenteeism).performClick();
        AttRecordActivity record = next(attendance, AttRecordActivity.class);
        GridView present = record.findViewById(R.id.finishGrid);
        // All three students start in the present grid.
        assertEquals(3, present.getAdapter().getCount());

        absent(record, present, 0, R.id.sick);
        // The header text grows by one entry for each reason chosen, as the second check below
        // shows.
        settle(() -> ",病假(1)".equals(((TextView) record.findViewById(R.id.isattence)).getText().toString()));
        absent(record, present, 1, R.id.casual_leave);
        settle(() -> ",病假(1), 事假(1)".equals(((TextView) record.findViewById(R.id.isattence)).getText().toString()));
        // Both marked students have moved to the unFinish grid.
        assertEquals(2, ((GridView) record.findViewById(R.id.unFinish)).getAdapter().getCount());
        assertEquals("1", LoginState.getsLoginResponseInfo().getAttence_state());

        record.findViewById(R.id.Tv_push_message).performClick();
        // The positive button of the confirm dialog sends the notice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> "推送发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Two notices are stored, one for each absent student.
        assertEquals(2, StubServer.store.table("attendance_notices").size());

        ActivityController<Calendar1Activity> calendar = Robolectric.buildActivity(Calendar1Activity.class).setup();
        // The screen is given window focus, which setup() does not do.
        calendar.windowFocusChanged(true);
        ListView day = calendar.get().findViewById(R.id.listview);
        settle(() -> "病假: 1人,事假: 1人".equals(((TextView) row(day, 0).findViewById(R.id.attence)).getText().toString()));
    }

    @Test
    public void withAnAttendanceDeviceTheOfficeOpensItsPage() throws Exception {
        // The first seeded device row is switched on.
        StubServer.store.table("attendance_devices").get(0).addProperty("have_device", "1");
        // the device took class 11's attendance today: 李小红 is on sick leave
        JsonObject day = new JsonObject(), sick = new JsonObject();
        day.addProperty("class_id", "11");
        day.addProperty("date", daysAgo(0));
        StubServer.store.insert("attendance_days", day);
        // The same date element is reused, so the day row and the sick record share one date.
        sick.add("date", day.get("date"));
        sick.addProperty("student_id", "102");
        sick.addProperty("type", "1");
        StubServer.store.insert("attendance", sick);
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(signIn()).getNextStartedActivity()).setup().get();
            // isHasAttDevice is a static field on MainActivity, set once the device check answers.
            // It is awaited before the office tab is used.
            settle(() -> MainActivity.isHasAttDevice);
            main.findViewById(R.id.btn_my_students).performClick();
            settle(() -> main.findViewById(R.id.attenceBt) != null);
            main.findViewById(R.id.attenceBt).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(MyWebViewActivity.class.getName(), page.getComponent().getClassName());
            // With a device present, the attendance button opens the web page screen with the
            // office URL instead of AttendanceActivity.
            assertEquals("http://teacher.campus.example/office/kq", page.getStringExtra("URL"));
            String shown = new String(PostsTest.get(page.getStringExtra("URL")), "UTF-8");
            assertTrue(shown, shown.contains("<h4>大一班</h4><ul><li>张小明 到校</li><li>李小红 病假</li>") && shown.contains("<li>刘小雨 未考勤</li>"));
        } finally {
            MainActivity.isHasAttDevice = false; // a static: the next tests' schools have none
        }
    }

    @Test
    public void allPresentThenANoticeWithNobodyAbsentIsRefused() throws Exception {
        AttendanceActivity attendance = open(officeTap(R.id.attenceBt), AttendanceActivity.class);
        attendance.findViewById(R.id.perfect_attendance).performClick();
        // The attendance screen finishes itself once attendance is taken, before the record
        // screen's intent is read.
        settle(attendance::isFinishing);
        AttRecordActivity record = next(attendance, AttRecordActivity.class);
        assertEquals("0", LoginState.getsLoginResponseInfo().getAttence_state());
        assertEquals(3, ((GridView) record.findViewById(R.id.finishGrid)).getAdapter().getCount());
        record.findViewById(R.id.Tv_push_message).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The refusal shows only as a toast, and no notice is stored.
        settle(() -> "今天没有缺勤的学生, 不用通知家长".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, StubServer.store.table("attendance_notices").size());

        // the home tab's header shows the day's state; the row that leads to taking attendance is gone
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(signIn()).getNextStartedActivity()).setup().get();
        TextView state = main.findViewById(R.id.today_check_attention);
        settle(() -> "今日全勤".equals(state.getText().toString()));
        assertTrue(state.isShown());
        assertFalse(main.findViewById(R.id.today_index_check).isShown());
    }

    @Test
    public void theCalendarShowsTodayAndAPastDaysRecord() throws Exception {
        String today = daysAgo(0), yesterday = daysAgo(1);
        // Yesterday gets a day row and one type 1 record for student 102. Today gets only a photo
        // in album 301.
        StubServer.store.insert("attendance_days", day(yesterday));
        StubServer.store.insert("attendance", attendance(yesterday, "102", "1"));
        JsonObject photo = new JsonObject();
        photo.addProperty("album_id", "301");
        photo.addProperty("type", "0");
        photo.addProperty("up_time", today + " 10:00:00");
        photo.addProperty("color", "#ff8800");
        StubServer.store.insert("photos", photo);

        Intent open = officeTap(R.id.calendar_bt);
        assertEquals(Calendar1Activity.class.getName(), open.getComponent().getClassName());
        ActivityController<Calendar1Activity> controller = Robolectric.buildActivity(Calendar1Activity.class, open).setup();
        // The calendar loads once its window has focus, as in the absence test above.
        controller.windowFocusChanged(true);
        Calendar1Activity calendar = controller.get();
        ListView day = calendar.findViewById(R.id.listview);
        // Today's list is awaited at three rows. Row 0 is the attendance row, and row 1 opens the
        // day's photos.
        settle(() -> day.getAdapter() != null && day.getAdapter().getCount() == 3);
        assertEquals("您还未填写今日考勤信息", ((TextView) row(day, 0).findViewById(R.id.attence)).getText().toString());
        row(day, 1).findViewById(R.id.main).performClick();
        AllPhotoOfDayActivity photos = next(calendar, AllPhotoOfDayActivity.class);
        // One photo is awaited, the one seeded for today.
        settle(() -> ((GridView) photos.findViewById(R.id.grid_images)).getAdapter().getCount() == 1);

        // The cell is found in the pager's month pages by its formatted date.
        dayCell(calendar, yesterday).performClick();
        // After picking yesterday, the list drops to two rows, and its first row shows the seeded
        // sick record.
        settle(() -> day.getAdapter().getCount() == 2 && "病假: 1人".equals(((TextView) row(day, 0).findViewById(R.id.attence)).getText().toString()));
        row(day, 0).findViewById(R.id.main).performClick();
        CalendarAttendanceRecordActivity past = next(calendar, CalendarAttendanceRecordActivity.class);
        assertEquals(1, ((GridView) past.findViewById(R.id.sick)).getAdapter().getCount());
        // One sick student and two others make up the three students of class 11.
        assertEquals(2, ((GridView) past.findViewById(R.id.no_sick)).getAdapter().getCount());
        calendar.findViewById(R.id.set).performClick();
        next(calendar, AttendanceSetActivity.class);
    }

    @Test
    public void bindACardThenUnbindIt() throws Exception {
        CardListActivity cards = cards();
        ListView list = cards.findViewById(R.id.bind_card_list);

        cards.findViewById(R.id.bind_user_btn).performClick();
        // The intent is peeked, not taken: next() still takes the started intent, and this copy is
        // kept to hand the bind screen's result back to the list.
        Intent bindIntent = shadowOf(cards).peekNextStartedActivityForResult().intent;
        BindCardActivity bind = next(cards, BindCardActivity.class);
        // the holder's photo: picked from the phone, cropped, uploaded with the bind
        bind.findViewById(R.id.head_photo).performClick();
        // The dialog's first item leads to the phone's pictures.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(bind).getNextStartedActivityForResult().intent;
        // Unlike the student page, this picker's result carries the picture's file Uri as its
        // data.
        shadowOf(bind).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture(Color.RED))));
        Intent crop = shadowOf(bind).getNextStartedActivityForResult().intent;
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.BLUE);
        shadowOf(bind).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ((EditText) bind.findViewById(R.id.number)).setText("3500099999");
        ((EditText) bind.findViewById(R.id.holder_rel)).setText("妈妈");
        ((EditText) bind.findViewById(R.id.card_name)).setText("张妈妈");
        bind.findViewById(R.id.finish).performClick();
        settle(bind::isFinishing);
        // The bind screen finishes with result code 626059, which is replayed to the list screen
        // below.
        assertEquals(626059, shadowOf(bind).getResultCode());
        assertEquals("张妈妈", StubServer.store.find("cards", "card_no", "3500099999").get("holder_name").getAsString());

        // The list screen gets the bind screen's code and intent by hand, then reloads to two
        // cards.
        shadowOf(cards).receiveResult(bindIntent, 626059, shadowOf(bind).getResultIntent());
        settle(() -> list.getAdapter().getCount() == 2);
        // The face image's URL is stored in the view's tag.
        String face = (String) row(list, 1).findViewById(R.id.faceImg).getTag();
        assertEquals(200, ((HttpURLConnection) new URL(face).openConnection()).getResponseCode());
        row(list, 1).findViewById(R.id.report_loss).performClick();
        // Reporting the loss sets the card's status to "2" in the store. The button's label
        // changes next, and a second tap sets the status back to "1".
        settle(() -> "2".equals(StubServer.store.find("cards", "card_no", "3500099999").get("status").getAsString()));
        settle(() -> "取消挂失".equals(((android.widget.TextView) row(list, 1).findViewById(R.id.report_loss)).getText().toString()));
        row(list, 1).findViewById(R.id.report_loss).performClick();
        settle(() -> "1".equals(StubServer.store.find("cards", "card_no", "3500099999").get("status").getAsString()));
        row(list, 1).findViewById(R.id.release_bound).performClick();
        // Releasing the binding removes both the row and the card's store entry.
        settle(() -> list.getAdapter().getCount() == 1);
        assertNull(StubServer.store.find("cards", "card_no", "3500099999"));
    }

    @Test
    public void bindWithoutACardNumberIsRefusedOnTheScreen() throws Exception {
        CardListActivity cards = cards();
        cards.findViewById(R.id.bind_user_btn).performClick();
        BindCardActivity bind = next(cards, BindCardActivity.class);
        ((EditText) bind.findViewById(R.id.holder_rel)).setText("妈妈");
        bind.findViewById(R.id.finish).performClick();
        // The toast is checked without settle(): the empty number is refused on the screen, before
        // any request.
        assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!bind.isFinishing());
        // The store still holds only the seeded card.
        assertEquals(1, StubServer.store.table("cards").size());
    }

    private static String daysAgo(int n) {
        // The date is taken from the wall clock and the default time zone. n is multiplied by a
        // long literal, so large n does not overflow; n = 1 goes back 86 400 000 ms.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - n * 86400000L));
    }

    private static StudentInfo student(String id) {
        // A linear scan of the login state's students that returns null when the id is absent.
        // Inside a settle() condition, the caller's next call then throws and counts as not met.
        for (StudentInfo s : LoginState.getsLoginResponseInfo().getStudents()) {
            if (s.getStudent_id().equals(id)) return s;
        }
        return null;
    }

    /** Marks the student of a grid cell absent on the reason screen (the record screen gets its result). */
    private static void absent(AttRecordActivity record, GridView grid, int position, int reasonButton) throws Exception {
        // Tapping a cell starts the reason screen for a result. Its intent is peeked so the result
        // can later be returned to the record screen.
        grid.performItemClick(null, position, position);
        Intent asked = shadowOf(record).peekNextStartedActivityForResult().intent;
        AbsenteeismReasonActivity reason = next(record, AbsenteeismReasonActivity.class);
        reason.findViewById(reasonButton).performClick();
        // The reason screen sets its result and finishes, and that code and intent are then handed
        // to the record screen.
        settle(reason::isFinishing);
        shadowOf(record).receiveResult(asked, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
    }

    private static JsonObject attendance(String date, String studentId, String type) {
        JsonObject a = new JsonObject();
        // Every row is for class 11 and user 1001. The type values 1 and 2 are the ones the
        // calendar and grid checks above expect.
        a.addProperty("class_id", "11");
        a.addProperty("date", date);
        a.addProperty("student_id", studentId);
        a.addProperty("type", type);
        a.addProperty("userid", "1001");
        return a;
    }

    private static JsonObject day(String date) {
        JsonObject d = new JsonObject();
        d.addProperty("class_id", "11");
        d.addProperty("date", date);
        d.addProperty("userid", "1001");
        return d;
    }

    /** The month grid's day cells (rows of DateWidgetDayCell). */
    private static java.util.List<View> cells(LinearLayout month) {
        java.util.List<View> out = new java.util.ArrayList<View>();
        // The month view's first child is expected to hold the rows, each a LinearLayout of day
        // cells. Any other layout fails with a ClassCastException.
        LinearLayout rows = (LinearLayout) month.getChildAt(0);
        for (int r = 0; r < rows.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) out.add(row.getChildAt(c));
        }
        return out;
    }

    /** The clickable cell of a day in one of the calendar's month pages. */
    private static View dayCell(Calendar1Activity calendar, String date) {
        ViewPager pager = calendar.findViewById(R.id.viewpager);
        // Only the month pages the pager has created are searched, and each page's grid items are
        // compared as formatted dates.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.grid_calendar);
            for (int p = 0; p < grid.getAdapter().getCount(); p++) {
                if (new SimpleDateFormat("yyyy-MM-dd").format((Date) grid.getAdapter().getItem(p)).equals(date)) {
                    // The cell is built with getView(p, null, grid) rather than taken from the
                    // screen, so the click goes to whatever listener the adapter sets on it.
                    return grid.getAdapter().getView(p, null, grid).findViewById(R.id.main);
                }
            }
        }
        // No created page holds the date.
        throw new AssertionError("no cell for " + date);
    }

    /** A small picture of one colour in the app's folder, as a photo on the phone. */
    private static File picture(int color) throws Exception {
        // A 40×40 bitmap of a single colour, saved as a JPEG at quality 90.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // The same file name is used each time, so every call overwrites the previous picture. The
        // parent folder is made first.
        File f = new File(Constants.APP_DIR, "phone.jpg");
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }
}
