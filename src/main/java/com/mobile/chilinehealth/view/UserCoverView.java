/*
 * Draws a static cover panel: a background bitmap at the top-left corner, a text line, a pen icon
 * and a second text line, at points computed from the view's size in onLayout. Each constructor
 * call decodes the two bitmaps into static fields that all instances share, and recycle() frees
 * and clears them. onDraw catches any exception from drawCover and only prints it.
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

public class UserCoverView extends View {
	private Resources resources;
	public static Bitmap coverBitmap, penBitmap;
	Paint mpaint = new Paint();
	Paint tpaint;
	int nine_data_x, nine_data_y, pen_x, pen_y, select_x, select_y,width,height;

	public UserCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mpaint.setAlpha(200);

		tpaint = new Paint();
		tpaint.setAlpha(200);
		tpaint.setTextSize(60);
		tpaint.setColor(Color.WHITE);

		resources = getResources();
		coverBitmap = BitmapFactory.decodeResource(resources, R.drawable.cover_zone_bg);
		penBitmap = BitmapFactory.decodeResource(resources, R.drawable.editicon);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		width = right - left;
		height = bottom - top;
		
		// Positions are fractions of the laid-out size and include the left offset, which carries
		// into pen_x and select_x; e.g. left 0 and 800x600 give the first text at (200,200), the
		// pen at (400,240) and the second text at (267,360).
		nine_data_x = width/4 + left;
		nine_data_y = height/3;

		pen_x = nine_data_x + width/4;
		pen_y = nine_data_y + height/15;

		select_x = pen_x - width/6;
		select_y = pen_y + height/5;
		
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

	private void drawCover(Canvas canvas) {
		canvas.drawBitmap(coverBitmap, 0, 0, mpaint);
		canvas.drawText(resources.getString(R.string.user_nine_data), nine_data_x, nine_data_y, tpaint);
		canvas.drawBitmap(penBitmap, pen_x, pen_y, mpaint);
		canvas.drawText(resources.getString(R.string.click_recorder), select_x, select_y, tpaint);
	}

	public static void recycle() {
		if (coverBitmap != null) {
			coverBitmap.recycle();
			coverBitmap = null;
		}
		if (penBitmap != null) {
			penBitmap.recycle();
			penBitmap = null;
		}
	}

}
