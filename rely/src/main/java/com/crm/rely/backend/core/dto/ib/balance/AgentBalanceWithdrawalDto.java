/*
 * balanceType is an Integer paired with balanceTypeName. submitTime and callbackTime are separate
 * Date fields, both null until set.
 */
package com.crm.rely.backend.core.dto.ib.balance;

import java.util.Date;

import lombok.Data;

/**
 * 代理余额出金报表
 */
@Data
public class AgentBalanceWithdrawalDto {
    private Long id;
    private String serial;
    private Long agentId;
    private String ibNo;
    private Integer balanceType;
    private String balanceTypeName;
    private Float amount;
    private Date submitTime;
    private Date callbackTime;
}
