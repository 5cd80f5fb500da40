/*
 * Counts walking steps from accelerometer events and calls onStep on every registered StepListener
 * once per counted step. onSensorChanged follows one axis, smooths it with a 4-sample moving
 * average, and treats each falling turn after a rise as a candidate peak. A candidate is judged by
 * its height, by how far it rises above the last valley, and by its gap in samples from the
 * previous accepted peak. Every 50 samples, chooseShaft drains the queued raw points, decides
 * which axis to follow, and has getPerkNumber count that window's peaks on shared static state;
 * too few or too many window peaks clear isGreat and suppress counting. A Timer started in the
 * constructor checks the event rate once a minute, calls the registered sensorDelayChange when the
 * rate is out of range, and keeps running until stopTimer.
 */
package com.mobile.chilinehealth.steps;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.mobile.chilinehealth.model.SensorPoint;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class AllDayStepDetector implements SensorEventListener {

    /**
     * Height of the latest turning point seen by getPerkNumber; it is static, so every instance
     * shares it.
     */
    static double peak1;
    private ArrayList<StepListener> mStepListeners = new ArrayList<StepListener>();
    /**
     * Replaced at each window boundary by the window mean of the smoothed axis value, or by 10
     * minus that mean when the mean lies between -1 and 3. A peak must reach it to count. For
     * example, a mean of 9.6 gives a threshold of 9.6, and a mean of 1.5 gives 8.5.
     */
    private float P_THRESHOLD = 10;//波峰的最小值
    private float PV_THRESHOLD = 3;//波峰和波谷的差值
    /**
     * Window length in events; P_THRESHOLD, chooseShaft and the isGreat check all run once per
     * this many events, while chooseShaft itself hard-codes 50 points.
     */
    private int SAMPLE_RATE = 50;//计算波峰的返回间隔
    /**
     * Minimum gap for a normal peak, set per peak: 15 when the peak rises less than 5 above the
     * valley, 10 otherwise. Closer peaks go to the merge branch instead.
     */
    private int ipcount;//设置步频，对于行走的步伐不能太快或太慢
    private int steps = 0;
    /**
     * px holds the previous smoothed sample, dx the latest difference and pdx the one before; a
     * sign change from pdx to dx marks a turning point at px.
     */
    private double px = 0;//前一个点
    private double dx = 0;
    private double pdx = 0;
    /**
     * lPeak and lip keep the height and gap of the last accepted peak, for merging a following
     * close peak.
     */
    private double lPeak = 0;
    private int lip = 0;
    /**
     * While rule is 0, candidate steps only accumulate in temp; reaching 10 reports them all and
     * sets rule to 1, after which each qualifying peak is reported at once. It drops back to 0
     * after three consecutive low peaks or a reset.
     */
    int rule = 0;//跑步逻辑规则，当这个等于1的时候，直接当做跑步
    /**
     * Ring of the last four axis values, indexed by count % 4, averaged once count exceeds 3.
     */
    double[] ax = new double[4];
    /**
     * Restarts at 0 on each reset; resets only happen when count is a multiple of SAMPLE_RATE, so
     * window boundaries stay 50 events apart.
     */
    int count = 0;//当前点
    /**
     * Gap in samples from ppeak to the current peak, reduced by 20 on ASUS phones.
     */
    int ppeak = 0;//上一个波峰点 ,其实也是相距点
    int ip = 0;//记录前段时间两个点的距离，大于多少
    double peak;
    double valley;
    /**
     * Consecutive peaks below P_THRESHOLD; the third one clears rule, temp and isGreat.
     */
    private int number = 0;//连续，波峰个数,最先是有波峰，
    public Timer timer;

    /**
     * Steps buffered while rule is 0; they are lost if counting falls back before the buffer
     * reaches 10.
     */
    int temp = 0;//拿来单次峰值检测的峰值点数

    /**
     * Gravity reference in m/s²; chooseShaft measures how far each axis's mean magnitude lies from
     * it.
     */
    private float grivateValue = 9.8F;

    /**
     * Tags for the followed axis, stored in nowShaft and preShaft.
     */
    private final int SHAFT_X = 10;
    private final int SHAFT_Y = 11;
    private final int SHAFT_Z = 12;
    /**
     * nowShaft picks the value onSensorChanged reads; preShaft and preShaftValue keep the last
     * confirmed axis and its distance from gravity for chooseShaft's hysteresis.
     */
    private int nowShaft = SHAFT_X;
    private double preShaftValue = 0;
    private int preShaft = SHAFT_X;
    private float sum = 0;
    /**
     * ipMin and ipMax bound the gap of a single step; peaks rising more than 35 above the valley
     * switch them to 30 and 60.
     */
    private int ipMin = 40;//最快的一步
    private int ipMax = 100;//最慢的一歩
    /**
     * Windows in which a different axis beat preShaft by 1 or more since the counters were last
     * cleared; on the fourth such window (counter above 3) the axis switches.
     */
    private int Xnumber = 0, Ynumber = 0, Znumber = 0;//当前轴是X轴的个数

    /**
     * Set and returned by chooseShaft; onSensorChanged reads the return value through a local of
     * the same name.
     */
    private boolean isChangShaft = false;//当前是否换轴
    /**
     * Raw per-axis values of the current window, refilled by chooseShaft and passed to
     * getPerkNumber.
     */
    ArrayList<Float> xVaule = new ArrayList<Float>();
    ArrayList<Float> yVaule = new ArrayList<Float>();
    ArrayList<Float> zVaule = new ArrayList<Float>();
    /**
     * Peaks getPerkNumber found in the last window on the chosen axis; a value of 1 to 3
     * re-enables counting.
     */
    int peakNumber = 0;
    /**
     * When false, peaks still update the detector's state but add neither to steps nor to temp.
     */
    boolean isGreat = true;
    /**
     * Consecutive windows with exactly 0 or 4 peaks; two in a row clear isGreat.
     */
    int idlePeakStreak = 0;
    /**
     * Events received since the timer last fired, read and cleared on the Timer thread.
     */
    int countNumber = 0;
    /**
     * Raw x, y, z points, one per event; each chooseShaft call removes up to 50, which matches the
     * 50 events added since the previous call while isStart stays true.
     */
    private Queue<SensorPoint> mQueue = new LinkedList<SensorPoint>();
    private sensorDelayChange delayChange;

    /**
     * Holds a single callback; a later call replaces the earlier one.
     */
    public void registerCallback(sensorDelayChange delayChange) {
        this.delayChange = delayChange;
    }

    /**
     * Invoked from the Timer thread when the last minute's event count is outside 2500 to 3500.
     */
    interface sensorDelayChange {
        public void delayChange();
    }

    /**
     * Starts the one-minute rate timer immediately, so each instance holds a Timer thread until
     * stopTimer.
     */
    public AllDayStepDetector() {
        countNumber = 0;
        countNumber();

    }

    public void setSensitivity(float sensitivity) {
    }

    /**
     * Static, so it gates every instance at once; while it is false, events are ignored
     * completely, including for the rate count.
     */
    public static boolean isStart = true;//判断是否在开始计步状态

    public void addStepListener(StepListener sl) {
        mStepListeners.add(sl);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (isStart) {
            // Locking on the detector makes each event's state changes complete before the next
            // event's start.
            synchronized (this) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    double x = 0;
                    countNumber++;

                    // The followed axis is read before the window check, so an axis switch made by
                    // chooseShaft takes effect from the next event.
                    if (nowShaft == SHAFT_X) {
                        x = event.values[0];


                    } else if (nowShaft == SHAFT_Y) {
                        x = event.values[1];

                    } else if (nowShaft == SHAFT_Z) {
                        x = event.values[2];

                    }
                    count++;
                    // All three raw axes are queued whatever the followed axis is, so chooseShaft
                    // can compare them.
                    addSensorPoint(event.values[0], event.values[1], event.values[2]);
                    // For example, with stored values 9, 11, 10 and 12, x becomes 10.5; for the
                    // first three samples the raw value passes through.
                    ax[count % 4] = x;

                    if (count > 3) {
                        x = (ax[0] + ax[1] + ax[2] + ax[3]) / 4;
                    }
                    // sum adds up smoothed values only of the followed axis until the next window
                    // boundary.
                    sum += x;

                    if (count % SAMPLE_RATE == 0) {
                        P_THRESHOLD = sum / SAMPLE_RATE;
                        if (P_THRESHOLD < 3 && P_THRESHOLD > -1) {
                            P_THRESHOLD = 10 - P_THRESHOLD;
                        }
                        sum = 0;
                    }
                    if (count % SAMPLE_RATE == 0) {
                        // Besides returning whether the axis changed, chooseShaft sets peakNumber
                        // from the window's raw values.
                        boolean isChangShaft = chooseShaft();
                        // Trace: window peak counts 2, 0, 4 give isGreat true, then streak 1, then
                        // streak 2, which clears isGreat. A count of 5 or more clears it at once.
                        // A single window of 0 or 4 leaves isGreat unchanged.
                        if (peakNumber != 0 && peakNumber < 4) {
                            isGreat = true;
                            idlePeakStreak = 0;
                        } else {
                            if (peakNumber == 0 || peakNumber == 4) {
                                idlePeakStreak++;
                            }
                            if (idlePeakStreak >= 2) {
                                isGreat = false;
                                idlePeakStreak = 0;
                            } else if (peakNumber > 4) {
                                isGreat = false;
                                idlePeakStreak = 0;
                            }
                        }
                        peakNumber = 0;
                        // The reset drops smoothing history, peak references, temp and rule, but
                        // keeps steps and the listeners. While isGreat stays false, it repeats at
                        // every window boundary.
                        if (isChangShaft || !isGreat) {
                            LogUtils.logDebug("stepLMO", "清数据了" + isChangShaft + " " + isGreat);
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

                    //第一次赋值
                    if (count == 1) {
                        // Seeds peak and valley on the first event after start or a reset; after a
                        // reset, count is 0 here, so seeding happens on the next event.
                        peak = x;
                        valley = x;
                    }

                    // When the slope turns from falling to rising, valley takes the current value
                    // x, which is at least the low point px. Flat stretches, where both slopes are
                    // 0, match the valley test first.
                    dx = x - px;
                    if (dx >= 0 && pdx <= 0) {//出现波谷
                        valley = x;
                    } else if (dx <= 0 && pdx >= 0) {//出现波峰
                        // count - ppeak > 1 rejects a turn on the sample right after the last
                        // accepted peak.
                        if (px - valley > PV_THRESHOLD && count - ppeak > 1) {//波峰-波谷>指定值
                            LogUtils.logDebug("stepLMO", "peak:" + count);
                            peak = px;
                            ip = count - ppeak;
                            if (px - valley < 5) {//波与波之间有些波谷很小，相隔的频率大点
                                ipcount = 15;
                            } else {
                                ipcount = 10;

                            }
                            if (px - valley > 35) {//波与波之间有些波谷很大，相隔的频率大点
                                ipMin = 30;
                                ipMax = 60;
                            } else {
                                ipMin = 40;//最快的一步
                                ipMax = 100;//最慢的一歩

                            }
                            // On ASUS, a gap of 45 becomes 25, which falls below the default ipMin
                            // of 40.
                            if (PhoneUtils.equalsPhoneBrand("ASUS")) {
                                ip -= 20;
                            }
                            LogUtils.logDebug("stepLMO", "ipMin:" + ipMin + "ipMax:" + ipMax);
                            // Only peaks reaching P_THRESHOLD reset the low-peak run in number.
                            if (peak >= P_THRESHOLD) {
                                //看样子是连续的波峰嘛
                                number = 0;
                                // Example with ipcount 10, ipMin 40 and ipMax 100: ip 50 adds two
                                // steps (the base step plus the in-range one), ip 20 or 120 adds
                                // one, and ip 8 goes to the merge branch.
                                if (ip > ipcount) {
                                    if (rule == 1) {
                                        //正常这样计步
                                        if (isGreat) {
                                            steps++;
                                            LogUtils.logDebug("stepLMO", "正常全天计步S:" + steps + "当前点:" + count + "相距点:" + ip);
                                            for (StepListener stepListener : mStepListeners) {
                                                stepListener.onStep();
                                            }
                                        }

                                        LogUtils.logDebug("stepLMO", "S:" + count);
                                        //正常这样计步
                                        if (ip > ipMin && ip <= ipMax) {
                                            // The in-range check is separate from the base step,
                                            // so a gap in (ipMin, ipMax] reports onStep twice for
                                            // one peak.
                                            if (isGreat) {
                                                steps++;
                                                LogUtils.logDebug("stepLMO", "正常全天补充S:" + steps + "当前点:" + count + "相距点:" + ip);
                                                for (StepListener stepListener : mStepListeners) {
                                                    stepListener.onStep();
                                                }
                                            }

                                        }
                                    } else {
                                        // Before rule reaches 1, the same one-or-two increments go
                                        // into temp instead of steps.
                                        if (isGreat) {
                                            temp++;
                                        }
                                        LogUtils.logDebug("stepLMO", "T:" + count);
                                        //正常这样计步
                                        if (ip > ipMin && ip <= ipMax) {
                                            if (isGreat) {
                                                temp++;
                                            }
                                        }
                                        // The flush reports one onStep per buffered step, so
                                        // listeners see the whole buffer at once.
                                        if (temp >= 10) {
                                            steps += temp;
                                            rule = 1;
                                            for (int i = 0; i < temp; i++) {
                                                for (StepListener stepListener : mStepListeners) {
                                                    stepListener.onStep();
                                                }
                                            }
                                            temp = 0;
                                        }
                                    }

                                    // An accepted peak becomes the reference for the next gap and
                                    // for merging.
                                    lPeak = peak;
                                    lip = ip;
                                    ppeak = count;
                                } else {
                                    //波谷删除
                                    if (peak - lPeak > 2) {
                                        // Reached when a close peak stands more than 2 above
                                        // lPeak. If the last gap was short, the two gaps are
                                        // tested together. With ipMin 40 and ipMax 100, lip 25
                                        // plus ip 20 gives 45, counted as one step; with lip 50,
                                        // nothing is counted. Either way the taller peak becomes
                                        // the reference, and lip keeps its value.
                                        if (lip < ipMin) {
                                            if (lip + ip >= ipMin && lip + ip <= ipMax) {
                                                //正常这样计步
                                                if (rule == 1) {
                                                    if (isGreat) {
                                                        steps++;
                                                        LogUtils.logDebug("stepLMO", "正常全天合并S:" + steps + "当前点:" + count + "相距点:" + ip);
                                                        for (StepListener stepListener : mStepListeners) {
                                                            stepListener.onStep();
                                                        }
                                                    }
                                                } else {
                                                    if (isGreat) {
                                                        temp++;
                                                    }

                                                    if (temp >= 10) {
                                                        steps += temp;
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
                                            LogUtils.logDebug("stepLMO", "S:" + steps + " " + count + " new ");

                                        }
                                        ppeak = count;
                                        lPeak = peak;
                                    }
                                }
                            } else {
                                // A run of three low peaks also clears idlePeakStreak, so the next
                                // window with 1 to 3 peaks re-enables counting.
                                number++;
                                if (number > 2) {
                                    rule = 0;
                                    temp = 0;
                                    number = 0;
                                    isGreat = false;

                                    idlePeakStreak = 0;
                                }
                            }
                        }

                    }
                    // Carried forward so the next event can detect a turning point at this sample.
                    px = x;
                    pdx = dx;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Queues one raw point for chooseShaft; nothing else reads the queue.
     */
    private void addSensorPoint(float x, float y, float z) {
        SensorPoint sensorPoint = new SensorPoint();
        sensorPoint.setSensorX(x);
        sensorPoint.setSensorY(y);
        sensorPoint.setSensorZ(z);
        mQueue.add(sensorPoint);
    }

    /**
     * Picks the axis whose mean magnitude over the last 50 points lies nearest gravity, applies
     * hysteresis against preShaft, counts the window's peaks into peakNumber, and returns whether
     * the followed axis changed.
     */
    private boolean chooseShaft() {
        isChangShaft = false;
        //此处还需要合并波形数据，判断哪个震动最剧烈
        float x = 0;
        float y = 0;
        float z = 0;
        xVaule.clear();
        yVaule.clear();
        zVaule.clear();
        // Up to 50 points are taken; if fewer are queued, the sums are still divided by 50.
        for (int i = 0; i < 50; i++) {
            if (mQueue != null && mQueue.size() != 0) {
                SensorPoint sensorPoint = mQueue.peek();
                x = x + sensorPoint.getSensorX();
                y = y + sensorPoint.getSensorY();
                z = z + sensorPoint.getSensorZ();

                xVaule.add(sensorPoint.getSensorX());
                yVaule.add(sensorPoint.getSensorY());
                zVaule.add(sensorPoint.getSensorZ());

            }
            if (mQueue != null && mQueue.size() > 0) {
                mQueue.remove();
            }
        }

        // Example: means of x 0.3, y -9.6 and z 1.2 give distances 9.5, 0.2 and 8.6, so Y wins.
        // With a tie for smallest, nowShaft keeps its previous value.
        x = Math.abs(x / 50);
        x = Math.abs(x - grivateValue);
        y = Math.abs(y / 50);
        y = Math.abs(y - grivateValue);
        z = Math.abs(z / 50);
        z = Math.abs(z - grivateValue);
        if (x < y && x < z) {
            nowShaft = SHAFT_X;
        } else if (y < x && y < z) {
            nowShaft = SHAFT_Y;
        } else if (z < x && z < y) {
            nowShaft = SHAFT_Z;
        }
        // The winner matches the confirmed axis, so pending switch counters are cleared and its
        // distance is stored.
        if (nowShaft == preShaft) {
            preShaft = nowShaft;
            Xnumber = 0;
            Ynumber = 0;
            Znumber = 0;
            if (nowShaft == SHAFT_X) {
                preShaftValue = x;
            } else if (nowShaft == SHAFT_Y) {
                preShaftValue = y;
            } else if (nowShaft == SHAFT_Z) {
                preShaftValue = z;

            }

        } else {
            // Set when the confirmed axis's distance has moved more than 10 since it was stored.
            boolean is = false;
            //同轴
            if (preShaft == SHAFT_X) {
                // preShaftValue holds the previous distance on the same axis, so this compares
                // like with like.
                if (Math.abs(preShaftValue - x) > 10) {
                    is = true;
                }
            } else if (preShaft == SHAFT_Y) {
                if (Math.abs(preShaftValue - y) > 10) {
                    is = true;

                }
            } else if (preShaft == SHAFT_Z) {
                if (Math.abs(preShaftValue - z) > 10) {
                    is = true;

                }
            }
            //先判断哪个震动最剧烈
            if (x > 10 || y > 10 || z > 10) {
                // A distance above 10 needs a mean magnitude above 19.8. Several axes can qualify,
                // and later checks override earlier ones; a Y or Z result always reports a change.
                if (x > 10) {

                    if (preShaft != SHAFT_X) {
                        isChangShaft = true;
                    } else {
                        isChangShaft = false;
                        Xnumber = 0;
                        Ynumber = 0;
                        Znumber = 0;
                    }
                    nowShaft = SHAFT_X;
                    preShaft = SHAFT_X;
                    preShaftValue = x;

                }
                if (y > 10) {
                    if (preShaft != SHAFT_Y) {
                        isChangShaft = true;
                    } else {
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
                if (z > 10) {
                    if (preShaft != SHAFT_Z) {
                        isChangShaft = true;
                    } else {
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
                //以下先判断是否是同轴运动

            } else if (is) {
                //变化大于之前值超过
                isChangShaft = true;
                // A large shift on the old axis adopts the new winner at once and reports a
                // change, while preShaftValue keeps its old value.
                preShaft = nowShaft;

            } else {
                // If the winner's distance is within 1 of the confirmed axis's distance, the
                // confirmed axis is kept and the counters are cleared. Otherwise the winner's
                // counter rises, and only when it passes 3 does the axis switch. For example, with
                // Y confirmed at 0.5 and X winning at 0.2, Y stays.
                if (nowShaft == SHAFT_X) {
                    if (preShaft == SHAFT_Y) {
                        if (Math.abs(x - y) < 1) {
                            preShaft = SHAFT_Y;
                            nowShaft = SHAFT_Y;
                            preShaftValue = y;
                            isChangShaft = false;
                            Xnumber = 0;
                            Ynumber = 0;
                            Znumber = 0;
                        } else {
                            Xnumber++;
                            if (Xnumber > 3) {
                                nowShaft = SHAFT_X;
                                preShaft = SHAFT_X;
                                preShaftValue = x;
                                isChangShaft = true;
                                LogUtils.logDebug("stepLMO", "Xnumber:" + Xnumber);
                            } else {
                                preShaft = SHAFT_Y;
                                nowShaft = SHAFT_Y;
                                preShaftValue = y;
                                isChangShaft = false;
                            }

                        }
                    } else if (preShaft == SHAFT_Z) {
                        if (Math.abs(x - z) < 1) {
                            preShaft = SHAFT_Z;
                            nowShaft = SHAFT_Z;
                            preShaftValue = z;
                            isChangShaft = false;
                            Xnumber = 0;
                            Ynumber = 0;
                            Znumber = 0;
                        } else {
                            Xnumber++;
                            if (Xnumber > 3) {
                                nowShaft = SHAFT_X;
                                preShaft = SHAFT_X;
                                isChangShaft = true;
                                preShaftValue = x;
                                LogUtils.logDebug("stepLMO", "Xnumber:" + Xnumber);
                            } else {
                                preShaft = SHAFT_Z;
                                nowShaft = SHAFT_Z;
                                isChangShaft = false;
                                preShaftValue = z;

                            }
                        }
                    }

                } else if (nowShaft == SHAFT_Y) {
                    if (preShaft == SHAFT_X) {
                        if (Math.abs(x - y) < 1) {
                            preShaft = SHAFT_X;
                            nowShaft = SHAFT_X;
                            preShaftValue = x;
                            isChangShaft = false;
                            Xnumber = 0;
                            Ynumber = 0;
                            Znumber = 0;
                        } else {
                            Ynumber++;
                            if (Ynumber > 3) {
                                nowShaft = SHAFT_Y;
                                preShaft = SHAFT_Y;
                                preShaftValue = y;
                                isChangShaft = true;
                                LogUtils.logDebug("stepLMO", "Ynumber:" + Ynumber);
                            } else {
                                preShaft = SHAFT_X;
                                nowShaft = SHAFT_X;
                                preShaftValue = x;
                                isChangShaft = false;
                            }
                        }
                    } else if (preShaft == SHAFT_Z) {
                        if (Math.abs(y - z) < 1) {
                            preShaft = SHAFT_Z;
                            nowShaft = SHAFT_Z;
                            preShaftValue = z;
                            isChangShaft = false;
                            Xnumber = 0;
                            Ynumber = 0;
                            Znumber = 0;
                        } else {
                            Ynumber++;
                            if (Ynumber > 3) {
                                nowShaft = SHAFT_Y;
                                preShaft = SHAFT_Y;
                                isChangShaft = true;
                                preShaftValue = y;
                                LogUtils.logDebug("stepLMO", "Ynumber:" + Ynumber);
                            } else {
                                preShaft = SHAFT_Z;
                                nowShaft = SHAFT_Z;
                                preShaftValue = z;
                                isChangShaft = false;
                            }
                        }
                    }

                } else if (nowShaft == SHAFT_Z) {
                    if (preShaft == SHAFT_X) {
                        if (Math.abs(z - x) < 1) {
                            preShaft = SHAFT_X;
                            nowShaft = SHAFT_X;
                            preShaftValue = x;
                            isChangShaft = false;
                            Xnumber = 0;
                            Ynumber = 0;
                            Znumber = 0;
                        } else {
                            Znumber++;
                            if (Znumber > 3) {
                                nowShaft = SHAFT_Z;
                                preShaft = SHAFT_Z;
                                preShaftValue = z;
                                isChangShaft = true;
                                LogUtils.logDebug("stepLMO", "Znumber:" + Znumber);
                            } else {
                                preShaft = SHAFT_X;
                                nowShaft = SHAFT_X;
                                preShaftValue = x;
                                isChangShaft = false;

                            }
                        }
                    } else if (preShaft == SHAFT_Y) {
                        if (Math.abs(y - z) < 1) {
                            preShaft = SHAFT_Y;
                            nowShaft = SHAFT_Y;
                            preShaftValue = y;
                            isChangShaft = false;
                            Xnumber = 0;
                            Ynumber = 0;
                            Znumber = 0;
                        } else {
                            Znumber++;
                            if (Znumber > 3) {
                                nowShaft = SHAFT_Z;
                                preShaft = SHAFT_Z;
                                isChangShaft = true;
                                preShaftValue = z;
                                LogUtils.logDebug("stepLMO", "Znumber:" + Znumber);
                            } else {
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
        // Any reported change clears all pending counters.
        if (isChangShaft) {
            Xnumber = 0;
            Ynumber = 0;
            Znumber = 0;
        }
        // Peaks are counted on the axis chosen above, using raw values; getPerkNumber smooths them
        // itself.
        if (nowShaft == SHAFT_X) {
            peakNumber = getPerkNumber(xVaule);
        } else if (nowShaft == SHAFT_Y) {
            peakNumber = getPerkNumber(yVaule);
        } else if (nowShaft == SHAFT_Z) {
            peakNumber = getPerkNumber(zVaule);
        }
        return isChangShaft;
    }

    /**
     * Counts qualifying peaks in one window of raw values. The counters, smoothing ring and
     * thresholds are static and carry over between calls, so consecutive windows form one
     * continuous stream that onSensorChanged's resets do not touch.
     */
    private static int getPerkNumber(ArrayList<Float> value) {
        number1 = 0;
        for (int i = 0; i < value.size(); i++) {
            double current = value.get(i);
            count1++;
            ax1[count1 % 4] = current;

            if (count1 > 3) {
                current = (ax1[0] + ax1[1] + ax1[2] + ax1[3]) / 4;
            }
            sum1 += current;
            // count1 is never reset here, so threshold updates fall on every 50th value across
            // calls, not per window.
            if (count1 % SAMPLE_RATE1 == 0) {
                P_THRESHOLD1 = sum1 / SAMPLE_RATE1;
                if (P_THRESHOLD1 < 3 && P_THRESHOLD1 > -1) {
                    P_THRESHOLD1 = 10 - P_THRESHOLD1;
                }
                sum1 = 0;
            }
            // Seeds the valley bookkeeping on the first value ever seen, or the first after
            // initData.
            if (count1 == 1) {
                peak1 = current;
                valley1 = current;
                lValley1 = 1;
                lValleyPx1 = current;
            }

            dx1 = current - px1;
            // A valley is taken only 3 or more samples after the last peak turn; prePeakPoint1
            // marks every peak turn, counted or not.
            if (dx1 >= 0 && pdx1 <= 0 && (count1 - prePeakPoint1) >= 3) {//出现波谷,如果此时与上一个波谷距离小于10个点，则只判断最谷的值
                // Valleys less than 10 samples apart merge, keeping the running minimum in
                // lValleyPx1. Otherwise valley1 takes the lower of the stored minimum and px1, and
                // the running minimum restarts at px1.
                if (count1 - lValley1 < 10 && lValley1 != ppeak1) {
                    lValleyPx1 = lValleyPx1 < px1 ? lValleyPx1 : px1;
                    valley1 = lValleyPx1;
                    lValley1 = count1;

                } else {
                    valley1 = lValleyPx1 < px1 ? lValleyPx1 : px1;
                    lValley1 = count1;
                    lValleyPx1 = px1;
                }
            } else if (dx1 <= 0 && pdx1 >= 0) {//出现波峰
                // Every peak turn updates peak1 and prePeakPoint1, even when the peak is not
                // counted.
                peak1 = px1;
                prePeakPoint1 = count1;

                //波峰-波谷>指定值 ,可能出现连幅波峰，所以还需要判断峰值是否符合要求
                if (px1 - valley1 > PV_THRESHOLD1 && peak1 >= P_THRESHOLD1 && preValley1 != lValley1) {
                    // Reached only when the peak rises more than PV_THRESHOLD1 above valley1,
                    // reaches P_THRESHOLD1, and sits on a valley not already used by the previous
                    // counted peak, so each valley supports at most one counted peak.
                    number1++;
                    preValley1 = lValley1;
                    ppeak1 = count1;
                    // Restarts the running minimum from the peak height, so the next valley's
                    // minimum begins here.
                    lValleyPx1 = px1;

                }
            }
            px1 = current;
            pdx1 = dx1;
        }

        return number1;
    }

    /**
     * Static state for getPerkNumber, shared by every instance and kept between calls.
     */
    static double px1 = 0;//前一个点
    static double dx1 = 0;
    static double pdx1 = 0;
    static double[] ax1 = new double[4];
    static int count1 = 0;//当前点
    static int ppeak1 = 0;//上一个波峰点 ,其实也是相距点
    static int lValley1 = 0;//波谷间的相距点
    static float P_THRESHOLD1 = 10;//波峰的最小值
    static float PV_THRESHOLD1 = 3;//波峰和波谷的差值
    static int SAMPLE_RATE1 = 50;//计算波峰的返回间隔
    static float sum1 = 0;
    static int prePeakPoint1 = 0;
    static double lValleyPx1 = 0;
    static int preValley1 = 0;
    static int number1 = 0;//连续，波峰个数,最先是有波峰，
    static double valley1 = 0;

    /**
     * Returns getPerkNumber's stream to its starting state. P_THRESHOLD1 keeps its last computed
     * value, and the instance fields used by onSensorChanged are untouched.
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


    /**
     * The task first runs 60 seconds after scheduling and then every 60 seconds on the Timer
     * thread; each call creates a new Timer and replaces the reference in timer.
     */
    public void countNumber() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 2500 to 3500 events per minute is about 42 to 58 per second, around the 50-event
                // window.
                if (countNumber > 3500 || countNumber < 2500) {
                    if (delayChange != null) {
                        delayChange.delayChange();
                    }
                }
                // Cleared every minute whether or not the callback fired, so each check sees only
                // the last minute.
                countNumber = 0;
            }
        }, 1000 * 60, 1000 * 60);
    }

    /**
     * Cancels the Timer currently held; a later countNumber call can start a new one.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
