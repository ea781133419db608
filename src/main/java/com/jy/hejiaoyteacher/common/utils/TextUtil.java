/*
 * Draws wrapped text line by line within a fixed box. The constructor fixes every setting and
 * builds one anti-aliased Paint. DrawText then advances a baseline by 1.25 times the text size per
 * line and stops once the baseline is more than height below y.
 */
package com.jy.hejiaoyteacher.common.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 在画布的一个矩形区域内逐行绘制文字：超出宽度自动换行，超出高度的行不再绘制。
 * (x, y) 为第一行文字的基线起点，bgColor/bgAlpha 为区域背景（透明度为 0 时不画背景）。
 */
public class TextUtil {
	private String text;
	private int x;
	private int y;
	private int width;
	private int height;
	private int bgColor;
	private int textColor;
	private int bgAlpha;
	private int textSize;
	private Paint paint;

	public TextUtil(String text, int x, int y, int width, int height, int bgColor, int textColor, int bgAlpha,
			int textSize) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.bgColor = bgColor;
		this.textColor = textColor;
		this.bgAlpha = bgAlpha;
		this.textSize = textSize;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
	}

	public void DrawText(Canvas canvas) {
		if (text == null) {
			return;
		}
		if (bgAlpha > 0) {
			Paint bg = new Paint();
			bg.setColor(bgColor);
			bg.setAlpha(bgAlpha);
			// The background starts one textSize above y because y is the first baseline, so the
			// rectangle covers the first line's glyphs.
			canvas.drawRect(x, y - textSize, x + width, y + height, bg);
		}
		int lineHeight = textSize + textSize / 4;
		int baseline = y;
		int start = 0;
		while (start < text.length() && baseline - y <= height) {
			// Math.max guards against a zero or negative width; breakText returns how many
			// characters fit.
			int count = paint.breakText(text, start, text.length(), true, Math.max(width, 1), null);
			int newline = text.indexOf('\n', start);
			if (newline >= 0 && newline < start + count) {
				count = newline - start;
			}
			canvas.drawText(text, start, start + Math.max(count, 0), x, baseline, paint);
			start += count;
			// The '\n' itself is skipped and never drawn. When count is 0 for another reason, such
			// as one glyph wider than the box, one character is dropped so the loop still moves
			// on.
			if (start < text.length() && text.charAt(start) == '\n') {
				start++;
			} else if (count == 0) {
				start++;
			}
			baseline += lineHeight;
		}
	}
}
