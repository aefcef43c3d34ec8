/*
 * Turns rotation values from the control stream into a stored video orientation, a render view
 * rotation, a report and, when cloud config asks for it, a forced activity orientation. start()
 * registers the single rotationListener with ControlStreamManager and stop() removes it and clears
 * the rendered flag. Rotations are dropped until setRendered(true) is called, so after a stop() a
 * restart needs both start() and setRendered(true). The current orientation lives in DataCenter's
 * video config, which onRotate compares against and overwrites on each change.
 */
package com.draletro.core.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.common.log.Logger;
import com.draletro.core.controlstreamer.ControlStreamListener;
import com.draletro.core.controlstreamer.ControlStreamManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.play.api.PlayOrientation;

public class OrientationManager {
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls still share
     * one instance.
     */
    private static OrientationManager instance = null;
    /**
     * Gate checked by onRotate; set only through setRendered and reset by stop().
     */
    private boolean rendered = false;

    private OrientationManager() {
        Context context = DataCenter.getInstance().getAppInfo().context;
    }

    public static synchronized OrientationManager getInstance() {
        if (instance == null) {
            instance = new OrientationManager();
        }
        return instance;
    }

    /**
     * Held in a field so stop() passes removeListener the same object that start() added.
     */
    private ControlStreamListener rotationListener =
            new ControlStreamListener() {
                @Override
                public void onRotate(int rotate) {
                    Logger.log(
                            9,
                            "RotationManager",
                            "Rotate: " + rotate + ", bRendered: " + rendered);
                    if (!rendered) return;

                    PlayOrientation orientation = null;
                    int orientationType = 1; // PORTRAIT
                    // rotate 0 or 2 gives LANDSCAPE with orientationType 0, and 1 or 3 gives
                    // PORTRAIT with orientationType 1. Any other value leaves orientation null and
                    // orientationType 1. For example, rotate 3 gives PORTRAIT and 1.
                    if (rotate == 0 || rotate == 2) {
                        orientation = PlayOrientation.LANDSCAPE;
                        orientationType = 0;
                    } else if (rotate == 1 || rotate == 3) {
                        orientation = PlayOrientation.PORTRAIT;
                    }

                    // Work happens only on a change, so two rotations of the same kind (0 then 2)
                    // produce one report and one view rotation.
                    if (orientation
                            != DataCenter.getInstance()
                                    .getVideoConfig()
                                    .orientation) {
                        DataCenter.getInstance().getVideoConfig().orientation = orientation;
                        AppReportManager.getInstance()
                                .postReportWithParams(
                                        ReportCode.CODE_STREAM_CHANGE_ROTATE,
                                        "Rotation发生改变: " + rotate,
                                        orientationType,
                                        0,
                                        "",
                                        0L);
                        DataCenter.getInstance().getVideoConfig().setOrientation(orientation);
                        if (DataCenter.getInstance().getViewConfig().renderView != null) {
                            DataCenter.getInstance().getViewConfig().renderView.rotate();
                        }

                        // A missing cloud config counts the same as one that does not ask the SDK
                        // to rotate.
                        if (CloudConfigCenter.getInstance().getCloudConfig() != null
                                && CloudConfigCenter.getInstance()
                                        .getCloudConfig()
                                        .isNeedSdkRotate()) {
                            rotateActivity(orientationType);
                        } else {
                            Logger.log(
                                    9,
                                    "RotationManager",
                                    "sdk no need to handle rotate");
                        }
                    }
                }
            };

    public void stop() {
        ControlStreamManager.getInstance().removeListener(rotationListener);
        rendered = false;
    }

    /**
     * orientationType 0 requests landscape and every other value portrait. The activity comes from
     * the render view. If either the view or its activity is missing, the method only logs and
     * returns without throwing.
     */
    public void rotateActivity(int orientationType) {
        Logger.log(
                9,
                "RotationManager",
                "start rotate activity to "
                        + (orientationType == 0 ? "LANDSCAPE" : "PORTRAIT"));
        if (DataCenter.getInstance().getViewConfig().renderView != null) {
            Activity activity =
                    DataCenter.getInstance().getViewConfig().renderView.getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(
                        orientationType == 0
                                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                Logger.log(6, "RotationManager", "activity null exception");
            }
        } else {
            Logger.log(6, "RotationManager", "lpView null exception");
        }
    }

    /**
     * Only flips the gate read by onRotate; it does not register the listener, which is start()'s
     * job.
     */
    public void setRendered(boolean r) {
        rendered = r;
        Logger.log(3, "RotationManager", "setRendered: " + rendered);
    }

    /**
     * Adds the same listener instance that stop() removes.
     */
    public void start() {
        ControlStreamManager.getInstance().addListener(rotationListener);
    }
}
