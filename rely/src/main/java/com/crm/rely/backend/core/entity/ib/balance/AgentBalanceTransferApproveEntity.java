package com.crm.rely.backend.core.entity.ib.balance;

import com.crm.rely.backend.core.entity.base.BaseApproveEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 代理余额划转审批
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AgentBalanceTransferApproveEntity extends BaseApproveEntity {
}
