/*
 * Adds a VAST XML string to the ad record and parses it lazily, caching the result. The ad counts
 * as valid and as video only when the XML yields a linear that has a media URL.
 */
package com.td.core.base.bean;

import com.td.common.iso.annotation.ColumnInfo;
import com.td.core.vast.VastBean;

import org.json.JSONObject;

/**
 * 可带 VAST 视频的广告数据
 */
public abstract class BaseBean extends AdBean {

    @ColumnInfo(name = "vast")
    private String vast = "";

    /**
     * Remembers which vast text vastBean was parsed from.
     */
    private transient String parsedVast;
    private transient VastBean vastBean;

    public String getVast() {
        return vast;
    }

    public void setVast(String vast) {
        // Null is stored as an empty string so the equals call in getVastBean never sees null.
        this.vast = vast == null ? "" : vast;
    }

    /**
     * VAST 解析结果，没有或无法解析时为 null
     */
    public VastBean getVastBean() {
        // Parses again only when vast has changed since the last call; a failed parse is cached as
        // null too, so it is not retried.
        if (!vast.equals(parsedVast)) {
            vastBean = vast.isEmpty() ? null : VastBean.parse(vast);
            parsedVast = vast;
        }
        return vastBean;
    }

    public boolean isVideoCreative() {
        return hasVast();
    }

    @Override
    public void fromJson(JSONObject jsonObj) {
        parseJson(jsonObj);
    }

    public void parseJson(JSONObject jsonObj) {
        setVast(jsonObj.optString("videoVast"));
    }

    /**
     * 有可播放的 VAST（带媒体地址的线性广告）
     */
    protected boolean hasVast() {
        VastBean bean = getVastBean();
        return bean != null && bean.getLinear() != null;
    }

    @Override
    public boolean isValid() {
        return hasVast();
    }
}
