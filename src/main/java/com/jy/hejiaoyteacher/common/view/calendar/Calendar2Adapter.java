/*
 * Supplies a 42-cell month grid of Date objects to a grid view and styles each cell from a list of
 * Attendance records. The constructor takes the Calendar of the month to show and moves it back to
 * the Sunday that starts the grid's first week. It then reads 42 consecutive days and remembers
 * the shown month in currentMonth. getView colours each day, matches its yyyy-MM-dd string against
 * the attendance list to pick a leave or full-attendance marker, and highlights today. Clicks move
 * the highlight, tracked through lastViewHolder and todayViewHolder, and pass that day's Calendar
 * to the registered click listener.
 */
package com.jy.hejiaoyteacher.common.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.Attendance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历的自定义 Adapter，按考勤记录标示每一天。
 */
public class Calendar2Adapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced in the constructor by the caller's Calendar, which getDates then moves, so the
     * caller's object ends up 42 days after the grid's first cell.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * today and todayCalendar are both read once at construction, so an adapter kept past midnight
     * still marks the earlier day.
     */
    private Calendar today = Calendar.getInstance();
    private ArrayList<Date> list;
    private Calendar todayCalendar = Calendar.getInstance();
    private int lastSelectMonth;
    /**
     * 0-based month (as in Calendar.MONTH) of the page being shown; cells whose month differs are
     * drawn as neighbouring-month days.
     */
    private int currentMonth = 0;
    private int height;
    private OnCalenderView2ClickLinstener onCalenderViewClickLinstener;
    private List<Attendance> attendanceList;
    /**
     * Holder whose background was last set to the selection colour, so the next click can clear
     * it.
     */
    private ViewHolder lastViewHolder;
    /**
     * Holder of the cell last bound to today's date, so a click on another day can repaint today's
     * background.
     */
    private ViewHolder todayViewHolder;

    public Calendar2Adapter(Context context, Calendar cal, List<Attendance> attList) {

        this.calendar = cal;
        this.context = context;
        // getDates fills the 42 dates read by getCount and getItem and also sets currentMonth, so
        // it has to run here before any binding.
        this.list = getDates();
        // The adapter reads this list object on every getView, so later changes to it show after
        // notifyDataSetChanged; it must not be null.
        this.attendanceList = attList;
    }

    /**
     * 设置每一天的点击事件的监听 <br> param：监听器接口 OnCalenderView2ClickLinstener
     */
    public void setOnCalenderViewClickLinstener(OnCalenderView2ClickLinstener onCalenderViewClickLinstener) {
        this.onCalenderViewClickLinstener = onCalenderViewClickLinstener;
    }

    public OnCalenderView2ClickLinstener getOnCalenderViewClickLinstener() {
        return onCalenderViewClickLinstener;
    }

    /**
     * 获取一页日历展示的日期数量 <br> return：一页日历展示的日期个数
     */
    public int getCount() {
        // Always 42, six weeks of seven days.
        return list.size();
    }

    /**
     * 获取一页日历展示在列表中的一项 <br> return：该位置的 Date 对象
     */
    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * 为每个日期设置展示的 view <br> return：每一天的日历 view
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 为每个 item 构造一个视图
        final ViewHolder holder;
        // A recycled view already carries its ViewHolder as its tag; a new view is inflated and
        // its child views are looked up only once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_food_serach, null);
            holder.day = (TextView) convertView.findViewById(R.id.tv_calendar_day);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.main);
            holder.mAttStateImageView = (ImageView) convertView.findViewById(R.id.attState);
            holder.point = (TextView) convertView.findViewById(R.id.point);
            holder.broundLinearLayoutl = (LinearLayout) convertView.findViewById(R.id.bacground);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Date date = (Date) getItem(position);

        final Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(date);

        // Date.getMonth is 0-based like Calendar.MONTH, so it can be compared with currentMonth
        // directly.
        int month = date.getMonth();
        int iDay = mCalendar.get(Calendar.DAY_OF_WEEK);

        // Same yyyy-MM-dd form that Attendance.getDate must use for the string match below to
        // succeed.
        SimpleDateFormat dFmt = new SimpleDateFormat("yyyy-MM-dd");
        String currentTime = dFmt.format(date);

        if (month == currentMonth) {
            holder.day.setTextColor(context.getResources().getColor(R.color.white));
            // Weekends and today get black text and no marker, even when an attendance record
            // exists for them.
            if (iDay == Calendar.SATURDAY || iDay == Calendar.SUNDAY || equalsDate(date, todayCalendar.getTime())) {

                holder.day.setTextColor(context.getResources().getColor(R.color.text_black));
                holder.point.setVisibility(View.INVISIBLE);
                holder.mAttStateImageView.setImageBitmap(null);
            } else {
                Boolean bl = true;
                Attendance attendance = null;
                // The first record whose date string equals this day wins; later duplicates for
                // the same day are ignored.
                for (int i = 0; i < attendanceList.size(); i++) {
                    if (currentTime.equals(attendanceList.get(i).getDate())) {
                        attendance = attendanceList.get(i);
                        bl = false;
                        break;
                    }
                }
                if (attendance != null) {

                    // Type "1" and "2" show the leave icon with the label sick leave or personal
                    // leave, "0" shows the full-attendance icon, and any other type clears the
                    // marker; getType must not be null.
                    if (attendance.getType().equals("1")) {
                        holder.point.setVisibility(View.VISIBLE);
                        holder.mAttStateImageView.setImageResource(R.drawable.cl_qingjia);
                        holder.point.setText("病假");
                    } else if (attendance.getType().equals("2")) {
                        holder.point.setVisibility(View.VISIBLE);
                        holder.mAttStateImageView.setImageResource(R.drawable.cl_qingjia);
                        holder.point.setText("事假");
                    } else if (attendance.getType().equals("0")) {
                        holder.day.setTextColor(context.getResources().getColor(R.color.white));
                        holder.point.setVisibility(View.INVISIBLE);
                        holder.mAttStateImageView.setImageResource(R.drawable.cl_perfect);
                    } else {
                        holder.day.setTextColor(context.getResources().getColor(R.color.text_black));
                        holder.point.setVisibility(View.INVISIBLE);
                        holder.mAttStateImageView.setImageBitmap(null);
                    }

                } else {
                    // A weekday with no record gets black text and no marker.
                    holder.day.setTextColor(context.getResources().getColor(R.color.text_black));
                    holder.point.setVisibility(View.INVISIBLE);
                    holder.mAttStateImageView.setImageBitmap(null);
                }

            }
        } else {// 否则显示灰色数字并且不显示考勤图标
            // Days of the previous or next month lose their icon and get the out-of-month text
            // colour.
            holder.mAttStateImageView.setImageBitmap(null);
            holder.day.setTextColor(context.getResources().getColor(
                    R.color.unPresentMonth_FontColor));
        }
        // 标示今天
        if (equalsDate(today.getTime(), date)) {

            todayViewHolder = holder;
            holder.broundLinearLayoutl.setBackgroundColor(context.getResources().getColor(
                    R.color.red));
        } else {
            // Every cell that is not today has its background reset, which also removes a
            // selection colour left on a recycled view.
            holder.broundLinearLayoutl.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        int day = date.getDate();

        holder.day.setText(String.valueOf(day));
        // Final copy captured by the click listener; date and mCalendar are captured the same way,
        // so a click reports the day that was bound when the listener was set.
        final ViewHolder holder1 = holder;
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消前一个选中项
                if (lastViewHolder != null && !lastViewHolder.equals(holder1)) {
                    // Clears the previous selection only when a different cell is clicked;
                    // clicking the same cell again keeps its colour, and the selection colour is
                    // re-applied below.
                    lastViewHolder.broundLinearLayoutl.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                // 重置今天
                if (todayViewHolder != null && (!equalsDate(today.getTime(), date))) {
                    // When the clicked day is not today, today's cell changes from red to a fixed
                    // colour so that only the clicked cell shows the selection colour.
                    todayViewHolder.broundLinearLayoutl.setBackgroundColor(Color.parseColor("#ebe9ea"));
                }
                // 可以做动画
                Calendar2Adapter.startAlphaAnimIn(holder1.linearLayout);
                holder1.broundLinearLayoutl
                        .setBackgroundColor(context.getResources().getColor(R.color.Calendar_Select));
                // Stored before the listener runs; the listener is called without a null check, so
                // one must be set through setOnCalenderViewClickLinstener before any click.
                lastViewHolder = holder1;
                // 通知日历 Fragment 选中的日期

                onCalenderViewClickLinstener.onCalenderViewCilck(mCalendar);
            }
        });

        return convertView;
    }

    // 得到一页（42 天）的 Date 集合
    private ArrayList<Date> getDates() {
        // Moves calendar to the grid's first Sunday; each loop step copies the current time into a
        // new Date and then advances one day.
        UpdateStartDateForMonth();
        ArrayList<Date> tempArrayList = new ArrayList<Date>();
        // 42 cells cover any month: a 31-day month whose 1st is a Saturday needs 6 + 31 = 37
        // cells.
        for (int i = 1; i <= 42; i++) {
            tempArrayList.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }

        return tempArrayList;
    }

    private void UpdateStartDateForMonth() {
        // Day 1 is set first, so currentMonth is the month being shown even when the Calendar held
        // a later day.
        calendar.set(Calendar.DATE, 1);
        currentMonth = calendar.get(Calendar.MONTH);
        int iDay = 0;
        // The week start is fixed to Sunday, so only the Sunday branch below sets iDay.
        int iMonthViewCurrentMonth = Calendar.SUNDAY;
        int iStartDay = iMonthViewCurrentMonth;
        if (iStartDay == Calendar.MONDAY) {
            iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
            if (iDay < 0) {
                iDay = 6;
            }
        }
        if (iStartDay == Calendar.SUNDAY) {
            // Number of days back to the Sunday: if the 1st is a Wednesday, DAY_OF_WEEK is 4, so
            // iDay is 4 - 1 = 3.
            iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            if (iDay < 0) {
                iDay = 6;
            }
        }

        // A negative amount steps the date back across month and year boundaries, so a 1st on a
        // Wednesday moves to the previous month's last Sunday, three days earlier.
        calendar.add(Calendar.DAY_OF_WEEK, -iDay);
    }

    // 比较两个日期是否相同
    public Boolean equalsDate(Date date1, Date date2) {
        // Compares only year, month and day of month in the default time zone, so times of day are
        // ignored; both arguments must be non-null.
        if (date1.getYear() == date2.getYear()
                && date1.getMonth() == date2.getMonth()
                && date1.getDate() == date2.getDate()) {
            return true;
        }
        return false;

    }

    // 动画效果
    public static void startAlphaAnimIn(View view) {
        // Fades the view from half to full opacity over one second.
        AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(1000);
        anim.startNow();
        view.startAnimation(anim);
    }

    /**
     * 将一个 Item 里的内容抽象成一个 ViewHolder，这样便于设置。 <br>
     */
    public class ViewHolder {
        public LinearLayout broundLinearLayoutl; // 背景的 BroundLinearLayout
        public TextView day; // 每一天的数字
        public TextView chineseDay; // 每一天对应的农历的数字
        public LinearLayout linearLayout; // 每一天 Item 的父布局
        public TextView point; // 提示的字体
        /**
         * Icon for the day's attendance state; it is cleared with a null bitmap when no marker
         * applies.
         */
        private ImageView mAttStateImageView;
    }

    public interface OnCalenderView2ClickLinstener {
        /**
         * Receives a Calendar set to the clicked cell's Date, whose time of day comes from the
         * Calendar passed to the adapter's constructor.
         */
        void onCalenderViewCilck(Calendar calendar);
    }

}
