package com.crm.rely.backend.core.dto.ib.balance;

import lombok.Data;

/**
 * 代理佣金转余额记录
 */
@Data
public class AgentBalanceCommissionTransferDto {
}
