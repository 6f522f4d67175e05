/*
 * Query contract for agent balance records, with a paged list keyed by
 * AgentBalanceRecordListEntity and a report group keyed by BaseIbReportListEntity.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceRecordListEntity;
import com.crm.rely.backend.core.pojo.view.AgentBalanceRecordView;

import java.util.List;

/**
 * Each list method has a count partner that takes the same entity, so a page and its total should
 * come from identical filters. sumReport returns one aggregate view, not rows.
 */
public interface AgentBalanceRecordDao {

    /**
     * 代理余额记录列表
     *
     * @param entity
     * @return
     */
    List<AgentBalanceRecordView> getList(AgentBalanceRecordListEntity entity);

    /**
     * 代理余额记录列表计数
     *
     * @param entity
     * @return
     */
    Integer countList(AgentBalanceRecordListEntity entity);

    /**
     * 代理余额操作记录报表计数
     *
     * @param entity
     * @return
     */
    Integer countReport(BaseIbReportListEntity entity);

    /**
     * 代理余额操作记录报表列表
     *
     * @param entity
     * @return
     */
    List<AgentBalanceRecordView> listReport(BaseIbReportListEntity entity);

    /**
     * 代理余额操作记录报表统计
     *
     * @param entity
     * @return
     */
    AgentBalanceRecordView sumReport(BaseIbReportListEntity entity);

}
