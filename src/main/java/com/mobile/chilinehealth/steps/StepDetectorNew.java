/*
 * Counts steps from accelerometer events by finding peaks in the acceleration magnitude, or in a
 * single axis once a run window has picked one. Peaks above a threshold refreshed every 50
 * samples, and spaced more than a minimum gap apart, become steps. These are held as pending until
 * five build up and are then reported to each StepListener. Every 250 samples chooseShaft consumes
 * the queued samples to choose walk or run mode, which sets the smoothing, the interval ranges and
 * the peak rise required.
 */
package com.mobile.chilinehealth.steps;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import com.mobile.chilinehealth.model.SensorPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class StepDetectorNew implements SensorEventListener
{
	private static final String TAG = "StepDetector";
	private ArrayList<StepListener> mStepListeners = new ArrayList<StepListener>();
	public static boolean isStart = true;
	/**
	 * Minimum peak height; replaced every 50 samples based on the window mean.
	 */
	private float THRESHOLD = 10.29f;
	private float PV_THRESHOLD = 1.35f;
	private int SAMPLE_RATE = 50;
	/**
	 * Smallest sample gap between peaks for a peak to count; overwritten on every sample according
	 * to the mode (6 walking, 3 running).
	 */
	private int PP_COUNT = 2 * SAMPLE_RATE / 5;

	private int steps = 0;
	private double px = 0, dx = 0, pdx = 0;
	/**
	 * 0 while steps collect in temp; 1 once five are confirmed, after which steps are reported as
	 * they are found.
	 */
	int rule = 0; 
	double ax[] = new double[4];
	int count = 0;
	int ppeak = 0;	// 上一峰值位置
	int ip = 0;		// 峰值间隔
	private int number = 0;		
	double valley = 0;	// 谷值
	double peak;
	int temp = 0;
	private boolean isAddStep = false;	// 是否增加步数
	private int changeCount = 0;
	private float grivateValue = 9.8f;
	private final int SHAFT_X = 10;
	private final int SHAFT_Y = 11;
	private final int SHAFT_Z = 12;
	private final int SHAFT_P = 13;
	private final int MODE_WALK = 14;
	private final int MODE_RUN = 15;
	
	/**
	 * Starts on SHAFT_P, meaning the magnitude is tracked. Only a run window picks an axis, and
	 * walk mode keeps whichever axis was picked last.
	 */
	private int nowShaft = SHAFT_P;
	private int nowMode = MODE_WALK;
	
	private float sum = 0;// 指定时间间隔内每个样本的加速度之和（可以球平均合加速度）
	private int ipMin = 15;
	private int ipMax = 20;
	public void setSensitivity(float sensitivity) {
	}

	public void addStepListener(StepListener sl) {
		mStepListeners.add(sl);
	}

	// 存储传感器数据
	private Queue<SensorPoint> mQueue = new LinkedList<SensorPoint>();

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (isStart) {
			synchronized (this) {
				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					double x1;
					double x = getValue(event.values[0], event.values[1], event.values[2]);
					if(nowShaft == SHAFT_X){
						x1 = event.values[0];
					}else if(nowShaft == SHAFT_Y){
						x1 = event.values[1];
					}else if(nowShaft == SHAFT_Z){
						x1 = event.values[2];
					}else if(nowShaft == SHAFT_P){
						x1 = x;
					}else{
						x1 = x;
					}
					
					count++;
					
					addSensorPoint(event.values[0], event.values[1], event.values[2],x);
					// Only walk mode smooths over four samples; in run mode peaks come from the
					// raw value.
					if(nowMode == MODE_WALK){
						ax[count % 4] = x1;
						if (count > 3) {
							x1 = (ax[0] + ax[1] + ax[2] + ax[3]) / 4;
						}
					}
					sum += x1;
					if (count % SAMPLE_RATE == 0) {
						sum/=SAMPLE_RATE;
						// Walking uses the window mean directly. Running adds two thirds of its
						// absolute value, e.g. a mean of 12 gives 12 + 8.004 = 20.004, and a mean
						// of -3 gives -0.999.
						if(nowMode == MODE_WALK){
							THRESHOLD = sum;
							sum = 0;
						}else{
							if(sum<0){
								THRESHOLD = -sum*0.667f;
							}else{
								THRESHOLD = sum*0.667f;
							}
							THRESHOLD = sum + THRESHOLD;
							sum = 0;
						}
						
						
					}
					
					// Every 250 samples, the samples queued since the last call decide the mode
					// and the axis.
					if(count % (SAMPLE_RATE*5)==0){
						chooseShaft();
					}
					
					if (count == 1) {
						peak = x1;
						valley = x1;
					}
					
					// Mode settings are applied on every sample, so a mode set by chooseShaft
					// above already applies to this sample.
					if(nowMode == MODE_WALK){
						ipMin = 15;
						ipMax = 20;
						PP_COUNT = 6;
						PV_THRESHOLD = 1.35f;
					}else if(nowMode == MODE_RUN){
						ipMin = 9;
						ipMax = 14;
						PP_COUNT = 3;
						PV_THRESHOLD = 2f;
					}
					dx = x1 - px;
					
					// The valley is the previous sample, the local minimum, and a peak needs px to
					// be more than PV_THRESHOLD above it.
					if (dx > 0 && pdx < 0) {
						valley = px;
					} else if (dx <= 0 && pdx >= 0 && px - valley > PV_THRESHOLD ) {
						peak = px;
						ip = count - ppeak; // 峰值间隔
						if (peak >= THRESHOLD) { // 有效峰值
							if(ip > PP_COUNT){	// 符合一个峰谷周期
								number = 0;
								// Each valid peak reports one step, and a second when the gap lies
								// in (ipMin, ipMax]; e.g. walking with ip 18 reports two, and with
								// ip 10 one.
								if (rule == 1) {
									steps++;
									Iterator<StepListener> stepListenerIterator = mStepListeners.iterator();
									while (stepListenerIterator.hasNext()) {
										StepListener stepListener = stepListenerIterator.next();
										stepListener.onStep();
									}
									if (ip > ipMin && ip <= ipMax) {
										steps++;
										stepListenerIterator = mStepListeners.iterator();
										while (stepListenerIterator.hasNext()) {
											StepListener stepListener = stepListenerIterator.next();
											stepListener.onStep();
										}
									}
								} else {
									// Pending steps follow the same rule; at five they are all
									// reported and rule becomes 1.
									temp++;
									if (ip > ipMin && ip <= ipMax) {
										temp++;
									}
									if (temp >= 5) {
										steps += temp;
										rule = 1;
										for (int i = 0; i < temp; i++) {
											Log.e("strong","++1");
											Iterator<StepListener> stepListenerIterator = mStepListeners.iterator();
											while (stepListenerIterator.hasNext()) {
												StepListener stepListener = stepListenerIterator.next();
												stepListener.onStep();
											}
										}
										temp = 0;
									}
								}
								
								ppeak = count;
							}else{
								// A peak too close to the last one adds nothing but still moves
								// ppeak, so a burst of close peaks keeps pushing the next gap out.
								ppeak = count;
							}
								
						} else {
							// Three below-threshold peaks with no counted peak between them drop
							// the pending steps.
							number++;
							if (number > 2) {
								rule = 0;
								temp = 0;
								number = 0;
							}
						}
					}

					px = x1;
					pdx = dx;
				}
			}

		}
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private double getValue(float x, float y, float z) {
		return Math.sqrt(x * x + y * y + z * z);
	}

	private void addSensorPoint(float x,float y,float z,double point){
		SensorPoint sensorPoint = new SensorPoint();
		sensorPoint.setSensorX(x);
		sensorPoint.setSensorY(y);
		sensorPoint.setSensorZ(z);
		sensorPoint.setSensorP(point);
		mQueue.add(sensorPoint);
		
	}
	
	private void reMoveSensorPoint(SensorPoint sensorPoint){
		mQueue.remove(sensorPoint);
	}
	
	private void clearSensorPoint(){
		mQueue.clear();
	}
	
	/**
	 * Averages the 75 oldest queued points. A mean magnitude under 18 means walking and leaves the
	 * axis as it is. Otherwise run mode picks the axis whose absolute mean is nearest 9.8, the
	 * one gravity lies along.
	 */
	private void chooseShaft(){
		float x = 0,y = 0,z = 0;
		double point = 0;
		for(int i = 0;i<75;i++){
			if (mQueue != null && mQueue.size() != 0) {
				SensorPoint sensorPoint = mQueue.peek();
				x += sensorPoint.getSensorX();
				y += sensorPoint.getSensorY();
				z += sensorPoint.getSensorZ();
				point += sensorPoint.getSensorP();
			}
			if(mQueue!=null&&mQueue.size() > 0){
				mQueue.remove();
			}
		}
		// The rest of the queue is discarded, so each call judges only the oldest 75 of the
		// samples queued since the previous call.
		clearSensorPoint();

		x = Math.abs(x/75.0f);
		x = Math.abs(x-grivateValue);
		y = Math.abs(y/75.0f);
		y = Math.abs(y-grivateValue);
		z = Math.abs(z/75.0f);
		z = Math.abs(z-grivateValue);
		point /= 75.0;
		// Compared against the mean magnitude, which is about 9.8 when the device is still.
		if(point<18){ // 走路状态
			nowMode = MODE_WALK;
		}else{
			isAddStep = true;
			changeCount++;
			nowMode = MODE_RUN;
			//确定判断轴向
			if (x < y && x < z) {
				nowShaft = SHAFT_X;
				} else if (y < x && y < z) {
					nowShaft = SHAFT_Y;
				} else if (z < x && z < y) {
					nowShaft = SHAFT_Z;
				}
		}
	}

}
