/*
 * Draws a semi-transparent guide overlay: a background image at the top-left corner, three text
 * prompts and two icons, placed at fractions of the view's size computed in onLayout. The three
 * bitmaps are static and decoded again by each constructor, so all instances share whichever were
 * loaded last. The static recycle() releases them for every instance at once.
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

/**
 * 
 * 运动引导图层
 */
public class SportCoverView extends View {
	Paint mpaint = new Paint();
	Paint tpaint;
	public static Bitmap coverBitmap;
	public static Bitmap clickBitmap;
	public static Bitmap phoneBitmap;
	int w, h;
	int learn_sport_x;
	int learn_sport_y;
	int click_x;
	int click_y;
	int select_x;
	int select_y;
	private Resources resources;

	public SportCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Alpha 200 of 255 lets the screen underneath show through the bitmaps.
		mpaint.setAlpha(200);
		tpaint = new Paint();
		tpaint.setAlpha(200);
		// Text size is in raw pixels, not scaled by screen density.
		tpaint.setTextSize(60);
		tpaint.setColor(Color.WHITE);

		resources = this.getResources();
		coverBitmap = BitmapFactory.decodeResource(resources, R.drawable.cover_zone_bg);
		clickBitmap = BitmapFactory.decodeResource(resources, R.drawable.home_menu_icon);
		phoneBitmap = BitmapFactory.decodeResource(resources, R.drawable.phone_step);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		w = right - left;
		h = bottom - top;
		// Prompts sit at fixed fractions of the view; with w=1000, h=1500 and left=0, the first
		// prompt is at (200,500), the click prompt at (200,1000) and the select prompt at
		// (533,1000).
		learn_sport_x = w / 5 + left;
		learn_sport_y = h / 3;
		click_x = w / 5 + left;
		click_y = learn_sport_y + h / 3;

		select_x = click_x + w / 3;
		select_y = click_y;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		try {
			drawCover(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Recycles each bitmap and nulls its field, so it belongs after the overlay is gone; a later
	 * constructor decodes fresh copies.
	 */
	public static void recycle() {

		if (coverBitmap != null) {
			coverBitmap.recycle();
			coverBitmap = null;
		}
		if (clickBitmap != null) {
			clickBitmap.recycle();
			clickBitmap = null;
		}
		if (phoneBitmap != null) {
			phoneBitmap.recycle();
			phoneBitmap = null;
		}

	}

	/**
	 * 画引导图
	 * 
	 * @param canvas
	 */
	private void drawCover(Canvas canvas) {

		canvas.drawBitmap(coverBitmap, 0, 0, mpaint);
		// 画字
		canvas.drawText(resources.getString(R.string.learn_sport), learn_sport_x, learn_sport_y, tpaint);
		canvas.drawText(resources.getString(R.string.click), click_x, click_y, tpaint);
		// Icons are offset from their prompts; in the example above the menu icon's top-left lands
		// at (400,850) and the phone icon's at (733,900).
		canvas.drawBitmap(clickBitmap, click_x + w / 5, click_y - h / 10, mpaint);
		canvas.drawText(resources.getString(R.string.select), select_x, select_y, tpaint);
		canvas.drawBitmap(phoneBitmap, select_x + w / 5, click_y - h / 15, mpaint);
	}
}
