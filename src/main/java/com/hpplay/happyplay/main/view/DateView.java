package com.hpplay.happyplay.main.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.main.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Clock of the home screen: the time above the date and weekday, right-aligned. It refreshes on
 * attach, every minute and whenever the system time, date or time zone changes.
 */
public class DateView extends LinearLayout {
    private final TextView mTimeTxt;
    private final TextView mDateTxt;

    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshTime();
        }
    };

    public DateView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        setFocusable(false);

        LinearLayout.LayoutParams params = VHelper.createLinearWrapParams();
        params.gravity = Gravity.END;
        mTimeTxt = VHelper.createTextView(context, LeColor.WHITE, Dimen.PX_56);
        addView(mTimeTxt, params);

        params = VHelper.createLinearWrapParams();
        params.gravity = Gravity.END;
        params.topMargin = Dimen.PX_8;
        mDateTxt = VHelper.createTextView(context, LeColor.TRANS_WHITE_80, Dimen.PX_24);
        addView(mDateTxt, params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        // Only system broadcasts are wanted, which a not-exported receiver still gets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(mTimeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(mTimeReceiver, filter);
        }
        refreshTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(mTimeReceiver);
        super.onDetachedFromWindow();
    }

    private void refreshTime() {
        Calendar calendar = Calendar.getInstance();
        mTimeTxt.setText(format(R.string.time_format, calendar));
        mDateTxt.setText(format(R.string.data_format, calendar) + "  " + getWeekday(calendar));
    }

    /**
     * The pattern is a SimpleDateFormat pattern from the resources.
     */
    private static String format(int patternRes, Calendar calendar) {
        return new SimpleDateFormat(Res.get(patternRes), Locale.getDefault()).format(calendar.getTime());
    }

    private static String getWeekday(Calendar calendar) {
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return Res.get(R.string.monday);
            case Calendar.TUESDAY:
                return Res.get(R.string.tuesday);
            case Calendar.WEDNESDAY:
                return Res.get(R.string.wednesday);
            case Calendar.THURSDAY:
                return Res.get(R.string.thursday);
            case Calendar.FRIDAY:
                return Res.get(R.string.friday);
            case Calendar.SATURDAY:
                return Res.get(R.string.saturday);
            default:
                return Res.get(R.string.sunday);
        }
    }
}
