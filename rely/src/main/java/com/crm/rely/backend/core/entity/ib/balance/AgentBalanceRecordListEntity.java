/*
 * Paged adjustment history query over a date range, with a language string.
 */
package com.crm.rely.backend.core.entity.ib.balance;

import java.util.Date;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * 代理余额调整记录查询条件
 */
@Data
public class AgentBalanceRecordListEntity {
    private PageEntity page;
    private Date startDate;
    private Date endDate;
    private String lang;
}
