/** Stand-in for the vendor cast SDK (the real SDK is not available): one data-report event: a copy of its key/value parameters. */
package com.hpplay.sdk.sink.common.datareport;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReportBean {
    public final Map<String, String> params;

    public ReportBean(Map<String, String> params) {
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
