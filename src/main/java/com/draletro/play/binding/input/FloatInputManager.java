/*
 * Draws a focus frame over the video for each module of a scene from the launch data, and turns a
 * click on the focused module into a mouse press sent through the player's input sender. attach
 * must come first to supply the context and container. Then switchScene, once the container is
 * laid out, scales the 1920x1080 layout to the container and builds one TextView per module
 * through buildScene and addModuleView. Only one frame is visible at a time; moveFocus steps
 * through module ids with wraparound, and clickMouse maps the focused module's click point into
 * the 0 to 65535 range.
 */
package com.draletro.play.binding.input;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hpplay.sdk.sink.sdk.R;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.LsLaunchRspEntity;
import com.draletro.core.helper.PlayListenerHub;
import com.draletro.play.config.ErrorCode;
import com.draletro.player.PlayerController;

import java.util.ArrayList;
import java.util.List;

public class FloatInputManager {
    private static volatile FloatInputManager instance;

    private TextView selectedView; //选中的View

    private Context context = null;

    private RelativeLayout container = null;
    /**
     * Frames of the current scene, each tagged with its module id as an Integer; focusView matches
     * against these tags.
     */
    List<TextView> views = null;
    /**
     * Smallest and largest module id of the current scene, set by buildScene and zeroed by
     * clearViews; moveFocus wraps between them.
     */
    int maxModuleId;
    int minModuleId;
    /**
     * True once a frame has been added; clearViews and reset set it back to false.
     */
    private boolean active;
    private int targetWidth;
    private int targetHeight;
    private float xScale; //缩放比
    private float yScale; //缩放比
    private LsLaunchRspEntity.SceneWindowsExBean sceneBean;

    /**
     * 焦点移动方向
     */
    public enum FloatDirection {
        top,
        down,
        zero,
    }

    private FloatInputManager() {

    }


    /**
     * Maps a length from 1920x1080 layout units to container pixels, truncating: with a container
     * 1280 wide, xScale is about 0.667, so 300 becomes 200. Before the first switchScene that
     * succeeds, both scales are 0 and every result is 0.
     */
    public int scale(int num, boolean xLen) {
        float s = xLen ? xScale : yScale;
        return (int) (num * s);
    }

    public static FloatInputManager getInstance() {
        if (instance == null) {
            synchronized (FloatInputManager.class) {
                if (instance == null) {
                    instance = new FloatInputManager();
                }
            }
        }
        return instance;
    }

    /**
     * View 获取焦点
     */
    public synchronized void focusView(Object tag) {
        if (views == null) {
            return;
        }
        for (int index = 0; index < views.size(); index++) {
            // The frame whose tag equals the given id is shown and becomes the selection, and all
            // others are set GONE; a null tag hides every frame and leaves selectedView as it was.
            if (tag != null && tag.equals(views.get(index).getTag())) {
                views.get(index).setVisibility(View.VISIBLE);
                selectedView = views.get(index);
            } else {
                views.get(index).setVisibility(View.GONE);
            }
        }
    }

    public synchronized void reset() {
        active = false;
        // Only drops the singleton so that the next getInstance builds a fresh manager; references
        // already held still point at this one, and its frames stay in the container.
        instance = null;
    }

    public synchronized void moveFocus(FloatDirection direction) {
        focusView(findAdjacentModule(direction));

    }

    public synchronized Integer findAdjacentModule(FloatDirection direction) {
        // Requires selectedView and sceneBean to be set, as they are after buildScene has added a
        // focused frame.
        Integer moduleId = (Integer) selectedView.getTag();
        Integer newModuleId = null;
        List<LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean> moduleList =
                sceneBean.getDesc().getModuleList();
        for (int i = 0; i < moduleList.size(); i++) {
            if (moduleList.get(i).getModuleId() == moduleId.intValue()) {
                // The neighbour is the id plus or minus one, wrapping at the ends: with ids 3 to
                // 5, down from 5 gives 3 and top from 3 gives 5. Direction zero, or an id not in
                // the module list, returns null, and moveFocus then hides every frame.
                if (direction == FloatDirection.down) {
                    if (moduleId == maxModuleId) {
                        newModuleId = minModuleId;
                    } else {
                        newModuleId = moduleId + 1;
                    }
                } else if (direction == FloatDirection.top) {
                    if (moduleId == minModuleId) {
                        newModuleId = maxModuleId;
                    } else {
                        newModuleId = moduleId - 1;
                    }
                }
                break;
            }
        }
        return newModuleId;
    }

