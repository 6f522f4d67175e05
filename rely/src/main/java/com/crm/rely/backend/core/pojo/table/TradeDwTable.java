/*
 * Maps one deposit/withdrawal record from a trading platform. It holds the ticket amounts
 * (deposit, withdrawal, credit), several Integer type markers, and the ownership ids copied onto
 * it: customer, agent, ibNo, sales person, leader, commission rule and group.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 出入金记录
 */
@Data
@Entity
@Table(name = "trade_dw")
public class TradeDwTable extends BaseTable {
    private Long ticket;
    private Long login;
    private String platform;
    private String comment;
    private Date closeTime;
    private Float deposit;
    private Float withdrawal;
    private Float credit;
    /**
     * dwType, isPm, pmType, pmNo, pammType, pammSubNo and specialSee are plain Integers with no
     * defaults, so they are null until set.
     */
    private Integer dwType;
    private Integer isPm;
    private Integer pmType;
    private Integer pmNo;
    private Integer pammType;
    private Integer pammSubNo;
    private Integer specialSee;
    private Long customId;
    private Long cId;
    private Long agentId;
    private String ibNo;
    private String idStamp;
    private Long salesId;
    private String salesNo;
    private String salesIdStamp;
    private Long salesLeaderId;
    private Long salesCommissionRuleId;
    private String groupCode;
    private Long groupType;
    private Date addTime;

    /**
     * 新实例
     */
    public static TradeDwTable getInstance() {
        return new TradeDwTable();
    }
}
