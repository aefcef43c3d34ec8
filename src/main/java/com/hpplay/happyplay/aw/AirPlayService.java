/*
 * Keeps a foreground service alive that binds to RemoteService and starts the cast server once two
 * separate events have arrived. onCreate posts the foreground notification on Android O and later,
 * registers for events and builds the connection and binder objects. onStartCommand binds
 * RemoteService after the signature check passes, and the connection starts and rebinds it
 * whenever it disconnects. The StartServiceEvent and WhiteListEvent handlers share backCount and
 * name, so whichever event arrives second calls LelinkHelper with the stored or received name. The
 * static running flag is set in onStartCommand and cleared in onDestroy for callers of isRunning.
 */
package com.hpplay.happyplay.aw;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.hpplay.happyplay.aw.app.RemoteService;
import com.hpplay.happyplay.aw.app.Service_1;
import com.hpplay.happyplay.lib.api.FunctionListImpl;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.event.LeboSubscribe;
import com.hpplay.happyplay.lib.event.StartServiceEvent;
import com.hpplay.happyplay.lib.event.WhiteListEvent;
import com.hpplay.happyplay.lib.manager.LelinkHelper;
import com.hpplay.happyplay.lib.manager.SignCheckHelper;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;
import com.hpplay.happyplay.lib.utils.DeviceNameUtil;
import com.hpplay.happyplay.lib.utils.LePlayLog;

/**
 * 页面功能: 保活服务，绑定RemoteService
 */
public class AirPlayService extends Service {

    private static final String TAG = "AirPlayService";
    /**
     * Created once in init and reused for the bind in onStartCommand, the rebind after a
     * disconnect and the unbind in onDestroy.
     */
    private MyServiceConnection conn;
    private MyService myService;
    private String name;
    /**
     * Counts StartServiceEvent and WhiteListEvent deliveries together and is never reset, so every
     * event after the second also starts the server.
     */
    private int backCount;
    private static boolean mIsRunning;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the MyService binder built in init; a new one is made on each onCreate.
        return myService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LePlayLog.i(TAG, "AirPlayService onCreate...");
        // From Android O on, a notification needs an existing channel, and startForeground marks
        // this as a foreground service, which makes the system less likely to stop it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LePlayLog.i(TAG, "AirPlayService onCreate startForeground SDK_INT: " + Build.VERSION.SDK_INT);
            String CHANNEL_ONE_ID = "com.hpplay.happyplay.aw.channel";
            String CHANNEL_ONE_NAME = "LeboCast";
            NotificationChannel notificationChannel = null;
            notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ONE_ID);
            builder.setSmallIcon(R.mipmap.lebo_game_icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("lebo cast service running")
                    .setAutoCancel(true)
                    .setOngoing(true);
            Notification notification = builder.build();
            startForeground(1, notification);
        }
        init();
    }

    private void init() {
        LeboEvent.getDefault().register(this);
        if (conn == null) {
            conn = new MyServiceConnection();
        }
        myService = new MyService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setIsRunning(true);
        LePlayLog.i(TAG, "AirPlayService onStartCommand...");
        try {
            if (SignCheckHelper.getInstance().check()) {
                DeviceNameUtil.getDeviceNameForStart();
                FunctionListImpl.isModelInWhiteList();
                FunctionListImpl.getMoreCastOne();
                Intent remoteService = new Intent();
                remoteService.setClass(this, RemoteService.class);
                // BIND_AUTO_CREATE creates RemoteService if it is not running; when the check
                // fails nothing is bound here.
                bindService(remoteService, conn, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
            }
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030012, "绑定Remote服务异常");
            LePlayLog.w(TAG, e);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and so repeats the bind.
        return START_STICKY;
    }

    @LeboSubscribe
    public void onEvent(StartServiceEvent event) {
        LePlayLog.i(TAG, "onEvent StartServiceEvent...");
        backCount++;
        // Example: if StartServiceEvent comes first, count 1 only stores its name and the later
        // WhiteListEvent (count 2) starts the server with it; if WhiteListEvent comes first, count
        // 1 does nothing and StartServiceEvent (count 2) starts it with its own name.
        if (backCount < 2) {
            name = event.mName;
        } else {
            startServer(event.mName);
        }
    }

    @LeboSubscribe
    public void onEvent(WhiteListEvent event) {
        LePlayLog.i(TAG, "onEvent WhiteListEvent...");
        backCount++;
        if (backCount >= 2) {
            startServer(name);
        }
    }

    private void startServer(String name) {
        LePlayLog.i(TAG, "onEvent start server...");
        LelinkHelper.getInstance().startServer(name);
    }

    @Override
    public void onDestroy() {
        LePlayLog.i(TAG, "AirPlayService onDestroy...");
        super.onDestroy();
        setIsRunning(false);
        LeboEvent.getDefault().unRegister(this);
        try {
            if (conn != null) {
                // unbindService throws IllegalArgumentException for a connection that was never
                // bound, as when the signature check failed in onStartCommand, so the catch covers
                // that case.
                unbindService(conn);
            }
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030014, "解绑服务异常");
            LePlayLog.w(TAG, e);
        }
    }

    // 绑定服务的监听,主要也是为了监听Service的死亡
    class MyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            LePlayLog.i(TAG, "onServiceConnected ComponentName: " + componentName);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LePlayLog.i(TAG, "RemoteService is killed...");
            // RemoteService断开时,重新启动,绑定该服务
            try {
                // The rebind below passes only BIND_IMPORTANT, without BIND_AUTO_CREATE, so
                // RemoteService is started explicitly first to make sure it exists.
                startService(new Intent(AirPlayService.this, RemoteService.class));
                bindService(new Intent(AirPlayService.this, RemoteService.class), conn,
                        Context.BIND_IMPORTANT);
            } catch (Exception e) {
                TalkReportHelper.reportAppError(TAG, 10030013, "启动、绑定服务异常");
                LePlayLog.w(TAG, e);
            }
        }
    }

    /**
     * Binder handed out by onBind; its only method reports a fixed name.
     */
    class MyService extends Service_1.Stub {

        @Override
        public String getName() throws RemoteException {
            return "AirPlayService";
        }

    }

    public static boolean isRunning() {
        return mIsRunning;
    }

    public static void setIsRunning(boolean isRunning) {
        AirPlayService.mIsRunning = isRunning;
    }
}
