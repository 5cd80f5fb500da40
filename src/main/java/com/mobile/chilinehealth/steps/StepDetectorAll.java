/*
 * Counts steps from accelerometer events by following one axis at a time. Each reading of that
 * axis is averaged with the three before it, and a rise followed by a fall that stands high enough
 * above the last valley is treated as a peak. Peaks that clear an adaptive threshold and are
 * spaced plausibly become steps. These are first held in a pending count until ten build up, and
 * from then on are reported one by one to each registered StepListener. Every 50 samples the
 * threshold is recomputed from the window mean, windows with too many peaks can take back their
 * steps, and chooseShaft drains the queued raw samples to decide which axis to follow. An axis
 * change, or a run of windows with implausible peak counts, wipes the detection state so that
 * counting starts over.
 */
package com.mobile.chilinehealth.steps;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.mobile.chilinehealth.model.SensorPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class StepDetectorAll implements SensorEventListener
{
	private static final String TAG = "StepDetector";
	private ArrayList<StepListener> mStepListeners = new ArrayList<StepListener>();
	/**
	 * Static, so one assignment pauses or resumes event handling for every instance of this class
	 * at once.
	 */
	public static boolean isStart = true;
	/**
	 * Minimum height for a peak to count as a step; replaced every 50 samples by the mean of the
	 * smoothed axis over that window.
	 */
	private float P_THRESHOLD = 10.0f;
	/**
	 * Minimum rise from the last valley to a peak before a downturn counts as a peak at all.
	 */
	private float PV_THRESHOLD = 1.35f;
	/**
	 * Window length in samples for the threshold refresh, the peak-count check and the axis
	 * choice.
	 */
	private int SAMPLE_RATE = 50;
	
	private int steps = 0;
	
	/**
	 * px and pdx hold the previous smoothed value and slope; lPeak and lip keep the last accepted
	 * peak height and its interval, used to merge a peak that was split in two.
	 */
	private double px = 0, dx = 0, pdx = 0, lPeak = 0;
	private int lip = 0;
	/**
	 * 0 while steps only collect in temp; 1 once ten pending steps were confirmed, after which
	 * each new step is reported at once.
	 */
	int rule = 0; 
	/**
	 * Ring of the last four axis readings, indexed by count % 4.
	 */
	double ax[] = new double[4];
	/**
	 * Minimum sample gap for a peak to stand alone: 15 for shallow peaks (less than 5 above the
	 * valley), 10 otherwise.
	 */
	private int ipcount;
	int count = 0;
	int ppeak = 0;	// 上一峰值位置
	int ip = 0;		// 峰值间隔
	/**
	 * Consecutive peaks below P_THRESHOLD; the third one drops pending steps and returns to rule
	 * 0.
	 */
	private int number = 0;		
	double valley = 0;	// 谷值
	double peak;
	/**
	 * Pending steps not yet reported while rule is 0.
	 */
	int temp = 0;
	private boolean isAddStep = false;	// 是否增加步数
	private int changeCount = 0;
	private float grivateValue = 9.8f;
	private final int SHAFT_X = 10;
	private final int SHAFT_Y = 11;
	private final int SHAFT_Z = 12;
	private final int MODE_WALK = 14;
	/**
	 * Axis whose reading feeds detection; it starts on x and is changed only by chooseShaft.
	 */
	private int nowShaft = SHAFT_X;
	/**
	 * Deviation from 9.8 of the followed axis at the last window; chooseShaft compares against it
	 * to spot a large shift.
	 */
	private double preShaftValue = 0;
	private int preShaft = SHAFT_X;
	private float sum = 0;// 指定时间间隔内每个样本的加速度之和（可以球平均合加速度）
	/**
	 * Gaps in (ipMin, ipMax] earn a peak a second step; the range narrows to 30 to 60 for peaks
	 * more than 35 above their valley.
	 */
	private int ipMin = 40;
	private int ipMax = 100;
	/**
	 * Windows in a row in which chooseShaft preferred that axis over the followed one; more than
	 * three forces the switch.
	 */
	private int Xnumber = 0;
	private int Ynumber = 0;
	private int Znumber = 0;
	private boolean isChangShaft = false;
	/**
	 * False after the peak counts per window look wrong; while false no steps are added, and the
	 * next window boundary clears the state.
	 */
	private boolean isGreat = true;
	/**
	 * Peaks in the current window whose valley was below the threshold.
	 */
	private int peakNumber = 0;
	/**
	 * Steps added in the current window, taken back if the window ends with too many peaks.
	 */
	private int oneSecStep = 0;
	/**
	 * Windows with 0 or exactly 4 peaks since the last normal window; two of them clear isGreat.
	 */
	private int filterNumber = 0;
	/**
	 * Turned off by a peak more than 35 above its valley, which disables taking steps back at the
	 * window end.
	 */
	private boolean flag = true;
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
			// Locks on this instance so that the state updates and listener calls of one event
			// cannot interleave with those of another thread's event.
			synchronized (this) {
				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					double x = 0;
					if (nowShaft == SHAFT_X) {
						x = event.values[0];
					}else if(nowShaft == SHAFT_Y){
						x = event.values[1];
					} else if (nowShaft == SHAFT_Z) {
						x = event.values[2];						
					}
					count++;
					
					// All three axes are queued, whichever axis is followed, so that chooseShaft
					// can compare them.
					addSensorPoint(event.values[0], event.values[1], event.values[2]);
					ax[count % 4] = x;
					// For the first three samples the raw reading is used; after that x becomes
					// the mean of the last four, e.g. 9, 11, 10 and 10 give 10.
					if (count > 3) {
						x = (ax[0] + ax[1] + ax[2] + ax[3]) / 4;
					}
					sum += x;
					if (count % SAMPLE_RATE == 0) {
						P_THRESHOLD = sum / SAMPLE_RATE;
						
						// A window mean between -1 and 3 is replaced by 10 minus the mean, e.g. a
						// mean of 1 gives a threshold of 9, so an axis that reads near zero still
						// needs sizeable peaks.
						if(P_THRESHOLD < 3 && P_THRESHOLD > -1){
							P_THRESHOLD = 10 - P_THRESHOLD;
						}
						sum = 0;
					}
					
				
					if(count % SAMPLE_RATE == 0){
						// 这一秒内峰值过多时，撤回这一秒计入的步数
						if(flag&&peakNumber>3){
							if(rule == 0){
								temp-=oneSecStep;
							}else{
								if(steps>oneSecStep){
									steps-=oneSecStep;
									for(int i = 0;i<oneSecStep;i++){
										for (StepListener stepListener : mStepListeners) {
											stepListener.onLessStep();
										}

									}
								}
							}
						}
						oneSecStep = 0;
						// One to three peaks make a normal window and restore isGreat. More than
						// four clear it at once, while 0 or 4 peaks clear it only on the second
						// such window.
						if(peakNumber!=0&&peakNumber<4){
							isGreat = true;
							filterNumber = 0;
						}else{
							if(peakNumber == 0||peakNumber==4){
								filterNumber++;
							}
							if(filterNumber>=2){
								isGreat = false;
								filterNumber = 0;
							}else if(peakNumber>4){
								isGreat = false;
								filterNumber = 0;
							}
						}
						System.out.println("peakNumber:"+peakNumber);
						peakNumber = 0;
						boolean isChangShaft = chooseShaft();
						// The reset clears the smoothing ring, the valley and peak tracking and
						// the pending steps, and count restarts at 0, so the next window boundary
						// comes a full 50 samples later.
						if(isChangShaft||!isGreat){
							System.out.println("清数据了"+isChangShaft+" "+isGreat);
							px = 0;
							dx = 0;
							pdx = 0;
							lPeak = 0;
							ipcount = 0;
							ax = new double[4];
							ppeak = 0;
							ip = 0;
							peak = 0;
							valley = 0;
							count = 0;
							temp = 0;
							rule = 0;
						}							
					}
					// On the first sample, peak and valley both start at the reading itself.
					if (count == 1) {
						peak = x;
						valley = x;
					}
					// Slope sign changes mark extremes: rising after falling sets the valley at
					// the current sample, and falling after rising makes the previous sample px a
					// candidate peak.
					dx = x - px;

					if (dx >= 0 && pdx <= 0) {
						valley = x;
					} else if (dx <= 0 && pdx >= 0 && px - valley > PV_THRESHOLD && count - ppeak > 1) {
						peak = px;
						System.out.println("peak:"+count);
						// Only peaks whose valley dipped below the threshold count toward the
						// window's peak total.
						if(valley<P_THRESHOLD){
							peakNumber++;
						}
						ip = count - ppeak; // 峰值间隔

						if(px-valley<5){
							ipcount = 15;
						}else{
							ipcount = 10;
						}
						if(px-valley>35){
							ipMin = 30;
							ipMax = 60;
							flag = false;
						}else{
							ipMin = 40;
							ipMax = 100;
							flag = true;
						}
						if (peak >= P_THRESHOLD) { // 有效峰值
							number = 0;
	
							// ip is the sample gap to the last accepted peak; a gap above ipcount
							// lets the peak stand as its own step.
							if (ip > ipcount) {
								// With rule 1 a peak can report two steps: one if isGreat holds
								// and its valley is under the threshold, and another if the gap
								// lies in (ipMin, ipMax]. For example, ip 50 with the 40 to 100
								// range adds both.
								if (rule == 1) {
									if(isGreat&&valley<P_THRESHOLD){
										steps++;
										Iterator<StepListener> stepListenerIterator = mStepListeners.iterator();
										while (stepListenerIterator.hasNext()) {
											StepListener stepListener = stepListenerIterator.next();
											stepListener.onStep();
										}
										oneSecStep++;
									}
									if (ip > ipMin && ip <= ipMax&&isGreat) {
										steps++;
										Iterator<StepListener> stepListenerIterator = mStepListeners.iterator();
										while (stepListenerIterator.hasNext()) {
											StepListener stepListener = stepListenerIterator.next();
											stepListener.onStep();
										}
										oneSecStep++;
									}
									
									System.out.println("S: "+steps+ " " + count);
								} else {
									// With rule 0, similar tests without the valley check add to
									// temp instead. At ten pending steps, all of them are reported
									// together and rule switches to 1.
									if(isGreat){
										temp++;
										oneSecStep++;
									}
									if (ip > ipMin && ip <= ipMax&&isGreat) {
										temp++;	
										oneSecStep++;
									}
									if (temp >= 10) {
										steps += temp;
										rule = 1;
										for (int i = 0; i < temp; i++) {
											Iterator<StepListener> stepListenerIterator = mStepListeners.iterator();
											while (stepListenerIterator.hasNext()) {
												StepListener stepListener = stepListenerIterator.next();
												stepListener.onStep();
											}
										}
										temp = 0;
									}
								}
								// The accepted peak becomes the reference for the next gap and for
								// merging.
								lPeak = peak;
								lip = ip;
								ppeak = count;
							} else {
								// A close peak more than 2 higher than the last one is taken as
								// the true top of a step that was split. It counts only if the
								// last gap was short (below ipMin) and both gaps together land in
								// [ipMin, ipMax], e.g. 25 + 20 = 45 within 40 to 100.
								if (peak - lPeak > 2){
									if(lip < ipMin && lip + ip >= ipMin && lip + ip <= ipMax){
										if (rule == 1){
											if(isGreat){
												steps++;
												Iterator<StepListener> stepListenerIterator = mStepListeners.iterator();
												while (stepListenerIterator.hasNext()) {
													StepListener stepListener = stepListenerIterator.next();
													stepListener.onStep();
												}
												oneSecStep++;
											}
										} else {
											if(isGreat){
												temp++;
												oneSecStep++;
											}
											if (temp >= 10) {
												steps += temp;
												rule = 1;
												for (int i = 0; i < temp; i++) {
													Iterator<StepListener> stepListenerIterator = mStepListeners.iterator();
													while (stepListenerIterator.hasNext()) {
														StepListener stepListener = stepListenerIterator.next();
														stepListener.onStep();
													}
												}
												temp = 0;
											}
										}
									}
									// The taller close peak becomes the reference even when no
									// step was added.
									ppeak = count;
									lPeak = peak;
								}
							}
						} else {
							// Three low peaks in a row end the walk: pending steps are dropped,
							// and counting again needs ten.
							number++;
							if (number > 2) {
								rule = 0;
								temp = 0;
								number = 0;
							}
						}
					}
	
					px = x;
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

	private void addSensorPoint(float x,float y,float z){
		SensorPoint sensorPoint = new SensorPoint();
		sensorPoint.setSensorX(x);
		sensorPoint.setSensorY(y);
		sensorPoint.setSensorZ(z);
		mQueue.add(sensorPoint);
		
	}
	
	private void reMoveSensorPoint(SensorPoint sensorPoint){
		mQueue.remove(sensorPoint);
	}
	
	private void clearSensorPoint(){
		mQueue.clear();
	}

	/**
	 * Averages up to 50 queued samples per axis, removing them, and measures how far each axis
	 * mean lies from 9.8 to find the axis gravity points along. A new axis is taken at once if a
	 * deviation exceeds 10 or the followed axis's deviation shifted by more than 10. Otherwise the
	 * new axis must win more than three windows, unless the two deviations are within 1 of each
	 * other. Returns whether the followed axis changed.
	 */
	private boolean chooseShaft(){
		isChangShaft = false;
		
		float x = 0,y = 0,z = 0;
		for(int i = 0;i<50;i++){
			if (mQueue != null && mQueue.size() != 0) {
				SensorPoint sensorPoint = mQueue.peek();
				x += sensorPoint.getSensorX();
				y += sensorPoint.getSensorY();
				z += sensorPoint.getSensorZ();
			}
			if(mQueue!=null&&mQueue.size() > 0){
				mQueue.remove();
			}
		}
		
		// Example: a mean of -9.6 on y gives |9.6 - 9.8| = 0.2, so y wins over axes whose means
		// are near 0 (deviation 9.8).
		x = Math.abs(x/50.0f);
		x = Math.abs(x-grivateValue);
		y = Math.abs(y/50.0f);
		y = Math.abs(y-grivateValue);
		z = Math.abs(z/50.0f);
		z = Math.abs(z-grivateValue);
		
		// Ties leave nowShaft at its previous value.
		if (x < y && x < z){
			nowShaft = SHAFT_X;
		} else if (y < x && y < z) {
			nowShaft = SHAFT_Y;
		} else if (z < x && z < y) {
			nowShaft = SHAFT_Z;
		}

		//如果选择的轴线还  是原来的的轴线，那么要把数据都初始化
		if(nowShaft == preShaft){
			preShaft = nowShaft;
			Xnumber = 0;
			Ynumber = 0;
			Znumber = 0;
			// The stored value is refreshed so that the next window measures drift from this one.
			if(nowShaft == SHAFT_X){
				preShaftValue = x;
			}else  if(nowShaft == SHAFT_Y){
				preShaftValue = y;
			}else if(nowShaft == SHAFT_Z){
				preShaftValue = z;
			}
		}else{		//选择了其他的轴线，那么去判断时怎么去改变 改变的轴线
			boolean is = false;
			// is marks a shift of more than 10 in the followed axis's deviation since the stored
			// value.
			if(preShaft == SHAFT_X){
				if(Math.abs(preShaftValue - x)>10){
					is = true;
				}
			}else if(preShaft == SHAFT_Y){
				if(Math.abs(preShaftValue - y)>10){
					is = true;
				}
			}else if(preShaft == SHAFT_Z){
				if(Math.abs(preShaftValue - z)>10){
					is = true;
				}
			}
			// A deviation over 10 means an absolute mean above 19.8. The checks run x, then y,
			// then z, so when several exceed 10 the last one checked is the axis kept.
			if(x>10||y>10||z>10){//采用新的轴
				//直接改变轴线（上一次的）中某一根数据值和这一次的新轴线误差很大，那么直接改变轴线就行了
				if(x>10){
					if(preShaft!=SHAFT_X){
						isChangShaft = true;
					}else{
						isChangShaft = false;
						Xnumber = 0;
						Ynumber = 0;
						Znumber = 0;
					}
					nowShaft = SHAFT_X;
					preShaft = SHAFT_X;
					preShaftValue = x;
				}
				if(y>10){
					if(preShaft!=SHAFT_Y){
						isChangShaft = true;
					}else{
						isChangShaft = false;
						Xnumber = 0;
						Ynumber = 0;
						Znumber = 0;
					}
					nowShaft = SHAFT_Y;
					preShaft = SHAFT_Y;
					preShaftValue = y;
					isChangShaft = true;
				}
				if(z>10){
					if(preShaft!=SHAFT_Z){
						isChangShaft = true;
					}else{
						isChangShaft = false;
						Xnumber = 0;
						Ynumber = 0;
						Znumber = 0;
					}
					nowShaft = SHAFT_Z;
					preShaft = SHAFT_Z;
					preShaftValue = z;
					isChangShaft = true;
				}
			}else{
				if(is){	//取新的轴线为当前轴线
					preShaft  = nowShaft;
					isChangShaft = true;
				}else{
					// When the new axis's deviation is within 1 of the followed one, the followed
					// axis stays. Otherwise the new axis's counter must pass 3, i.e. reach 4,
					// before the switch.
					if(nowShaft == SHAFT_X){
						if(preShaft == SHAFT_Y){
							if(Math.abs(x-y)<1){
								preShaft = SHAFT_Y;
								nowShaft = SHAFT_Y;
								preShaftValue = y;
								isChangShaft = false; 
								Xnumber = 0;
								Ynumber = 0;
								Znumber = 0;
							}else{
								Xnumber++;
								if(Xnumber>3){
									nowShaft = SHAFT_X;
									preShaft = SHAFT_X;
									preShaftValue = x;
									isChangShaft = true; 
								}else{
									preShaft = SHAFT_Y;
									nowShaft = SHAFT_Y;
									preShaftValue = y;
									isChangShaft = false;
								}
								
							}
						}else if(preShaft == SHAFT_Z){
							if(Math.abs(x-z)<1){
								preShaft = SHAFT_Z;
								nowShaft = SHAFT_Z;
								preShaftValue = z;
								isChangShaft = false;
								Xnumber = 0;
								Ynumber = 0;
								Znumber = 0;
							}else{
								Xnumber++;
								if(Xnumber>3){
									nowShaft = SHAFT_X;
									preShaft = SHAFT_X;
									isChangShaft = true; 
									preShaftValue = x;
								}else{
									preShaft = SHAFT_Z;
									nowShaft = SHAFT_Z;
									isChangShaft = false; 
									preShaftValue = z;
								}
							}
						}						
					}else if(nowShaft == SHAFT_Y){
						if(preShaft == SHAFT_X){
							if(Math.abs(x-y)<1){
								preShaft = SHAFT_X;
								nowShaft = SHAFT_X;
								preShaftValue = x;
								isChangShaft = false;
								Xnumber = 0;
								Ynumber = 0;
								Znumber = 0;
							}else{
								Ynumber++;
								if(Ynumber>3){
									nowShaft = SHAFT_Y;
									preShaft = SHAFT_Y;
									preShaftValue = y;
									isChangShaft = true;  
								}else{
									preShaft = SHAFT_X;
									nowShaft = SHAFT_X;
									preShaftValue = x;
									isChangShaft = false;
								}
								
							}
						}else if(preShaft == SHAFT_Z){
							if(Math.abs(y-z)<1){
								preShaft = SHAFT_Z;
								nowShaft = SHAFT_Z;
								preShaftValue = z;
								isChangShaft = false;
								Xnumber = 0;
								Ynumber = 0;
								Znumber = 0;
							}else{
								Ynumber++;
								if(Ynumber>3){
									nowShaft = SHAFT_Y;
									preShaft = SHAFT_Y;
									isChangShaft = true; 
									preShaftValue = y;
								}else{
									preShaft = SHAFT_Z;
									nowShaft = SHAFT_Z;
									preShaftValue = z;
									isChangShaft = false; 
								}
							}
						}
					}else if(nowShaft == SHAFT_Z){
						if(preShaft == SHAFT_X){
							if(Math.abs(z-x)<1){
								preShaft = SHAFT_X;
								nowShaft = SHAFT_X;
								preShaftValue = x;
								isChangShaft = false;
								Xnumber = 0;
								Ynumber = 0;
								Znumber = 0;
							}else{
								Znumber++;
								if(Znumber>3){
									nowShaft = SHAFT_Z;
									preShaft = SHAFT_Z;
									preShaftValue = z;
									isChangShaft = true;  
								}else{
									preShaft = SHAFT_X;
									nowShaft = SHAFT_X;
									preShaftValue = x;
									isChangShaft = false;
								}
								
							}
						}else if(preShaft == SHAFT_Y){
							if(Math.abs(y-z)<1){
								preShaft = SHAFT_Y;
								nowShaft = SHAFT_Y;
								preShaftValue = y;
								isChangShaft = false;
								Xnumber = 0;
								Ynumber = 0;
								Znumber = 0;
							}else{
								Znumber++;
								if(Znumber>3){
									nowShaft = SHAFT_Z;
									preShaft = SHAFT_Z;
									isChangShaft = true; 
									preShaftValue = z;
								}else{
									preShaft = SHAFT_Y;
									nowShaft = SHAFT_Y;
									preShaftValue = y;
									isChangShaft = false; 
								}
							}					
						}
					}
				}
			}
		}
		// A switch restarts all win counters, so each candidate has to build up again.
		if(isChangShaft){
			Xnumber = 0;
			Ynumber = 0;
			Znumber = 0;
		}
		return isChangShaft;
	}

}
