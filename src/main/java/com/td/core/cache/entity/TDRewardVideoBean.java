/*
 * Reward-video ad record mapped to table td_rewardvideo; it counts as having VAST whenever
 * getVast() is non-empty.
 */
package com.td.core.cache.entity;

import com.td.common.iso.annotation.Entity;
import com.td.core.base.bean.BaseBean;

@Entity(tableName = "td_rewardvideo")
public final class TDRewardVideoBean extends BaseBean {

    @Override
    protected boolean hasVast() {
        return getVast().length() > 0;
    }

}
