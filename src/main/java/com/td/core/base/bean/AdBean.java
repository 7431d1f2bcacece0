/*
 * AdDao stores this base ad record through its column annotations. fromResponse sets the unit id
 * and cache deadline, then the request id and the subclass fields from the JSON body; subclasses
 * override fromJson and isValid.
 */
package com.td.core.base.bean;

import com.td.common.iso.annotation.ColumnInfo;
import com.td.core.cache.entity.StrategyBean;
import com.td.core.setting.SettingManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告数据：请求 id、广告位 id 与缓存截止时间，子类从返回的 JSON 中读取内容
 */
public abstract class AdBean {

    @ColumnInfo(name = "id")
    private String id = "";

    @ColumnInfo(name = "unit_id")
    private String unitId = "";

    @ColumnInfo(name = "cache_end_time")
    private long cacheEndTime;

    public String getId() {
        return id;
    }

    public String getUnitId() {
        return unitId;
    }

    public long getCacheEndTime() {
        return cacheEndTime;
    }

    public void setCacheEndTime(long cacheEndTime) {
        this.cacheEndTime = cacheEndTime;
    }

    /**
     * 读取竞价接口的返回；内容无法解析时广告无效（isValid 为 false）
     *
     * @param unitId 广告位 id，缓存时长取自它的策略
     */
    public final void fromResponse(String responseBody, String unitId) {
        this.unitId = unitId;
        StrategyBean strategy = SettingManager.INSTANCE.getStrategy(unitId);
        // Without a strategy the deadline is now, so AdComposition and AdDao already treat the ad
        // as expired; e.g. an adCacheTime of 600000 keeps it ten minutes.
        cacheEndTime = System.currentTimeMillis() + (strategy == null ? 0 : strategy.getAdCacheTime());
        try {
            JSONObject jsonObj = new JSONObject(responseBody);
            id = jsonObj.optString("id");
            fromJson(jsonObj);
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, because fromJson declares no
            // JSONException.
            id = "";
        }
    }

    /**
     * A hook for subclass fields; it runs after id has been set.
     */
    public void fromJson(JSONObject jsonObj) {
    }

    public abstract boolean isValid();
}
