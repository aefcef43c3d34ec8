package com.hpplay.happyplay.aw.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The service list kept in the preference "auth_url": one url per service name ("tvapi",
 * "report", "adengine", "logup").
 */
public class ServListBean {
    public List<UrlListBean> url_list = new ArrayList<>();

    public static class UrlListBean {
        public String name;
        public String url;
    }
}
