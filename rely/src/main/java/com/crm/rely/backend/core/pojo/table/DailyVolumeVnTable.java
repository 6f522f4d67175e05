/*
 * JPA entity for daily_volume_vn: a per-ticket record narrower than DailyVolumeTable, with login,
 * agent and sales ids, ibNo and salesNo strings, group and symbol types, times, volumes and rebate
 * and commission amounts.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 每日交易返佣明细 (按月分表 daily_volume_vn_yyyyMM)
 */
@Data
@Entity
@Table(name = "daily_volume_vn")
public class DailyVolumeVnTable extends BaseTable {
    private Long login;
    private Long ticket;
    private Long agentId;
    private Long fromAgentId;
    private Long salesId;
    private String ibNo;
    private String salesNo;
    private String platform;
    private Long groupType;
    /**
     * symbolType is a Long here but an Integer in DailyVolumeTable, so copying between the two
     * needs a conversion.
     */
    private Long symbolType;
    private Integer isTrade;
    private Date ticketTime;
    private Date closeTime;
    private Float volume;
    private Float initVolume;
    private Float rebateAmount;
    private Float commissionAmount;
}
