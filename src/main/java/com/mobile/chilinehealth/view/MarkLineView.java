/*
 * Draws a horizontal dashed marker line across a trend chart with a text label above it, sized
 * from the bounds captured in onLayout. Callers push values in through setters (mark value with
 * y-axis maximum, two series maxima, mode), and onDraw picks a path from mode. Mode 5 draws a line
 * near the top labelled with two series maxima. Other modes scale the mark value against the
 * y-axis maximum. Label text comes from getStringValueNew for single-series modes and from
 * getSportUnit, keyed by trend option constants, for the two-series case, while line positions add
 * CoordinatesView gap constants to the scaled offset.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.trend.TrendUtils;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

import java.text.DecimalFormat;

public class MarkLineView extends View {

	private Paint redPaint, markPaint;
	private Resources mResources;
	/**
	 * Target values for the sleep and sport lines, each scaled against the matching
	 * CoordinatesView y maximum.
	 */
	private int markSleepValue = 1500;
	private int markSportValue = 2500;
	/**
	 * Value the single-series line sits at, set through either setMarkValue overload.
	 */
	private long markValue = 2000;
	/**
	 * -1 means the y-axis maximum is not set yet; onDraw skips the single-series line while it is
	 * -1 or 0.
	 */
	private double maxYValue = -1;
	/**
	 * Per-series maxima for mode 5: a zero value leaves that series' label off, and both zero skip
	 * the line entirely.
	 */
	private double maxValue1 = 0;
	private double maxValue2 = 0;
	/**
	 * Selects what onDraw draws and how getStringValueNew builds the label; 5 is the two-series
	 * view.
	 */
	private int mode = 0;
	/**
	 * When true, labels from getStringValueNew show 0 instead of markValue, while the line itself
	 * still sits at markValue.
	 */
	private boolean isMaxValueZero = false;
	
	/**
	 * View size and plotting height in pixels, filled in by onLayout; they stay 0 until the first
	 * layout pass.
	 */
	int width;
	int height;
	int chatHeigh;
	
	private Context context;
	private SharedPreferencesSettings pref;
	
	/**
	 * Static, so every constructor call overwrites it with 16dp in pixels for all instances; it is
	 * the top clamp for the mark line.
	 */
	private static int TOP_GAP = 16;
	
	/**
	 * redPaint (black, 12sp, fill) draws all label text; markPaint draws the 1dp stroked line and
	 * has its dash pattern set again at each draw.
	 */
	public MarkLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mResources = context.getResources();
		redPaint = new Paint();
		redPaint.setColor(Color.BLACK);
		redPaint.setAntiAlias(true);
		redPaint.setStyle(Paint.Style.FILL);
		redPaint.setStrokeWidth(2);
		redPaint.setTextSize(DensityUtil.sp2px(context, 12f));

		markPaint = new Paint();
		markPaint.setColor(mResources
				.getColor(R.color.trend_sleep_average_color));
		markPaint.setAntiAlias(true);
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
		
		this.context = context;
		pref = new SharedPreferencesSettings(context);
		
		TOP_GAP = DensityUtil.dip2px(context, 16);
	}
	
	public void setMarkSleepValue(int sleepValue) {
		markSleepValue = sleepValue;
	}
	
	public void setMarkSportValue(int sportValue) {
		markSportValue = sportValue;
	}
	
	/**
	 * These setters do not redraw; the new values take effect on the next onDraw.
	 */
	public void setMarkValue(long markValue,double maxYValue) {
		this.markValue = markValue;
		this.maxYValue = maxYValue;
	}

	/**
	 * The cast truncates toward zero, e.g. 1999.9 becomes 1999.
	 */
	public void setMarkValue(double markValue,double maxYValue) {
		this.markValue = (long) markValue;
		this.maxYValue = maxYValue;
	}

	public void setMaxValue(double maxValue1,double maxValue2) {
		this.maxValue1 = maxValue1;
		this.maxValue2 = maxValue2;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Scales markSleepValue against CoordinatesView.sleepYMax, adds twice the title gap, shifts
	 * the result down by another chatHeigh, and puts the vertical label at x 120.
	 */
	private void drawSleepMark(Canvas canvas) {
		float top = chatHeigh;
		PathEffect effects = new DashPathEffect(new float[] { 15, 15, 45, 15 },
				1.0f);
		markPaint.setPathEffect(effects);
		float offset = (float) (markSleepValue * chatHeigh
				/ CoordinatesView.sleepYMax);
		float lineY = chatHeigh - offset + CoordinatesView.TITLE_GAP * 2;
		canvas.drawLine(0, lineY+top, width, lineY+top, markPaint);
		drawMarkText(canvas, "达标线", 120f, lineY + top, redPaint, 90f);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		width = right - left;
		height = bottom - top;
		// Plotting height left after CoordinatesView's top gap and frame height; drawMark maps
		// values onto this span.
		chatHeigh = height - CoordinatesView.TOP_GAP
				- CoordinatesView.FRAME_HEIGHT;
	}
	
	/**
	 * Same scaling as drawMark but against CoordinatesView.sportYMax, with the vertical label at x
	 * 80.
	 */
	private void drawSportMark(Canvas canvas) {
		PathEffect effects = new DashPathEffect(new float[] { 15, 15, 45, 15 },
				1.0f);
		markPaint.setPathEffect(effects);
		float offset = (float) (markSportValue * chatHeigh
				/ CoordinatesView.sportYMax);
		float lineY = chatHeigh - offset + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP;
		canvas.drawLine(0, lineY, width, lineY, markPaint);
		drawMarkText(canvas, "达标线", 80f, lineY, redPaint, 90f);
	}
	
	/**
	 * Draws text as a vertical column, one character per font-height row at x BottmX. If the whole
	 * column fits above BottmY it ends 2px above it; otherwise it runs downward from BottmY plus
	 * 2px and TITLE_GAP. Example: 3 characters, font height 20, BottmY 100: 100 - 2 - 60 = 38 > 0,
	 * so the baselines are 38, 58 and 78.
	 */
	public void drawMarkText(Canvas canvas, String text, float BottmX,
			float BottmY, Paint paint, float angle) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
		int top = 2;
		int size = text.length();

		if ((BottmY - top - size * fontHeight) > 0) {
			for (int i = 0; i < size; i++) {
				String character = String.valueOf(text.charAt(i));
				canvas.drawText(character, BottmX, BottmY - (size - i)
						* fontHeight - top, paint);
			}
		} else {
			for (int i = 0; i < size; i++) {
				String character = String.valueOf(text.charAt(i));
				canvas.drawText(character, BottmX, i * fontHeight + BottmY
						+ top + CoordinatesView.TITLE_GAP, paint);
			}
		}
	
	}
	
	/**
	 * Formats a raw stored value with its unit for the given trend option; if no branch matches,
	 * the result is the bare step unit string. Branches scale differently: weight is grams divided
	 * by 1000 (65400 gives 65.4 plus the kilogram string), while BMI, muscle, bone mass and fat
	 * rate are tenths (225 gives 22.5). Sleep options go through getSleepUnit.
	 */
	public String getSportUnit(int mCurrentSingleOption, double value) {
		String vString = mResources.getString(R.string.unit_step);
		String s = "";
		LogUtils.logDebug("mCurrentSingleOption:" + mCurrentSingleOption);
		if (mCurrentSingleOption == TrendUtils.TREND_OPTION_BASAL) {
			// calories
			long value2 = (long) value;
			vString = mResources.getString(R.string.trend_unit_kcal);
			s = String.valueOf(value2);
			s = String.valueOf(Utils.formatStringWithComma(new StringBuilder(s)
					.toString()));
			vString = new StringBuilder(s).append(vString).toString();
		} else if (TrendUtils.TREND_OPTION_BODYAGE == mCurrentSingleOption) {
			long value2 = (long) value;
			try {
				vString = mResources.getString(R.string.trend_unit_age);
				s = String.valueOf(value2);
				s = String.valueOf(Utils.formatStringWithComma(new StringBuilder(
						s).toString()));
				vString = new StringBuilder(s).append(vString).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_BODYWATER == mCurrentSingleOption) {
			long value2 = (long) value;
			try {
				vString = mResources.getString(R.string.trend_unit_percent);
				s = String.valueOf(value2);
				vString = new StringBuilder(s).append(vString).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_BMI == mCurrentSingleOption) {
			// BMI gets no unit, only the one-decimal number.
			double value2 = value / 10d;
			try {
				DecimalFormat df = new DecimalFormat("#####0.0");
				vString = df.format(value2);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_VISERALFAT == mCurrentSingleOption) {
			try {
				// The cast binds before the division, so this is integer division: 125.7 becomes
				// 125, then 12.
				int value2 = (int) value / 10;
				String v2 = String.valueOf(value2);
				vString = new StringBuilder(v2).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_FATRATE == mCurrentSingleOption) {
			try {
				vString = mResources.getString(R.string.trend_unit_percent);
				double value2 = value / 10d;
                String v2 = String.valueOf( String.format("%.1f" , value2) );
				vString = new StringBuilder(v2).append(vString).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_WEIGHT == mCurrentSingleOption) {
			// weight, stored in grams
			double value2 = value / 1000d;
			try {
				DecimalFormat df = new DecimalFormat("#####0.0");
				vString = mResources
						.getString(R.string.weight_kilogram_english
								);
				vString = new StringBuilder(String.valueOf(df.format(value2))).append(vString)
						.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_MUSCLE == mCurrentSingleOption) {
			double value2 = value / 10d;
			try {
				DecimalFormat df = new DecimalFormat("#####0.0");
				vString = df.format(value2);
				vString = new StringBuilder(String.valueOf(vString)).append(mResources
						.getString(R.string.trend_unit_percent)).toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_BONEMASS == mCurrentSingleOption) {
			double value2 = value / 10d;
			try {
				DecimalFormat df = new DecimalFormat("#####0.0");
				vString = df.format(value2);
				vString = new StringBuilder(String.valueOf(vString)).append(mResources
						.getString(R.string.trend_unit_kg)).toString(); 

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TrendUtils.TREND_OPTION_STEP == mCurrentSingleOption) {
		    // steps
            double value2 = value ;
            try {
                vString = mResources.getString(R.string.unit_step); 
                s = String.valueOf(value2);
                s = String.valueOf(Utils.formatStringWithComma(new StringBuilder(s).toString())); 
                vString = new StringBuilder(s).append(vString)
                        .toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TrendUtils.TREND_OPTION_DISTANCE == mCurrentSingleOption) {
		    // distance
            try {
                vString = mResources.getString(R.string.unit_mile); 
                s = String.valueOf(Utils.formatStringWithComma(Utils.getKMile(context, ""+value)));
                vString = new StringBuilder(s).append(vString).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TrendUtils.TREND_OPTION_CAL == mCurrentSingleOption) {
		    // calories
            try {
                vString = mResources.getString(R.string.unit_carl); 
                // value % 1 == 0 tests for a whole number; fractional values go through
                // getDoubleAccuracy with 0 places before comma grouping.
                if (value % 1 == 0) {
                    double value2 = value;
                    s = String.valueOf(value2);

                    s = String.valueOf(Utils.formatStringWithComma(new StringBuilder(
                            s).toString()));
                } else {
                    s = String.valueOf(Utils.getDoubleAccuracy(value, 0));

                    s = String.valueOf(Utils.formatStringWithComma(new StringBuilder(
                            s).toString())); 
                }
                vString = new StringBuilder(s).append(vString).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TrendUtils.TREND_OPTION_SLEEP_TIME == mCurrentSingleOption) {
		    // sleep duration
            double value2 = value ;
            try {
                vString = getSleepUnit(value2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TrendUtils.TREND_OPTION_DEEP_SLEEP == mCurrentSingleOption) {
            // sleep duration
            double value2 = value ;
            try {
                vString = getSleepUnit(value2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TrendUtils.TREND_OPTION_LIGHT_SLEEP == mCurrentSingleOption) {
            // sleep duration
            double value2 = value ;
            try {
                vString = getSleepUnit(value2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		return vString;
	}
	
	public String getSleepUnit(double value) {
	    return Utils.getTimeFormat(context, String.valueOf(value));
	}
	
	/**
	 * Two-series mark: offset equals chatHeigh, so the scaled term cancels and the line sits at
	 * TITLE_GAP + CoordinatesView.TOP_GAP + 6dp whatever the values are. The left label shows
	 * maxValue1 and the right label shows maxValue2, each formatted by getSportUnit for the trend
	 * option stored in preferences.
	 */
	private void drawMark1(Canvas canvas) {
		PathEffect effects = new DashPathEffect(new float[] { 16, 8, 16, 8 },
				1.0f);
		markPaint.setPathEffect(effects);
		Path path = new Path();
		float offset = chatHeigh;
		float lineY = chatHeigh - offset + CoordinatesView.TITLE_GAP
				+ CoordinatesView.TOP_GAP+DensityUtil.dip2px(context, 6);
		// If markValue exceeds maxYValue, the line moves to the static TOP_GAP plus 6dp instead.
		if (markValue > maxYValue) {
			lineY = TOP_GAP+DensityUtil.dip2px(context, 6);
		}

		path.moveTo(0, lineY);
		path.lineTo(width, lineY);
		canvas.drawPath(path, markPaint);
		SharedPreferencesSettings mSettings = new SharedPreferencesSettings(context);
		// Both trend options are read from preferences on every draw, defaulting to weight and
		// step.
		int mType1 = mSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1, TrendUtils.TREND_OPTION_WEIGHT);
		int mType2 = mSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2, TrendUtils.TREND_OPTION_STEP);
		if (maxValue1 != 0) {
			String value = getSportUnit(mType1, maxValue1);
			value = mResources.getString(R.string.trend_mark_title_maxvalue) + value;
			// Labels sit 6dp above the line; the left one starts at x 10.
			canvas.drawText(value, 10, lineY
					- DensityUtil.dip2px(context, 6), redPaint);
		}
		
		if (maxValue2 != 0) {
            String value = getSportUnit(mType2, maxValue2);
            value = mResources.getString(R.string.trend_mark_title_maxvalue) + value;
            Rect rect = new Rect();
            // Measures the label so its right edge ends 30px inside the view's right edge.
            redPaint.getTextBounds(value, 0, value.length(), rect);
            int w = rect.width();
            // right-aligned label
            canvas.drawText(value, width - w-30, lineY
                    - DensityUtil.dip2px(context, 6), redPaint);
        }
		
	}
	
	/**
	 * Maps markValue onto the chart height: with chatHeigh 300, markValue 2000 and maxYValue 4000,
	 * offset is 150 and lineY is 150 + TITLE_GAP + CoordinatesView.TOP_GAP + 6dp. A mark above the
	 * maximum gives an offset larger than chatHeigh, so the line is clamped to TOP_GAP + 6dp.
	 */
	private void drawMark(Canvas canvas) {
		PathEffect effects = new DashPathEffect(new float[] { 16, 8, 16, 8 },
				1.0f);
		markPaint.setPathEffect(effects);
		Path path = new Path();
		float offset = (float) (markValue * chatHeigh / maxYValue);
		float lineY = chatHeigh - offset + CoordinatesView.TITLE_GAP
				+ CoordinatesView.TOP_GAP+DensityUtil.dip2px(context, 6);
		if (markValue > maxYValue) {
			lineY = TOP_GAP+DensityUtil.dip2px(context, 6);
		}

		path.moveTo(0, lineY);
		path.lineTo(width, lineY);
		canvas.drawPath(path, markPaint);
		// The label is drawn 6dp above the line at x 10.
		String value = getStringValueNew();
		canvas.drawText(value, 10, lineY
				- DensityUtil.dip2px(context, 6), redPaint);
	}
	
	/**
	 * Builds the single-series label from mode. Modes 0 and 2 are step counts grouped with commas
	 * (12345 gives 12,345) inside the step format. Modes 1 and 3 are times through
	 * Utils.getTimeFormat, modes 4 and 6 are grams shown as kilograms, and mode 7 is tenths shown
	 * as a percent. Modes 0, 1 and 4 use the mark title, and 2, 3, 6 and 7 use the maximum-value
	 * title. Any other mode, including 5, returns an empty string.
	 */
	private String getStringValueNew() {
		String vString = "";
		long maxV = markValue;
		if (isMaxValueZero) {
			maxV = 0;
		}
		switch (mode) {
		case 0:
			//step
			DecimalFormat mFormat = new DecimalFormat("#,###");
			vString = context.getResources().getString(R.string.trend_mark_title);
			vString += String.format(context.getResources().getString(R.string.sport_step_format), mFormat.format(maxV));
			break;

		case 1:
			//sleep
			vString = context.getResources().getString(R.string.trend_mark_title);
			vString += Utils.getTimeFormat(context, maxV+"");
			break;
		case 2:
			DecimalFormat mFormat1 = new DecimalFormat("#,###");
			vString = context.getResources().getString(R.string.trend_mark_title_maxvalue);
			vString += String.format(context.getResources().getString(R.string.sport_step_format), mFormat1.format(maxV));
			break;
		case 3:
			vString = context.getResources().getString(R.string.trend_mark_title_maxvalue);
			vString += Utils.getTimeFormat(context, maxV+"");
			
			break;
		case 4:
			{
				//weight
				
				vString = context.getResources().getString(R.string.trend_mark_title);
				// With the #,###.0 pattern, 65400 grams gives 65.4, and values under 1kg print
				// with no leading zero, e.g. 500 gives .5.
				DecimalFormat mFormat2 = new DecimalFormat("#,###.0");
				double d = maxV / 1000d;
				vString +=  mFormat2.format(d)
				+ context.getResources().getString(R.string.weight_kilogram_english);
			}
			break;
		case 6:
			{
				vString = context.getResources().getString(R.string.trend_mark_title_maxvalue);
				DecimalFormat mFormat2 = new DecimalFormat("#,###.0");
				double d = maxV / 1000d;
				vString +=  mFormat2.format(d)
				+ context.getResources().getString(R.string.weight_kilogram_english);
				
				break;
			}
		
		case 7:
		    //fatrate
		    vString = context.getResources().getString(R.string.trend_mark_title_maxvalue);
			DecimalFormat mFormat3 = new DecimalFormat("#,###.0");
			// Tenths to percent: 253 gives 25.3%.
			double d = maxV / 10d;
			vString +=  mFormat3.format(d) + "%";
			break;

		default:
			break;
		}
		return vString;
	}
	
	private String getStringValue() {
		String vString;
		if (mode == 0 || 2 == mode) {
			String value = pref.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SPORT_DEFAULT, "0");
			long maxV = markValue;
			if (isMaxValueZero) {
				maxV = 0;
			}
			if ("0".equals(value)) {
				if (2 == mode) {
					vString = String.format(context.getResources().getString(R.string.sport_step_format), maxV);
				}else {
					vString = String.format(context.getResources().getString(R.string.sport_step_format), markValue);
				}
			} else if ("1".equals(value)) {
				vString = String.format(context.getResources().getString(R.string.sport_mile_format), maxV);
				vString = Utils.getKMile(context, markValue + "");
			} else {
				vString = String.format(context.getResources().getString(R.string.calorie_format), maxV);
			}
		}else {
			vString = Utils.getTimeFormat(context, markValue+"");
		}
		
		return vString;
	}
	
	/**
	 * Mode 5 draws only when at least one series maximum is nonzero; any other mode needs
	 * maxYValue set to something other than -1 or 0. Exceptions thrown while drawing are caught
	 * and dropped, which leaves the mark undrawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			if (mode == 5) {
				if (maxValue1 != 0 || maxValue2 != 0) {
					drawMark1(canvas);
		     	}
			} else {
				if (maxYValue != -1 && maxYValue != 0) {
					if (mode == 2 || mode == 3) {
						if (maxYValue == 0) {
							
						}else {
							drawMark(canvas);
						}
					}else {
						drawMark(canvas);
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Affects only the label text, not where the line is drawn.
	 */
	public void setIsMaxValueZero(boolean isMaxValueZero) {
		this.isMaxValueZero = isMaxValueZero;
	}
}
