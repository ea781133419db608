/*
 * Shows one calendar page as a Fragment. create stores the page number in the arguments, and
 * onCreate turns it into a Calendar through PreferencesHelper. onCreate then builds a
 * Calendar2Adapter over the fragment's attendance list, and onCreateView attaches that adapter to
 * the grid. Day clicks from the adapter are forwarded to requestSelectDayLinstener when one is
 * set.
 */
package com.jy.hejiaoyteacher.common.view.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.Attendance;
import com.jy.hejiaoyteacher.common.view.InLineGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Calendar2Fragment extends Fragment {
    private int mPageNumber;
    private Calendar2Adapter calendarViewAdapter;
    private InLineGridView mCalendarGridView;
    private Calendar mCalendar;
    private LinearLayout mCalendarHead;
    private boolean mHasLoadedOnce;
    View view;
    /**
     * Handed to the adapter in init, so SetData has to run before onCreate for the adapter to get
     * the new list; replacing this field later does not reach the adapter.
     */
    private List<Attendance> attendanceList = new ArrayList<Attendance>();

    public Calendar2Adapter getCalendarViewAdapter() {
        return calendarViewAdapter;
    }

    public void setCalendarViewAdapter(Calendar2Adapter calendarViewAdapter) {
        this.calendarViewAdapter = calendarViewAdapter;
    }

    // 选中某一天时的回调接口
    public interface RequestSelectDayLinstener {
        void onRequestSelectDayLinstener(Calendar calendar);
    }

    /**
     * Optional; day clicks are dropped while it is null.
     */
    public RequestSelectDayLinstener requestSelectDayLinstener;

    public RequestSelectDayLinstener getRequestSelectDayLinstener() {
        return requestSelectDayLinstener;
    }

    public void setRequestSelectDayLinstener(RequestSelectDayLinstener requestSelectDayLinstener) {
        this.requestSelectDayLinstener = requestSelectDayLinstener;
    }

    public static Fragment create(int pageNumber) {
        Calendar2Fragment fragment = new Calendar2Fragment();
        Bundle args = new Bundle();
        // Read back under the same key in onCreate, so a fragment built without these arguments
        // fails there.
        args.putInt("page", pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public void SetData(List<Attendance> list) {
        attendanceList = list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt("page");
        mCalendar = PreferencesHelper.getSelectCalendar(mPageNumber);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // While mHasLoadedOnce is false and a view already exists, that view is returned again
        // instead of inflating a new one, keeping the grid bound to the same adapter.
        if (!mHasLoadedOnce && view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.view_calendar, container, false);
        initView(view);
        // The adapter exists here because onCreate runs before onCreateView.
        mCalendarGridView.setAdapter(calendarViewAdapter);

        return view;
    }

    private void initView(View view) {
        mCalendarGridView = (InLineGridView) view.findViewById(R.id.grid_calendar);
    }

    public void notifyDataSetChanged() {
        // Redraws the grid, for example after the shared attendance list changes; only valid once
        // onCreate has created the adapter.
        calendarViewAdapter.notifyDataSetChanged();
    }

    // 创建本页的日历适配器并转发日期点击
    private void init() {
        // The fragment is attached by onCreate, so getActivity gives the adapter a usable Context.
        calendarViewAdapter = new Calendar2Adapter(getActivity(), mCalendar, attendanceList);
        calendarViewAdapter.setOnCalenderViewClickLinstener(new Calendar2Adapter.OnCalenderView2ClickLinstener() {
            @Override
            public void onCalenderViewCilck(Calendar calendar) {
                if (requestSelectDayLinstener != null) {
                    requestSelectDayLinstener.onRequestSelectDayLinstener(calendar);
                }
            }
        });

    }
}
