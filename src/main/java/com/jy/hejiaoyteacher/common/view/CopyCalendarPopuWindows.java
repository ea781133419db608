/*
 * A full-width popup window that shows a month title above a grid of CopyDateCalendarInfo items.
 * The constructor inflates the layout, binds the annotated fields with xUtils ViewUtils.inject,
 * configures the window and then calls setData. setData fills the title and attaches or refreshes
 * the grid adapter. The list passed in is kept by reference, so callers can change it and call
 * setData again to redraw the grid.
 */
package com.jy.hejiaoyteacher.common.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.CopyDateCalendarInfo;
import com.jy.hejiaoyteacher.office.CopyCalendarAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;
import java.util.List;

public class CopyCalendarPopuWindows extends PopupWindow {

    @ViewInject(R.id.tv_month)
    private TextView m_tv_month;
    @ViewInject(R.id.dateGridView)
    private MyGridView m_dateGridView;
    @ViewInject(R.id.tv_save)
    private TextView m_tv_save;
    @ViewInject(R.id.tv_cancel)
    private TextView m_tv_cancel;
    @ViewInject(R.id.lable_copy_data)
    private TextView m_lable_copy_data;

    private Calendar calendar = Calendar.getInstance();

    private Context context;
    private List<CopyDateCalendarInfo> list;
    private CopyCalendarAdapter copyCalendarAdapter;

    public CopyCalendarPopuWindows(Context context, List<CopyDateCalendarInfo> list) {
        this.context = context;
        this.list = list;
        init();

    }

    @SuppressWarnings("deprecation")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_copy_calendar, null);
        // Binding must come before setData, which dereferences the injected views.
        ViewUtils.inject(this, view);
        setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // A background drawable, even an empty one, is set together with outside touch so that
        // tapping outside the popup can dismiss it.
        BitmapDrawable dw = new BitmapDrawable();
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体可触摸
        this.setTouchable(true);
        // 设置弹出窗体以外可以点击
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popwindow_Animation);
        this.update();
        setData();
    }

    public void setData() {
        Calendar.getInstance();
        int month = 3;


        int year = 1;


        // With year 1 and month 3, the title reads "1年3月".
        m_tv_month.setText(year + "年" + month + "月");
        // The adapter is created once over the shared list, and later calls only notify it.
        // Replacing the list object would therefore not reach the grid.
        if (copyCalendarAdapter == null) {
            copyCalendarAdapter = new CopyCalendarAdapter(context, list);
            m_dateGridView.setAdapter(copyCalendarAdapter);
        } else {
            copyCalendarAdapter.notifyDataSetChanged();
        }
    }
}
