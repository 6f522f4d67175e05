/*
 * Superclass for report list queries, combining paging, a date range, agent and account filters,
 * sort column and direction, deposit/withdraw and finance filters, and month-split table
 * parameters.
 */
package com.crm.rely.backend.core.entity.base;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * IB报表查询条件基类: 分页、时间段、代理范围(stamp)与按月分表参数
 */
@Data
public class BaseIbReportListEntity {
    private PageEntity page;
    private Date startDate;
    private Date endDate;
    private Long groupId;
    private String stamp;
    private Long currentAgentId;
    private Long agentId;
    private Long fromAgentId;
    private String agentStamp;
    private String ibNo;
    private Long login;
    private String platform;
    private String lang;
    private String orderColumn;
    private String orderType;
    private Integer dwType;
    private Integer isFinance;
    /**
     * Primitive boolean, so it is false when not set, unlike the boxed filters here, which default
     * to null.
     */
    private boolean fromIb;
    private String ym;
    private List<String> shardingYm;
    private PageEntity shardingPage;
}
