package com.hpplay.happyplay.lib.callback;

import com.hpplay.happyplay.lib.model.UpdateBean;

/**
 * Answer of UpdateHelper.checkApkUpdate; null when there is no update or the check failed.
 */
public interface UpdateStatusListener {
    void update(UpdateBean.DataEntity update);
}
