/*
 * Builds one settings picker screen, chosen by the integer "type" intent extra, made of a centred
 * vertical layout with a title above a single FocusListView of string options. onCreate first
 * builds the layout through createRootView and addContentView, so mTitle and mContentLayout exist
 * before initView dispatches to one init method. Each init method sets the title and creates a
 * list whose click handler stores the chosen option through SettingUtils, a preference store or
 * LelinkImpl, then finishes the activity. It then reads the current stored value, maps it to a
 * list position, prefixes that entry with the "current" string and passes the array and position
 * to the list. Many screens also send DataReportImpl reports on open, on click and on back press.
 */
package com.hpplay.happyplay.aw.app;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.aw.util.SpecialUtil;
import com.hpplay.happyplay.aw.view.FocusListView;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.api.LelinkImpl;
import com.hpplay.happyplay.lib.app.TalkBaseActivity;
import com.hpplay.happyplay.lib.event.AirplayHelperStatusEvent;
import com.hpplay.happyplay.lib.event.FpsStatusEvent;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.utils.DeviceNameUtil;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.PrefMgrUtil;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.SettingUtils;
import com.hpplay.happyplay.lib.utils.ToastUtil;
import com.hpplay.happyplay.plugin.R;
import com.hpplay.sdk.sink.api.ServerInfo;
import com.hpplay.sdk.sink.store.Preference;

