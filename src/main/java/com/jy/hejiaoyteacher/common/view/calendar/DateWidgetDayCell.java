/*
 * Draws one calendar day as a custom View and reports taps on it. setData stores the year, month,
 * day and flags, then redraws. onDraw shrinks the drawing area by one pixel per side and paints
 * the day number, coloured by month membership and touch state. Today gets a red underline, and
 * the two leave statuses set through setStatus get a filled circle. Touch-up and the Enter or
 * D-pad centre key both call the OnItemClick callback, and a touch-down plays a short fade-in. All
 * instances share the static text size, which each constructor resets from the screen width.
 */
package com.jy.hejiaoyteacher.common.view.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.utils.UIUtil;

import java.util.Calendar;

public class DateWidgetDayCell extends View {
    public interface OnItemClick {
        void OnClick(DateWidgetDayCell v);
    }

    /**
     * 日历字号大小定义
     */
    private static int fTextSize = 20;

    /**
     * Length in milliseconds of the touch fade; it is public and static, so changing it affects
     * every cell.
     */
    public static int ANIM_ALPHA_DURATION = 1000;
    private OnItemClick itemClick = null;
    private Paint pt = new Paint();
    private RectF rect = new RectF();
    private String sDate = ""; // 显示的天
    private int iDateYear = 0; // 显示天的年
    private int iDateMonth = 0; // 显示天的月
    private int iDateDay = 0; // 显示天的天
    private boolean bSelected = false; // 是否选中状态
    private boolean bIsActiveMonth = false;// 是否在当月
    private boolean bToday = false; // 是否今天
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; it drives the pressed colour and
     * IsViewFocused.
     */
    private boolean bTouchedDown = false;
    private boolean bHasSchedule = false;
    /**
     * In drawDayView, true picks the next-schedule icon and false the previous-schedule icon.
     */
    private boolean bshceduleNext = true;

    /**
     * 1 and 2 draw the leave circles in drawDayNumber; any other value draws plain text.
     */
    private int status = 0;

    private Resources resources;
    private Bitmap hBitmap, vBitmap, todBitmap;
    private Bitmap preBitmap, nextBitmap;

    private int iDay = 0;

    public DateWidgetDayCell(Context context, int iWidth, int iHeight, int iDay) {
        super(context);
        fTextSize = UIUtil.getScreenWidth(context) / 23;
        setFocusable(true);
        // LinearLayout parameters, so the cell expects to sit in a LinearLayout row of the given
        // size.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iWidth, iHeight);
        setLayoutParams(lp);

        resources = context.getResources();
        // Bitmaps are decoded once per cell instance.
        hBitmap = BitmapFactory.decodeResource(resources, R.drawable.h_line);
        vBitmap = BitmapFactory.decodeResource(resources, R.drawable.v_line);
        todBitmap = BitmapFactory.decodeResource(resources,
                R.drawable.widget_today_bg);
        preBitmap = BitmapFactory.decodeResource(resources,
                R.drawable.pre_schedule);
        nextBitmap = BitmapFactory.decodeResource(resources,
                R.drawable.next_schedule);
        this.iDay = iDay;
    }

    /**
     * 获取当前日期
     */
    public Calendar getDate() {
        Calendar calDate = Calendar.getInstance();
        // clear resets the time fields, so the result is midnight of the stored day; the month
        // keeps the numbering passed to setData.
        calDate.clear();
        calDate.set(Calendar.YEAR, iDateYear);
        calDate.set(Calendar.MONTH, iDateMonth);
        calDate.set(Calendar.DAY_OF_MONTH, iDateDay);

        return calDate;
    }

    /**
     * 设置当前日期的属性
     */
    public void setData(int iYear, int iMonth, int iDay, boolean bSchedule, boolean bHasSchedule, int iActiveMonth, boolean bshceduleNext) {
        iDateYear = iYear;
        iDateMonth = iMonth;
        iDateDay = iDay;

        sDate = Integer.toString(iDateDay);
        // iMonth and iActiveMonth must use the same month numbering for this comparison to hold.
        bIsActiveMonth = (iDateMonth == iActiveMonth);
        // bSchedule is stored as the today flag that draws the red underline.
        bToday = bSchedule;
        this.bHasSchedule = bHasSchedule;
        this.bshceduleNext = bshceduleNext;
        invalidate();
    }

