/*
 * Draws the adapter's items as text rows around the middle, the middle one in the value paint
 * between two lines. Drags and flings feed doScroll, which adds to scrollingOffset and, for each
 * whole item height passed, makes the next item current and takes that height back out of the
 * offset. When the finger lifts or a fling's Scroller ends, justify animates the remaining offset
 * to 0 or to a neighbouring item, and scrolling ends only once the leftover is within one pixel.
 * Cyclic wheels wrap indexes with modulo; others stop at their first and last items.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical spinning picker. The item in the middle row is the current item; dragging or flinging
 * moves it, and a scroll always ends with one item centred. Each change of the current item is
 * reported to the changing listeners.
 */
public class WheelView extends View {

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	/**
	 * Milliseconds of the justify animation.
	 */
	private static final int SCROLL_DURATION = 300;
	/**
	 * A leftover of at most this many pixels is applied at once instead of animated.
	 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;

	private WheelAdapter adapter;
	private String label;
	private int currentItem = 0;
	protected int visibleItems = 5;
	private boolean cyclic = false;
	/** Pixels the items are moved from their rest place; positive moves them down. */
	protected int scrollingOffset;
	/**
	 * Set between onScrollingStarted and onScrollingFinished, so each hook fires once per scroll.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Scroller y at the last animation step; each step scrolls by the difference.
	 */
	private int lastScrollY;

	private Paint itemPaint, valuePaint, linePaint;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Runs the animation steps on the thread that made the view.
	 */
	private Handler animationHandler = new Handler();
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(itemPaint);
		valuePaint.setColor(Color.parseColor("#EC6724"));
		valuePaint.setFakeBoldText(true);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press off, holding still before a drag does not stop the scroll.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the items is ignored, unless the wheel is cyclic, where it wraps round.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps negative values too: with 24 items, -1 gives 23 and 25 gives 1.
			index = (index % count + count) % count;
		}
		// Resets the offset even when the index is unchanged, so the wheel comes to rest.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	protected int getItemHeight() {
		Paint.FontMetricsInt fm = itemPaint.getFontMetricsInt();
		// Each row is twice the text's height.
		return (fm.descent - fm.ascent) * 2;
	}

	/** The index shown at row (current + offset), or -1 where a non-cyclic wheel has none. */
	protected int getIndexAt(int offset) {
		int count = getItemsCount();
		int index = currentItem + offset;
		if (cyclic && count > 0) {
			return (index % count + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		if (label != null) {
			maxLength += label.length();
		}
		// The width fits the longest item plus the label, with two digits to spare, counted in
		// widths of "0".
		int width = (int) (itemPaint.measureText("0") * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int center = getHeight() / 2;
		drawItems(canvas, center, itemHeight);
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
	}

	protected void drawItems(Canvas canvas, int center, int itemHeight) {
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2;
		// One extra row on each side fills the edges while items move between rows; with 3 visible
		// items rows -2 to 2 are drawn.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = getIndexAt(i);
			if (index < 0) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text = text + " " + label;
			}
			// Row i sits i item heights from the centre, shifted by scrollingOffset; baseline
			// centres the text on that line.
			canvas.drawText(text, getWidth() / 2, center + i * itemHeight + scrollingOffset + baseline,
					i == 0 ? valuePaint : itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return true;
		}
		// A lift ending a fling does not justify here, because onFling returns true; the animation
		// justifies when the fling ends.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/** Moves the items by delta pixels; each whole item passed makes the next one current. */
	protected void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += delta;
		// Whole items passed, rounded toward zero: offset 130 with 50 px items passes 2.
		int passed = scrollingOffset / itemHeight;
		// A positive offset moves the items down, showing earlier ones, so the index goes down.
		int pos = currentItem - passed;
		if (cyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			// Non-cyclic wheels stop at the ends; passed is cut to the items actually there, so
			// the extra offset remains for justify to pull back.
			passed = currentItem;
			pos = 0;
		} else if (pos >= count) {
			passed = currentItem - count + 1;
			pos = count - 1;
		}
		// Saved because setCurrentItem sets scrollingOffset to 0.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		// Trace: current item 5, offset 130 and height 50 leave item 3 current with offset 30.
		scrollingOffset = offset - passed * itemHeight;
		onScrolling();
		invalidate();
	}

	/** Scrolls the nearest item to the middle row, then ends the scrolling. */
	private void justify() {
		int itemHeight = getItemHeight();
		int delta = -scrollingOffset;
		// Past half an item, it goes on to the neighbour instead, if there is one: offset 30 of 50
		// gives delta 20, and offset -30 gives -20.
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			if (scrollingOffset > 0 && (cyclic || currentItem > 0)) {
				delta = itemHeight - scrollingOffset;
			} else if (scrollingOffset < 0 && (cyclic || currentItem < getItemsCount() - 1)) {
				delta = -itemHeight - scrollingOffset;
			}
		}
		if (Math.abs(delta) > MIN_DELTA_FOR_SCROLLING) {
			lastScrollY = 0;
			// Animates from 0 to delta; the animation runnable feeds doScroll the change since its
			// last step.
			scroller.startScroll(0, 0, 0, delta, SCROLL_DURATION);
			animationHandler.post(animation);
		} else {
			// A leftover within one pixel is applied at once and the scroll ends.
			if (delta != 0) {
				doScroll(delta);
			}
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				onScrollingFinished();
			}
		}
	}

	private Runnable animation = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				// Called after a fling or a justify animation ends: it starts another short
				// animation or, with the offset within a pixel, ends the scroll.
				justify();
			} else {
				// One step about every 16 ms.
				animationHandler.postDelayed(this, 16);
			}
		}
	};

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			onScrollingStarted();
		}
	}

	/** Hooks for the scroll listeners of subclasses. */
	protected void onScrollingStarted() {
	}

	protected void onScrolling() {
	}

	protected void onScrollingFinished() {
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			// A touch stops a running fling or justify animation so the finger takes over.
			animationHandler.removeCallbacks(animation);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is positive when the finger moves up; negating it makes the offset follow
			// the finger.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			// Only y moves; the very wide bounds let the fling run its full length, and doScroll
			// alone limits the wheel.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x3FFFFFFF, 0x3FFFFFFF);
			animationHandler.post(animation);
			return true;
		}
	};
}
