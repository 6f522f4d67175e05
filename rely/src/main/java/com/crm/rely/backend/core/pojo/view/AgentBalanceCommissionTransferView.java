package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 代理佣金转账列表
 */
@Data
public class AgentBalanceCommissionTransferView {
}
