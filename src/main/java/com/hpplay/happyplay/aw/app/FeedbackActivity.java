/*
 * Builds a feedback screen in code and uploads device logs tagged with the problem category the
 * user picks. onCreate builds the view tree with createRootView, addContentLayout and addItemView:
 * a title, hints, two four-column grids of category buttons, and a UID/MAC line. Clicking a
 * category button opens a contact dialog. Either dialog button calls reportLog, which starts the
 * upload through LelinkImpl.performUploadLog. The upload callback updates isSubmitting and
 * haveCommitted, and onClick checks both flags before it opens another dialog.
 */
package com.hpplay.happyplay.aw.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hpplay.common.utils.DeviceUtil;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.lib.view.DialogFactory;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.aw.util.SpecialUtil;
import com.hpplay.happyplay.aw.view.DialogView;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.api.LelinkImpl;
import com.hpplay.happyplay.lib.app.TalkBaseActivity;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;
import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.Device;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.ToastUtil;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.plugin.R;
import com.hpplay.sdk.sink.api.IUploadLogCallback;
import com.hpplay.sdk.sink.api.UploadLogBean;
import com.hpplay.sdk.sink.api.UploadLogResult;

/**
 * 意见反馈的界面
 */
public class FeedbackActivity extends TalkBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "FeedbackActivity";
    private LinearLayout mContainerLayout;
    /**
     * Each array holds eight string resource ids, filled by the instance initializers below;
     * addItemView lays them out four per row, so each array becomes two rows of buttons.
     */
    private int[] mItemVideoId = new int[8];
    private int[] mItemMirrorId = new int[8];
    /**
     * Holds only the most recently created dialog; each category click replaces it, and onStop
     * dismisses whichever one it refers to.
     */
    private Dialog contactDialog;
    /**
     * True from the start of reportLog until the upload callback runs; while true, category clicks
     * only show a toast.
     */
    private boolean isSubmitting;
    /**
     * Set only when the upload callback receives code "200"; while true, category clicks are
     * refused.
     */
    private boolean haveCommitted;

    {
        //视频播放问题
        mItemVideoId[0] = R.string.feedback_url_caton;
        mItemVideoId[1] = R.string.feedback_video_no_screen;
        mItemVideoId[2] = R.string.feedback_play_failed;
        mItemVideoId[3] = R.string.feedback_play_exit;
        mItemVideoId[4] = R.string.feedback_screen_scale;
        mItemVideoId[5] = R.string.feedback_loading_failed;
        mItemVideoId[6] = R.string.feedback_av_async;
        // The catch-all entry is last, so with tag base 1000 it becomes tag "1008".
        mItemVideoId[7] = R.string.feedback_question_others;
    }

    {
        //投屏相关问题
        mItemMirrorId[0] = R.string.feedback_no_screen;
        mItemMirrorId[1] = R.string.feedback_mirror_play_exit;
        mItemMirrorId[2] = R.string.feedback_mirror_truddy;
        mItemMirrorId[3] = R.string.feedback_mirror_caton;
        mItemMirrorId[4] = R.string.feedback_av_async;
        mItemMirrorId[5] = R.string.feedback_screen_scale;
        mItemMirrorId[6] = R.string.feedback_landscape_failed;
        // Some string ids also appear in the video array; the two sets of buttons are told apart
        // only by their tag base, 1000 or 2000.
        mItemMirrorId[7] = R.string.feedback_question_others;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Event "300" is sent on entry; onDestroy sends "301" for the same page id "23007".
        DataReportImpl.report("23007", "300");
        // The whole view tree is built here before initView runs, so initView can rely on
        // mContainerLayout existing.
        setContentView(createRootView());
        initView();
    }

    public View createRootView() {
        FrameLayout rootView = VHelper.createRootFrameLayout(this);
        rootView.setBackgroundDrawable(DrawableUtil.getSettingBg());

        FrameLayout.LayoutParams fp = VHelper.createFrameParams();
        ScrollView scrollView = new ScrollView(this);
        scrollView.setVerticalScrollBarEnabled(false);
        rootView.addView(scrollView, fp);

        fp = VHelper.createFrameParams();
        mContainerLayout = new LinearLayout(this);
        mContainerLayout.setOrientation(LinearLayout.VERTICAL);
        mContainerLayout.setClipChildren(false);
        mContainerLayout.setClipToPadding(false);
        // The horizontal padding of PX_234 on each side is also subtracted in addItemView's button
        // width calculation; change both together.
        mContainerLayout.setPadding(Dimen.PX_234, 0, Dimen.PX_234, Dimen.PX_168);
        scrollView.addView(mContainerLayout, fp);
        // Must come after mContainerLayout is assigned, because addContentLayout adds every child
        // to it.
        addContentLayout();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Shared by every category button; the in-progress check comes first, so a click during an
        // upload gets the "ignored" toast even if an earlier upload succeeded.
        if (isSubmitting) {
            ToastUtil.show(R.string.feedback_submit_ignore);
            return;
        }
        if (haveCommitted) {
            ToastUtil.show(R.string.feedback_submitted_sucess_cannot_submit_again);
            return;
        }
        // The tag is the string set in addItemView, for example "1003" or "2005".
        String et = (String) v.getTag();
        createContactDialog(et);
        DataReportImpl.report("23007", "302", Util.parseInt(String.valueOf(et)));
    }

    private void createContactDialog(final String et) {
        final DialogView dialogView = new DialogView(this);
        // A new dialog and DialogView are built on every click rather than reused.
        contactDialog = DialogFactory.createCustomDialog(this, dialogView);
        final EditText contact = dialogView.getEditText();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LePlayLog.i(TAG, "onClick et" + et);
                switch (v.getId()) {
                    // Button 1 submits with an empty contact string; button 2 submits only when
                    // the field has text, and otherwise returns early so the dialog stays open.
                    case R.id.custom_dialog_btn_1:
                        reportLog(et, "");
                        break;
                    case R.id.custom_dialog_btn_2:
                        if (contact != null && !TextUtils.isEmpty(contact.getText())) {
                            reportLog(et, contact.getText().toString());
                        } else {
                            ToastUtil.show(R.string.feedback_input_empty);
                            return;
                        }
                }
                // Reached after either submit branch and also for any other view id, so the dialog
                // closes without an upload in that case.
                contactDialog.dismiss();
            }
        };
        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's Done action, focus moves to button 2 and the soft keyboard is
                // hidden; returning true consumes every editor action, Done or not.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    dialogView.getBtn2().requestFocus();
                    InputMethodManager imm = (InputMethodManager) FeedbackActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return true;
            }
        };
        dialogView.setButtonOnClickListener(onClickListener);
        contact.setOnEditorActionListener(onEditorActionListener);
        contactDialog.show();
    }

    private void reportLog(final String et, String contactWay) {
        // Set before the upload starts so that repeated clicks during the upload are refused.
        isSubmitting = true;
        LePlayLog.i(TAG, "reportLog contact:" + contactWay);
        ToastUtil.show(R.string.feedback_submit_tip);
        UploadLogBean uploadLogBean = new UploadLogBean();
        uploadLogBean.uploadLogCallback = new IUploadLogCallback() {
            @Override
            public void uploadLogStatus(UploadLogResult result) {
                // Each callback clears both flags first; only the "200" branch below sets
                // haveCommitted back to true.
                isSubmitting = false;
                haveCommitted = false;
                if (result == null) {
                    ToastUtil.show(R.string.feedback_submit_failed);
                    return;
                }
                String msg = result.code;
                LePlayLog.i(TAG, "upload log callback msg: " + msg);
                if (TextUtils.isEmpty(msg)) {
                    ToastUtil.show(R.string.feedback_submit_failed);
                    return;
                }
                // "200" marks success, shows the server's message and sends event "304" with the
                // category number; "201" and "202" each send their own error code with the server
                // message; any other code sends a generic error and shows a local failure string.
                switch (msg) {
                    case "200":
                        haveCommitted = true;
                        ToastUtil.show(result.msg);
                        DataReportImpl.report("23007", "304", Util.parseInt(et));
                        break;
                    case "201":
                        TalkReportHelper.reportAppError(TAG, 10030133, "日志上传失败201");
                        ToastUtil.show(result.msg);
                        break;
                    case "202":
                        TalkReportHelper.reportAppError(TAG, 10030134, "日志上传失败202");
                        ToastUtil.show(result.msg);
                        break;
                    default:
                        TalkReportHelper.reportAppError(TAG, 10030132, "日志上传失败");
                        ToastUtil.show(R.string.feedback_submit_failed);
                        break;
                }
            }
        };
        // The category tag becomes the error code, for example "2003" for the third mirroring
        // item.
        uploadLogBean.errorCode = et + "";
        uploadLogBean.telephone = contactWay;
        // Set to true on every upload made from this screen.
        uploadLogBean.isDrive = true;
        LelinkImpl.performUploadLog(uploadLogBean);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The focused button grows to 103% and returns to full size when focus leaves.
        Util.scaleView(v, hasFocus ? 1.03F : 1.0F);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the dialog if it is still showing when the activity stops.
        if (contactDialog != null && contactDialog.isShowing()) {
            contactDialog.dismiss();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent once per destruction, pairing with the "300" event sent in onCreate.
        DataReportImpl.report("23007", "301");
    }

    private void addContentLayout() {
        LinearLayout.LayoutParams lp = VHelper.createLinearWrapParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = Dimen.PX_135;
        TextView title = VHelper.createTextView(FeedbackActivity.this, LeColor.WHITE, Dimen.PX_48);
        title.setText(Res.getResString(R.string.feedback));
        mContainerLayout.addView(title, lp);

        lp = VHelper.createLinearWrapParams();
        lp.topMargin = Dimen.PX_66;
        TextView notice = VHelper.createTextView(FeedbackActivity.this, LeColor.WHITE, Dimen.PX_34);
        notice.setText(Res.getResString(R.string.feedback_recurrent_hint));
        mContainerLayout.addView(notice, lp);

        // Shown only on the happytest channel, and only when server info exists, since its
        // remotePort is read below.
        if (ChannelUtil.isHappytest() && LelinkImpl.getServerInfo() != null) {
            lp = VHelper.createLinearWrapParams();
            lp.topMargin = Dimen.PX_30;
            TextView noticeHappy = VHelper.createTextView(this, LeColor.TRANS_WHITE_40, Dimen.PX_34);
            // The URL is built from the device's IP address, the server's remote port and the
            // "/log" path.
            noticeHappy.setText("局域网日志获取地址：http://" + DeviceUtil.getIPAddress(this) + ":" + LelinkImpl.getServerInfo().remotePort + "/log");
            mContainerLayout.addView(noticeHappy, lp);
        }

        lp = VHelper.createLinearWrapParams();
        lp.topMargin = Dimen.PX_59;
        TextView choose = VHelper.createTextView(FeedbackActivity.this, LeColor.WHITE, Dimen.PX_44);
        choose.setText(Res.getResString(R.string.feedback_choose_type));
        mContainerLayout.addView(choose, lp);

        lp = VHelper.createLinearWrapParams();
        lp.topMargin = Dimen.PX_20;
        TextView xml1 = VHelper.createTextView(FeedbackActivity.this, LeColor.TRANS_WHITE_40, Dimen.PX_32);
        xml1.setText(Res.getResString(R.string.feedback_press_submmit));
        mContainerLayout.addView(xml1, lp);

        lp = VHelper.createLinearWrapParams();
        lp.topMargin = Dimen.PX_36;
        TextView xml2 = VHelper.createTextView(FeedbackActivity.this, LeColor.TRANS_WHITE_40, Dimen.PX_32);
        xml2.setText(Res.getResString(R.string.feedback_url_title));
        mContainerLayout.addView(xml2, lp);

        addItemView(mItemVideoId, 1000);

        lp = VHelper.createLinearWrapParams();
        lp.topMargin = Dimen.PX_54;
        TextView xml3 = VHelper.createTextView(FeedbackActivity.this, LeColor.TRANS_WHITE_40, Dimen.PX_32);
        xml3.setText(Res.getResString(R.string.feedback_mirror_title));
        mContainerLayout.addView(xml3, lp);

        addItemView(mItemMirrorId, 2000);

        lp = VHelper.createLinearWrapParams();
        lp.topMargin = Dimen.PX_54;
        TextView xml4 = VHelper.createTextView(FeedbackActivity.this, LeColor.TRANS_WHITE_40, Dimen.PX_44);
        xml4.setText(Res.getResString(R.string.feedback_mirror_title));
        // This call replaces the text set on the line above, so the label shows only the UID and
        // MAC.
        xml4.setText("UID：" + Device.getUid() + "  MAC：" + DeviceUtil.getMac(this));
        mContainerLayout.addView(xml4, lp);
    }

    private void addItemView(int[] items, int tag) {
        int width;
        int height = Dimen.PX_90;
        // The width is the screen width minus both side paddings and the three gaps between four
        // buttons, divided by four. For example, with a screen width of 1920, PX_234 = 234 and
        // PX_26 = 26, this gives (1920 − 468 − 78) / 4 = 343, with integer division dropping the
        // .5.
        width = (Util.getScreenWidth() - Dimen.PX_234 * 2 - Dimen.PX_26 * 3) / 4;
        LinearLayout itemView = null;
        for (int i = 0; i < items.length; i++) {
            // Every fourth item starts a new horizontal row; the first row gets a top margin of
            // PX_30 and later rows PX_20.
            if (i % 4 == 0) {
                LinearLayout.LayoutParams lp = VHelper.createLinearCustomParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                if (i > 0) {
                    lp.topMargin = Dimen.PX_20;
                } else {
                    lp.topMargin = Dimen.PX_30;
                }
                itemView = new LinearLayout(FeedbackActivity.this);
                itemView.setOrientation(LinearLayout.HORIZONTAL);
                itemView.setClipChildren(false);
                itemView.setClipToPadding(false);
                mContainerLayout.addView(itemView, lp);
            }
            LinearLayout.LayoutParams lp = VHelper.createLinearCustomParams(width, height);
            // Only buttons after the first in each row get the PX_26 left gap, matching the three
            // gaps subtracted in the width.
            if (i % 4 != 0) {
                lp.leftMargin = Dimen.PX_26;
            }
            TextView item = VHelper.createTextView(FeedbackActivity.this, LeColor.WHITE, Dimen.PX_25);
            item.setFocusable(true);
            item.setGravity(Gravity.CENTER);
            item.setText(Res.getResString(items[i]));
            // The tag is base + index + 1, so index 2 of the video list becomes "1003"; onClick
            // and reportLog read it as the category number.
            item.setTag(String.valueOf((tag + i + 1)));
            item.setBackgroundDrawable(SpecialUtil.getItemDrawable());
            item.setOnClickListener(this);
            item.setOnFocusChangeListener(this);
            itemView.addView(item, lp);
        }
    }

    /**
     * Runs after setContentView in onCreate and currently does nothing.
     */
    protected void initView() {

    }
}
