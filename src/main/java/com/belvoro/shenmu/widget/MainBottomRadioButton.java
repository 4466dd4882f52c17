/*
 * Radio button that draws a small red badge with centred white text near its top-right corner,
 * over its normal drawing. setIconString sets the badge text and redraws only when the text
 * changes. A null or empty string hides the badge.
 */
package com.belvoro.shenmu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.fanzhou.util.DisplayUtil;

public class MainBottomRadioButton extends RadioButton {

	/**
	 * Reused on each draw to measure the badge text, so onDraw makes no new Rect.
	 */
	private Rect textBounds = new Rect();

	private Paint bgPaint;

	private Paint textPaint;

	private String iconString;

	public MainBottomRadioButton(Context context) {
		super(context);
		init(context);
	}

	public MainBottomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		bgPaint = new Paint();
		textPaint = new Paint();

		bgPaint.setAntiAlias(true);
		bgPaint.setColor(0xffe53434);
		bgPaint.setStyle(Paint.Style.FILL);

		textPaint.setAntiAlias(true);
		textPaint.setTextSize(DisplayUtil.sp2px(context, 10));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!TextUtils.isEmpty(iconString)) {
			// The badge centre is 25dp left of the right edge and 10dp down; its radius is 8dp.
			int x = getWidth() - DisplayUtil.dp2px(getContext(), 25);
			int y = DisplayUtil.dp2px(getContext(), 10);
			canvas.drawCircle(x, y, DisplayUtil.dp2px(getContext(), 8), bgPaint);

			textPaint.getTextBounds(iconString, 0, iconString.length(), textBounds);
			int textH = textBounds.bottom - textBounds.top;
			// Moving the baseline down by half the text height centres the glyphs; bounds from -10
			// to 0 give textH 10 and baseline y+5.
			canvas.drawText(iconString, x, y + textH / 2, textPaint);

		}
	}

	public void setIconString(String iconString) {
		// null to null and "3" to "3" cause no redraw, while null to "3" or "3" to null cause one;
		// postInvalidate works from any thread.
		boolean invalidate = this.iconString == null ? iconString != null : !this.iconString.equals(iconString);
		if (invalidate) {
			this.iconString = iconString;
			postInvalidate();
		}
	}

}
