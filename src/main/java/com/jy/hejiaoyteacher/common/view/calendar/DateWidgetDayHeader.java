/*
 * Draws one weekday label centered in a fixed-size cell; setData picks the day and redraws, and
 * onDraw uses red for Sunday and Saturday and the number color otherwise. Text size is a 25th of
 * the screen width, so a 1080 px wide screen gives 43 px text.
 */
package com.jy.hejiaoyteacher.common.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.utils.UIUtil;

import java.util.Calendar;

/**
 * 日历顶部的星期标题格子 (与DateWidgetDayCell配套), 周末用红色
 */
public class DateWidgetDayHeader extends View {

	private static final String[] WEEK_DAY_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	private Paint pt = new Paint();
	private RectF rect = new RectF();
	private int iWeekDay = -1;
	private int fTextSize;

	public DateWidgetDayHeader(Context context, int iWidth, int iHeight) {
		super(context);
		fTextSize = UIUtil.getScreenWidth(context) / 25;
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
	}

	/**
	 * 设置显示的星期, iWeekDay为Calendar.SUNDAY..Calendar.SATURDAY
	 */
	public void setData(int iWeekDay) {
		this.iWeekDay = iWeekDay;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The initial -1, or any value outside Sunday..Saturday, draws nothing; this also keeps
		// the array index below in range.
		if (iWeekDay < Calendar.SUNDAY || iWeekDay > Calendar.SATURDAY) {
			return;
		}
		rect.set(0, 0, getWidth(), getHeight());
		pt.setAntiAlias(true);
		pt.setTextSize(fTextSize);
		pt.setTextAlign(Paint.Align.CENTER);
		if (iWeekDay == Calendar.SUNDAY || iWeekDay == Calendar.SATURDAY) {
			pt.setColor(getResources().getColor(R.color.red));
		} else {
			pt.setColor(getResources().getColor(R.color.num_color));
		}
		String name = WEEK_DAY_NAMES[iWeekDay - Calendar.SUNDAY];
		// Shifting the baseline by half of ascent plus descent puts the glyphs' vertical middle on
		// the cell's center.
		float y = rect.centerY() - (pt.ascent() + pt.descent()) / 2;
		canvas.drawText(name, rect.centerX(), y, pt);
	}
}
