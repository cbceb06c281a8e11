package com.renvovan.openportal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画出进度弧，中间显示百分比。
 * setMax / setProgress 可在下载线程中调用，用 postInvalidate 刷新。
 */
public class RoundProgressBar extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	/** 底环颜色 */
	private int roundColor = Color.rgb(0xdd, 0xdd, 0xdd);
	/** 进度颜色 */
	private int roundProgressColor = Color.rgb(0x2a, 0x8c, 0xe6);
	private int textColor = Color.rgb(0x2a, 0x8c, 0xe6);
	private int max = 100;
	private int progress = 0;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float roundWidth = 3 * density;
		int size = Math.min(getWidth(), getHeight());
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = size / 2f - roundWidth / 2;
		// 底环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);
		// 进度弧，从正上方顺时针
		int m, p;
		synchronized (this) {
			m = max;
			p = progress;
		}
		paint.setColor(roundProgressColor);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		if (m > 0) {
			canvas.drawArc(oval, -90, 360f * p / m, false, paint);
		}
		// 百分比
		int percent = m > 0 ? (int) (100L * p / m) : 0;
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(size / 4f);
		String text = percent + "%";
		float textWidth = paint.measureText(text);
		canvas.drawText(text, cx - textWidth / 2, cy + size / 12f, paint);
	}

	public synchronized void setMax(int max) {
		this.max = max;
	}

	/**
	 * 设置进度，超过 max 时按 max 算；线程安全，可在非 UI 线程调用
	 */
	public synchronized void setProgress(int progress) {
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}
}
