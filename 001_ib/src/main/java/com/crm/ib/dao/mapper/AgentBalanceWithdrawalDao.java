/*
 * Query contract for agent balance withdrawals, all driven by a single BaseIbReportListEntity
 * filter.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.AgentBalanceWithdrawalView;

import java.util.List;

/**
 * countList, getList and sumList share one filter type, so one entity gives the page, its total
 * and its summary row.
 */
public interface AgentBalanceWithdrawalDao {

    /**
     * 代理余额金额提现列表计数
     *
     * @param entity
     * @return
     */
    Integer countList(BaseIbReportListEntity entity);

    /**
     * 代理余额金额提现列表
     *
     * @param entity
     * @return
     */
    List<AgentBalanceWithdrawalView> getList(BaseIbReportListEntity entity);

    /**
     * 代理余额金额提现统计
     * @param entity
     * @return
     */
    AgentBalanceWithdrawalView sumList(BaseIbReportListEntity entity);
}
