/*
 * Ranking query: Integer type, platform, login, ranking id and chart type.
 */
package com.crm.rely.backend.core.entity.ib.trade;

import lombok.Data;

/**
 * 盈利排行查询
 */
@Data
public class ProfitRankingEntity {
    private Integer type;
    private String platform;
    private Long login;
    private Integer rankingId;
    private Integer chartType;
}
