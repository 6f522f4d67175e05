package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 代理返佣点数
 */
@Data
@Entity
@Table(name = "agent_point")
public class AgentPointTable extends BaseTable {
    private Long agentId;
    private Integer type;
    private Float percent;
    private Float classicFx;
    private Float classicCfd;
    private Float classicIndex;
    private Float classicMetal;
    private Float vipFx;
    private Float vipCfd;
    private Float vipIndex;
    private Float vipMetal;
    /**
     * The instant group has only Fx, Metal and Index, with no Cfd column, unlike classic and vip
     * which have all four.
     */
    private Float instantFx;
    private Float instantMetal;
    private Float instantIndex;
    private Float comPointOne;
    private Float comPointTwo;
    private Date validTime;
    private Date addTime;
}
