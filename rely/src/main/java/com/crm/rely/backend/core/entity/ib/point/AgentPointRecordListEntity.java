/*
 * Paged point-change history query filtered by pIbNo and pid.
 */
package com.crm.rely.backend.core.entity.ib.point;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * 代理点数变更记录查询条件
 */
@Data
public class AgentPointRecordListEntity {
    private PageEntity page;
    private String pIbNo;
    private Long pid;
}