public class DeviceActivity extends TalkBaseActivity {
    private static final String TAG = "DeviceActivity";
    /**
     * Root frame that holds the background and the centred content column.
     */
    private FrameLayout mRootView;
    /**
     * Assigned by exactly one init method per screen; its anonymous subclass holds that screen's
     * click logic.
     */
    private FocusListView<String> mFocusListView;
    /**
     * Vertical column that receives the title first and the list second, so the list always
     * appears below the title.
     */
    private LinearLayout mContentLayout;
    private TextView mTitle;
    /**
     * Server settings snapshot taken in initView; it may be null, so readers go through
     * getServerInfo.
     */
    private ServerInfo mServerInfo;
    /**
     * Screen selector from the intent; 0 when the extra is absent.
     */
    private int mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initView, because every init method writes into
        // mTitle and mContentLayout, which addContentView creates.
        super.onCreate(savedInstanceState);
        View rootView = createRootView();
        setContentView(rootView);
        initView();
    }

    public View createRootView() {
        // mRootView must be assigned before addContentView runs, since that method adds the
        // content column to it.
        mRootView = VHelper.createRootFrameLayout(this);
        mRootView.setBackgroundDrawable(DrawableUtil.getSettingBg());
        addContentView();
        return mRootView;
    }

    protected void initView() {
        // A value that matches no branch below, such as 0 or 8, leaves a screen with an empty
        // title and no list.
        mType = getIntent().getIntExtra("type", 0);
        // This fetch can return null, which is why the init methods use getServerInfo and its
        // retry.
        mServerInfo = LelinkImpl.getServerInfo();

        // Each type value selects one init method, and most also send an open report; types 12,
        // 14, 15, 18, 19, 20 and 21 send none.
        if (mType == 3) {
            initMirrorPXView();
            DataReportImpl.report("23008", "400");
        } else if (mType == 4) {
            initShowRateView();
            DataReportImpl.report("23008", "700");
        } else if (mType == 5) {
            initQualityView();
            DataReportImpl.report("23008", "300");
        } else if (mType == 6) {
            iniMaxFpsView();
            DataReportImpl.report("23008", "500");
        } else if (mType == 7) {
            initRestoreView();
            DataReportImpl.report("23009", "800");
        } else if (mType == 9) {
            initMirrorPlayerView();
            DataReportImpl.report("23008", "600");
        } else if (mType == 11) {
            initMirrorSource();
            DataReportImpl.report("23008", "200");
        } else if (mType == 12) {
            initDomain();
        } else if (mType == 10) {
            initVideoPlayerView();
            DataReportImpl.report("23009", "400");
        } else if (mType == 13) {
            initAirplayHelper();
            DataReportImpl.report("23009", "405");
        } else if (mType == 19) {
            initCloudDesktopProvider();
        } else if (mType == 20) {
            initCloudDesktopRender();
        } else if (mType == 16) {
            initVideoPlayerModel();
            DataReportImpl.report("23009", "500");
        } else if (mType == 14) {
            initMirrorStandard();
        } else if (mType == 15) {
            initAirPlay2View();
        } else if (mType == 18) {
            initFpsOptions();
        } else if (mType == 21) {
            initCloudMirrorProvider();
        }
    }

    private void initVideoPlayerView() {
        mTitle.setText(Res.getResString(R.string.setting_video_player));

        mFocusListView = new FocusListView<String>(this) {

            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String data) {
                // The list position is stored directly as the player type, so array order and
                // stored values must stay in step.
                SettingUtils.setPlayerType(index);
                if (index == 0) {
                    DataReportImpl.report("23009", "402");
                } else if (index == 1) {
                    DataReportImpl.report("23009", "403");
                } else if (index == 2) {
                    DataReportImpl.report("23009", "404");
                }
                // Every click closes the screen, so the marker is never refreshed in place;
                // reopening rebuilds it from stored state.
                finish();
            }
        };
        mContentLayout.addView(mFocusListView);

        String[] dataArr = Res.getResStringArray(R.array.show_player_value);
        int value = 0;
        if (null != getServerInfo()) {
            // The stored player type doubles as the list position, mirroring what itemClicked
            // writes; with no server info the first entry is marked.
            value = getServerInfo().playerType;
        }
        // Marks the active option by prepending the "current" text; for example, value 1 turns
        // entry 1 into that text followed by its original label.
        dataArr[value] = Res.getResString(R.string.current) + dataArr[value];

        // The second argument is the position handed to the list along with the marked array.
        mFocusListView.setDataArr(dataArr, value);
    }

    private void initQualityView() {
        mTitle.setText(Res.getResString(R.string.setting_mirror_mode));
        mFocusListView = new FocusListView<String>(this) {
            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String data) {
                // Positions 0 to 2 are stored as the same surface type, but position 3 is stored
                // as type 4; no list entry writes type 3.
                if (index == 0) {
                    SettingUtils.setSurfaceType(index);
                    DataReportImpl.report("23008", "302");
                } else if (index == 1) {
                    SettingUtils.setSurfaceType(index);
                    DataReportImpl.report("23008", "303");
                } else if (index == 2) {
                    SettingUtils.setSurfaceType(index);
                    DataReportImpl.report("23008", "304");
                } else if (index == 3) {
                    // Surface type 4 is the only value that differs from its position, and the
                    // reading code below undoes this shift.
                    SettingUtils.setSurfaceType(4);
                    DataReportImpl.report("23008", "305");
                }
                finish();
            }
        };
        mContentLayout.addView(mFocusListView);

        String[] dataArr = Res.getResStringArray(R.array.show_quality_value);
        // The channel default is used only when no server info exists, and it is not shifted like
        // the server value.
        int value = SpecialUtil.getSurfaceTypeForChannel();
        if (null != getServerInfo()) {
            value = getServerInfo().surfaceType;
            // surface type 4 is listed at position 3
            if (value > 3) {
                // For example, stored type 4 becomes position 3, while type 2 stays at position 2.
                value--;
            }
        }
        // Any position past the end falls back to the first entry; for example, type 5 shifts to
        // 4, which a four-entry array resets to 0.
        if (value > (dataArr.length - 1)) {
            value = 0;
        }
        dataArr[value] = Res.getResString(R.string.current) + dataArr[value];
        mFocusListView.setDataArr(dataArr, value);
    }

    private void initMirrorPXView() {
        mTitle.setText(Res.getResString(R.string.set_frame_rate));
        // Final so the click handler can read it; note that entries are later mutated to carry the
        // "current" prefix.
        final String[] data = Res.getResStringArray(R.array.fps_table_name);
        // Fallback resolution name, used when no server info exists.
        String fpsName = Res.getResString(R.string.allcast_res_fhd);
        if (null != getServerInfo()) {
            fpsName = getServerInfo().resolution;
        }
        mFocusListView = new FocusListView<String>(this) {
            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String item) {
                // The marked entry carries the "current" prefix, so it is stripped before saving;
                // clicking the marked item therefore stores its plain name.
                SettingUtils.setMirrorPX(data[index].replace(Res.getResString(R.string.current), ""));
                if (index == 0) {
                    DataReportImpl.report("23008", "402");
                } else if (index == 1) {
                    DataReportImpl.report("23008", "403");
                } else if (index == 2) {
                    DataReportImpl.report("23008", "404");
                }
                finish();
            }
        };
        mContentLayout.addView(mFocusListView);
        int value = 0;
        int maxIndex = -1;
        // Matching is by exact string equality, and the loop keeps the last match if the table
        // holds duplicates.
        for (int i = 0; i < data.length; i++) {
            if (fpsName.equals(data[i])) {
                LePlayLog.i(TAG, i + "~~~~~~~~~~~~~" + data[i]);
                value = i;
                maxIndex = value;
            }
        }
        // When the resolution is not in the table, entry 1 gets the marker while the passed
        // position stays 0.
        if (maxIndex == -1) {
            data[1] = Res.getResString(R.string.current) + data[1];
        } else {
            data[maxIndex] = Res.getResString(R.string.current) + data[maxIndex];
        }
        mFocusListView.setDataArr(data, value);
    }

    private void initShowRateView() {
        mTitle.setText(Res.getResString(R.string.setting_developer_options));
        mFocusListView = new FocusListView<String>(this) {
            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String data) {
                // Only position 0 turns the rate display on; every other position turns it off.
                if (index == 0) {
                    SettingUtils.setShowRate(true);
                    DataReportImpl.report("23008", "702");
                } else {
                    SettingUtils.setShowRate(false);
                    DataReportImpl.report("23008", "703");
                }
                finish();
            }
        };
        mContentLayout.addView(mFocusListView);

        String[] dataArr = Res.getResStringArray(R.array.show_rate_value);
        boolean isShowRate = false;
        if (null != getServerInfo()) {
            // showFps true maps to position 0 and false to position 1, matching the click handler
            // above.
            isShowRate = getServerInfo().showFps;
        }
        int value = 0;
        if (!isShowRate) {
            value = 1;
        }
        dataArr[value] = Res.getResString(R.string.current) + dataArr[value];

        mFocusListView.setDataArr(dataArr, value);
    }

    private void iniMaxFpsView() {
        mTitle.setText(Res.getResString(R.string.setting_max_frame_rate));
        mFocusListView = new FocusListView<String>(this) {
            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String data) {
                // Positions map to stored caps 0, 30 and 60; any position beyond 1 stores 60.
                if (index == 0) {
                    SettingUtils.setMaxFps(0);
                    DataReportImpl.report("23008", "502");
                } else if (index == 1) {
                    SettingUtils.setMaxFps(30);
                    DataReportImpl.report("23008", "503");
                } else {
                    SettingUtils.setMaxFps(60);
                    DataReportImpl.report("23008", "504");
                }
                finish();
            }
        };
        mContentLayout.addView(mFocusListView);

        String[] dataArr = Res.getResStringArray(R.array.fps_max_name);
        // Default used only when no server info exists.
        int fps = 30;
        int indexf = 0;
        if (null != getServerInfo()) {
            fps = getServerInfo().maxFps;
        }
        for (int i = 0; i < dataArr.length; i++) {
            // A cap of 0 always marks the first entry and stops at once.
            if (fps == 0) { // 自动
                indexf = 0;
                dataArr[0] = Res.getResString(R.string.current) + dataArr[0];
                break;
            } else if (dataArr[i].contains(fps + "")) {
                dataArr[i] = Res.getResString(R.string.current) + dataArr[i];
                indexf = i;
                break;
            }
        }
        // If no label contains the number, position 0 is used and no entry receives the marker.
        mFocusListView.setDataArr(dataArr, indexf);
    }

    private void initMirrorPlayerView() {
        mTitle.setText(Res.getResString(R.string.setting_forced_mirror_rotation));
        mFocusListView = new FocusListView<String>(this) {
            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String data) {
                // The position is stored as is, and the server field read below is used directly
                // as the position.
                SettingUtils.setResetMirrorPlayer(index);
                if (index == 0) {
                    DataReportImpl.report("23008", "602");
                } else if (index == 1) {
                    DataReportImpl.report("23008", "603");
                } else if (index == 2) {
                    DataReportImpl.report("23008", "604");
                }
                finish();
            }
        };
        mContentLayout.addView(mFocusListView);

        String[] dataArr = Res.getResStringArray(R.array.mirror_player);
        int value = 0;
        if (null != getServerInfo()) {
            // forceResetMirrorPlayer is used as the array index without translation, so stored
            // values must match label positions.
            value = getServerInfo().forceResetMirrorPlayer;
        }
        dataArr[value] = Res.getResString(R.string.current) + dataArr[value];

        mFocusListView.setDataArr(dataArr, value);
    }

    private void initMirrorSource() {
        mTitle.setText(Res.getResString(R.string.setting_mirror_from));
        mFocusListView = new FocusListView<String>(this) {
            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String data) {
                // The position is stored as the mirror source, and position 1 is reported
                // separately from all others.
                SettingUtils.setMirrorSource(index);
                if (index == 1) {
                    DataReportImpl.report("23008", "203");
                } else {
                    DataReportImpl.report("23008", "202");
                }
                finish();
            }
        };
        mContentLayout.addView(mFocusListView);

        // Reuses the show_rate_value labels rather than a dedicated array.
        String[] dataArr = Res.getResStringArray(R.array.show_rate_value);
        // Reads the "mirror_source" preference directly instead of server info; when unset it
        // defaults to 1, so the second entry is marked.
        int value = PrefMgrUtil.getInt("mirror_source", 1);
        dataArr[value] = Res.getResString(R.string.current) + dataArr[value];
        mFocusListView.setDataArr(dataArr, value);
    }

    private void initRestoreView() {
        mTitle.setText(Res.getResString(R.string.is_restore_default_setting));
        mFocusListView = new FocusListView<String>(this) {
            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String data) {
                // Position 1 is the cancel entry built below; it only closes the screen and
                // reports.
                if (1 == index) {
                    finish();
                    DataReportImpl.report("23009", "803");
                } else {
                    // Restores default settings and the default device name, shows a confirmation
                    // toast, reports, then closes.
                    SettingUtils.setDefautSetting();
                    DeviceNameUtil.restoreDeviceName();
                    ToastUtil.show(R.string.restore_success);
                    DataReportImpl.report("23009", "802");
                    finish();
                }
            }
        };
        mContentLayout.addView(mFocusListView);
        // Labels are built in code: confirm at position 0 and cancel at position 1, matching the
        // click handler.
        String[] strings = new String[2];
        strings[0] = Res.getResString(R.string.ok);
        strings[1] = Res.getResString(R.string.cancel);
        // Uses the overload without a position, and no entry is marked as current.
        mFocusListView.setDataArr(strings);
    }

    private void initDomain() {
        mTitle.setText("设置域名");
        mFocusListView = new FocusListView<String>(this) {
            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String data) {
                // The position is passed straight through as the domain type together with a true
                // flag; this screen sends no reports.
                SettingUtils.setSdkDomain(index, true);
                finish();
            }
        };
        mContentLayout.addView(mFocusListView);

        // Three fixed labels whose positions 0 to 2 are the domain type values stored on click.
        String[] dataArr = new String[3];
        dataArr[0] = "默认";
        dataArr[1] = "测试域名";
        dataArr[2] = "开发域名";

        // Reads back the same key and uses it as the position, defaulting to the first entry.
        int value = PrefMgrUtil.getInt("key_sdk_domain_type", 0);
        dataArr[value] = Res.getResString(R.string.current) + dataArr[value];

        mFocusListView.setDataArr(dataArr, value);
    }

    private void initAirplayHelper() {
        mTitle.setText(Res.getResString(R.string.setting_airplay_helper));
        mFocusListView = new FocusListView<String>(this) {
            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String data) {
                // Position 0 stores status 1 and position 1 stores status 0, so stored values run
                // opposite to positions.
                if (index == 0) {
                    SettingUtils.setAirplayHelperStatus(1);
                    DataReportImpl.report("23009", "407");
                } else if (index == 1) {
                    SettingUtils.setAirplayHelperStatus(0);
                    DataReportImpl.report("23009", "408");
                }
                // The status event is posted on every click, even for a position that stores
                // nothing.
                LeboEvent.getDefault().post(new AirplayHelperStatusEvent());
                finish();
            }
        };
        mContentLayout.addView(mFocusListView);

        String[] dataArr = Res.getResStringArray(R.array.show_airplay_helper_value);
        // -1 marks an unset preference; it and every value except 0 select position 0, and only a
        // stored 0 selects position 1.
        int status = PrefMgrUtil.getInt("key_airplay_helper_status", -1);
        int value = 0; // 默认打开
        if (status == 0) {
            value = 1;
        }
        dataArr[value] = Res.getResString(R.string.current) + dataArr[value];
        mFocusListView.setDataArr(dataArr, value);
    }

    private void initCloudDesktopProvider() {
        mTitle.setText(Res.getResString(R.string.setting_cloud_desktop_provider));
        mFocusListView = new FocusListView<String>(this) {
            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String data) {
                LePlayLog.i(TAG, "itemClicked,index: " + index);
                // Positions map to stored providers: 0 to -1, 1 to 1, and 2 to 0.
                switch (index) {
                    case 0:
                        Preference.getInstance().putInt("desktop_service_provider", -1);
                        break;
                    case 1:
                        Preference.getInstance().putInt("desktop_service_provider", 1);
                        break;
                    case 2:
                        // Case 2 has no break, but the following default only breaks, so the
                        // result is the same.
                        Preference.getInstance().putInt("desktop_service_provider", 0);
                    default:
                        break;
                }
                finish();
            }
        };
        mContentLayout.addView(mFocusListView);
        String[] dataArr = Res.getResStringArray(R.array.show_cloud_desktop_provider_value);
        // -1 is both the unset default and the value stored for position 0.
        int value = Preference.getInstance().getInt("desktop_service_provider", -1);
        LePlayLog.i(TAG, "initCloudDesktopProvider,value: " + value);
        // Inverse of the click mapping: stored 0 gives position 2 and stored 1 gives position 1,
        // while -1 or any other value gives position 0.
        switch (value) {
            case 0:
                value = 2;
                break;
            case 1:
                value = 1;
                break;
            default:
                value = 0;
                break;
        }
        dataArr[value] = Res.getResString(R.string.current) + dataArr[value];
        mFocusListView.setDataArr(dataArr, value);
    }

    private void initCloudDesktopRender() {
        mTitle.setText(Res.getResString(R.string.setting_cloud_desktop_render));
        mFocusListView = new FocusListView<String>(this) {
            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String data) {
                LePlayLog.i(TAG, "itemClicked,index: " + index);
                // The position is saved directly as the render type under the same key read below.
                PrefMgrUtil.savePrefMgr("key_render_type", index);
                finish();
            }
        };
        mContentLayout.addView(mFocusListView);

        String[] dataArr = Res.getResStringArray(R.array.show_cloud_desktop_render_value);
        int value = PrefMgrUtil.getInt("key_render_type", 0);
        LePlayLog.i(TAG, "initCloudDesktopRender,value: " + value);
        // An out-of-range stored value is shown as the first entry but is not written back, unlike
        // the video play model screen.
        if (value >= dataArr.length) {
            value = 0;
        }
        dataArr[value] = Res.getResString(R.string.current) + dataArr[value];
        mFocusListView.setDataArr(dataArr, value);
    }

    private void initVideoPlayerModel() {
        mTitle.setText(Res.getResString(R.string.setting_video_play_model));

        mFocusListView = new FocusListView<String>(this) {

            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String data) {
                // The position is stored as the video view type, and each known position also
                // sends its own report.
                SettingUtils.setVideoViewType(index);
                switch (index) {
                    case 0:
                        DataReportImpl.report("23009", "502");
                        break;
                    case 1:
                        DataReportImpl.report("23009", "503");
                        break;
                    case 2:
                        DataReportImpl.report("23009", "504");
                        break;
                    case 3:
                        DataReportImpl.report("23009", "505");
                        break;
                }
                finish();
            }
        };
        mContentLayout.addView(mFocusListView);

        String[] dataArr = Res.getResStringArray(R.array.show_video_play_model_value);
        int value = PrefMgrUtil.getInt("key_video_surface_type", 0);
        // An out-of-range stored value is reset both in the display and in storage, by writing
        // type 0.
        if (value >= dataArr.length) {
            SettingUtils.setVideoViewType(0);
            value = 0;
        }
        dataArr[value] = Res.getResString(R.string.current) + dataArr[value];

        mFocusListView.setDataArr(dataArr, value);
    }

    private void initMirrorStandard() {
        mTitle.setText(Res.getResString(R.string.setting_mirror_standard));
        // Maps list positions to stored standards, so position 2 stores 3; no entry stores 2.
        int[] modes = {0, 1, 3};
        mFocusListView = new FocusListView<String>(this) {
            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String data) {
                // Reads the effectively final modes array captured from the enclosing method.
                SettingUtils.setMirrorStandard(modes[index]);
                finish();
            }
        };
        mContentLayout.addView(mFocusListView);

        String[] dataArr = Res.getResStringArray(R.array.show_mirror_standard);
        int standardType = PrefMgrUtil.getInt("mirror_standard", 0);
        int value = 0;
        // Looks up the stored standard in modes; for example, stored 3 gives position 2, while an
        // unknown value such as 2 keeps position 0.
        for (int i = 0; i < modes.length; i++) {
            if (standardType == modes[i]) {
                value = i;
                break;
            }
        }
        dataArr[value] = Res.getResString(R.string.current) + dataArr[value];

        mFocusListView.setDataArr(dataArr, value);
    }

    private void initAirPlay2View() {
        mTitle.setText(Res.getResString(R.string.setting_air_play_2));

        mFocusListView = new FocusListView<String>(this) {

            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String data) {
                // Position 1 passes 0 to LelinkImpl and any other position passes 1.
                LelinkImpl.setAirPlay2Enable(index == 1 ? 0 : 1);
                finish();
            }
        };
        mContentLayout.addView(mFocusListView);

        // Reuses the show_rate_value labels, so position 0 is the enabled option.
        String[] dataArr = Res.getResStringArray(R.array.show_rate_value);
        int value = 0;
        int enable = PrefMgrUtil.getInt("lelinkfp_2", 0);
        LePlayLog.i(TAG, "KEY_SETTING_AIRPLAY2 enable: " + enable);
        // Only a stored 1 marks position 0; unset, 0 or any other value marks position 1.
        if (enable != 1) {
            value = 1;
        }
        dataArr[value] = Res.getResString(R.string.current) + dataArr[value];
        mFocusListView.setDataArr(dataArr, value);
    }

    private void initFpsOptions() {
        mTitle.setText(Res.getResString(R.string.setting_fps));
        mFocusListView = new FocusListView<String>(this) {
            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String data) {
                if (index == 0) {
                    // Position 0 stores true and position 1 stores false; any other position
                    // leaves the preference unchanged.
                    PrefMgrUtil.savePrefMgr("key_show_fps", true);
                } else if (index == 1) {
                    PrefMgrUtil.savePrefMgr("key_show_fps", false);
                }
                // The event is posted after the preference write, so listeners that read the key
                // see the new value.
                LeboEvent.getDefault().post(new FpsStatusEvent());
                finish();
            }
        };
        mContentLayout.addView(mFocusListView);

        String[] dataArr = Res.getResStringArray(R.array.show_fps_value);
        // Unset is treated as false, which marks position 1.
        boolean open = PrefMgrUtil.getBoolean("key_show_fps", false);
        int index = 0;
        if (!open) {
            index = 1;
        }
        dataArr[index] = Res.getResString(R.string.current) + dataArr[index];
        mFocusListView.setDataArr(dataArr, index);
    }

    private void initCloudMirrorProvider() {
        mTitle.setText(Res.getResString(R.string.setting_mirror_provider));
        mFocusListView = new FocusListView<String>(this) {
            @Override
            public void setItemText(TextView itemText, int index, String data) {
                itemText.setText(data);
            }

            @Override
            public void itemFocused(int index, String data) {
            }

            @Override
            public void itemClicked(int index, String data) {
                LePlayLog.i(TAG, "itemClicked,index: " + index);
                // Positions 1 to 3 select RTC protocols 4 to 6; position 0 or any other position
                // selects 0.
                if (index == 1) {
                    LelinkImpl.setRTCProtocol(4);
                } else if (index == 2) {
                    LelinkImpl.setRTCProtocol(5);
                } else if (index == 3) {
                    LelinkImpl.setRTCProtocol(6);
                } else {
                    LelinkImpl.setRTCProtocol(0);
                }
                finish();
            }
        };
        mContentLayout.addView(mFocusListView);

        String[] dataArr = Res.getResStringArray(R.array.show_cloud_mirror_provider_value);
        // Inverse of the click mapping: protocols 4, 5 and 6 give positions 1, 2 and 3; 0 or any
        // other value gives position 0.
        int value = LelinkImpl.getRTCProtocol();
        LePlayLog.i(TAG, "initCloudMirrorProvider,value: " + value);
        if (value == 4) {
            value = 1;
        } else if (value == 5) {
            value = 2;
        } else if (value == 6) {
            value = 3;
        } else {
            value = 0;
        }
        dataArr[value] = Res.getResString(R.string.current) + dataArr[value];
        mFocusListView.setDataArr(dataArr, value);
    }

    private ServerInfo getServerInfo() {
        // Retries the fetch only while the cached value is null; once non-null it is kept for the
        // rest of the activity, so it can still return null.
        if (mServerInfo == null) {
            mServerInfo = LelinkImpl.getServerInfo();
        }
        return mServerInfo;
    }

    @Override
    public void onBackPressed() {
        // Reports are sent after the base back handling; screens closed by an item click call
        // finish directly, so they never send these reports.
        super.onBackPressed();
        // Types without a branch here, such as 12 or 14, send no back report.
        if (mType == 11) {
            DataReportImpl.report("23008", "201");
        } else if (mType == 5) {
            DataReportImpl.report("23008", "301");
        } else if (mType == 3) {
            DataReportImpl.report("23008", "401");
        } else if (mType == 6) {
            DataReportImpl.report("23008", "501");
        } else if (mType == 9) {
            DataReportImpl.report("23008", "601");
        } else if (mType == 4) {
            DataReportImpl.report("23008", "701");
        } else if (mType == 10) {
            DataReportImpl.report("23009", "401");
        } else if (mType == 13) {
            DataReportImpl.report("23009", "406");
        } else if (mType == 16) {
            DataReportImpl.report("23009", "501");
        } else if (mType == 7) {
            DataReportImpl.report("23009", "801");
        }
    }

    private void addContentView() {
        // The content column is centred in the root frame and sized to wrap its content.
        FrameLayout.LayoutParams contentParams = VHelper.createFrameHWrapParams();
        contentParams.gravity = Gravity.CENTER;

        mContentLayout = new LinearLayout(this);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        // Centres both the title and the list horizontally within the column.
        mContentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mRootView.addView(mContentLayout, contentParams);

        LinearLayout.LayoutParams titleParams = VHelper.createLinearWrapParams();
        // The title is created empty; each init method sets its text, so an unknown type leaves it
        // blank.
        mTitle = VHelper.createTextView(this, LeColor.WHITE, Dimen.PX_34);
        mTitle.setCompoundDrawablePadding(Dimen.PX_9);
        // The title is added before any list, and lists are appended later by the init methods,
        // which keeps the title on top.
        mContentLayout.addView(mTitle, titleParams);
    }
}
