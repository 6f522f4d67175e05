/*
 * Adds a rankingType selector to the inherited IB report filters; the generated equals and
 * hashCode also compare the inherited fields.
 */
package com.crm.rely.backend.core.entity.ib.trade;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 盈利排行报表查询条件: rankingType 1 盈利从高到低
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TradeProfitRankingEntity extends BaseIbReportListEntity {
    private Integer rankingType;
}
