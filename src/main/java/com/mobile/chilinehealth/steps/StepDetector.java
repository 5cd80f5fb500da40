/*
 * Counts steps from accelerometer events by finding peaks in the magnitude of the acceleration
 * vector, averaged over the last four samples. A peak is accepted when it rises more than
 * PV_THRESHOLD above the last valley, is at least THRESHOLD, and comes more than PP_COUNT samples
 * after the last accepted peak. Every 15 samples, THRESHOLD is replaced by the mean of those
 * samples. Until five accepted peaks build up in temp, nothing is reported; then they are all
 * reported at once and later peaks go straight to the listeners, until three rejected peaks in a
 * row bring back the waiting mode. The static isStart flag pauses all processing.
 */
package com.mobile.chilinehealth.steps;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import java.util.ArrayList;

public class StepDetector implements SensorEventListener {

    private static final String TAG = "StepDetector";
    private ArrayList<StepListener> mStepListeners = new ArrayList<StepListener>();
    //阈值
    private float THRESHOLD = 10.29f;
    private float PV_THRESHOLD = 1.35f;
    //峰谷间计数
    private int PP_COUNT = 6;
    private int steps = 0;
    private double px = 0;
    private double dx = 0;
    private double pdx = 0;
    
    /**
     * 0 means peaks are still being buffered in temp; 1 means each accepted peak is reported at
     * once.
     */
    int rule = 0;//规则

    /**
     * Ring buffer indexed by count % 4 that holds the last four magnitudes for the moving average.
     */
    double[] ax = new double[4];
    
    float sum = 0;
    
    public static boolean isStart = true;

    public void setSensitivity(float sensitivity) {
    }

    public void addStepListener(StepListener sl) {
        mStepListeners.add(sl);
    }

    int count = 0;
    int ppeak = 0;
    int ip = 0;
    private int number = 0;
    double peak, valley;
    int temp = 0;
    @Override
    public void onSensorChanged(SensorEvent event) {
    	// This check runs outside the lock, so a pause skips the event and leaves all detector
    	// state unchanged.
    	if(isStart==false){
    		return ;
    	}
        synchronized (this) {
            double x = getValue(event.values[0], event.values[1], event.values[2]);
            double a = x;
            count++;
            // The first three samples are used raw; from the fourth on, all four slots are filled
            // and averaged.
            ax[count % 4] = a;
            if (count > 3) {
                x = (ax[0] + ax[1] + ax[2] + ax[3]) / 4;
            }
            
            sum = (float) (sum + x);
            // sum gathers the smoothed values, so for example 15 samples adding up to 150 set
            // THRESHOLD to 10.
            if (count % 15 == 0) {
            	sum = sum/15;
            	THRESHOLD = sum;
                sum = 0;
            }
            // px starts at 0, so the first slope is positive; seeding peak and valley here keeps
            // them near real magnitudes.
            if (count == 1) {
				peak = x;
				valley = x;
			}
            dx = x - px;

            // A slope turning from falling to rising makes the previous sample a valley; turning
            // from rising to falling makes it a peak candidate.
            if (dx > 0 && pdx < 0) {
                valley = px;
            } else if (dx < 0 && pdx > 0) {

                if (px - valley > PV_THRESHOLD) {
                    peak = px;
                    // ip is the number of samples since the last accepted peak. ppeak starts at 0,
                    // so the first candidate gets ip = count.
                    ip = count - ppeak;
                    // 判断两个峰值的差距
                    // 峰谷间有PP_COUNT个计数
                    // 如果减去上一次计步的间隔时间，小于7，则测试不成功
                    if ((peak >= THRESHOLD && (ip > PP_COUNT))) {
                        number = 0;
                        if (rule == 1) {
                            steps++;

                            for (StepListener stepListener : mStepListeners) {
                                stepListener.onStep();
                            }
                            //峰间隔较长时补记一步
                            if(ip>15&&ip<=20){
                            	steps++;
                            	for (StepListener stepListener:mStepListeners) {
									stepListener.onStep();
								}
                            }
                            
                        } else {
                            temp ++;
                            //峰间隔较长时补记一步
                            if(ip>15&&ip<=20){
                            	temp ++;
                            }
                            // The extra step can raise temp from 4 to 6, and then all six are
                            // reported together.
                            if (temp >= 5) {
                                steps += temp;
                                rule = 1;
                                for (int i = 0; i < temp; i++) {
                                    Log.e("strong", "++1");
                                    for (StepListener stepListener : mStepListeners) {
                                        stepListener.onStep();
                                    }
                                }
                                temp = 0;
                            }
                        }
                        ppeak = count;
                    } else {
                        number++;
                        //连续三次无效峰值时重置计步规则
                        if (number > 2) {
                            rule = 0;
                            temp = 0;
                            number = 0;
                        }
                    }
                }
            }
            px = x;
            pdx = dx;
        }
    }

    private double getValue(float x, float y, float z) {
        return Math.sqrt(x * x + y * y + z * z);
    }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
