package com.hpplay.happyplay.lib.model;

import android.text.TextUtils;

/**
 * One report to the report server: its url and the fields st, sn, sta, ls and cs.
 */
public class Report {
    public String url;
    public String st;
    public String sn;
    public String sta;
    public String ls;
    public String cs;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Report)) return false;
        Report other = (Report) obj;
        return TextUtils.equals(url, other.url) && TextUtils.equals(st, other.st) && TextUtils.equals(sn, other.sn)
                && TextUtils.equals(sta, other.sta) && TextUtils.equals(ls, other.ls) && TextUtils.equals(cs, other.cs);
    }

    @Override
    public int hashCode() {
        return (url + st + sn + sta + ls + cs).hashCode();
    }
}
