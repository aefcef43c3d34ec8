/*
 * Keeps AirPlayService and RemoteService running through a JobScheduler job that targets this same
 * service. onStartCommand builds and schedules the job under one fixed id. When the job fires,
 * onStartJob restarts whichever service is not found running, and onStopJob repeats that check
 * when the job is stopped. isServiceWork does the check by scanning the running-service list for a
 * class name. Each failure is caught, logged and reported with its own error code.
 */
package com.hpplay.happyplay.aw.app;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hpplay.happyplay.aw.AirPlayService;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;
import com.hpplay.happyplay.lib.utils.LePlayLog;

import java.util.List;

public class JobHandlerService extends JobService {
    private static final String TAG = "JobHandlerService";
    /**
     * Scheduling again with the same id replaces the pending job instead of adding another.
     */
    private static final int DEFAULT_JOB_ID = 0x00010086;
    private static final long TIMER = 60 * 1000;
    private JobScheduler mJobScheduler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LePlayLog.i(TAG, "JobHandlerService onStartCommand...");
        try {
            // JobScheduler exists only from API 21, so older devices schedule nothing and rely on
            // the sticky restart.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mJobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                JobInfo.Builder builder = new JobInfo.Builder(DEFAULT_JOB_ID, new ComponentName(getPackageName(), JobHandlerService.class.getName()));

                // The second setMinimumLatency replaces the first, so this one-shot job gets a
                // latency and a deadline of 30 000 ms each, with linear backoff starting at 30 000
                // ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setMinimumLatency(TIMER);
                    builder.setOverrideDeadline(TIMER / 2);
                    builder.setMinimumLatency(TIMER / 2);
                    builder.setBackoffCriteria(TIMER / 2, JobInfo.BACKOFF_POLICY_LINEAR);
                } else {
                    // Below API 24 the job repeats every 60 000 ms and also waits for the device
                    // to be idle.
                    builder.setPeriodic(TIMER);
                    builder.setRequiresDeviceIdle(true); //设置设备在处于空闲时才可以运行
                }
                builder.setRequiresCharging(true); //设置设备必须进行充电才可以运行
                builder.setPersisted(true);

                // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so 0 or below counts
                // as failed.
                if (mJobScheduler.schedule(builder.build()) <= 0) {
                    LePlayLog.i(TAG, "work failed");
                    TalkReportHelper.reportAppError(TAG, 10030003, "JobService work failed");
                } else {
                    LePlayLog.i(TAG, "work success");
                }
            }
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030002, "JobService创建异常");
            LePlayLog.w(TAG, e);
        }
        // START_STICKY lets the system recreate the service after it is killed, which runs the
        // scheduling again.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        try {
            if (jobParameters != null) {
                LePlayLog.i(TAG, "onStartJob..." + jobParameters.getJobId());
            }
            LePlayLog.i(TAG, "onStartJob...   airplayService: isRunning: " + AirPlayService.isRunning());
            // AirPlayService is checked by its own static flag, while RemoteService is checked
            // through the running-service list.
            if (!AirPlayService.isRunning())
                startService(new Intent(this, AirPlayService.class));
            if (!isServiceWork(getPackageName() + ".app.RemoteService"))
                startService(new Intent(this, RemoteService.class));
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030004, "JobService start异常");
            LePlayLog.w(TAG, e);
        }
        // Returning false marks the job finished at once; the job does not track the services it
        // started.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LePlayLog.i(TAG, "onStopJob...");
        try {
            if (!isServiceWork(getPackageName() + ".AirPlayService"))
                startService(new Intent(this, AirPlayService.class));
            if (!isServiceWork(getPackageName() + ".app.RemoteService"))
                startService(new Intent(this, RemoteService.class));
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030005, "JobService start异常");
            LePlayLog.w(TAG, e);
        }
        return false;
    }

    /**
     * 判断服务是否正在运行
     */
    private boolean isServiceWork(String serviceClassName) {
        LePlayLog.i(TAG, "isServiceWork: " + serviceClassName);
        boolean isWork = false;
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE lifts the result limit. The names compared are fully qualified
            // class names. Returns false when nothing matches or on any exception.
            List<ActivityManager.RunningServiceInfo> myList = manager.getRunningServices(Integer.MAX_VALUE);
            for (int i = 0; i < myList.size(); i++) {
                String mName = myList.get(i).service.getClassName();
                if (mName.equals(serviceClassName)) {
                    isWork = true;
                    LePlayLog.i(TAG, "isServiceWork: " + isWork);
                    break;
                }
            }
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030006, "检测服务是否在运行异常，服务：" + serviceClassName);
            LePlayLog.w(TAG, e);
        }
        return isWork;
    }
}
