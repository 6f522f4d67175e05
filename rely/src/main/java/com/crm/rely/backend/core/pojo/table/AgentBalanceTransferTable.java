/*
 * Row of agent_balance_transfer: under a serial, an agent moves a Float amount to trading login to
 * on a platform, recorded with a BigDecimal depositAmount and depositCurrency, separate status and
 * depositStatus fields, and the review fields.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 代理余额转入交易账户
 */
@Data
@Entity
@Table(name = "agent_balance_transfer")
public class AgentBalanceTransferTable extends BaseTable {
    private String serial;
    private Long agentId;
    /**
     * to is a reserved SQL word, so the column name is wrapped in backquotes for the generated
     * SQL.
     */
    @Column(name = "`to`")
    private Long to;
    private String platform;
    private Float amount;
    private BigDecimal depositAmount;
    private String depositCurrency;
    private Integer status;
    private Integer depositStatus;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
}
