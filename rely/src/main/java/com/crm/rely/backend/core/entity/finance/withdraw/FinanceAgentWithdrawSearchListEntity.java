/*
 * Paged withdrawal history query filtered by a date range and an agent id.
 */
package com.crm.rely.backend.core.entity.finance.withdraw;

import java.util.Date;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * 代理提现记录查询条件
 */
@Data
public class FinanceAgentWithdrawSearchListEntity {
    private PageEntity page;
    private Date startDate;
    private Date endDate;
    private Long agentId;
}
