/*
 * Stacks a text view and a toggle label vertically. One flag, collapsed, decides the max line
 * count. setDesc resets the view to the collapsed three-line state with the toggle hidden. A check
 * posted for after layout shows the toggle when the text has more than three lines, and each tap
 * then flips the flag and the label.
 */
package com.jy.hejiaoyteacher.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;

/**
 * 可折叠的文字：超过3行时只显示3行，点"全部"展开，点"收起"折叠
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	private static final int DEFAULT_MAX_LINE_COUNT = 3;

	private TextView descTv;
	private TextView descOpTv;
	private boolean collapsed = true;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.collapsible_textview, this);
		descTv = (TextView) findViewById(R.id.desc_tv);
		descOpTv = (TextView) findViewById(R.id.desc_op_tv);
		descOpTv.setOnClickListener(this);
	}

	/** 文字颜色 */
	public void setColor(int color) {
		descTv.setTextColor(color);
	}

	public void setDesc(CharSequence desc, TextView.BufferType bufferType) {
		descTv.setText(desc, bufferType);
		// A new text always starts collapsed, even when the previous one was expanded.
		collapsed = true;
		descTv.setMaxLines(DEFAULT_MAX_LINE_COUNT);
		descOpTv.setVisibility(View.GONE);
		// 排版完成后才知道行数
		descTv.post(new Runnable() {
			@Override
			public void run() {
				if (descTv.getLineCount() > DEFAULT_MAX_LINE_COUNT) {
					descOpTv.setText("全部");
					descOpTv.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		collapsed = !collapsed;
		// Integer.MAX_VALUE lifts the line limit when the text is expanded.
		descTv.setMaxLines(collapsed ? DEFAULT_MAX_LINE_COUNT : Integer.MAX_VALUE);
		descOpTv.setText(collapsed ? "全部" : "收起");
	}
}
