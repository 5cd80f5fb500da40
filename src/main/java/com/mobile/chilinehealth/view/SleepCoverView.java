/*
 * Paints a translucent overlay: a cover bitmap at the origin, a title, two ring icons each with a
 * caption, and a closing prompt. onLayout places them at fractions of the view size. Its three
 * bitmaps are static, so each new instance decodes replacements, and the static recycle() frees
 * them for every instance at once.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chilinehealth.R;

public class SleepCoverView extends View {

	private Resources r;// 获取页面default string值
	Paint mpaint, tpaint;// 画笔

	public static Bitmap coverBitmap;// 背景layer
	public static Bitmap ring1Bitmap, ring2Bitmap;// 已监测图标
	int w, h;//单位宽度/高度

	/**
	 * 构造Block
	 * 
	 * @param context
	 *            activity
	 * @param attrs
	 *            参数属性集
	 */
	public SleepCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mpaint = new Paint();
		// Alpha 200 of 255 makes the cover and ring bitmaps drawn with this paint partly
		// see-through.
		mpaint.setAlpha(200);
		tpaint = new Paint();
		tpaint.setAlpha(200);
		// Size is in raw pixels; with the paint's default left alignment each text x below is the
		// start of the text and y its baseline.
		tpaint.setTextSize(30);
		tpaint.setColor(Color.WHITE);

		r = getResources();
		coverBitmap = BitmapFactory.decodeResource(r, R.drawable.cover_zone_bg);// 装载背景bitmap
		ring1Bitmap = BitmapFactory.decodeResource(r, R.drawable.ring1);
		ring2Bitmap = BitmapFactory.decodeResource(r, R.drawable.ring2);
	}// 构造

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		w = right - left;
		h = bottom - top;

		// 位置确定 x即left y即top
		monitor_sleep_x = w / 4 + left;
		monitor_sleep_y = h / 3;

		ring1_x = monitor_sleep_x;
		ring1_y = monitor_sleep_y + h / 6;

		text1_x = ring1_x - w / 9;
		text1_y = ring1_y + h / 5;

		ring2_x = ring1_x + w / 3;
		ring2_y = ring1_y;

		text2_x = ring2_x - w / 12;
		text2_y = text1_y;

		select_x = w / 3 + left;
		select_y = text1_y + h / 6;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			drawCover(canvas);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}// onDraw

	int monitor_sleep_x, monitor_sleep_y;// 起始位置坐标
	int ring1_x, ring1_y, ring2_x, ring2_y, text1_x, text1_y, text2_x,
			text2_y, select_x, select_y;

	/**
	 * 功能：画遮罩层
	 * 
	 * @param canvas
	 *            画板
	 */
	private void drawCover(Canvas canvas) {
		// 背景层
		canvas.drawBitmap(coverBitmap, 0, 0, mpaint);

		canvas.drawText(r.getString(R.string.monitor_sleep), monitor_sleep_x,
				monitor_sleep_y, tpaint);
		canvas.drawBitmap(ring1Bitmap, ring1_x, ring1_y, mpaint);
		canvas.drawBitmap(ring2Bitmap, ring2_x, ring2_y, mpaint);
		canvas.drawText(r.getString(R.string.sleep_one), text1_x, text1_y,
				tpaint);
		canvas.drawText(r.getString(R.string.sleep_two), text2_x, text2_y,
				tpaint);
		canvas.drawText(r.getString(R.string.click_know), select_x, select_y,
				tpaint);
	}// drawCover

	/**
	 * 功能：回收图片资源
	 */
	public static void recycle() {
		// Call only once no instance will draw again; the fields stay null until another instance
		// is constructed.
		if (coverBitmap != null) {
			coverBitmap.recycle();
			coverBitmap = null;
		}// 回收coverBitmap
		if (ring1Bitmap != null) {
			ring1Bitmap.recycle();
			ring1Bitmap = null;
		}// 回收ring1Bitmap
		if (ring2Bitmap != null) {
			ring2Bitmap.recycle();
			ring2Bitmap = null;
		}// 回收ring2Bitmap
	}// recycle
}
