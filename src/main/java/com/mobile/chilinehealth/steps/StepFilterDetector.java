/*
 * Counts walking steps from accelerometer events and calls onStep on each registered StepListener
 * for every step found. Each sample feeds one axis, smoothed by a four-sample moving average, into
 * a peak-and-valley detector whose peak spacing decides how many steps a peak is worth, while the
 * raw three-axis sample is queued. Every 50 samples chooseShaft drains the queue, picks the axis
 * whose mean lies nearest gravity, and counts that window's peaks through the static getPerkNumber
 * state. Windows with no peaks or too many, or an axis switch, reset the detector or stop step
 * reports. A Timer started in the constructor checks countNumber each minute and may call a
 * registered sensorDelayChange callback.
 */
package com.mobile.chilinehealth.steps;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.mobile.chilinehealth.model.SensorPoint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class StepFilterDetector implements SensorEventListener {

	/**
	 * Shared by every instance; while false, events are dropped and detector state stays frozen.
	 */
	public static boolean isStart = true;
	private ArrayList<StepListener> mStepListeners = new ArrayList<StepListener>();
	/**
	 * Minimum peak height, replaced every SAMPLE_RATE samples by that window's mean smoothed
	 * value.
	 */
	private float P_THRESHOLD = 10;
	/**
	 * Minimum rise above the last valley for a turning point to count as a peak.
	 */
	private float PV_THRESHOLD = 3;
	private int SAMPLE_RATE = 50;
	private int steps = 0;
	/**
	 * Raw three-axis samples held until chooseShaft consumes up to 50 of them.
	 */
	private Queue<SensorPoint> mQueue = new LinkedList<SensorPoint>();
	private double px = 0, dx = 0, pdx = 0, lPeak = 0;
	/**
	 * Interval before the last accepted peak, used to join two short intervals into one step.
	 */
	private int lip = 0;
	/**
	 * 0 while steps are only tallied in temp; 1 once ten have been confirmed and each step is
	 * reported at once.
	 */
	int rule = 0;
	/**
	 * Ring of the last four axis values; count % 4 picks the slot overwritten.
	 */
	double[] ax = new double[4];
	int count = 0, ppeak = 0, ip = 0;
	/**
	 * Peaks below P_THRESHOLD since the last one that reached it.
	 */
	private int number = 0;
	double peak, valley;
	int temp = 0;
	private int ipcount;
	/**
	 * Gravity magnitude; the axis whose window mean is nearest it is the one tracked.
	 */
	private float grivateValue = 9.8F;
	private final int SHAFT_X = 10;
	private final int SHAFT_Y = 11;
	private final int SHAFT_Z = 12;
	private int nowShaft = SHAFT_X;
	/**
	 * Distance from gravity of the held axis's mean when it was last stored.
	 */
	private double preShaftValue = 0;
	private int preShaft = SHAFT_X;
	private float sum = 0;
	private int ipMin = 40;
	private int ipMax = 100;

	/**
	 * Windows in which each axis beat the held axis without a switch yet; a switch needs more than
	 * three.
	 */
	private int Xnumber = 0;
	private int Ynumber = 0;
	private int Znumber = 0;
	private boolean isChangShaft = false;

	/**
	 * State for getPerkNumber, shared by all instances and kept across calls until initData clears
	 * it.
	 */
	static double px1 = 0, dx1 = 0, pdx1 = 0, lValleyPx1 = 0;
	static double peak1;
	static double[] ax1 = new double[4];

	static int count1 = 0, prePeakPoint1 = 0, preValley1 = 0,
			ppeak1 = 0;
	static int number1 = 0, lValley1 = 0;
	static double valley1 = 0;
	static float sum1 = 0;
	static float P_THRESHOLD1 = 10;
	static float PV_THRESHOLD1 = 3;
	static int SAMPLE_RATE1 = 50;
	ArrayList<Float> xVaule = new ArrayList<Float>();
	ArrayList<Float> yVaule = new ArrayList<Float>();
	ArrayList<Float> zVaule = new ArrayList<Float>();
	int peakNumber = 0;
	/**
	 * While false, peaks still update detector state but no steps are added or reported.
	 */
	boolean isGreat = true;
	/**
	 * Windows with zero or four peaks since the last reset; two of them clear isGreat.
	 */
	int zeroOrFourPeakWindows = 0;
	public void setSensitivity(float sensitivity) {
	}

	/**
	 * The minute timer starts here and runs until stopTimer is called.
	 */
	public StepFilterDetector() {
		countNumber = 0;
		countNumber();
	}

	public void addStepListener(StepListener sl) {
		mStepListeners.add(sl);
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (isStart) {
			getStart(event);
		}
	}

	/**
	 * Holds the instance lock for the whole sample, so detector fields change one event at a time.
	 */
	private void getStart(SensorEvent event) {
		synchronized (this) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				double vSum = 0;

				// Only the tracked axis feeds the detector; the full sample still goes to the
				// queue for axis selection.
				if (nowShaft == SHAFT_X) {
					vSum = event.values[0];
				} else if (nowShaft == SHAFT_Y) {
					vSum = event.values[1];
				} else if (nowShaft == SHAFT_Z) {
					vSum = event.values[2];
				}

				count++;
				addSensorPoint(event.values[0], event.values[1], event.values[2]);
				// For the first three samples the raw value is used; afterwards the ring average
				// replaces it, e.g. 9, 10, 11, 12 give 10.5.
				ax[count % 4] = vSum;
				if (count > 3) {
					vSum = (ax[0] + ax[1] + ax[2] + ax[3]) / 4;
				}
				sum = (float) (sum + vSum);
				if (count % SAMPLE_RATE == 0) {
					P_THRESHOLD = sum / (float) SAMPLE_RATE;
					// A window mean between -1 and 3 is mapped to 10 minus it, e.g. 1 gives a
					// threshold of 9.
					if (P_THRESHOLD < 3 && P_THRESHOLD > -1) {
						P_THRESHOLD = 10 - P_THRESHOLD;
					}
					sum = 0;
				}

				// Window peak count: 1 to 3 restores reporting, more than 4 stops it at once, and
				// 0 or 4 stops it only on a second such window.
				if (count % SAMPLE_RATE == 0) {
					isChangShaft = chooseShaft();
					if (peakNumber != 0 && peakNumber < 4) {
						isGreat = true;
						zeroOrFourPeakWindows = 0;
					} else {
						if(peakNumber == 0 || peakNumber == 4){
							zeroOrFourPeakWindows++;
						}
						if(zeroOrFourPeakWindows >= 2){
							isGreat = false;
							zeroOrFourPeakWindows = 0;
						}else if (peakNumber > 4) {
							isGreat = false;
							zeroOrFourPeakWindows = 0;
						}
					}
					peakNumber = 0;
					// An axis switch or lost rhythm clears all detector state, including count and
					// warm-up progress, so counting restarts in rule 0.
					if (isChangShaft || !isGreat) {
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
				// The first sample after a start or reset seeds peak and valley.
				if (count == 1) {
					peak = vSum;
					valley = vSum;
				}

				// Slope turning upward makes the current value the valley; turning downward makes
				// the previous value px a candidate peak.
				dx = vSum - px;
				if (dx >= 0 && pdx <= 0) {
					valley = vSum;
				} else if (dx <= 0 && pdx >= 0) {
					// Accepted only if it rises more than PV_THRESHOLD above the valley and lies
					// at least two samples past the last peak.
					if ((px - valley) > PV_THRESHOLD 
							&& (count - ppeak) > 1) {
						peak = px;
						ip = count - ppeak;
						// Swings under 5 need more than 15 samples since the last peak, others
						// more than 10; swings over 35 use 30 to 60 as the extra-step window
						// instead of 40 to 100.
						if((px - valley) < 5){
							ipcount = 15;
						}
						else{
							ipcount = 10;
						}
						if((px - valley) > 35){
							ipMin = 30;
							ipMax = 60;
						}
						else{
							ipMin = 40;
							ipMax = 100;
						}
						if (peak >= P_THRESHOLD) {
							number = 0;
							// Each far enough peak counts one step, plus a second when ip is in
							// (ipMin, ipMax]; e.g. swing 10, ip 50: 50 > 10 gives one, 40 < 50 <=
							// 100 another.
							if (ip > ipcount) {
								if (rule == 1) {
									if(isGreat){
										steps++;
										for (StepListener stepListener : mStepListeners) {
											stepListener.onStep();
										}
									}
									if (ip > ipMin && ip <= ipMax ) {
										if(isGreat){
											steps++;
											for (StepListener stepListener : mStepListeners) {
												stepListener.onStep();
											}
										}
									}
								} else {
									// Warm-up tallies steps in temp; at ten they are added at
									// once, onStep fires once for each, and rule becomes 1.
									if (isGreat) {
										temp++;
									}
									if (ip > ipMin && ip <= ipMax ) {
										if(isGreat){
											temp++;
										}
									}
									if (temp >= 10) {
										steps = steps + temp;
										rule = 1;
										for (int i = 0; i < temp; i++) {
											for (StepListener stepListener : mStepListeners) {
												stepListener.onStep();
											}
										}
										temp = 0; 
									}
								}
								// Only peaks past the minimum interval become the reference for
								// the next interval.
								lPeak = peak;
								lip = ip;
								ppeak = count;
							} else {
								// A close peak more than 2 above the last replaces it; if the last
								// interval was short and both together fit the window it counts
								// one step, e.g. lip 30 plus ip 15 gives 45 within 40 to 100.
								if (((peak - lPeak) > 2.0)) {
									if( lip < ipMin && (lip + ip) >= ipMin && (lip + ip) <= ipMax ){
										if (rule == 1) {
											if(isGreat){
												steps++;
												for (StepListener stepListener : mStepListeners) {
													stepListener.onStep();
												}
											}
										} else {
											if (isGreat) {
												temp++;
											}
											if (temp >= 10) {
												steps = steps + temp;
												rule = 1;
												for (int i = 0; i < temp; i++) {
													for (StepListener stepListener : mStepListeners) {
														stepListener.onStep();
													}
												}
												temp = 0; 
											}
										}
									}
									ppeak = count;
									lPeak = peak;
								}
							}

						} else {
							// Three low peaks without a high one between drop warm-up progress and
							// stop reporting until a window with 1 to 3 peaks.
							number++;
							if (number > 2) {
								rule = 0;
								temp = 0;
								number = 0; 
								isGreat=false;
								zeroOrFourPeakWindows = 0;
							}
						}
					}
				}
				px = vSum;
				pdx = dx;
			}
		}
	}
	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	private void addSensorPoint(float sensorX, float sensorY,
			float sensorZ) {
		SensorPoint mSensorPoint = new SensorPoint();
		mSensorPoint.setSensorX(sensorX);
		mSensorPoint.setSensorY(sensorY);
		mSensorPoint.setSensorZ(sensorZ);
		mQueue.add(mSensorPoint);
	}

	/**
	 * Consumes up to 50 queued samples, picks the tracked axis with hysteresis, and stores that
	 * axis's peak count in peakNumber; a true result makes getStart reset detection.
	 */
	private boolean chooseShaft(){
		isChangShaft = false; 

		float averageX = 0; 
		float averageY = 0;  
		float averageZ = 0; 
		xVaule.clear();
		yVaule.clear();
		zVaule.clear();
		// Averages divide by 50 even when fewer samples were queued; each then becomes its
		// distance from gravity.
		for (int i = 0; i < 50; i++) {
			if(mQueue != null && mQueue.size() != 0){
			SensorPoint abNode = mQueue.peek();
			averageX += abNode.getSensorX();
			averageY += abNode.getSensorY();
			averageZ += abNode.getSensorZ();

			xVaule.add(abNode.getSensorX());
			yVaule.add(abNode.getSensorY());
			zVaule.add(abNode.getSensorZ());
			}
			if(mQueue != null && mQueue.size() > 0){
				mQueue.remove();
			}

		}
		averageX = Math.abs(averageX / 50);
		averageX = Math.abs(averageX - grivateValue);
		averageY = Math.abs(averageY / 50);
		averageY = Math.abs(averageY - grivateValue);
		averageZ = Math.abs(averageZ / 50);
		averageZ = Math.abs(averageZ - grivateValue);

		// Smallest distance wins; on a tie no strict test holds and nowShaft keeps its value.
		if (averageX < averageY && averageX < averageZ) {
			nowShaft = SHAFT_X;
		} else if (averageY < averageX && averageY < averageZ) {
			nowShaft = SHAFT_Y;
		} else if (averageZ < averageX && averageZ < averageY) {
			nowShaft = SHAFT_Z;
		}

		if(nowShaft == preShaft){
			preShaft = nowShaft;
			Xnumber = 0;
			Ynumber = 0;
			Znumber = 0;
			if (nowShaft == SHAFT_X) {
				preShaftValue = averageX;
			} else if (nowShaft == SHAFT_Y) {
				preShaftValue = averageY;
			} else if (nowShaft == SHAFT_Z) {
				preShaftValue = averageZ;
			}

		}
		else{
			// Marks a jump of more than 10 in the held axis's distance since it was stored.
			boolean is = false;
			if (preShaft == SHAFT_X) {
				if (Math.abs(preShaftValue-averageX) > 10) {
					is = true;
				}
			} else if (preShaft == SHAFT_Y) {
				if (Math.abs(preShaftValue-averageY) > 10) {
					is = true;
				}
			} else if (preShaft == SHAFT_Z) {
				if (Math.abs(preShaftValue-averageZ) > 10) {
					is = true;
				}
			}
			// A distance above 10 forces that axis at once; when several exceed 10, Z overrides Y,
			// which overrides X.
			if (averageX > 10 || averageY > 10 || averageZ > 10) {
				if (averageX > 10) {
					if (preShaft != SHAFT_X) {
						isChangShaft = true;
					}else{
						isChangShaft = false;
						Xnumber = 0;
						Ynumber = 0;
						Znumber = 0;
					}
					nowShaft = SHAFT_X;
					preShaft = SHAFT_X;
					preShaftValue = averageX;
				}
				if (averageY > 10) {
					if (preShaft != SHAFT_Y) {
						isChangShaft = true;
					}else{
						isChangShaft = false;
						Xnumber = 0;
						Ynumber = 0;
						Znumber = 0;
					}
					nowShaft = SHAFT_Y;
					preShaft = SHAFT_Y;
					preShaftValue = averageY;
					isChangShaft = true;
				}
				if (averageZ > 10) {
					if (preShaft != SHAFT_Z) {
						isChangShaft = true;
					}else{
						isChangShaft = false;
						Xnumber = 0;
						Ynumber = 0;
						Znumber = 0;
					}
					nowShaft = SHAFT_Z;
					preShaft = SHAFT_Z;
					preShaftValue = averageZ;
					isChangShaft = true;
				}
			}
			else{
				// A big jump adopts the new axis at once; otherwise it must win by at least 1 in
				// more than three windows, e.g. held Y at 2.0 against X at 0.5 only raises Xnumber
				// to 1.
				if (is) {
					preShaft = nowShaft;
					isChangShaft = true;
				}
				else{
			if (nowShaft == SHAFT_X) {
				if (preShaft == SHAFT_Y) {
					if (Math.abs(averageX - averageY) < 1) {
						preShaft = SHAFT_Y;
						nowShaft = SHAFT_Y;
						preShaftValue = averageY;
						isChangShaft = false;
						Xnumber = 0;
						Ynumber = 0;
						Znumber = 0;
					}
						else {
							Xnumber ++;
						if(Xnumber > 3){
							nowShaft = SHAFT_X;
							preShaft = SHAFT_X;
							preShaftValue = averageX;
							isChangShaft = true;
						}
							else {
								preShaft = SHAFT_Y;
								nowShaft = SHAFT_Y;
								preShaftValue = averageY;
								isChangShaft = false;
							}
					}
				} 
				else if (preShaft == SHAFT_Z) {
					if (Math.abs(averageX - averageZ) < 1) {
						preShaft = SHAFT_Z;
						nowShaft = SHAFT_Z;
						preShaftValue = averageZ;
						isChangShaft = false;
						Xnumber = 0;
						Ynumber = 0;
						Znumber = 0;
					} else{
							Xnumber ++;
					if(Xnumber > 3){
						nowShaft = SHAFT_X;
						preShaft = SHAFT_X;
						isChangShaft = true;
						preShaftValue = averageX;
					}
					else {
						preShaft = SHAFT_Z;
						nowShaft = SHAFT_Z;
						isChangShaft = false;
						preShaftValue = averageZ;
					}
					}
				}
			}else if (nowShaft == SHAFT_Y) {
				if (preShaft == SHAFT_X) {
					if (Math.abs(averageX - averageY) < 1) {
						preShaft = SHAFT_X;
						nowShaft = SHAFT_X;
						preShaftValue = averageX;
						isChangShaft = false;
						Xnumber = 0;
						Ynumber = 0;
						Znumber = 0;
					} else{
						Ynumber ++;
						if(Ynumber > 3){
								nowShaft = SHAFT_Y;
								preShaft = SHAFT_Y;
								preShaftValue = averageY;
								isChangShaft = true;
						}
						else{
							preShaft = SHAFT_X;
							nowShaft = SHAFT_X;
							preShaftValue = averageX;
							isChangShaft = false;
						}
				}
			} else if (preShaft == SHAFT_Z) {
				if (Math.abs(averageY - averageZ) < 1) {
					preShaft = SHAFT_Z;
					nowShaft = SHAFT_Z;
					preShaftValue = averageZ;
					isChangShaft = false;
					Xnumber = 0;
					Ynumber = 0;
					Znumber = 0;
				} else{
					Ynumber ++;
					if(Ynumber > 3){
						nowShaft = SHAFT_Y;
						preShaft = SHAFT_Y;
						isChangShaft = true;
						preShaftValue = averageY;
					}
					else{
						preShaft = SHAFT_Z;
						nowShaft = SHAFT_Z;
						preShaftValue = averageZ;
						isChangShaft = false;
					}
			}
			}
			}else if (nowShaft == SHAFT_Z) {
				if (preShaft == SHAFT_X) {
					if (Math.abs(averageZ - averageX) < 1) {
						preShaft = SHAFT_X;
						nowShaft = SHAFT_X;
						preShaftValue = averageX;
						isChangShaft = false;
						Xnumber = 0;
						Ynumber = 0;
						Znumber = 0;
					} else{
						Znumber ++;
						if(Znumber > 3){
							nowShaft = SHAFT_Z;
							preShaft = SHAFT_Z;
							preShaftValue = averageZ;
							isChangShaft = true;
						}
						else{
							preShaft = SHAFT_X;
							nowShaft = SHAFT_X;
							preShaftValue = averageX;
							isChangShaft = false;
						}
					}
			} else if (preShaft == SHAFT_Y) {
				if (Math.abs(averageY - averageZ) < 1) {
					preShaft = SHAFT_Y;
					nowShaft = SHAFT_Y;
					preShaftValue = averageY;
					isChangShaft = false;
					Xnumber = 0;
					Ynumber = 0;
					Znumber = 0;
				} else{
					Znumber ++;
					if(Znumber > 3){
						nowShaft = SHAFT_Z;
						preShaft = SHAFT_Z;
						isChangShaft = true;
						preShaftValue = averageZ;
				}
					else{
						preShaft = SHAFT_Y;
						nowShaft = SHAFT_Y;
						preShaftValue = averageY;
						isChangShaft = false;
					}
				}
			}
		}
		}
			}
		}
		// A switch clears every pending axis count.
		if(isChangShaft){
			Xnumber = 0;
			Ynumber = 0;
			Znumber = 0;
		}
		// Peaks are counted on the axis left after hysteresis, using this window's raw values.
		if (nowShaft == SHAFT_X) {
			peakNumber = getPerkNumber(xVaule);
		}
		else if (nowShaft == SHAFT_Y) {
			peakNumber = getPerkNumber(yVaule);
		}
		else if (nowShaft == SHAFT_Z) {
			peakNumber = getPerkNumber(zVaule);
		}
		return isChangShaft;
	}
	/**
	 * Uses the same smoothing and thresholds as getStart, but state carries over between windows
	 * in static fields; only number1 restarts at zero.
	 */
	@SuppressWarnings("unused")
	private static int getPerkNumber(ArrayList<Float> value){
		number1 = 0;
		for (int i = 0; i < value.size(); i++) {
			double vSum1 = value.get(i);
			count1++;
			ax1[count1 % 4] = vSum1;
			if (count1 > 3) {
				vSum1 = (ax1[0] + ax1[1] + ax1[2] + ax1[3]) / 4;
			}
			sum1 = (float) (sum1 + vSum1);
			if (count1 % SAMPLE_RATE1 == 0) {
				P_THRESHOLD1 = sum1 / (float) SAMPLE_RATE1;
				if (P_THRESHOLD1 < 3 && P_THRESHOLD1 > -1) {
					P_THRESHOLD1 = 10 - P_THRESHOLD1;
				}
				sum1 = 0;
			}
			if (count1 == 1) {
				peak1 = vSum1;
				valley1 = vSum1;
				lValley1 = 1;
				lValleyPx1 = vSum1;
			}

			dx1 = vSum1 - px1;
			// A valley needs at least 3 samples since the last downturn; one within 10 samples of
			// the previous valley keeps the lower value.
			if (dx1 >= 0 && pdx1 <= 0 && (count1 - prePeakPoint1) >= 3) {
				if (((count1 - lValley1 < 10) && (lValley1 != ppeak1))) {
					if (lValleyPx1 < px1) {
						valley1 = lValleyPx1;
					} else {
						lValleyPx1 = px1;
						valley1 = px1;
					}
					lValley1 = count1;
				} else {
					if (lValleyPx1 < px1) {
						valley1 = lValleyPx1;
					} else {
						valley1 = px1;
					}
					lValley1 = count1;
					lValleyPx1 = px1;
				}
			} else if (dx1 <= 0 && pdx1 >= 0) {
				// Each downturn is a candidate, counted only if tall and high enough and only once
				// per valley, since preValley1 must differ from lValley1.
				peak1 = px1;
				prePeakPoint1 = count1;
				if ((px1 - valley1) > PV_THRESHOLD1 && peak1 >= P_THRESHOLD1) {
					if (preValley1 != lValley1) {
						number1++;
						preValley1 = lValley1;
						ppeak1 = count1;
						lValleyPx1 = px1;
					}
				}
			}
			px1 = vSum1;
			pdx1 = dx1;
		}
		
		return number1;
	}
	
	/**
	 * Clears the peak-counting state so the next window starts as if no samples had been seen.
	 */
	public void initData() {
		px1 = 0;
		dx1 = 0;
		pdx1 = 0;
		ax1 = new double[4];
		count1 = 0;
		ppeak1 = 0;
		sum1 = 0;
		lValley1 = 0;
		lValleyPx1 = 0;
		prePeakPoint1 = 0;
		preValley1 = 0;
		number1 = 0;
		peak1 = 0;
		valley1 = 0;
	}
	public Timer timer;
	int countNumber=0;
	private sensorDelayChange delayChange;
	/**
	 * After one minute and then every minute, the Timer thread calls delayChange when countNumber
	 * is above 4000 or below 2000, then zeroes it.
	 */
	public void countNumber(){
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if((countNumber > 4000 || countNumber < 2000) && delayChange != null){
					delayChange.delayChange();
				}
				countNumber = 0;
			}
		}, 1000*60 , 1000*60);
	}
	
	/**
	 * After cancel this Timer takes no new tasks; only countNumber creates a fresh one.
	 */
	public void stopTimer(){
		if(timer != null){
			timer.cancel();
		}
	}
	
	/**
	 * One callback is held; a later call replaces it.
	 */
	public void registerCallback(sensorDelayChange delayChange){
		this.delayChange = delayChange;
	}
	
	/**
	 * Called on the Timer thread, not the sensor thread.
	 */
	interface sensorDelayChange{
		void delayChange();
	}
}