    /**
     * 绘制当前View事件
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        rect.set(0, 0, getWidth(), getHeight());

        // Shrinks by one pixel on each side, so a 62-pixel-wide view draws between x = 1 and x =
        // 61.
        rect.inset(1, 1);// 区域左右各缩，修改绘制区域

        boolean bFocused = IsViewFocused();

        drawDayNumber(canvas, bFocused);
    }

    /**
     * 监视View是否被选中
     */
    public boolean IsViewFocused() {
        // Also true while a finger is down, so touch feedback shows on views that do not have
        // focus.
        return (isFocused() || bTouchedDown);
    }

    /**
     * 是否有日程计划
     */
    public boolean hasSchedule() {
        return bHasSchedule;
    }

    /**
     * 绘制日表日期相关的背景区域
     */
    private void drawDayView(Canvas canvas) {
        float startX = rect.left;
        float stopX = rect.right;
        float startY = rect.top;
        float stopY = rect.bottom;

        // Alpha 20 out of 255 makes the separator lines faint.
        pt.setColor(resources.getColor(R.color.activity_default_color));
        pt.setAlpha(20);// 设置透明度
        pt.setStrokeWidth(2f);

        // 底部横线绘制
        canvas.drawLine(startX - 2, stopY, stopX, stopY, pt);

        canvas.drawLine(stopX, startY - 2, stopX, stopY, pt);// 右侧竖线绘制

        // Icons are aligned to the right edge and drawn 4 pixels above the top of the inset area.
        int preWidth = preBitmap.getWidth();
        int nextWidth = nextBitmap.getWidth();

        if (bHasSchedule) {// 该日期是否有日程计划
            if (bshceduleNext) {// 该日期是否有日程类型
                canvas.drawBitmap(nextBitmap, stopX - nextWidth, startY - 4, null);
            } else {
                canvas.drawBitmap(preBitmap, stopX - preWidth, startY - 4, null);
            }
        }
    }

