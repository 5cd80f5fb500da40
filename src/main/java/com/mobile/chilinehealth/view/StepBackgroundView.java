/*
 * Draws the grid behind the step chart: vertical lines split the width into columns, every third
 * line is longer, and an icon is centred over each group of three columns. The column count comes
 * from the start and end hours given to setStardEndHour. drawIcon2 sets lineGap and TOTAL_LENE,
 * and drawLine then reads them, so the two must run in that order.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.ImageUtils;

public class StepBackgroundView extends View {

    private final int ONE_TOP_GAP = 50;
    private final int TWO_TOP_GAP = 10;

    private Paint sixLinePaint, twoLinePaint;

    /**
     * onLayout divides by whatever value this holds; drawIcon2 overwrites it and lineGap on each
     * draw.
     */
    private int TOTAL_LENE = 12;
    private final int TOTAL_ICON = 4;

    private int startHour = 0;
    private int endHour = 23;

    /**
     * Each is the matching MyApplication bitmap when that is set, otherwise one this view read
     * itself.
     */
    public Bitmap afBitmap, laBitmap, moBitmap, zeroBitmap;
    int w;// 宽度
    int h;// 高度
    int lineGap;
    int iconGap;
    int iconHalfWith;

    public StepBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reusing the application-wide bitmap avoids a copy per view; recyleBitmap compares
        // against these same references.
        if (MyApplication.afBitmap == null) {
            afBitmap = ImageUtils.readBitmap(context, R.drawable.sp_af);
        } else {
            afBitmap = MyApplication.afBitmap;
        }
        if (MyApplication.laBitmap == null) {
            laBitmap = ImageUtils.readBitmap(context, R.drawable.sp_la);
        } else {
            laBitmap = MyApplication.laBitmap;
        }
        if (MyApplication.moBitmap == null) {
            moBitmap = ImageUtils.readBitmap(context, R.drawable.sp_mo);
        } else {
            moBitmap = MyApplication.moBitmap;
        }
        if(MyApplication.zeroBitmap == null){
            zeroBitmap = ImageUtils.readBitmap(context, R.drawable.sp_zero);
        } else {
            zeroBitmap = MyApplication.zeroBitmap;
        }
        // The same half-width offset centres every icon.
        iconHalfWith = afBitmap.getWidth() / 2;

        sixLinePaint = new Paint();
        twoLinePaint = new Paint();
        sixLinePaint.setColor(getResources().getColor(R.color.sp_six_line));
        twoLinePaint.setColor(getResources().getColor(R.color.sp_two_line));
        // Alpha out of 255: the long lines at 120, the short ones at 100.
        sixLinePaint.setAlpha(120);
        twoLinePaint.setAlpha(100);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        w = right - left;
        h = bottom - top;
        lineGap = w / TOTAL_LENE;
        iconGap = w / TOTAL_ICON;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // drawIcon2 must come first, since drawLine uses the lineGap and TOTAL_LENE it sets.
            drawIcon2(canvas);
            drawLine(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Four layouts: 6 columns when start is 6 or later and end before 18; 9 when start is before 6
     * with end before 18, or start is 6 or later with end at 18 or later; 12 otherwise. Icons sit
     * at 1.5, 4.5, 7.5 and 10.5 column widths minus half the icon width.
     */
    private void drawIcon(Canvas canvas) {
        if (startHour >= 6 && endHour < 18) {
            lineGap = w / 6;
            TOTAL_LENE = 6;
            canvas.drawBitmap(moBitmap, lineGap * 1.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(laBitmap, lineGap * 4.5f - iconHalfWith, TWO_TOP_GAP, null);

        } else if (startHour < 6 && endHour < 18) {
            lineGap = w / 9;
            TOTAL_LENE = 9;
            canvas.drawBitmap(zeroBitmap, lineGap * 1.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(moBitmap, lineGap * 4.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(laBitmap, lineGap * 7.5f - iconHalfWith, TWO_TOP_GAP, null);
        } else if (startHour >= 6 && endHour >= 18) {
            lineGap = w / 9;
            TOTAL_LENE = 9;
            canvas.drawBitmap(moBitmap, lineGap * 1.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(laBitmap, lineGap * 4.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(afBitmap, lineGap * 7.5f - iconHalfWith, TWO_TOP_GAP, null);
        } else {
            lineGap = w / 12;
            TOTAL_LENE = 12;
            canvas.drawBitmap(zeroBitmap, lineGap * 1.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(moBitmap, lineGap * 4.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(laBitmap, lineGap * 7.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(afBitmap, lineGap * 10.5f - iconHalfWith, TWO_TOP_GAP, null);
        }
    }

    /**
     * Six cases on the hour window, each two, three or four groups of three columns; start 7 and
     * end 20 give 9 columns, and with w = 900 lineGap is 100 and the icons are centred at 150, 450
     * and 750. When no case matches, as with a negative start, no icon is drawn and the last
     * lineGap and TOTAL_LENE stay.
     */
    private void drawIcon2(Canvas canvas) {
        if (startHour >= 0 && startHour < 6 && endHour < 12) {
            lineGap = w / 6;
            TOTAL_LENE = 6;
            canvas.drawBitmap(zeroBitmap, lineGap * 1.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(moBitmap, lineGap * 4.5f - iconHalfWith, TWO_TOP_GAP, null);
        } else if (startHour >= 0 && startHour < 6 && endHour >= 12 && endHour < 18) {
            lineGap = w / 9;
            TOTAL_LENE = 9;
            canvas.drawBitmap(zeroBitmap, lineGap * 1.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(moBitmap, lineGap * 4.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(laBitmap, lineGap * 7.5f - iconHalfWith, TWO_TOP_GAP, null);
        } else if (startHour >= 0 && startHour < 6 && endHour >= 18 && endHour <= 24) {
            lineGap = w / 12;
            TOTAL_LENE = 12;
            canvas.drawBitmap(zeroBitmap, lineGap * 1.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(moBitmap, lineGap * 4.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(laBitmap, lineGap * 7.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(afBitmap, lineGap * 10.5f - iconHalfWith, TWO_TOP_GAP, null);
        } else if (startHour >= 6 && startHour < 18 && endHour < 18) {
            lineGap = w / 6;
            TOTAL_LENE = 6;
            canvas.drawBitmap(moBitmap, lineGap * 1.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(laBitmap, lineGap * 4.5f - iconHalfWith, TWO_TOP_GAP, null);
        } else if (startHour >= 6 && startHour < 18 && endHour >= 18) {
            lineGap = w / 9;
            TOTAL_LENE = 9;
            canvas.drawBitmap(moBitmap, lineGap * 1.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(laBitmap, lineGap * 4.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(afBitmap, lineGap * 7.5f - iconHalfWith, TWO_TOP_GAP, null);
        }else if (startHour >= 18) {
            lineGap = w / 6;
            TOTAL_LENE = 6;
            canvas.drawBitmap(laBitmap, lineGap * 1.5f - iconHalfWith, TWO_TOP_GAP, null);
            canvas.drawBitmap(afBitmap, lineGap * 4.5f - iconHalfWith, TWO_TOP_GAP, null);
        }
    }

    private void drawLine(Canvas canvas) {
        // Draws TOTAL_LENE - 1 inner lines; with 12 columns these are i = 1 to 11, and i = 3, 6
        // and 9 fall on the edges of the icon groups.
        for (int i = 1; i < TOTAL_LENE; i++) {
            float moveX = lineGap * i;
            if (i % 3 == 0) {
                // Group edges run from TWO_TOP_GAP to h - TWO_TOP_GAP; other lines are inset by
                // ONE_TOP_GAP at both ends, so they are shorter. Each line's end x is one pixel
                // right of its start.
                canvas.drawLine(moveX, TWO_TOP_GAP, moveX + 1, h - TWO_TOP_GAP, sixLinePaint);
            } else {
                canvas.drawLine(moveX, ONE_TOP_GAP, moveX + 1, h - ONE_TOP_GAP, twoLinePaint);
            }
        }
    }

    public void setStardEndHour(int startHour, int endHour) {
        this.startHour = startHour;
        this.endHour = endHour;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * This recycles the bitmaps this view read itself; bitmaps taken from MyApplication are left
     * alone. The view must not draw afterwards.
     */
    public void recyleBitmap() {
        if (afBitmap != MyApplication.afBitmap) afBitmap.recycle();
        afBitmap = null;
        if (laBitmap != MyApplication.laBitmap) laBitmap.recycle();
        laBitmap = null;
        if (moBitmap != MyApplication.moBitmap) moBitmap.recycle();
        moBitmap = null;
        if (zeroBitmap != MyApplication.zeroBitmap) zeroBitmap.recycle();
        zeroBitmap = null;
    }
}
