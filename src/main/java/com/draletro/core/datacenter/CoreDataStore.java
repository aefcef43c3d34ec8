/*
 * Holds one cloud game session's state: ids, remaining durations, input readiness flags, streaming
 * host and ports, and the two lists of DomainParseEntity from which host addresses are chosen.
 * findNextIpAddress walks a list, moves the in-use mark from the current AddressUseStatus to the
 * next usable one, and writes the chosen address into beHostIp or lsHostIp through
 * setHostIpByType. The domain list feeds the BE host through applyDomainList, and the streaming
 * host through getServerHost and onLaunchRequestFailed; the backup list feeds the streaming host
 * through applyBackupDomains. The gamepad and mouse readiness setters may start the RR2
 * first-frame timer, which posts a timeout report through AppReportManager unless a render-2
 * report was already posted. Several methods read or write through the DataCenter singleton, so
 * its app config, screen config and play state share state with this object.
 */
package com.draletro.core.datacenter;

import android.text.TextUtils;

import com.draletro.core.common.log.Logger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.entity.AddressUseStatus;
import com.draletro.core.datacenter.entity.DomainParseEntity;
import com.draletro.core.datacenter.entity.GamePadAllEntity;
import com.draletro.core.datacenter.entity.LsLaunchRspEntity;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.utils.DeviceUtils2;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.config.ApiConfig;
import com.pb.nano.Cloudgame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreDataStore {
    /**
     * Port of the streaming host, written by setLsPort, setPortSegment, setDebugServer and
     * addIpv4Domain; getMediaPort adds 4 to it and getControlPort adds 15.
     */
    public int lsPort;
    private int directPort;
    public String uid = "";
    private int gameId = 0;
    private int uGameId = 0;
    public String flowId = "";
    public String sessionId = "";
    public long vimId = 0;
    public String flowSessionId = "";
    /**
     * Integer.MAX_VALUE marks a duration as not set: decrementTimers leaves such values alone, and
     * any real value wins in getMinRemainingTime.
     */
    private int idleDuration = Integer.MAX_VALUE;
    private int holdDuration = Integer.MAX_VALUE;
    private int leftChargeTime = Integer.MAX_VALUE;
    public String controllerGamePadUrl;
    public GamePadAllEntity gamePadAll;
    private List<LsLaunchRspEntity.SceneWindowsExBean> sceneWindows;
    public int defaultTvMouseMode;
    public String gameUrl = "";
    //添加域名
    private List<String> spareAddresses;
    //域名列表
    public CopyOnWriteArrayList<DomainParseEntity> domainEntities;
    //备用域名列表
    public CopyOnWriteArrayList<DomainParseEntity> backupDomainEntities;
    private long timestamp = 0;
    public boolean h265Enabled = false;
    private String cloudId = "";
    private String gameVersion = "";
    private String deviceToken = "";
    private String directIpAddress;
    /**
     * Owned list: setPadInfoList clears and refills it rather than keeping the caller's list, and
     * getPadInfoList hands out this same instance.
     */
    private ArrayList<Cloudgame.PadInfo> padInfoList = new ArrayList<>();
    int sessionType;
    private boolean startChangeCodec;
    private String extraInfo;
    /**
     * Address chosen for the streaming host; while it is null or empty, getServerHost selects one
     * from the domain list on first read.
     */
    String lsHostIp;
    /**
     * Address chosen for the BE host; only on this path may an enabled domain-type entry itself be
     * chosen by useFirstAvailableAddress.
     */
    String beHostIp;

    //==========内部变量
    public int areaType;
    //记录输入设备的关键点位
    public int orientation;
    /**
     * isInputReady ORs the gamepad and mouse flags, and the RR2 timer starts only while both are
     * false.
     */
    boolean keyboardReady;
    boolean gamePadReady;
    boolean mouseReady;
    boolean lsConnected;
    boolean websocketConnected;
    public boolean hasReportKeyboardStatus;
    boolean launchSuccess;
    public boolean specialMode;

    /**
     * -1 until setPadInfoList or setFirstDefaultIndex stores a vpad id.
     */
    public long firstDefaultIndex = -1L;
    /**
     * Delay in seconds before the RR2 timeout report; 0 makes startRr2Timer report at once.
     */
    int rrTimerSeconds = 0;

    //RR2未出第一帧的异常场景上报
    boolean render2Timeout;
    //场景控制的关键点位
    boolean sceneReady;

    /**
     * 确定域名并设置对应IP
     */
    private void useFirstAvailableAddress(DomainParseEntity domainEntity, boolean isBe) {
        // On the BE path an enabled domain-type entry wins. Otherwise, and always on the LS path,
        // the loop takes the first entry that is not domain-type, not disabled and has an address,
        // so with the order domain, ipv6, ipv4 an ipv6 entry with an address beats ipv4. If
        // nothing qualifies, no host field changes and the previous host stays.
        CopyOnWriteArrayList<AddressUseStatus> mAddressUseStatuses = domainEntity.mAddressUseStatuses;
        if (null == mAddressUseStatuses || mAddressUseStatuses.size() == 0) {
            Logger.log(9, "CoreData", "entity null");
            return;
        }
        // Never null: with no domain-type entry this is a new AddressUseStatus held by no list, so
        // flags set on it change no stored entry.
        AddressUseStatus domainStatus = getAddressStatusByType(domainEntity.mAddressUseStatuses, AddressUseStatus.ConnectType.domain);
        //优先检查domain
        if (!domainStatus.isDisable() && isBe) {
            domainStatus.setInUse(true);
            setHostIpByType(domainStatus.getAddress(), isBe);
            return;
        } else {
            //否则使用其他ip
            for (int i = 0; i < domainEntity.mAddressUseStatuses.size(); i++) {
                AddressUseStatus status = domainEntity.mAddressUseStatuses.get(i);
                if (status.getConnectType() == AddressUseStatus.ConnectType.domain || status.isDisable() || TextUtils.isEmpty(status.getAddress())) {
                    continue;
                }
                status.setInUse(true);
                Logger.log(9, "CoreData", "use ip resource " + status.toString());
                setHostIpByType(status.getAddress(), isBe);
                return;
            }
            //没找到可用的IP地址，则不再更换ip
            Logger.log(9, "CoreData", "domain no valid address :" + domainEntity.toString());
        }
    }

    public int getDirectPort() {
        return directPort;
    }

    public List<LsLaunchRspEntity.SceneWindowsExBean> getSceneWindows() {
        return sceneWindows;
    }

    public int getSessionType() {
        return sessionType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<String> getSpareAddresses() {
        return spareAddresses;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    /**
     * Makes a new 10-character random id and mirrors it into the app config; setSessionId, by
     * contrast, writes only this field.
     */
    public void generateSessionId() {
        sessionId = DeviceUtils2.randomString(10);
        // The union requests and the event reports read the app config's copy.
        DataCenter.getInstance().getAppConfig().setSessionId(sessionId);
    }

    public boolean isSceneReady() {
        return sceneReady;
    }

    public boolean isGamePadReady() {
        return gamePadReady;
    }

    public boolean isKeyboardReady() {
        return keyboardReady;
    }

    public boolean isMouseReady() {
        return mouseReady;
    }

    /**
     * Reads the domain list and stops at the first in-use entry found in any entity: the answer is
     * whether that entity has a non-empty ipv6 address, whatever type is in use. A null list or no
     * in-use entry gives false.
     */
    public boolean hasValidIpv6Address() {
        List<DomainParseEntity> backupDomainEntities = getDomainEntities();
        if (backupDomainEntities == null) {
            return false;
        }
        for (int i = 0; i < backupDomainEntities.size(); i++) {
            for (int j = 0; j < backupDomainEntities.get(i).mAddressUseStatuses.size(); j++) {
                if (backupDomainEntities.get(i).mAddressUseStatuses.get(j).isInUse()) {
                    AddressUseStatus ipv6 = getAddressStatusByType(backupDomainEntities.get(i).mAddressUseStatuses, AddressUseStatus.ConnectType.ipv6);
                    if (TextUtils.isEmpty(ipv6.getAddress())) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isKeyboardStatusReported() {
        return hasReportKeyboardStatus;
    }

    public boolean isLsConnected() {
        return lsConnected;
    }

    /**
     * Works on the backup list's in-use entity and decides on its first in-use entry: true only
     * when that entry is ipv4 while the same entity has a non-empty, enabled ipv6 address; any
     * other in-use entry gives false. Needs an in-use entity to exist in the backup list.
     */
    public boolean isIpv4Active() {
        boolean ipv4IsValid = false;
        DomainParseEntity useEntity = getInUseDomain();
        for (int i = 0; i < useEntity.mAddressUseStatuses.size(); i++) {
            AddressUseStatus status = useEntity.mAddressUseStatuses.get(i);
            if (status.isInUse()) {
                AddressUseStatus ipv6 = getAddressStatusByType(useEntity.mAddressUseStatuses, AddressUseStatus.ConnectType.ipv6);
                if (status.getConnectType() == AddressUseStatus.ConnectType.ipv4 && !TextUtils.isEmpty(ipv6.getAddress())) {
                    if (!ipv6.isDisable()) {
                        return true;
                    }
                }
                return ipv4IsValid;
            }
        }
        return false;
    }

    public boolean isLaunchSuccess() {
        return launchSuccess;
    }

    /**
     * Takes the first domain-list entity holding an in-use entry and reports whether its
     * domain-type entry is disabled; false for a null list or when nothing is in use.
     */
    public boolean isInUseDomainDisabled() {
        List<DomainParseEntity> backupDomainEntities = getDomainEntities();
        if (backupDomainEntities == null) {
            return false;
        }
        for (int i = 0; i < backupDomainEntities.size(); i++) {
            DomainParseEntity domainEntity = backupDomainEntities.get(i);
            for (int j = 0; j < domainEntity.mAddressUseStatuses.size(); j++) {
                if (domainEntity.mAddressUseStatuses.get(j).isInUse()) {
                    AddressUseStatus domain = getAddressStatusByType(domainEntity.mAddressUseStatuses, AddressUseStatus.ConnectType.domain);
                    return domain.isDisable();
                }
            }
        }
        return false;
    }

    /**
     * Asks the same question as isInUseDomainDisabled of the backup list's in-use entity through
     * getInUseDomain, so such an entity must exist.
     */
    public boolean isDomainDisabled() {
        DomainParseEntity useEntity = getInUseDomain();
        AddressUseStatus domain = getAddressStatusByType(useEntity.mAddressUseStatuses, AddressUseStatus.ConnectType.domain);
        return domain.isDisable();
    }

    /**
     * True only when the backup list's in-use entity has an ipv6 address and that entry is
     * disabled; an empty ipv6 address gives false.
     */
    public boolean isIpv6Unusable() {
        DomainParseEntity useEntity = getInUseDomain();
        AddressUseStatus ipv6 = getAddressStatusByType(useEntity.mAddressUseStatuses, AddressUseStatus.ConnectType.ipv6);
        if (ipv6.isDisable() && !TextUtils.isEmpty(ipv6.getAddress())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isRender2Timeout() {
        return render2Timeout;
    }

    public boolean isInputReady() {
        return this.gamePadReady || this.mouseReady;
    }

    public boolean isStartChangeCodec() {
        return startChangeCodec;
    }

    public boolean hasActiveIpv6Domain() {
        return hasActiveIpv6InList(getDomainEntities());
    }

    public boolean hasActiveIpv6Backup() {
        return hasActiveIpv6InList(getBackupDomainEntities());
    }

    public boolean isWebsocketConnected() {
        return websocketConnected;
    }

    /**
     * Returns the vpadId of the first non-null pad whose dpadId is 0, narrowed to int; for example
     * pads (dpad 3, vpad 1) then (dpad 0, vpad 2) give 2.
     */
    public int findFirstVpadId(List<Cloudgame.PadInfo> vPadId) {
        for (int i = 0; i < vPadId.size(); i++) {
            if (vPadId.get(i) != null && vPadId.get(i).dpadId == 0L) {
                return (int) vPadId.get(i).vpadId;
            }
        }
        return 1;//找不到虚拟手柄，返回默认vpad=1
    }

    /**
     * Compares enum ordinals, which matches == within one enum type, and returns the first match,
     * so a later duplicate of the same type is never seen.
     */
    public AddressUseStatus getAddressStatusByType(CopyOnWriteArrayList<AddressUseStatus> addressUseStatuses, AddressUseStatus.ConnectType connectType) {
        for (int i = 0; i < addressUseStatuses.size(); i++) {
            if (addressUseStatuses.get(i).getConnectType().ordinal() == connectType.ordinal()) {
                return addressUseStatuses.get(i);
            }
        }
        Logger.log(9, "CoreData", "find getAddressStatusByType error");
        return new AddressUseStatus();
    }

    /**
     * Builds the new-format joystick token: each value passes through
     * DeviceUtils2.encodeUrlBase64, and host and port come from ApiConfig, not from lsHostIp. If a
     * put throws, the trace is printed and the fields put so far are returned.
     */
    public String buildTokenJson(int vPadId, String vPadCert) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("host", DeviceUtils2.encodeUrlBase64(ApiConfig.getInstance().getIp()));
            jsonObject.put("port", DeviceUtils2.encodeUrlBase64(ApiConfig.getInstance().getPort() + ""));
            jsonObject.put("gid", DeviceUtils2.encodeUrlBase64(getUGameId() + ""));
            // getFlowId may create and store a flow id here as a side effect.
            jsonObject.put("flowId", DeviceUtils2.encodeUrlBase64(getFlowId()));
            jsonObject.put("uuid", DeviceUtils2.encodeUrlBase64(DataCenter.getInstance().getCoreData().uid));
            jsonObject.put("vPadId", DeviceUtils2.encodeUrlBase64(vPadId + ""));
            jsonObject.put("aToken", DeviceUtils2.encodeUrlBase64(DataCenter.getInstance().getCoreData().flowSessionId));
            jsonObject.put("vPadCert", DeviceUtils2.encodeUrlBase64(vPadCert));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Builds the old-format joystick page URL, picking the test or production page from ApiConfig.
     * With isNewFormat it returns buildTokenJson's JSON instead, and the query string built below
     * is then not returned.
     */
    public String buildUrl(int vPadId, String vPadCert, boolean isNewFormat) {
        String urlTag = ApiConfig.getInstance().isTestEnv()
                ? "https://webgame.example/joystick/test/index.html#/v3"
                : "https://webgame.example/joystick/product/index.html#/v3";
        // env carries getEnvType (2 in release, else 1) and isH5 the default TV mouse mode, each
        // encoded like the other values.
        String result = urlTag + "?add=" + DeviceUtils2.encodeUrlBase64(ApiConfig.getInstance().getIp()) +
                "&port=" + DeviceUtils2.encodeUrlBase64(ApiConfig.getInstance().getPort() + "") +
                "&vPadId=" + DeviceUtils2.encodeUrlBase64(vPadId + "") +
                "&gid=" + DeviceUtils2.encodeUrlBase64(getUGameId() + "") +
                "&env=" + DeviceUtils2.encodeUrlBase64(getEnvType() + "") +
                "&flowId=" + DeviceUtils2.encodeUrlBase64(getFlowId()) +
                "&uuid=" + DeviceUtils2.encodeUrlBase64(DataCenter.getInstance().getCoreData().uid) +
                "&aToken=" + DeviceUtils2.encodeUrlBase64(DataCenter.getInstance().getCoreData().flowSessionId) +
                "&vPadCert=" + DeviceUtils2.encodeUrlBase64(vPadCert) +
                "&isH5=" + DeviceUtils2.encodeUrlBase64(DataCenter.getInstance().getCoreData().defaultTvMouseMode + "");
        if (isNewFormat) {
            return buildTokenJson(vPadId, vPadCert);
        } else {
            return result;
        }
    }

    /**
     * Synchronized, so the readiness check and the timer start run as one step against other
     * callers of this method.
     */
    public synchronized void startRr2TimerIfIdle() {
        if (!isInputReady()) {
            startRr2Timer();
        }
    }

    /**
     * Logger.updateHeader is called after the store, as setFlowId also does.
     */
    public void setGameId(int gameValue) {
        Logger.log(9, "DataCenter", "API-> setGameID=" + gameValue);
        gameId = gameValue;
        Logger.updateHeader();
    }

    public void setFirstDefaultIndex(long firstDefaultIndex) {
        Logger.log(9, "DataCenter", "API-> setFirstDefaultIndex=" + firstDefaultIndex);
        this.firstDefaultIndex = firstDefaultIndex;
    }

    public void setGamePadAll(GamePadAllEntity gamePadAll) {
        this.gamePadAll = gamePadAll;
    }

    void setBeHostIp(String beHostIp) {
        Logger.log(9, "DataCenter", "API-> setBeHostIp=" + beHostIp);
        this.beHostIp = beHostIp;
    }

    /**
     * Appends a built entity to DataCenter's domain-data backup list, creating that list when
     * null. The entries are domain, ipv6, ipv4 with only ipv4 holding an address, so on the LS
     * path only ipv4 qualifies. No entry is marked in use, so nothing is selected until a search
     * runs. Also sets lsPort.
     */
    public void addIpv4Domain(String ip, int port) {
        DomainParseEntity domainEntity = new DomainParseEntity();
        CopyOnWriteArrayList<AddressUseStatus> statuses = new CopyOnWriteArrayList<>();
        AddressUseStatus domainStatus = new AddressUseStatus();
        domainStatus.setConnectType(AddressUseStatus.ConnectType.domain);
        AddressUseStatus ipv6Status = new AddressUseStatus();
        ipv6Status.setConnectType(AddressUseStatus.ConnectType.ipv6);
        AddressUseStatus ipv4Status = new AddressUseStatus();
        ipv4Status.setConnectType(AddressUseStatus.ConnectType.ipv4);
        ipv4Status.setAddress(ip);
        setLsPort(port);
        statuses.add(domainStatus);
        statuses.add(ipv6Status);
        statuses.add(ipv4Status);
        domainEntity.setAddressUseStatuses(statuses);
        CopyOnWriteArrayList<DomainParseEntity> domainEntities = DataCenter.getInstance().getDomainData().getBackupDomainEntities();
        if (domainEntities == null) {
            domainEntities = new CopyOnWriteArrayList<>();
        }
        domainEntities.add(domainEntity);
        DataCenter.getInstance().getDomainData().setBackupDomainEntities(domainEntities);
    }

    /**
     * Every address selection ends here: isBe true writes beHostIp, false writes lsHostIp.
     */
    void setHostIpByType(String ip, boolean isBe) {
        if (isBe) {
            setBeHostIp(ip);
        } else {
            setLsHostIp(ip);
        }
    }

    //寻找下一个可用的域名解析IP
    void findNextIpAddress(List<DomainParseEntity> list, boolean isBe) {
        // Moves the in-use mark to the next usable address. The first in-use entry found is
        // cleared, then the scan goes forward in the same entity for one with an address that is
        // not disabled; for example domain, ipv6 in use, ipv4 with address gives ipv4. Unlike
        // useFirstAvailableAddress, this forward scan does not skip a domain-type entry. If the
        // entity has nothing further, the next entity gets useFirstAvailableAddress, and if
        // nothing was in use, the first entity does.
        if (list == null || list.size() == 0) {
            Logger.log(9, "CoreData", "no DomainParseEntity data ");
            return;
        }
        Logger.log(9, "CoreData", "start find next ip address  " + list.toString());
        for (int i = 0; i < list.size(); i++) {
            DomainParseEntity entity = list.get(i);
            // A null entity or status list ends the whole search, not just this entity, and the
            // host stays unchanged.
            if (entity == null) {
                return;
            }
            CopyOnWriteArrayList<AddressUseStatus> statuses = entity.mAddressUseStatuses;
            if (statuses == null) {
                return;
            }
            for (int j = 0; j < statuses.size(); j++) {
                AddressUseStatus addressStatus = statuses.get(j);
                if (addressStatus == null || !addressStatus.isInUse()) {
                    continue;
                }
                // The old mark is cleared before looking further, so if no entry anywhere
                // qualifies the list ends with nothing in use, and the next call starts again from
                // the first entity.
                addressStatus.setInUse(false);
                //找到当前域名下的可用地址
                for (; j != statuses.size() - 1; j++) {
                    addressStatus = statuses.get(j + 1);
                    if (TextUtils.isEmpty(addressStatus.getAddress()) || addressStatus.isDisable()) {
                        continue;
                    } else {
                        addressStatus.setInUse(true);
                        Logger.log(9, "CoreData", "find ip resource " + addressStatus.toString());
                        setHostIpByType(addressStatus.getAddress(), isBe);
                        return;
                    }
                }
                // 以防当前域名下无可用地址，直接进行下一个域名的可用地址查找
                Logger.log(6, "CoreData", "current domain no valid address,find next domain");
                // Wraps to the front: with 3 entities and i = 2 this is entity 0; with a single
                // entity it is the same entity, searched again from its start.
                DomainParseEntity nextEntity = list.get((i + 1) % list.size());
                Logger.log(9, "CoreData", nextEntity.toString());
                useFirstAvailableAddress(nextEntity, isBe);
                return;
            }
        }
        //全部遍历出来没找到在使用的地址，则直接使用第一个域名进行使用
        DomainParseEntity domainEntity = list.get(0);
        Logger.log(9, "CoreData", "first get domain resource " + domainEntity.toString());
        useFirstAvailableAddress(domainEntity, isBe);
    }

    //添加域名
    public void setDomainEntities(CopyOnWriteArrayList<DomainParseEntity> domainEntities) {
        this.domainEntities = domainEntities;
    }

    public void setSceneReady(boolean sceneReady) {
        this.sceneReady = sceneReady;
    }

    /**
     * With rrTimerSeconds 0 the RR2 timeout is reported at once; otherwise a check is scheduled
     * under the tag "game frame" to run rrTimerSeconds later. On either path the report is posted
     * and render2Timeout set only if neither the timer nor the control render-2 code was already
     * reported.
     */
    public void startRr2Timer() {
        Logger.log(9, "CoreData", "startRR2Timer: " + rrTimerSeconds);
        if (rrTimerSeconds == 0) {
            if (!AppReportManager.getInstance().hasReported(ReportCode.CODE_GSM_NOTIFY_TIMER_RENDER_2)
                    && !AppReportManager.getInstance().hasReported(ReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER_2)) {
                AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_GSM_NOTIFY_TIMER_RENDER_2);
                render2Timeout = true;
            }
        } else {
            // The cast to long comes before the multiply so the millisecond value cannot overflow
            // int: 3,000,000 s gives 3,000,000,000 ms, above Integer.MAX_VALUE.
            TimeoutManager.getInstance().schedule("game frame", (long) rrTimerSeconds * 1000, new TimeoutCallback() {
                @Override
                public void onTimeout(String tag, long delay) {
                    if (!AppReportManager.getInstance().hasReported(ReportCode.CODE_GSM_NOTIFY_TIMER_RENDER_2)
                            && !AppReportManager.getInstance().hasReported(ReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER_2)) {
                        AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_GSM_NOTIFY_TIMER_RENDER_2);
                        render2Timeout = true;
                    }
                }
            });
        }
    }

    /**
     * 重置会话相关数据
     */
    public void resetSessionState() {
        // gameId becomes -1, not its initial 0, and durations return to unset. domainEntities,
        // sessionId, flowSessionId, uGameId, the host addresses and the ports are kept.
        uid = "";
        gameId = -1;
        flowId = "";
        vimId = 0;
        leftChargeTime = Integer.MAX_VALUE;
        holdDuration = Integer.MAX_VALUE;
        idleDuration = Integer.MAX_VALUE;
        gameUrl = "";
        spareAddresses = null;
        backupDomainEntities = null;
    }

    public void setUGameId(int uGameValue) {
        Logger.log(9, "DataCenter", "API-> setuGameID=" + uGameValue);
        this.uGameId = uGameValue;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    // 添加备份域名
    public void setBackupDomainEntities(CopyOnWriteArrayList<DomainParseEntity> backupDomainEntities) {
        this.backupDomainEntities = backupDomainEntities;
    }

    /**
     * startRr2TimerIfIdle runs before the field is written, so it sees the old flags: the first
     * setGamePadReady(true) with no mouse ready still starts the timer. setMouseReady has the same
     * order.
     */
    public void setGamePadReady(boolean gamePadReady) {
        startRr2TimerIfIdle();
        this.gamePadReady = gamePadReady;
    }

    /**
     * Decides on the first in-use entry found across the list: true when it is ipv6-type; a null
     * list or no in-use entry gives false.
     */
    public boolean hasActiveIpv6InList(List<DomainParseEntity> backupDomainEntities) {
        if (backupDomainEntities == null) {
            return false;
        }
        for (int i = 0; i < backupDomainEntities.size(); i++) {
            for (int j = 0; j < backupDomainEntities.get(i).mAddressUseStatuses.size(); j++) {
                if (backupDomainEntities.get(i).mAddressUseStatuses.get(j).isInUse()) {
                    return backupDomainEntities.get(i).mAddressUseStatuses.get(j).getConnectType() == AddressUseStatus.ConnectType.ipv6;
                }
            }
        }
        return false;
    }

    //清除域名数据
    public void clearDomainLists() {
        // Drops the three references only; lsHostIp and beHostIp keep whatever was chosen from
        // these lists.
        spareAddresses = null;
        domainEntities = null;
        backupDomainEntities = null;
    }

    public void setAreaType(int areaType) {
        Logger.log(9, "DataCenter", "API-> setAreaType=" + areaType);
        this.areaType = areaType;
    }

    public void setVimId(long vimId) {
        Logger.log(9, "DataCenter", "API-> setVimID=" + vimId);
        this.vimId = vimId;
    }

    /**
     * Null or empty input keeps the previous token; setCloudId and setGameVersion follow the same
     * rule.
     */
    public void setDeviceToken(String deviceToken) {
        if (!TextUtils.isEmpty(deviceToken)) {
            this.deviceToken = deviceToken;
        }
    }

    /**
     * A non-empty list sets firstDefaultIndex from findFirstVpadId and clears gamepad readiness
     * through DataCenter's core data object, which may also start the RR2 timer. The list is then
     * copied into padInfoList; null or empty input leaves it empty and keeps the old
     * firstDefaultIndex.
     */
    public void setPadInfoList(List<Cloudgame.PadInfo> list) {
        if (list != null && list.size() != 0) {
            firstDefaultIndex = findFirstVpadId(list);
            DataCenter.getInstance().getCoreData().setGamePadReady(false);
            Logger.log(9, "CoreData", "set padInfoList:" + list.size() + " first value:" + firstDefaultIndex);
        }
        padInfoList.clear();
        if (list != null) {
            padInfoList.addAll(list);
        }
    }

    public void setKeyboardReady(boolean keyboardReady) {
        this.keyboardReady = keyboardReady;
    }

    /**
     * Selects the BE host from the domain list.
     */
    public void applyDomainList() {
        findNextIpAddress(getDomainEntities(), true);
    }

    public void setSceneWindows(List<LsLaunchRspEntity.SceneWindowsExBean> sceneWindows) {
        this.sceneWindows = sceneWindows;
    }

    public void setControllerGamePadUrl(String controllerGamePadUrl) {
        Logger.log(9, "DataCenter", "API-> setControllerGamePadUrl=" + controllerGamePadUrl);
        this.controllerGamePadUrl = controllerGamePadUrl;
    }

    public void setMouseReady(boolean mouseReady) {
        startRr2TimerIfIdle();
        this.mouseReady = mouseReady;
    }

    public void setDefaultTvMouseMode(int default_tv_mouse_mode) {
        Logger.log(9, "DataCenter", "API-> setDefault_tv_mouse_mode=" + default_tv_mouse_mode);
        this.defaultTvMouseMode = default_tv_mouse_mode;
    }

    /**
     * Selects the streaming host from the backup list.
     */
    public void applyBackupDomains() {
        findNextIpAddress(getBackupDomainEntities(), false);
    }

    //添加域名
    public void setSpareAddresses(List<String> spareAddresses) {
        Logger.log(9, "DataCenter", "API-> setSpareAddress=" + spareAddresses.toString());
        this.spareAddresses = spareAddresses;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Logs and writes only on a change; setHevcEnabled writes the same field with no check and no
     * log.
     */
    public void setH265Enabled(boolean h265Enabled) {
        if (this.h265Enabled != h265Enabled) {
            Logger.log(9, "DataCenter", "API-> CoreData->setH265=" + h265Enabled);
            this.h265Enabled = h265Enabled;
        }
    }

    public void ignoreInt(int value) {
    }

    public int getGameId() {
        return gameId;
    }

    public void setHoldDuration(int mHoldDuration) {
        Logger.log(9, "DataCenter", "API-> setHoldDuration=" + mHoldDuration);
        holdDuration = mHoldDuration;
    }

    /**
     * Null is ignored; an empty string is stored, and getFlowId later replaces it with a generated
     * id.
     */
    public void setFlowId(String flowIdValue) {
        if (flowIdValue != null) {
            Logger.log(9, "DataCenter", "API-> setFlowID=" + flowIdValue);
            flowId = flowIdValue;
            Logger.updateHeader();
        }
    }

    public void setKeyboardStatusReported(boolean hasReportKeyboardStatus) {
        Logger.log(9, "DataCenter", "API-> setHasReportKeyBoardStatus=" + hasReportKeyboardStatus);
        this.hasReportKeyboardStatus = hasReportKeyboardStatus;
    }

    public int getUGameId() {
        return uGameId;
    }

    public void setIdleDuration(int mIdleDuration) {
        Logger.log(9, "DataCenter", "API-> setIdleDuration=" + mIdleDuration);
        idleDuration = mIdleDuration;
    }

    public void setFlowSessionId(String sessionIdValue) {
        Logger.log(9, "DataCenter", "API-> setFlowSessionID=" + sessionIdValue);
        flowSessionId = sessionIdValue;
    }

    public void setLsConnected(boolean lsConnected) {
        Logger.log(9, "DataCenter", "API-> setLSConnected=" + lsConnected);
        this.lsConnected = lsConnected;
    }

    public String getBeHostIp() {
        return beHostIp;
    }

    public void setLeftChargeTime(int leftChargeTimeValue) {
        Logger.log(9, "DataCenter", "API-> setLeftChargeTime=" + leftChargeTimeValue);
        leftChargeTime = leftChargeTimeValue;
    }

    /**
     * Sets the screen orientation from the JSON's portrait key: 1 gives portrait, anything else
     * gives landscape, including a missing key, since optInt returns 0. Nothing happens when the
     * orientation interface was already called or the JSON fails to parse.
     */
    public void setGameInfo(String jsonData) {
        Logger.log(9, "DataCenter", "API-> setGameInfo=" + jsonData);
        JSONObject json = null;
        try {
            json = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json != null) {
            if (DataCenter.getInstance().getScreenConfig().orientationSet) {
                Logger.log(9, "CoreData", "has called setOrientation interface，be Orientation is invalid");
                return;
            }
            int screenFromBe = json.optInt("portrait");
            //1-竖屏  其他-横屏
            DataCenter.getInstance().getScreenConfig().setOrientation(screenFromBe == 1 ? PlayOrientation.PORTRAIT : PlayOrientation.LANDSCAPE);
        }
    }

    public void setLaunchSuccess(boolean launchSuccess) {
        Logger.log(9, "DataCenter", "API-> setLaunchSuccess=" + launchSuccess);
        this.launchSuccess = launchSuccess;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setLsPort(int portValue) {
        lsPort = portValue;
    }

    public void setGamePath(String path) {
        Logger.log(9, "DataCenter", "API-> setGamePath=" + path);
    }

    public void setRender2Timeout(boolean render2Timeout) {
        this.render2Timeout = render2Timeout;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    void setLsHostIp(String ip) {
        Logger.log(9, "DataCenter", "API-> setLsHostIp=" + ip);
        lsHostIp = ip;
    }

    public void setSpecialMode(boolean specialMode) {
        Logger.log(9, "DataCenter", "API-> setSpecialMode=" + specialMode);
        this.specialMode = specialMode;
    }

    public int getDefaultTvMouseMode() {
        return this.defaultTvMouseMode;
    }

    public void setDirectPort(int directPort) {
        Logger.log(9, "DataCenter", "API-> setDirectPort=" + directPort);
        this.directPort = directPort;
    }

    public void setResourceDomain(String resourceDomain) {
        Logger.log(9, "DataCenter", "API-> resourceDomain=" + resourceDomain);
    }

    public void setStartChangeCodec(boolean changeCodecSuccess) {
        Logger.log(9, "DataCenter", "API-> setStartChangeCodec=" + changeCodecSuccess);
        startChangeCodec = changeCodecSuccess;
    }

    public CopyOnWriteArrayList<DomainParseEntity> getDomainEntities() {
        return domainEntities;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setDirectIpAddress(String directIpAddress) {
        Logger.log(9, "DataCenter", "API-> setDirectIpAddress=" + directIpAddress);
        this.directIpAddress = directIpAddress;
    }

    public void setWebsocketConnected(boolean websocketConnected) {
        Logger.log(9, "DataCenter", "API-> setWebsocketConnect=" + websocketConnected);
        this.websocketConnected = websocketConnected;
    }

    public CopyOnWriteArrayList<DomainParseEntity> getBackupDomainEntities() {
        return backupDomainEntities;
    }

    public void setRrTimerSeconds(int value) {
        rrTimerSeconds = value;
    }

    public void setUid(String uid) {
        Logger.log(9, "DataCenter", "API-> setUID=" + uid);
        this.uid = uid;
    }

    /**
     * @return 获取环境类型
     */
    public int getEnvType() {
        // buildUrl sends this value as env.
        int serviceType = 1;
        if (ApiConfig.getInstance().isReleaseEnv()) {
            serviceType = 2;
        }
        return serviceType;
    }

    /**
     * 时长减法
     */
    public void decrementTimers(int amount) {
        // Counts each set duration down by amount while it is still positive: idle 30 with amount
        // 10 gives 20; at 5 it goes to -5 and then stays there, since values that are not positive
        // are skipped. Unset durations at MAX_VALUE are never touched.
        if (idleDuration != Integer.MAX_VALUE && idleDuration > 0) {
            idleDuration -= amount;
        }
        if (holdDuration != Integer.MAX_VALUE && holdDuration > 0) {
            holdDuration -= amount;
        }
        if (leftChargeTime != Integer.MAX_VALUE && leftChargeTime > 0) {
            leftChargeTime -= amount;
        }
    }

    public void setCloudId(String cloudId) {
        if (!TextUtils.isEmpty(cloudId)) {
            this.cloudId = cloudId;
        }
    }

    public long getFirstDefaultIndex() {
        return firstDefaultIndex;
    }

    public void setGameVersion(String gameVersion) {
        if (!TextUtils.isEmpty(gameVersion)) {
            this.gameVersion = gameVersion;
        }
    }

    /**
     * Creates "0_" plus 12 random characters when the id is empty and stores it through setFlowId,
     * so it is logged and the header updated; later calls return the same id.
     */
    public String getFlowId() {
        if (TextUtils.isEmpty(flowId)) {
            setFlowId("0_" + DeviceUtils2.randomString(12));
        }
        return flowId;
    }

    public GamePadAllEntity getGamePadAll() {
        return gamePadAll;
    }

    /**
     * Smallest of the three durations, and Integer.MAX_VALUE when all are unset; for example idle
     * unset, hold 120 and charge 300 give 120.
     */
    public int getMinRemainingTime() {
        return Math.min(Math.min(idleDuration, holdDuration), leftChargeTime);
    }

    /**
     * lsPort + 4 when ConnectInfo reports available or lsPort is positive, for example 10000 gives
     * 10004; otherwise the fixed 51880. With ConnectInfo available and lsPort 0 the result is 4.
     */
    public int getMediaPort() {
        int mediaPort;
        if (DataCenter.getInstance().getConnectInfo().isAvailable() || getLsPortValue() > 0) {
            mediaPort = getLsPortValue() + 4;
        } else {
            mediaPort = 51880;
        }
        return mediaPort;
    }

    /**
     * First backup-list entity holding an in-use entry; null for a null list or when nothing is in
     * use. isIpv4Active, isDomainDisabled and isIpv6Unusable read its entries directly, so they
     * need such an entity to exist.
     */
    public DomainParseEntity getInUseDomain() {
        List<DomainParseEntity> backupDomainEntities = getBackupDomainEntities();
        if (backupDomainEntities == null) {
            return null;
        }
        for (int i = 0; i < backupDomainEntities.size(); i++) {
            DomainParseEntity domainEntity = backupDomainEntities.get(i);
            for (int j = 0; j < domainEntity.mAddressUseStatuses.size(); j++) {
                if (domainEntity.mAddressUseStatuses.get(j).isInUse()) {
                    return domainEntity;
                }
            }
        }
        return null;
    }

    public String getLsHostIp() {
        return lsHostIp;
    }

    public int getLsPort() {
        return lsPort;
    }

    public int getLsPortValue() {
        return lsPort;
    }

    public ArrayList<Cloudgame.PadInfo> getPadInfoList() {
        return padInfoList;
    }

    /**
     * Same rule as getMediaPort with offset 15: lsPort 10000 gives 10015; otherwise the fixed
     * 47996.
     */
    public int getControlPort() {
        int controlPort;
        if (DataCenter.getInstance().getConnectInfo().isAvailable() || getLsPortValue() > 0) {
            controlPort = getLsPortValue() + 15;
        } else {
            controlPort = 47996;
        }
        return controlPort;
    }

    public String getDirectIpAddress() {
        return directIpAddress;
    }

    // ---- The game session as the flow, the launch and the stream read it. ----

    public String publicIp = "";
    public String sdkFlowId = "";
    public String reportExtra = "";
    public long reportId;
    public boolean forceRender;
    public int queueRank;
    public String gamePadUrl = "";
    public boolean specialInputMode;
    private String aSessionId = "";
    private String vSessionId = "";
    private String cSessionId = "";
    private String chargeId = "";
    private String dcId = "";
    private String resourceIp = "";
    private int portSegment;
    private int remainHoldDuration;
    private int vpadTotal;
    private int recordMode;
    /**
     * Failed launch requests since the last resetConnectState; isIpv4Ipv6NotConnect reads it.
     */
    private int launchFailures;
    private int waitSecondsAfterRR1;
    private int supportInputAudio;
    private int gameServerType;
    private long allocateTime;
    private String gamePadJson = "";
    private boolean launchGameSucceeded;
    private boolean accEndStream;
    private boolean controlEndStream;
    private boolean readyRender2;
    private boolean codecChanged;
    private boolean firstKeyValue;
    public boolean isFirstKeyValueEnabled;

    /**
     * Points the streaming host straight at ip and port without touching the domain lists; a
     * non-empty ip means getServerHost returns it without selecting.
     */
    public void setDebugServer(String ip, int port) {
        setLsHostIp(ip);
        setLsPort(port);
    }

    public int getGid() {
        return getGameId();
    }

    public int getUgid() {
        return getUGameId();
    }

    /**
     * Prefers resourceIp and falls back to lsHostIp when resourceIp is empty.
     */
    public String getIpv4Address() {
        return TextUtils.isEmpty(resourceIp) ? lsHostIp : resourceIp;
    }

    public int getIpv4PortSeg() {
        return portSegment;
    }

    /**
     * Treats any colon in lsHostIp as an IPv6 literal, since dotted IPv4 text has none; null gives
     * false.
     */
    public boolean isLsUseIpV6() {
        return lsHostIp != null && lsHostIp.indexOf(':') >= 0;
    }

    public boolean isFirstKeyValue() {
        return firstKeyValue;
    }

    public void setFirstKeyValue(boolean b) {
        firstKeyValue = b;
    }

    public CopyOnWriteArrayList<DomainParseEntity> getDomainParseEntities() {
        return domainEntities;
    }

    public void setDomainParseEntities(CopyOnWriteArrayList<DomainParseEntity> list) {
        setDomainEntities(list);
    }

    /**
     * Empties the list in place, so any other holder of the same list sees it empty, unlike
     * clearDomainLists, which drops the reference. Nulling lsHostIp makes isAvailable false until
     * a host is set again.
     */
    public void clearDomainParseEntities() {
        if (domainEntities != null) {
            domainEntities.clear();
        }
        lsHostIp = null;
    }

    public CopyOnWriteArrayList<DomainParseEntity> getDomainAddresses() {
        return domainEntities;
    }

    /** The resource address entry in use (the first when none is in use yet). */
    public DomainParseEntity getDomainParseEntity() {
        if (domainEntities == null || domainEntities.isEmpty()) {
            return null;
        }
        for (DomainParseEntity e : domainEntities) {
            for (AddressUseStatus st : e.mAddressUseStatuses) {
                if (st.isInUse()) {
                    return e;
                }
            }
        }
        return domainEntities.get(0);
    }

    public AddressUseStatus selectAddress(CopyOnWriteArrayList<AddressUseStatus> list, AddressUseStatus.ConnectType type) {
        return getAddressStatusByType(list, type);
    }

    public AddressUseStatus getAddressStatus(CopyOnWriteArrayList<AddressUseStatus> list, AddressUseStatus.ConnectType type) {
        return getAddressStatusByType(list, type);
    }

    /** Whether the ACC connection is up. */
    public boolean isConnected() {
        return isWebsocketConnected();
    }

    public boolean isLaunchGameSucceeded() {
        return launchGameSucceeded;
    }

    public void setLaunchGameSucceeded(boolean b) {
        launchGameSucceeded = b;
    }

    public String getASessionId() {
        return aSessionId;
    }

    /**
     * Null is stored as an empty string so the getter never returns null; the other id setters
     * below follow the same rule.
     */
    public void setASessionId(String v) {
        aSessionId = v == null ? "" : v;
    }

    public String getVSessionId() {
        return vSessionId;
    }

    public void setVSessionId(String v) {
        vSessionId = v == null ? "" : v;
    }

    public String getCSessionId() {
        return cSessionId;
    }

    public void setCSessionId(String v) {
        cSessionId = v == null ? "" : v;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String v) {
        chargeId = v == null ? "" : v;
    }

    // The server sends it; nothing in the SDK reads it, so it is not kept.
    public void setControlInfoUrl(String v) {
    }

    // The server sends it; nothing in the SDK reads it, so it is not kept.
    public void setGameRawInfo(String v) {
    }

    public void setHevcEnabled(boolean b) {
        h265Enabled = b;
    }

    // The server sends it; nothing in the SDK reads it, so it is not kept.
    public void setMouseMode(int mode) {
    }

    /** The resource's port base (segment x 100): the streaming host's launch port and the base of its other ports. */
    public void setPortSegment(int base) {
        // Also becomes lsPort, so the media and control ports derive from it: a base of 5100 gives
        // 5104 and 5115.
        portSegment = base;
        setLsPort(base);
    }

    /**
     * The raw value is kept as given, but a value that is not positive is stored in holdDuration
     * as unset (MAX_VALUE), so decrementTimers skips it and getMinRemainingTime ignores it.
     */
    public void setRemainHoldDuration(int seconds) {
        remainHoldDuration = seconds;
        setHoldDuration(seconds > 0 ? seconds : Integer.MAX_VALUE);
    }

    public void setVmid(long id) {
        setVimId(id);
    }

    public void setVpadInfo(List<Cloudgame.PadInfo> list) {
        setPadInfoList(list);
    }

    public void setVpadTotal(int total) {
        vpadTotal = total;
    }

    public int getVpadTotal() {
        return vpadTotal;
    }

    public String getDcId() {
        return dcId;
    }

    public void setDcId(String v) {
        dcId = v == null ? "" : v;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(int mode) {
        recordMode = mode;
    }

    /**
     * Reads the play state's launchReported flag rather than a field of this object.
     */
    public boolean isFrameDisplayed() {
        return DataCenter.getInstance().getPlayState().launchReported;
    }

    public void setAccEndStream(boolean b) {
        accEndStream = b;
    }

    public void setControlEndStream(boolean b) {
        controlEndStream = b;
    }

    public void setReadyRender2(boolean b) {
        readyRender2 = b;
    }

    /**
     * Null becomes empty and the same value replaces lsHostIp; an empty value makes the next
     * getServerHost select again from the domain list.
     */
    public void setResourceIp(String ip) {
        resourceIp = ip == null ? "" : ip;
        setLsHostIp(resourceIp);
    }

    public void setResourcePort(int base) {
        setPortSegment(base);
    }

    public void setSessionId(String id) {
        sessionId = id == null ? "" : id;
    }

    // The server sends it; nothing in the SDK reads it, so it is not kept.
    public void setVpadId(long id) {
    }

    public String getAreaAccessAddress() {
        return DataCenter.getInstance().getSystemInfo().accessAddress;
    }

    /**
     * Applies the same colon test as isLsUseIpV6 to ApiConfig's backend address.
     */
    public boolean isBackendIpv6() {
        return ApiConfig.getInstance().getIp() != null && ApiConfig.getInstance().getIp().indexOf(':') >= 0;
    }

    public boolean isEngineIpv6() {
        return isLsUseIpV6();
    }

    public boolean isNetSupportIpv6() {
        return hasValidIpv6Address();
    }

    // Nothing reads the timeout status, so it is not kept.
    public void setTimeoutStatus(int status) {
    }

    /** The streaming host: the address in use of the resource (chosen on first use). */
    public String getServerHost() {
        // Selects on first read only: while lsHostIp is null or empty and the domain list has
        // entries, findNextIpAddress runs on the LS path and writes lsHostIp. The result can still
        // be null or empty when no entry qualifies.
        if (TextUtils.isEmpty(lsHostIp) && domainEntities != null && !domainEntities.isEmpty()) {
            findNextIpAddress(domainEntities, false);
        }
        return lsHostIp;
    }

    public int getServerPort() {
        return lsPort;
    }

    public String getIp() {
        return getServerHost();
    }

    public int getPort() {
        return getServerPort();
    }

    public int getForwardPort() {
        return getMediaPort();
    }

    public String getServerAddress() {
        return getServerHost();
    }

    public String getServerName() {
        return getServerHost();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return getDeviceToken();
    }

    public String getRegionId() {
        return String.valueOf(areaType);
    }

    /** The stream may connect: the host and its ports are known. */
    public boolean isAvailable() {
        // Reads lsHostIp directly, so unlike getServerHost it never triggers a selection.
        return !TextUtils.isEmpty(lsHostIp) && lsPort > 0;
    }

    public boolean isCodecChanged() {
        return codecChanged;
    }

    public void setCodecChanged(boolean b) {
        codecChanged = b;
    }

    /**
     * Zeroes only the failure count; the host already chosen stays.
     */
    public void resetConnectState() {
        launchFailures = 0;
    }

    // Nothing reads whether an ack is awaited, so it is not kept.
    public void setAckWaiting(boolean b) {
    }

    /** A failed launch request: the next request goes to the next address of the resource. */
    public void onLaunchRequestFailed() {
        // Counts the failure first, then advances lsHostIp to the next usable domain-list address;
        // with a null or empty list only the count changes.
        launchFailures++;
        if (domainEntities != null && !domainEntities.isEmpty()) {
            findNextIpAddress(domainEntities, false);
        }
    }

    public boolean isIpv6Stream() {
        return isLsUseIpV6();
    }

    public boolean isIpv4DomainParseFailed() {
        return isDomainDisabled();
    }

    /**
     * Combines the domain list's ipv6 check with the backup list's domain-disabled check, so the
     * backup list needs an in-use entity.
     */
    public boolean isIpv4DomainNotExistIpv6() {
        return !hasValidIpv6Address() && isDomainDisabled();
    }

    /**
     * True after any failed launch request while the streaming host is not an IPv6 literal.
     */
    public boolean isIpv4Ipv6NotConnect() {
        return launchFailures > 0 && !isLsUseIpV6();
    }

    /**
     * Also sets rrTimerSeconds, so this is the delay startRr2Timer schedules; 0 makes the report
     * immediate.
     */
    public void setWaitSecondsAfterRR1(int v) {
        waitSecondsAfterRR1 = v;
        setRrTimerSeconds(v);
    }

    public void setSupportInputAudio(int v) {
        supportInputAudio = v;
    }

    public void setGameServerType(int v) {
        gameServerType = v;
    }

    public void setSceneWindowsEx(List<LsLaunchRspEntity.SceneWindowsExBean> list) {
        setSceneWindows(list);
    }

    public List<LsLaunchRspEntity.SceneWindowsExBean> getSceneWindowsList() {
        return getSceneWindows();
    }

    public long getAllocateTime() {
        return allocateTime;
    }

    public String getControllerRsp() {
        return gamePadJson;
    }

    public void setGamePadAllEntity(GamePadAllEntity entity) {
        setGamePadAll(entity);
    }

    /**
     * Null is stored as empty, and the time of this call in milliseconds becomes allocateTime.
     */
    public void setGamePadJson(String json) {
        gamePadJson = json == null ? "" : json;
        allocateTime = System.currentTimeMillis();
    }

    // Render and end-of-stream notices of the two sides (GSM control stream, BE access server).
    public boolean isGsmRenderReady() {
        return DataCenter.getInstance().getPlayState().isControlRender();
    }

    /**
     * True when either the local readyRender2 flag or the play state's control render-2 flag is
     * set.
     */
    public boolean isBeRenderReady() {
        return readyRender2 || DataCenter.getInstance().getPlayState().isControlRender2();
    }

    public boolean isGsmStreamEnd() {
        return controlEndStream;
    }

    public boolean isBeStreamEnd() {
        return accEndStream;
    }
}
