/*
 * Draws a five-slot rating bar and lets touches set it. A down or move event maps the x position
 * to a score from 0 to 5 and stores it in ratingValue and showStarsType, then invalidates the
 * view. onDraw then paints that many filled bitmaps followed by background ones. The bitmaps are
 * loaded once in the constructor, and the slots are laid out at a fixed 65-pixel step. Callers
 * read the result as text through getRatingValue.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.chilinehealth.R;

public class AppraiseBarView extends View {
	/**
	 * Selects the onDraw case; chooseStarsType keeps it equal to ratingValue.
	 */
	private int showStarsType = 0;
	private GestureDetector mGesture = null;
	Paint starsPaint;
	float starsLeft = 0;
	float starsTop = 0;
	private Paint mPaint;
	private final int starsNum = 5;
	Bitmap bitmap_bg, bitmap_happy, bitmap_unhappy;

	/**
	 * The last touched score, 0 to 5; it is public, so callers can also read it directly.
	 */
	public int ratingValue = 0;

	public AppraiseBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		setBitmap();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	/**
	 * 测量宽度
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// With wrap_content the width is this fixed 340 plus horizontal padding (20 on the right
		// from initPaint), capped by the parent's size.
		int img340 = 340;
		switch (specMode) {
		case MeasureSpec.AT_MOST: // 相当于我们设置为wrap_content
			result = Math.min(img340 + getPaddingLeft() + getPaddingRight(),
					specSize);
			break;
		case MeasureSpec.EXACTLY:// 相当于我们设置为match_parent或者为一个具体的值
			result = specSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			result = img340 + getPaddingLeft() + getPaddingRight();
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 测量高度
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case MeasureSpec.AT_MOST:
			// Height follows the background bitmap's intrinsic height; in this mode only the
			// bottom padding is added, while UNSPECIFIED adds both paddings.
			result = getResources().getDrawable(R.drawable.bg_rating)
					.getIntrinsicHeight()
					+ getPaddingBottom();
			result = Math.min(result, specSize);
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			result = getResources().getDrawable(R.drawable.bg_rating)
					.getIntrinsicHeight()
					+ getPaddingTop() + getPaddingBottom();
			break;
		default:
			break;
		}
		return result;
	}

	private void initPaint() {
		starsPaint = new Paint();
		starsLeft = 0;
		starsTop = 0;

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(45.f);

		// Sets 20 pixels of right padding, which measureWidth adds to the fixed width.
		setPadding(0, 0, 20, 0);
	}

	private void setBitmap() {

		BitmapDrawable bitmapDrawable_bg = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.bg_rating);
		bitmap_bg = bitmapDrawable_bg.getBitmap();

		BitmapDrawable bitmapDrawable_p = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.rating_p);
		// rating_p fills the low scores (cases 1 and 2), and rating_n fills the slots for scores 3
		// to 5.
		bitmap_unhappy = bitmapDrawable_p.getBitmap();

		BitmapDrawable bitmapDrawable_n = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.rating_n);
		bitmap_happy = bitmapDrawable_n.getBitmap();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		switch (showStarsType) {
		case 0:
			for (int i = 0; i < starsNum; i++) {
				// Slot i starts at starsLeft + i × 65; for example, the fifth slot (i = 4) starts
				// at 260, which matches the touch bands in chooseStarsType.
				canvas.drawBitmap(bitmap_bg, starsLeft + i * (50 + 15),
						starsTop, starsPaint);
			}

			break;
		case 1:/* 显示一颗星 */
			canvas.drawBitmap(bitmap_unhappy, starsLeft + 0 * (50 + 15),
					starsTop, starsPaint);
			for (int i = 1; i < starsNum; i++) {
				canvas.drawBitmap(bitmap_bg, starsLeft + i * (50 + 15),
						starsTop, starsPaint);
			}

			break;
		case 2:/* 显示两颗星 */
			canvas.drawBitmap(bitmap_unhappy, starsLeft + 0 * (50 + 15),
					starsTop, starsPaint);
			canvas.drawBitmap(bitmap_unhappy, starsLeft + 1 * (50 + 15),
					starsTop, starsPaint);
			for (int i = 2; i < starsNum; i++) {
				canvas.drawBitmap(bitmap_bg, starsLeft + i * (50 + 15),
						starsTop, starsPaint);
			}
			break;
		case 3:
			canvas.drawBitmap(bitmap_happy, starsLeft + 0 * (50 + 15),
					starsTop, starsPaint);
			canvas.drawBitmap(bitmap_happy, starsLeft + 1 * (50 + 15),
					starsTop, starsPaint);
			canvas.drawBitmap(bitmap_happy, starsLeft + 2 * (50 + 15),
					starsTop, starsPaint);
			for (int i = 3; i < starsNum; i++) {
				canvas.drawBitmap(bitmap_bg, starsLeft + i * (50 + 15),
						starsTop, starsPaint);
			}
			break;
		case 4:
			canvas.drawBitmap(bitmap_happy, starsLeft + 0 * (50 + 15),
					starsTop, starsPaint);
			canvas.drawBitmap(bitmap_happy, starsLeft + 1 * (50 + 15),
					starsTop, starsPaint);
			canvas.drawBitmap(bitmap_happy, starsLeft + 2 * (50 + 15),
					starsTop, starsPaint);
			canvas.drawBitmap(bitmap_happy, starsLeft + 3 * (50 + 15),
					starsTop, starsPaint);
			canvas.drawBitmap(bitmap_bg, starsLeft + 4 * (50 + 15), starsTop,
					starsPaint);
			break;
		case 5:
			canvas.drawBitmap(bitmap_happy, starsLeft + 0 * (50 + 15),
					starsTop, starsPaint);
			canvas.drawBitmap(bitmap_happy, starsLeft + 1 * (50 + 15),
					starsTop, starsPaint);
			canvas.drawBitmap(bitmap_happy, starsLeft + 2 * (50 + 15),
					starsTop, starsPaint);
			canvas.drawBitmap(bitmap_happy, starsLeft + 3 * (50 + 15),
					starsTop, starsPaint);
			canvas.drawBitmap(bitmap_happy, starsLeft + 4 * (50 + 15),
					starsTop, starsPaint);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			chooseStarsType(x);
			break;
		case MotionEvent.ACTION_MOVE:
			chooseStarsType(x);
			break;
		default:
			break;
		}
		// Returning true claims the gesture, so later MOVE events keep arriving and the rating
		// follows the finger.
		return true;
	}

	/**
	 * Bands are open intervals: x below 20 gives 0, 20–65 gives 1, and each further 65 pixels adds
	 * one up to 325; for example, x = 150 gives 3. An x exactly on a band edge such as 65, or at
	 * 325 and beyond, matches no branch and leaves the rating as it was.
	 */
	public void chooseStarsType(float x) {
		// u have to try to handle the boundary params
		if (x < 20) {
			// 0
			ratingValue = 0;
			setShowStarsType(0);
			invalidate();
		} else if (20 < x && x < 65) {
			// 1
			ratingValue = 1;
			setShowStarsType(1);
			invalidate();
		} else if (65 < x && x < 130) {
			// 2
			ratingValue = 2;
			setShowStarsType(2);
			invalidate();
		} else if (130 < x && x < 195) {
			// 3
			ratingValue = 3;
			setShowStarsType(3);
			invalidate();
		} else if (195 < x && x < 260) {
			// 4
			ratingValue = 4;
			setShowStarsType(4);
			invalidate();
		} else if (260 < x && x < 325) {
			// 5
			ratingValue = 5;
			setShowStarsType(5);
			invalidate();
		}
	}

	public int getShowStarsType() {
		return showStarsType;
	}

	/**
	 * Does not redraw; chooseStarsType calls invalidate after it, and any other caller must do the
	 * same.
	 */
	public void setShowStarsType(int showStarsType) {
		this.showStarsType = showStarsType;
	}

	/**
	 * Returns the score as text, for example "4".
	 */
	public String getRatingValue() {
		return ratingValue + "";
	}

}
