/*
 * Keeps AirPlayService bound: each start command binds to it with BIND_IMPORTANT, and when that
 * connection drops, MyConnection starts and binds it again. START_STICKY asks the system to
 * recreate this service after it is killed. Bound clients receive a MyBinder whose getName returns
 * TAG.
 */
package com.hpplay.happyplay.aw.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hpplay.happyplay.aw.AirPlayService;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;
import com.hpplay.happyplay.lib.utils.LePlayLog;

public class RemoteService extends Service {
    private static final String TAG = "RemoteService";
    private ServiceConnection conn;
    private MyBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * conn is created once and reused, so every bind and rebind goes through the same
     * MyConnection.
     */
    private void init() {
        if (conn == null) {
            conn = new MyConnection();
        }
        binder = new MyBinder();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LePlayLog.i(TAG, "RemoteService onStartCommand...");
        try {
            Intent intent2 = new Intent();
            intent2.setClass(this, AirPlayService.class);
            // A bind failure is reported with code 10030007 and logged; the service still returns
            // START_STICKY.
            bindService(intent2, conn, Context.BIND_IMPORTANT);
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030007, "绑定服务异常");
            LePlayLog.w(TAG, e);
        }
        return Service.START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    static class MyBinder extends Service_1.Stub {
        @Override
        public String getName() throws RemoteException {
            return TAG;
        }
    }

    class MyConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LePlayLog.i(TAG, "onServiceConnected ComponentName: " + name);
        }

        /**
         * Android calls this when the bound service's process is lost. Starting the service first
         * and then binding again brings it back.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LePlayLog.i(TAG, "AirPlayService is killed...");
            try {
                startService(new Intent(RemoteService.this, AirPlayService.class));
                bindService(new Intent(RemoteService.this, AirPlayService.class), conn, Context.BIND_IMPORTANT);
            } catch (Exception e) {
                TalkReportHelper.reportAppError(TAG, 10030008, "启动、绑定服务异常");
                LePlayLog.w(TAG, e);
            }
        }
    }

}
