/*
 * JPA entity for daily_volume_aggregation: volume, initVolume, rebateAmount and commissionAmount
 * Floats keyed by login, agentId, salesId and closeTime, with fromAgentId, platform, ibNo and
 * salesNo as extra columns.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.Data;

/**
 * 每日交易量按天聚合 (按月分表 daily_volume_aggregation_yyyyMM)
 */
@Data
@Entity
@Table(name = "daily_volume_aggregation",
        uniqueConstraints = @UniqueConstraint(columnNames = {"login", "agentId", "salesId", "closeTime"}))
public class DailyVolumeAggregationTable extends BaseTable {
    // Under the generated schema, the unique constraint allows one row per login, agentId, salesId
    // and closeTime; a second insert with the same four values is rejected, so adding to an
    // existing combination needs an update.
    private Long login;
    private Long agentId;
    private Long fromAgentId;
    private Long salesId;
    private String platform;
    private String ibNo;
    private String salesNo;
    private Date closeTime;
    private Float volume;
    private Float initVolume;
    private Float rebateAmount;
    private Float commissionAmount;
}
