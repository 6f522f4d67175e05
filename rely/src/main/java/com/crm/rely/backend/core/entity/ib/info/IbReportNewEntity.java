/*
 * Paged query for newly added agents: date range, group id, stamp and current agent id.
 */
package com.crm.rely.backend.core.entity.ib.info;

import java.util.Date;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * 新增代理报表查询条件
 */
@Data
public class IbReportNewEntity {
    private PageEntity page;
    private Date startDate;
    private Date endDate;
    private Long groupId;
    private String stamp;
    private Long currentAgentId;
}
