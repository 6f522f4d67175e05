/*
 * amount is a Float, while depositAmount is a BigDecimal with its own depositCurrency. status and
 * depositStatus are separate Integer fields, and the Long to field sits beside platform.
 */
package com.crm.rely.backend.core.dto.ib.balance;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 代理余额转账
 */
@Data
public class AgentBalanceTransferDto {
    private Long id;
    private String serial;
    private Long agentId;
    private String ibNo;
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
    private String name;
    private String statusName;
}
