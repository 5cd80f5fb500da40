/*
 * Draws a horizontal ruler of two, three or four equal colored bands for one body measurement,
 * with threshold labels above the inner band boundaries and a triangle marker bitmap under the
 * current level. SetHealthCategory sets the category, sex, age, band count and level; until it is
 * called, the view draws the four-band BMI ruler with the marker at the first band's center.
 * onDraw reads these fields with the size stored by onSizeChanged and computes the marker position
 * as it draws. onMeasure keeps the offered width and takes the height from the marker bitmap, and
 * SetHealthCategory does not request a redraw itself.
 */
package com.mobile.chilinehealth.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.mobile.chilinehealth.R;

@SuppressLint("NewApi")
public class bs01_HealthRulerView extends View {
	// 标尺绘制风格
	private int m_drawstyle;
	// 色块的宽度
	private int m_RulerWidth;
	// 色块的高度
	private int m_RulerHeight;
	// 颜色
	private Paint bluePaint = new Paint();
	private Paint greenPaint;
	private Paint yellowPaint;
	private Paint redPaint;
	private Paint rulerPaint;
	private Paint textPaint;

	// 三角符号的图片
	public Bitmap m_tri_Bitmap;
	// 级别值(0,1,2,3)
	private int m_level;

	private int m_sex;
	private float m_age;
	private float m_height;
	private float m_weight;

	// 0:BMI 1:BODYFAT 2:VCFAT 3:WATERBODY 6:METABOLISM
	private int m_category;
	/**
	 * Estimated daily kcal, set only for category 6 and shown above the boundary of the two-band
	 * ruler.
	 */
	private int m_KcalValue;
	private int m_tri_left;
	private int m_tri_top;

	/**
	 * True for level codes above 4; the marker then sits on a band edge instead of a band center.
	 */
	private boolean isCriticalValue = false;

	private float m_value;
	// bmi水平值
	private String bmi_level[] = { "18.5", "24", "28" };
	private int[] bmi_color = { Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED };
	// 内脏脂肪水平值
	private String vcFat_level[] = { "9.9", "14" };
	private int[] vcFat_color = { Color.GREEN, Color.YELLOW, Color.RED };
	// 基础代谢水平值
	private int[] metabolism_color = { Color.BLUE, Color.GREEN };
	// 水分率水平值
	private String waterbody_level_male[] = { "49", "60" };
	private String waterbody_level_female[] = { "44", "55" };
	private int[] waterbody_color = { Color.BLUE, Color.GREEN, Color.YELLOW };
	// 体脂肪率水平值
	private String fat_level_male_below39[] = { "10", "21", "26" };
	private String fat_level_male_below59[] = { "11", "22", "27" };
	private String fat_level_male_above59[] = { "13", "24", "29" };
	private String fat_level_female_below39[] = { "20", "34", "39" };
	private String fat_level_female_below59[] = { "21", "35", "40" };
	private String fat_level_female_above59[] = { "22", "36", "41" };
	private int[] fat_color = { Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED };

	public bs01_HealthRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fallback size in pixels until onSizeChanged reports the real one.
		m_RulerWidth = 462;
		m_RulerHeight = 60;
		// 蓝色的画笔
		bluePaint.setStyle(Paint.Style.STROKE);
		// Only the second setStyle call takes effect, so each band paint fills; the same holds for
		// the paints below.
		bluePaint.setStyle(Paint.Style.FILL);
		bluePaint.setColor(Color.rgb(86, 195, 187));
		// 绿色
		greenPaint = new Paint();
		greenPaint.setStyle(Paint.Style.STROKE);
		greenPaint.setStyle(Paint.Style.FILL);
		greenPaint.setColor(Color.rgb(161, 220, 67));
		// 黄色
		yellowPaint = new Paint();
		yellowPaint.setStyle(Paint.Style.STROKE);
		yellowPaint.setStyle(Paint.Style.FILL);
		yellowPaint.setColor(Color.rgb(253, 191, 15));
		// 红色
		redPaint = new Paint();
		redPaint.setStyle(Paint.Style.STROKE);
		redPaint.setStyle(Paint.Style.FILL);
		redPaint.setColor(Color.rgb(255, 110, 66));
		// 灰色
		rulerPaint = new Paint();
		rulerPaint.setStyle(Paint.Style.STROKE);
		rulerPaint.setStyle(Paint.Style.FILL);
		rulerPaint.setColor(Color.rgb(165, 161, 162));