    public synchronized void switchScene(int sceneIndex) {

        // The container must already be laid out; a zero width or height returns before any scale
        // or view changes.
        targetWidth = container.getWidth();
        targetHeight = container.getHeight();
        if (targetWidth == 0 || targetHeight == 0) {
            Logger.log(9, "FloatInputManager", "parenr view size error");
            return;
        }
        Logger.log(9, "FloatInputManager", "targetWidth:" + targetWidth +
                ",targetHeight:" + targetHeight);
        //计算缩放比例
        xScale = (float) targetWidth / DEFAULT_WIDTH;
        yScale = (float) targetHeight / DEFAULT_HEIGHT;
        Logger.log(9, "FloatInputManager", "xAs:" + xScale + ",yAs:" + yScale);
        // Old frames are removed before the scene is looked up, so an unknown index or missing
        // launch data leaves no frame shown.
        clearViews();
        views = new ArrayList<>();
        //如果选中的index,不在sceneindex里面，就不显示了
        List<LsLaunchRspEntity.SceneWindowsExBean> sceneWindowsExBeanList =
                DataCenter.getInstance().getLaunchData().getSceneWindowsList();
        if (sceneWindowsExBeanList == null || sceneWindowsExBeanList.size() == 0) {
            Logger.log(9, "FloatInputManager", "no data index error");
            return;
        }
        boolean haveIndex = false;
        // The loop does not stop at a match, so if several scenes share an index the last one is
        // used.
        for (int i = 0; i < sceneWindowsExBeanList.size(); i++) {
            if (sceneWindowsExBeanList.get(i).getIndex() == sceneIndex) {
                sceneBean = sceneWindowsExBeanList.get(i);
                haveIndex = true;
            }
        }
        if (haveIndex) {
            Logger.log(9, "FloatInputManager", "find index :" + sceneIndex);
            buildScene(sceneBean);
        } else {
            Logger.log(9, "FloatInputManager", "invalid index can't find entity , index:" +
                    sceneIndex);
        }
    }

    public void clickMouse(boolean isDown) {
        // Read once into a local because this method is not synchronized, so the checks and the
        // loop below see one scene even if switchScene replaces the field.
        LsLaunchRspEntity.SceneWindowsExBean scene = sceneBean;
        if (scene == null) {
            Logger.log(9, "FloatInputManager", "clickMouse mSceneWindowsExBean null :");
            return;
        }
        List<LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean> moduleList =
                scene.getDesc().getModuleList();
        //1.判断是否有焦点框
        if (selectedView == null || moduleList == null) {
            Logger.log(9, "FloatInputManager", "view null:");
            return;
        }
        //2.取出当前focus 的 module 信息
        for (int index = 0; index < moduleList.size(); index++) {
            if (moduleList.get(index).getModuleId() == ((Integer) selectedView.getTag()).intValue()) {
                LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean findBean =
                        moduleList.get(index);
                //3.转换透传发送
                LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean.ClickPostionBean
                        posBean = findBean.getClickPostion();
                // Only modules with click type 1 and a click position send input; the position is
                // in 1920x1080 layout units and does not depend on the container size.
                if (posBean != null && findBean.getClickType() == 1) {
                    float xPer = posBean.getX() / 1920f;
                    float yPer = posBean.getY() / 1080f;
                    // Scales to 0 to 65535: x 480 gives 0.25 and then 16383.75, which rounds to
                    // 16384. The short cast keeps the low 16 bits, so values above 32767 are
                    // stored as negatives, with 65535 becoming -1.
                    float xPerMax = 65535f * xPer;
                    float yPerMax = 65535f * yPer;
                    short xAfter = (short) Math.round(xPerMax);
                    short yAfter = (short) Math.round(yPerMax);
                    // A press sends mouse down with button byte 1; the release sends mouse up and,
                    // for response type 1, also raises the input-method status.
                    if (isDown) {
                        //down
                        PlayerController.getInstance().getInputSender().sendMouseDown((byte) 1, xAfter, yAfter);
                    } else {
                        PlayerController.getInstance().getInputSender().sendMouseUp((byte) 1, xAfter, yAfter);
                        //通知focus
                        if (findBean.getRspType() == 1) {
                            PlayListenerHub.getInstance().dispatchStatus(ErrorCode.STATUS_INPUT_METHOD,
                                    0, 0, 0,"输入框获取焦点");
                        }
                    }
                }
            }
        }
    }

