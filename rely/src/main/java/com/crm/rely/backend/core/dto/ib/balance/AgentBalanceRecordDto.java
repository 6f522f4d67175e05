/*
 * type and balanceType are Integer codes, each paired with a String name field. amount is a Float
 * and may be null.
 */
package com.crm.rely.backend.core.dto.ib.balance;

import java.util.Date;

import lombok.Data;

/**
 * 代理余额记录
 */
@Data
public class AgentBalanceRecordDto {
    private Long id;
    private Long agentId;
    private String ibNo;
    private String name;
    private Integer type;
    private String typeName;
    private Integer balanceType;
    private String balanceTypeName;
    private Float amount;
    private String comment;
    private Date addTime;
}