		// If the font asset cannot be loaded, the exception is printed and textPaint stays null.
		try {
		    Typeface dinCondensedFont = Typeface.createFromAsset(context.getAssets(), "fonts/DIN Condensed.ttf");
		    textPaint = new Paint();
		    textPaint.setColor(context.getResources().getColor(R.color.bs01_home_index_color));
		    textPaint.setAntiAlias(true);
		    textPaint.setTextSize(32);
		    textPaint.setTypeface(dinCondensedFont);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//获取三角形图片
		m_tri_Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bs01_icon_healthruler);
		//初始化标尺绘制初始值
		m_category = 0;
		m_drawstyle = 4;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// onDraw derives the margins, band position and band thickness from these two values.
		m_RulerWidth = w;
		m_RulerHeight = h;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		DisplayMetrics metrics = new DisplayMetrics();
		// 获取屏幕信息
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		int screenDensity = dm.densityDpi;
		try {
			// Height is the marker bitmap height plus 70px at 320 dpi scaled to the screen
			// density, e.g. 105px at 480 dpi; the width is the spec size whatever its mode. If the
			// bitmap is missing, the exception is printed and the size set by super.onMeasure
			// stays.
			int wmH = m_tri_Bitmap.getHeight() + dm.densityDpi * 70 / 320;
			// 包括小三角图片的高度
			setMeasuredDimension(widthSpecSize, wmH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 20px margins on both sides; the bands start 10px below the vertical middle and are a
		// fifth of the height thick, e.g. a 500x130 view gives bands from x 20 to 480 and y 75 to
		// 101.
		int x = 20;
		int y = m_RulerHeight / 2 + 10;
		int width = m_RulerWidth - 40;
		int height = m_RulerHeight / 5;

		int width_blue, width_green, width_yellow, width_red;
		if (m_drawstyle == 2) {
			if (isCriticalValue) {
				// Two bands: a critical marker sits at the left edge of band m_level, otherwise at
				// its center, (2L+1)/4 of the width.
				m_tri_left = x + m_level * width / m_drawstyle;
			} else {
				m_tri_left = x + (m_level * 2 + 1) * width / (m_drawstyle * 2);
			}
			width_blue = width / 2;
			width_green = width / 2;
			// 标尺区
			RectF rulerblue_area = new RectF(x, y, x + width_blue, y + height);
			canvas.drawRect(rulerblue_area, bluePaint);
			RectF rulergreen_area = new RectF(x + width_blue, y, x + width_blue + width_green, y + height);
			canvas.drawRect(rulergreen_area, greenPaint);

			// 画数值
			int textValY = y - 15;
			// Labels start 20px left of a boundary, with their baseline 15px above the band top.
			int textValX = x + width_blue - 20;
			String kcalValue = String.valueOf(m_KcalValue);
			canvas.drawText(kcalValue, textValX, textValY, textPaint);
		} else if (m_drawstyle == 4) {
			if (isCriticalValue) {
				// For three and four bands a critical marker sits on the right edge of band
				// m_level, otherwise at its center; with width 460 and level 1 of four that gives
				// x 250 or 192.
				m_tri_left = x + (m_level + 1) * width / m_drawstyle;
			} else {
				m_tri_left = x + (m_level * 2 + 1) * width / (m_drawstyle * 2);
			}
			// Category 0 labels the boundaries with the BMI thresholds; any other category drawn
			// with four bands uses the body fat tables.
			if (m_category == 0) {
				width_blue = width / 4;
				width_green = width / 4;
				width_yellow = width / 4;
				width_red = width / 4;

				// 标尺区
				int textValY = y - 15;
				int textValX = x + width_blue - 20;
				canvas.drawText(bmi_level[0], textValX, textValY, textPaint);

				textValX = x + width_blue + width_green - 20;
				canvas.drawText(bmi_level[1], textValX, textValY, textPaint);

				textValX = x + width_blue + width_green + width_yellow - 20;
				canvas.drawText(bmi_level[2], textValX, textValY, textPaint);
			} else {
				width_blue = width / 4;
				width_green = width / 4;
				width_yellow = width / 4;
				width_red = width / 4;
				// Age brackets are up to 39, 40 to 59 and above 59; sex 0 selects the male tables
				// and any other value the female ones.
				if (m_age <= 39) {
					// 标尺区
					int textValY = y - 15;
					int textValX = x + width_blue - 20;
					if (m_sex == 0) {
						canvas.drawText(fat_level_male_below39[0], textValX, textValY, textPaint);
					} else {
						canvas.drawText(fat_level_female_below39[0], textValX, textValY, textPaint);
					}

					textValX = x + width_blue + width_green - 20;
					if (m_sex == 0) {
						canvas.drawText(fat_level_male_below39[1], textValX, textValY, textPaint);
					} else {
						canvas.drawText(fat_level_female_below39[1], textValX, textValY, textPaint);
					}

					textValX = x + width_blue + width_green + width_yellow - 20;
					if (m_sex == 0) {
						canvas.drawText(fat_level_male_below39[2], textValX, textValY, textPaint);
					} else {
						canvas.drawText(fat_level_female_below39[2], textValX, textValY, textPaint);
					}
				} else if (m_age <= 59) {
					// 标尺区
					int textValY = y - 15;
					int textValX = x + width_blue - 20;
					if (m_sex == 0) {
						canvas.drawText(fat_level_male_below59[0], textValX, textValY, textPaint);
					} else {
						canvas.drawText(fat_level_female_below59[0], textValX, textValY, textPaint);
					}

					textValX = x + width_blue + width_green - 20;
					if (m_sex == 0) {
						canvas.drawText(fat_level_male_below59[1], textValX, textValY, textPaint);
					} else {
						canvas.drawText(fat_level_female_below59[1], textValX, textValY, textPaint);
					}

					textValX = x + width_blue + width_green + width_yellow - 20;
					if (m_sex == 0) {
						canvas.drawText(fat_level_male_below59[2], textValX, textValY, textPaint);
					} else {
						canvas.drawText(fat_level_female_below59[2], textValX, textValY, textPaint);
					}
				} else {
					// 标尺区
					int textValY = y - 15;
					int textValX = x + width_blue - 20;
					if (m_sex == 0) {
						canvas.drawText(fat_level_male_above59[0], textValX, textValY, textPaint);
					} else {
						canvas.drawText(fat_level_female_above59[0], textValX, textValY, textPaint);
					}

					textValX = x + width_blue + width_green - 20;
					if (m_sex == 0) {
						canvas.drawText(fat_level_male_above59[1], textValX, textValY, textPaint);
					} else {
						canvas.drawText(fat_level_female_above59[1], textValX, textValY, textPaint);
					}
					textValX = x + width_blue + width_green + width_yellow - 20;
					if (m_sex == 0) {
						canvas.drawText(fat_level_male_above59[2], textValX, textValY, textPaint);
					} else {
						canvas.drawText(fat_level_female_above59[2], textValX, textValY, textPaint);
					}
				}
			}
			// Every four-band ruler draws the same blue, green, yellow and red bands after its
			// labels, which sit above the band top and do not overlap it.
			RectF rulerblue_area = new RectF(x, y, x + width_blue, y + height);
			canvas.drawRect(rulerblue_area, bluePaint);
			RectF rulergreen_area = new RectF(x + width_blue, y, x + width_blue + width_green, y + height);
			canvas.drawRect(rulergreen_area, greenPaint);
			RectF rulerYellow_area = new RectF(x + width_blue + width_green, y, x + width_blue + width_green
					+ width_yellow, y + height);
			canvas.drawRect(rulerYellow_area, yellowPaint);
			RectF rulerRed_area = new RectF(x + width_blue + width_green + width_yellow, y, x + width_blue
					+ width_green + width_yellow + width_red, y + height);
			canvas.drawRect(rulerRed_area, redPaint);
		} else if (m_drawstyle == 3) {
			if (isCriticalValue) {
				m_tri_left = x + (m_level + 1) * width / m_drawstyle;
			} else {
				m_tri_left = x + (m_level * 2 + 1) * width / (m_drawstyle * 2);
			}
			// Category 2 draws green, yellow and red with the two vcFat thresholds; any other
			// three-band category draws blue, green and yellow with the water thresholds for the
			// sex.
			if (m_category == 2) {
				width_blue = width / 3;
				width_green = width / 3;
				width_yellow = width / 3;
				// 标尺区
				RectF rulergreen_area = new RectF(x, y, x + width_green, y + height);
				canvas.drawRect(rulergreen_area, greenPaint);
				RectF rulerYellow_area = new RectF(x + width_green, y, x + width_green + width_yellow, y + height);
				canvas.drawRect(rulerYellow_area, yellowPaint);
				RectF rulerRed_area = new RectF(x + width_green + width_yellow, y, x + width_green
						+ width_yellow + width_yellow, y + height);
				canvas.drawRect(rulerRed_area, redPaint);

				// 画数值
				int textValY = y - 15;
				int textValX = x + width_green - 20;
				canvas.drawText(vcFat_level[0], textValX, textValY, textPaint);
				textValX = x + width_green + width_yellow - 20;
				canvas.drawText(vcFat_level[1], textValX, textValY, textPaint);
			} else {
				width_blue = width / 3;
				width_green = width / 3;
				width_yellow = width / 3;
				// 标尺区
				RectF rulerblue_area = new RectF(x, y, x + width_blue, y + height);
				canvas.drawRect(rulerblue_area, bluePaint);
				RectF rulergreen_area = new RectF(x + width_blue, y, x + width_green + width_blue, y
						+ height);
				canvas.drawRect(rulergreen_area, greenPaint);
				RectF rulerYellow_area = new RectF(x + width_blue + width_green, y, x + width_green
						+ width_yellow + width_blue, y + height);
				canvas.drawRect(rulerYellow_area, yellowPaint);
				// 画数值
				int textValY = y - 15;
				int textValX = x + width_blue - 20;
				if (m_sex == 0) {
					canvas.drawText(waterbody_level_male[0], textValX, textValY, textPaint);
				} else {
					canvas.drawText(waterbody_level_female[0], textValX, textValY, textPaint);
				}
				textValX = x + width_blue + width_green - 20;
				if (m_sex == 0) {
					canvas.drawText(waterbody_level_male[1], textValX, textValY, textPaint);
				} else {
					canvas.drawText(waterbody_level_female[1], textValX, textValY, textPaint);
				}
			}
		}
		// 绘制三角形状
		int TriHeight = y + height;
		// The marker is centered on m_tri_left, 1px below the bands, 24px tall at the bitmap's own
		// width; a null source rectangle scales the whole bitmap into rc.
		Rect rc = new Rect();
		rc.top = TriHeight + 1;
		rc.left = m_tri_left - m_tri_Bitmap.getWidth() / 2;
		rc.bottom = rc.top + 24;
		rc.right = rc.left + m_tri_Bitmap.getWidth();
		canvas.drawBitmap(m_tri_Bitmap, null, rc, null);
	}

	/**
	 * Level codes above 4 mean the same level with the critical flag, so 6 gives level 3 critical.
	 * Codes 1, 2, 3 and 4 map to bands 1, 3, 0 and 2, and any other code gives band 1. Category
	 * picks the band count; categories not listed keep the previous count.
	 */
	public void SetHealthCategory(int cat, int category, int sex, int age, float height, float weight) {
		// category: 0 BMI 1 BODYFAT 2 VCFAT 3 WATERBODY 6 METABOLISM
		// 水平值 0(LOW) 1(STANDARD) 2(HIGH) 3(OVER HIGH)
		m_category = category;
		m_age = age;
		m_sex = sex;
		m_height = height;
		m_weight = weight;
		// 是否临界值
		int val;
		if (cat > 4) {
			val = cat - 4;
			isCriticalValue = true;
		} else {
			val = cat;
			isCriticalValue = false;
		}

		switch (val) {
		case 1:
			m_level = 1;
			break;
		case 2:
			m_level = 3;
			break;
		case 3:
			m_level = 0;
			break;
		case 4:
			m_level = 2;
			break;
		default:
			m_level = 1;
			break;
		}
		switch (m_category) {
		case 0:
			m_drawstyle = 4;
			break;
		case 1:
			m_drawstyle = 4;
			break;
		case 2:
			m_drawstyle = 3;
			// Category 2 shifts every band index down one, e.g. code 1 gives band 0 instead of 1.
			m_level--;
			break;
		case 3:
			m_drawstyle = 3;
			break;
		case 6:
			m_drawstyle = 2;
			if (m_sex == 0) {
				// Truncated to int; e.g. sex 0, height 170, weight 65, age 30: 850 + 890.5 - 204 +
				// 66 = 1602.5, giving 1602, while the other branch gives 1330 for 160, 55 and age
				// 30.
				m_KcalValue = (int) (5 * m_height + 13.7 * m_weight - 6.8 * m_age + 66);
			} else {
				m_KcalValue = (int) (1.8 * m_height + 9.6 * m_weight - 4.7 * m_age + 655);
			}
			break;

		}
	}
}