    private static final int DEFAULT_WIDTH = 1920;
    private static final int DEFAULT_HEIGHT = 1080;


    public synchronized void clearViews() {
        Logger.log(9, "FloatInputManager", "clear input");
        active = false;
        if (container != null) {
            container.removeAllViews();
        }
        if (views != null) {
            views.clear();
        }
        minModuleId = 0;
        maxModuleId = 0;
    }

    /**
     * add Module View
     */
    public synchronized void addModuleView(int left, int top, int width, int height, int moduleId,
                                           boolean isFocus) {
        if (context == null) {
            Logger.log(9, "FloatInputManager", "context null");
            return;
        }
        TextView textView = new TextView(context);
        textView.setTag(moduleId);
        textView.setBackgroundResource(R.drawable.vrviu_float_bg);

        // Only the focused frame starts visible; the others stay INVISIBLE until focusView changes
        // them.
        textView.setVisibility(isFocus ? View.VISIBLE : View.INVISIBLE);
        int scaleWidth = scale(width, true);
        int scaleHeight = scale(height, false);
        int scaleTop = scale(top, false);
        int scaleLeft = scale(left, true);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(scaleWidth,
                        scaleHeight);//设置宽和高
        // Placed by top and left margins, so the layout coordinates are offsets from the
        // container's top-left corner.
        params.setMargins(scaleLeft, scaleTop, 0, 0);
        if (container != null) {
            container.addView(textView, params);
        }
        if (views != null) {
            views.add(textView);
        }
        if (isFocus) {
            selectedView = textView;
        }
        active = true;

    }

    public synchronized void attach(Context context, RelativeLayout relativeLayout) {
        // Only the application context is kept, so the manager does not hold on to the context
        // that was passed in.
        this.context = context.getApplicationContext();
        this.container = relativeLayout;
    }

    public synchronized void buildScene(LsLaunchRspEntity.SceneWindowsExBean sceneWindowsExBean) {

        // With floating input switched off in the config, no frames are built and isActive stays
        // false.
        if (!DataCenter.getInstance().getConfig().isFloatViewInputOpen()) {
            Logger.log(9, "FloatInputManager", "openFloatViewInput false :");
            return;
        }
        if (sceneWindowsExBean == null) {
            Logger.log(9, "FloatInputManager", "sceneWindowsExBean null :");
            return;
        }
        List<LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean> moduleList =
                sceneWindowsExBean.getDesc().getModuleList();
        if (moduleList == null || moduleList.size() == 0) {
            Logger.log(9, "FloatInputManager", "moduleList null :");
            return;
        }
        Logger.log(9, "FloatInputManager", "moduleList size :" + moduleList.size());
        for (int index = 0; index < moduleList.size(); index++) {
            LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean moduleListBean =
                    moduleList.get(index);
            if (index == 0) {
                // The first module sets the id range and gets the focus; later modules only widen
                // the range.
                maxModuleId = minModuleId = moduleListBean.getModuleId();
            } else {
                maxModuleId =
                        Math.max(moduleListBean.getModuleId(), maxModuleId);
                minModuleId =
                        Math.min(moduleListBean.getModuleId(), minModuleId);
            }
            Logger.log(9, "FloatInputManager", "moduleList size :" + moduleList.size());
            addModuleView(moduleListBean.getLayout().getLeft(),
                    moduleListBean.getLayout().getTop(),
                    moduleListBean.getLayout().getWidth(),
                    moduleListBean.getLayout().getHeight(),
                    moduleListBean.getModuleId(),
                    index == 0);
        }
        Logger.log(9, "FloatInputManager", "maxModuleId:" + maxModuleId +
                ",minModuleId:" + minModuleId);

    }

    public synchronized boolean isActive() {
        return active && DataCenter.getInstance().getConfig().isFloatViewInputOpen();
    }
}
