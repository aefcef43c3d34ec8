package com.draletro.core.datareport.qualityReport;

import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;

/** Where the quality report settings are fetched: the union server of the cloud config. */
public class QualityReportUrlProvider {
    public static String getConfigUrl() {
        CloudJsonEntity.BodyBean.AddressBean config = CloudConfigCenter.getInstance().getConfig();
        if (config == null || config.getUnion_url() == null || config.getUnion_url().isEmpty()) {
            return "";
        }
        return "http://" + config.getUnion_url() + "/v1/client/quality/config";
    }
}
