package com.draletro.play.binding.input.driver;

import android.app.Service;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;

/**
 * The USB gamepad driver service an app binds while a game plays (openUsbDriverService). It lists
 * the attached USB game controllers for its listener; an app that uses it declares the service in
 * its manifest.
 */
public class UsbDriverService extends Service {
    /** Told when a USB game controller is attached or removed. */
    public interface UsbDriverListener {
        void deviceAdded(int deviceId);

        void deviceRemoved(int deviceId);
    }

    private UsbDriverListener listener;

    public class UsbDriverBinder extends Binder {
        public void setListener(UsbDriverListener l) {
            listener = l;
            UsbManager um = (UsbManager) getSystemService(USB_SERVICE);
            if (um != null && l != null) {
                for (UsbDevice d : um.getDeviceList().values()) {
                    l.deviceAdded(d.getDeviceId());
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new UsbDriverBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        listener = null;
        return super.onUnbind(intent);
    }
}
