package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 代理余额记录
 */
@Data
public class AgentBalanceRecordView {
    private Integer balanceType;
    private Integer type;
    private Float amount;
    private String country;
    private String firstName;
    private String middle;
    private String lastName;
}
