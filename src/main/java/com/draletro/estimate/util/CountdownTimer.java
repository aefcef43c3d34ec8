/*
 * Counts whole seconds on the main looper by re-posting one delayed message. Mode 1 counts up from
 * 0 to limit, and any other mode counts down from limit to 0, with both ends included. Each value
 * is reported through onTick, and onFinish fires on the message after the last tick.
 */
package com.draletro.estimate.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CountdownTimer {

    /**
     * The what value that marks a timer message; messages with any other what are ignored.
     */
    private static final int TIME_COUNT = 30;


    /**
     * 当前Timer的一些 mode 信息
     * 1.正计时 2.倒计时
     */

    private int mode;

    private int limit;
    private int current;
    private Handler handler;
    private TimerListener listener;

    public CountdownTimer(int mode, int limit) {
        this.mode = mode;
        this.limit = limit;
        current = (mode == 1) ? 0 : limit;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtil.log("Timer", "handleMessage msg.what == " + msg.what + " mType = "
                        + mode + " mCurTime = " + current);
                if (msg.what == TIME_COUNT) {
                    if (mode == 1) {
                        if (current <= limit) {
                            tick(current);
                            current++;
                        } else {
                            finish();
                        }
                    } else {
                        // Counting down with limit 3 ticks 3, 2, 1 and 0; the fifth message sees
                        // -1 and finishes, one second after the tick for 0.
                        if (current >= 0) {
                            tick(current);
                            current--;
                        } else {
                            finish();
                        }
                    }
                }
            }
        };
    }

    private void tick(int current) {
        if (listener != null)
            listener.onTick(current);
        handler.sendEmptyMessageDelayed(TIME_COUNT, 1000);
    }

    private void finish() {
        if (listener != null)
            listener.onFinish();
        handler.removeMessages(TIME_COUNT);
    }

    public void start(TimerListener listener) {
        this.start(listener, 0);
    }

    public void start(TimerListener listener, long delayd) {
        this.listener = listener;
        current = mode == 1 ? 0 : limit;
        // Dropping any pending message first keeps a restart from running two chains of ticks at
        // once.
        handler.removeMessages(TIME_COUNT);
        handler.sendEmptyMessageDelayed(TIME_COUNT, delayd);
    }

    /**
     * 停止Timer
     */
    public void stop() {
        listener = null;
        handler.removeMessages(TIME_COUNT);
    }


    public interface TimerListener {

        void onTick(int time);

        void onFinish();
    }
}
