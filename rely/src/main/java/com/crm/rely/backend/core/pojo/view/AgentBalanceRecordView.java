/*
 * A plain Lombok holder for one agent balance entry: agentId and ibNo, the Integer balanceType and
 * type, the Float amount and comment, addTime, and the agent's country and name parts.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 代理余额记录
 */
@Data
public class AgentBalanceRecordView {
    private Long id;
    private Long agentId;
    private String ibNo;
    private Integer balanceType;
    private Integer type;
    private Float amount;
    private String comment;
    private Date addTime;
    private String country;
    private String firstName;
    private String middle;
    private String lastName;
}
