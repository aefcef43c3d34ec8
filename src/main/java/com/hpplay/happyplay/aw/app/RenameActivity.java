/*
 * Lets the user edit the device name, and applies the new name only after a server check for
 * sensitive words. initView fills the edit box with the shown device name. OK passes the trimmed
 * text to checkSensitiveWord, which sends the URL-encoded name in an asynchronous HTTP request and
 * posts a SensitiveWordResultEvent on LeboEvent when the parsed answer has data. onEvent then
 * saves the name through DeviceNameUtil.modifyDeviceName and closes the screen, or marks the edit
 * box and shows a toast. The activity registers on LeboEvent in onCreate and unregisters in
 * onDestroy, so answers that arrive after destruction are not handled here.
 */
package com.hpplay.happyplay.aw.app;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.hpplay.common.asyncmanager.AsyncHttpParameter;
import com.hpplay.common.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.common.asyncmanager.AsyncManager;
import com.hpplay.happyplay.aw.event.SensitiveWordResultEvent;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.aw.model.SensitiveWordResultBean;
import com.hpplay.happyplay.aw.util.AppUrl;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.aw.util.NameLengthFilter;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.app.TalkBaseActivity;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.event.LeboSubscribe;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.DeviceNameUtil;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.ToastUtil;
import com.hpplay.happyplay.lib.view.ChooseButtonView;
import com.hpplay.happyplay.plugin.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RenameActivity extends TalkBaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final String TAG = "RenameActivity";
    private FrameLayout mRootView;
    private EditText mRenameEt;
    /**
     * Holds the name read in initView. The saved name comes from the event's word, not from this
     * field.
     */
    private String deviceName;
    /**
     * Taken from ChooseButtonView: ok is button 2 and cancel is button 1.
     */
    private TextView ok;
    private TextView cancel;

    @Override
    public void onCreate(Bundle bundle) {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.RenameActivity", "onCreate", true);
        super.onCreate(bundle);
        // Registers before any check can start, so no answer is missed while the screen is open.
        LeboEvent.getDefault().register(this);
        // createRootView creates mRenameEt through addContentView, and initView needs it, so this
        // order must hold.
        setContentView(createRootView());
        DataReportImpl.report("23009", "710");
        initView();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.RenameActivity", "onCreate", false);
    }

    public View createRootView() {
        mRootView = VHelper.createRootFrameLayout(this);
        mRootView.setBackgroundDrawable(DrawableUtil.getSettingBg());
        addContentView();
        return mRootView;
    }

    protected void initView() {
        mRenameEt.setBackgroundDrawable(DrawableUtil.getDrawable(LeColor.TRANS_WHITE_90, Dimen.PX_8, Dimen.PX_1, LeColor.TRANS_WHITE_90));
        // The box accepts input only as far as NameLengthFilter with 20 allows.
        mRenameEt.setFilters(new InputFilter[]{new NameLengthFilter(20)});
        deviceName = DeviceNameUtil.getShownDeviceName();
        if (!TextUtils.isEmpty(deviceName)) {
            mRenameEt.setText(deviceName);
            // Moves the cursor to the end of the prefilled name. With an empty name nothing is
            // set, and the hint shows instead.
            mRenameEt.setSelection(mRenameEt.getText().length());
        }
        mRenameEt.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // BUTTON2 is OK and BUTTON1 is cancel, matching the order of the texts given to
        // setButtonText.
        if (id == ChooseButtonView.BUTTON2_ID) {
            rename();
            DataReportImpl.report("23009", "712");
        } else if (id == ChooseButtonView.BUTTON1_ID) {
            finish();
            DataReportImpl.report("23009", "713");
        }
    }

    private void rename() {
        LePlayLog.i(TAG, "onDestroy mIsChangeNameing: " + App.sIsChangeNameing);
        // The text is trimmed before the check, so "  TV  " is sent as "TV". An empty or all-space
        // entry sends nothing, and the screen stays as it is.
        String name = mRenameEt.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            // 1 marks this screen's rename request; onEvent ignores events that carry any other
            // operation.
            checkSensitiveWord(name, 1);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only DONE moves focus to OK and hides the keyboard. true is returned for every action,
        // so the default handling never runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ok.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        }
        return true;
    }

    /**
     * Runs for each SensitiveWordResultEvent posted while the activity is registered, including
     * events from other callers of checkSensitiveWord. That is why it acts only on operation 1.
     */
    @LeboSubscribe
    public void onEvent(SensitiveWordResultEvent event) {
        if (event.operation == 1) {
            if (event.isValid) {
                ToastUtil.show(R.string.modify_success);
                // event.word is the unencoded name passed to checkSensitiveWord, so the stored
                // name is the trimmed text.
                DeviceNameUtil.modifyDeviceName(event.word);
                finish();
            } else {
                TalkReportHelper.reportAppError(TAG, 10030144, "修改设备名称依敏感词");
                // Rebuilds the background with LeColor.FF3433 as the last argument in place of
                // LeColor.TRANS_WHITE_90, marking the rejected entry. The screen stays open for
                // another try.
                mRenameEt.setBackgroundDrawable(DrawableUtil.getDrawable(LeColor.TRANS_WHITE_90, Dimen.PX_8, Dimen.PX_1, LeColor.FF3433));
                ToastUtil.showLeftImgRightMsg(R.string.please_dont_enter_sensitive_words, R.mipmap.icon_custom_devicename_error);
            }
        }
    }

    /**
     * 检查名称是否有敏感词
     *
     * @param name 自定义的设备名的名称
     */
    public static void checkSensitiveWord(String name, int operation) {
        // The method is static and tied to no activity. Results reach screens only through
        // LeboEvent, and each event carries operation back so every subscriber can pick out its
        // own requests.
        try {
            // The request URL carries the name URL-encoded as UTF-8; for example, a space becomes
            // +.
            String encodeName = URLEncoder.encode(name, "utf-8");
            AsyncHttpParameter httpPara = new AsyncHttpParameter(AppUrl.checkSensitiveWordUrl(encodeName), "");
            httpPara.in.requestHeaders = Util.getRequestHeaders();
            try {
                // exeHttpTask returns before the answer arrives. onRequestResult runs later and
                // uses the captured name and operation to build the event.
                AsyncManager.getInstance().exeHttpTask(httpPara, new AsyncHttpRequestListener() {
                    @Override
                    public void onRequestResult(AsyncHttpParameter httpPara) {
                        LePlayLog.i(TAG, "checkSensitiveWord onRequestResult resultType============: " + httpPara.out.resultType);
                        SensitiveWordResultBean sensitiveWordResultBean = Util.parseResult(httpPara, SensitiveWordResultBean.class);
                        // When parsing yields null or an answer without data, no event is
                        // posted, so the screen gets no answer and stays as it is.
                        if (sensitiveWordResultBean != null && sensitiveWordResultBean.data != null) {
                            LeboEvent.getDefault().post(new SensitiveWordResultEvent(name, sensitiveWordResultBean.data.valid, operation));
                        }
                    }
                });
            } catch (Exception e) {
                // If the task cannot be started, error 10030142 is reported and no event follows,
                // so the screen does not change.
                TalkReportHelper.reportAppError(TAG, 10030142, "请求服务器检查敏感词异常");
                LePlayLog.w(TAG, e);
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is reported as 10030143, and no request is made.
            TalkReportHelper.reportAppError(TAG, 10030143, "url encode异常");
            LePlayLog.w(TAG, e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports 711 after the back press has been handled; OK reports 712 and cancel 713.
        DataReportImpl.report("23009", "711");
    }

    @Override
    public void onDestroy() {
        // Unregisters before super, so later results are not delivered to the destroyed screen.
        LeboEvent.getDefault().unRegister(this);
        super.onDestroy();
    }

    /**
     * Centers a vertical column below a top margin, holding the title, the edit box and the
     * cancel/OK pair.
     */
    private void addContentView() {
        //初始化整体区域
        FrameLayout.LayoutParams params = VHelper.createFrameWrapParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = Dimen.PX_200;
        LinearLayout content_layout = new LinearLayout(this);
        content_layout.setOrientation(LinearLayout.VERTICAL);
        mRootView.addView(content_layout, params);

        //初始化文本框
        LinearLayout.LayoutParams layoutParams = VHelper.createLinearHWrapParams();
        TextView tv = VHelper.createTextView(this, LeColor.WHITE, Dimen.PX_48);
        tv.setGravity(Gravity.CENTER);
        tv.setText(Res.getResString(R.string.choose_tv_name));
        content_layout.addView(tv, layoutParams);

        //初始化编辑框
        layoutParams = VHelper.createLinearCustomParams(Dimen.PX_850, Dimen.PX_98);
        layoutParams.topMargin = Dimen.PX_30;
        mRenameEt = new EditText(this);
        mRenameEt.setHint(Res.getResString(R.string.input_device_name));
        mRenameEt.setSingleLine(true);
        mRenameEt.setMaxEms(10);
        mRenameEt.setPadding(Dimen.PX_9, Dimen.PX_9, Dimen.PX_9, Dimen.PX_9);
        mRenameEt.setTextColor(LeColor.WHITE);
        // IME_ACTION_DONE makes the keyboard offer the DONE action that onEditorAction handles.
        mRenameEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mRenameEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_58);
        content_layout.addView(mRenameEt, layoutParams);

        //添加取消和确定
        layoutParams = VHelper.createLinearWrapParams();
        layoutParams.topMargin = Dimen.PX_50;
        ChooseButtonView chooseButtonView = new ChooseButtonView(this);
        chooseButtonView.setButtonText(Res.getResString(R.string.cancel), Res.getResString(R.string.ok));
        cancel = chooseButtonView.getButton1();
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_36);
        ok = chooseButtonView.getButton2();
        ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_36);
        // Casts the OK button's existing params to LinearLayout.LayoutParams and sets its left
        // margin in place, spacing it from cancel. This requires the button to already sit in a
        // LinearLayout.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ok.getLayoutParams();
        param.leftMargin = Dimen.PX_50;
        // Both buttons report to onClick, which tells them apart by id.
        chooseButtonView.setButtonOnClickListener(this);
        content_layout.addView(chooseButtonView, layoutParams);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.RenameActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.RenameActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.RenameActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.RenameActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.RenameActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.RenameActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.RenameActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
