/*
 * Paged query for ownership-change history bounded by start and end dates.
 */
package com.crm.rely.backend.core.entity.ib.belong;

import java.util.Date;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * 代理归属变更记录查询条件
 */
@Data
public class AgentBelongChangeListEntity {
    private PageEntity page;
    private Date startDate;
    private Date endDate;
}
