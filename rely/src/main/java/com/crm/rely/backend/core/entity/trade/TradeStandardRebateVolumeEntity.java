/*
 * Holds one login's accumulated volume for the month as a Float.
 */
package com.crm.rely.backend.core.entity.trade;

import lombok.Data;

/**
 * 账户当月累计手数(标准返点分档用)
 */
@Data
public class TradeStandardRebateVolumeEntity {
    private Long login;
    private Float volume;

    /**
     * 空累计: 手数为0
     */
    public static TradeStandardRebateVolumeEntity getInstance() {
        TradeStandardRebateVolumeEntity entity = new TradeStandardRebateVolumeEntity();
        // Starting at 0 rather than null lets callers add volumes without an unboxing
        // NullPointerException; login is left null.
        entity.setVolume(0F);
        return entity;
    }
}