    /**
     * 绘制当前日期数字
     */
    public void drawDayNumber(Canvas canvas, boolean bFocused) {
        pt.setTypeface(null);
        pt.setAntiAlias(true);
        pt.setShader(null);
        pt.setTextSize(fTextSize);
        pt.setColor(resources.getColor(R.color.num_color));
        pt.setUnderlineText(false);

        if (!bIsActiveMonth) { // 当前不是本月的数字颜色
            pt.setColor(resources.getColor(R.color.prev_next_month_day_color));
        }

        // The underline is 16 pixels wide, centred, and 10 pixels above the bottom of the inset
        // area; the colour is set back afterwards.
        if (bToday) {// 今天，则日期下方画一横线
            pt.setColor(Color.RED);
            canvas.drawLine(((rect.left + rect.right) / 2) - 8, rect.bottom - 10,
                    ((rect.left + rect.right) / 2) + 8, rect.bottom - 10,
                    pt);
            pt.setColor(resources.getColor(R.color.num_color));
        }

        // Sets the final text colour, replacing the colours chosen above: the pressed colour while
        // touched, otherwise the in-month or out-of-month colour.
        if (bTouchedDown) {
            pt.setColor(resources.getColor(R.color.select_num_color));
        } else {
            if (!bIsActiveMonth) {
                pt.setColor(resources.getColor(R.color.prev_next_month_day_color));
            } else {
                pt.setColor(resources.getColor(R.color.num_color));
            }
        }

        switch (status) {
            case 1: // 病假
                pt.setStyle(Paint.Style.FILL);
                pt.setColor(getResources().getColor(R.color.attendanceBing));
                // Circle radius equals the text size, centred in the inset area.
                canvas.drawCircle((rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2, fTextSize, pt);
                // Style goes back to STROKE after the circle and is set to FILL again before the
                // text is drawn.
                pt.setStyle(Paint.Style.STROKE);
                break;
            case 2: // 事假
                pt.setStyle(Paint.Style.FILL);
                pt.setColor(getResources().getColor(R.color.attendanceShi));
                canvas.drawCircle((rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2, fTextSize, pt);
                pt.setStyle(Paint.Style.STROKE);
                break;
            default:
                break;
        }

        // Leave days draw the number in bgcolor, five units larger, so it reads on the filled
        // circle; the larger size also feeds the centring below.
        if (status == 1) {
            pt.setColor(resources.getColor(R.color.bgcolor));
            pt.setTextSize(fTextSize + 5);
        } else if (status == 2) {
            pt.setColor(resources.getColor(R.color.bgcolor));
            pt.setTextSize(fTextSize + 5);
        }
        // 绘制文字在中间
        int iPosX = (int) rect.left + ((int) rect.width() >> 1)
                - ((int) pt.measureText(sDate) >> 1);
        // Horizontally, left plus half the width minus half the text width, e.g. 1 + 30 - 10 = 21
        // for a 60-wide area and 20-wide text; vertically, the baseline centres the text block in
        // the full view height, with the font's bottom metric subtracted.
        int iPosY = (int) (getHeight() - (getHeight() - getTextHeight()) / 2 - pt.getFontMetrics().bottom);

        pt.setStyle(Paint.Style.FILL);
        canvas.drawText(sDate, iPosX, iPosY, pt);

        pt.setUnderlineText(false);
    }

    /**
     * 获取当前日历字号高度
     */
    private int getTextHeight() {
        // ascent is negative in Android font metrics, so negating it and adding descent gives the
        // full text height at the current size.
        return (int) (-pt.ascent() + pt.descent());
    }

    public void setSelected(boolean bEnable) {
        // Redraws only when the value changes; the stored flag is not read while drawing.
        if (bSelected != bEnable) {
            bSelected = bEnable;
            invalidate();
        }
    }

    /**
     * 设置item点击事件接口对象
     */
    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * 执行item点击接口函数
     */
    public void doItemClick() {
        // Does nothing while no callback is set.
        if (itemClick != null) {
            itemClick.OnClick(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bHandled = false;

        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view;
        // ACTION_MOVE and other actions return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            bHandled = true;
            bTouchedDown = true;
            invalidate();
            startAlphaAnimIn(this);
        }

        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            bHandled = true;
            bTouchedDown = false;
            invalidate();
        }

        // The click fires on any ACTION_UP after the pressed state is cleared, even if the finger
        // moved off the cell.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            bHandled = true;
            bTouchedDown = false;
            invalidate();

            doItemClick();

        }

        return bHandled;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result from super is returned for every key, so the item click below runs in
        // addition to it and does not change the return value.
        boolean bResult = super.onKeyDown(keyCode, event);

        if ((keyCode == KeyEvent.KEYCODE_ENTER)
                || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            doItemClick();
        }

        return bResult;
    }

    public static void startAlphaAnimIn(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(ANIM_ALPHA_DURATION);
        anim.startNow();
        view.startAnimation(anim);
    }

    // 绘制右上方图标
    public void CreateReminder(Canvas canvas, int Color) {
        // Draws a right triangle in the top-right corner whose two short sides are a quarter of
        // the cell width; the Color parameter is an ARGB int.
        pt.setStyle(Paint.Style.FILL_AND_STROKE);
        pt.setColor(Color);
        Path path = new Path();
        path.moveTo(rect.right - (rect.width() / 4), rect.top);
        path.lineTo(rect.right, rect.top);
        path.lineTo(rect.right, rect.top + (rect.width() / 4));
        path.lineTo(rect.right - (rect.width() / 4), rect.top);
        path.close();
        canvas.drawPath(path, pt);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Does not call invalidate, so the new status shows only on the next redraw.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
