package com.crm.rely.backend.core.dto.ib.balance;

import lombok.Data;

/**
 * 代理余额转账
 */
@Data
public class AgentBalanceTransferDto {
    private String name;
    private Integer status;
    private String statusName;
}
