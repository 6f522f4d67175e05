/*
 * Settles agent balances. settleBalance drives the run, while the other methods supply daily
 * volume and sales data for a time range and write pending-settlement amounts and opening and
 * closing balances back for agents. Both update methods take a map from Long id to UserInfoTable
 * row, so each agent appears at most once per call. Failures surface as ServiceException or
 * Exception.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.DailyVolumeSalesView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface AgentBalanceService {

    /**
     * 按国家找出待结算的代理（未结算期初数据，并且数据完整的）
     * 数据全的，就计算期初，然后把已经计算好的每日记录中的数据加入到统计中，最后把统计的数据更新到数据库中
     * @throws Exception 异常
     */
    void settleBalance() throws Exception;

    /**
     * 获取日常交易量及销售群体数据
     * @param startTime startTime
     * @param endTime endTime
     * @return 日常交易量及销售群体数据
     * @throws Exception Exception
     */
    List<DailyVolumeSalesView> getDailyVolumeSales(Date startTime, Date endTime) throws Exception;

    /**
     * 更新代理待结算额度
     * 传入的待更新代理待结算额度的代理
     * @param agentMap 传入的待更新代理待结算额度的代理
     * @throws ServiceException 异常
     */
    void updateAgentUnresolved(Map<Long, UserInfoTable> agentMap) throws ServiceException;

    /**
     * 更新代理期初、期末
     * 传入的待更新代理期初、期末的代理
     * @param agentMap 传入的待更新代理期初、期末的代理
     * @throws ServiceException ServiceException
     */
    void updateAgentBalance(Map<Long, UserInfoTable> agentMap) throws ServiceException;
}
