/*
 * JPA entity for daily_volume: a trade row for a login and ticket carrying its times, platform and
 * symbol, the agent and sales it is attributed to, the per-category points applied and the
 * resulting rebate, commission and pamm charge figures. Its point columns extend those of
 * AgentPointTable with standard and cent groups and a third com point.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 每日交易返佣与佣金 (按月分表 daily_volume_yyyyMM)
 */
@Data
@Entity
@Table(name = "daily_volume")
public class DailyVolumeTable extends BaseTable {
    private Long login;
    private Long ticket;
    private Date ticketTime;
    private Date closeTime;
    private Date date;
    private String platform;
    private String symbol;
    private Integer symbolType;
    private Long groupType;
    private Long category;
    private Long agentId;
    private Long fromAgentId;
    private Long pId;
    private Long salesId;
    private Integer rebateValid;
    private Integer commissionValid;
    private Integer isTrade;
    private Integer calculated;
    private Float volume;
    private Float initVolume;
    private Float commission;
    /**
     * Nineteen per-category point columns follow: four each (Fx, Cfd, Index, Metal) for classic,
     * vip, standard and cent, and three for instant, which has no Cfd.
     */
    private Float classicFx;
    private Float classicCfd;
    private Float classicIndex;
    private Float classicMetal;
    private Float vipFx;
    private Float vipCfd;
    private Float vipIndex;
    private Float vipMetal;
    private Float instantFx;
    private Float instantMetal;
    private Float instantIndex;
    private Float standardFx;
    private Float standardCfd;
    private Float standardIndex;
    private Float standardMetal;
    private Float centFx;
    private Float centCfd;
    private Float centIndex;
    private Float centMetal;
    private Float comPointOne;
    private Float comPointTwo;
    private Float comPointThree;
    /**
     * rebatePoint and rebateAmount each have a separate *Value column; nothing in the entity ties
     * a field to its twin, so code that changes one must set the other itself.
     */
    private Float rebatePoint;
    private Float rebatePointValue;
    private Float rebateAmount;
    private Float rebateAmountValue;
    private Float commissionPoint;
    private Float commissionAmount;
    private Float pammCharge;
    private Float tempPammCharge;
}
