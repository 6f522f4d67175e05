package com.crm.ib.task.service;

import com.crm.rely.backend.core.entity.account.belong.AccountReportChangeAddEntity;
import com.crm.rely.backend.core.pojo.view.DailyHistoryTradeView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;

/**
 * Trade sales commission: calculation for a month, recalculation with a new point value,
 * recalculation from history, and handling of ownership changes.
 */
public interface TradeSaleCommissionService {

    /**
     * 计算
     * @param views    views
     * @param platform 平台
     * @throws Exception 异常
     */
    void calc(List<DailyHistoryTradeView> views, String platform) throws Exception;

    /**
     * 刷新后重算
     * @param saleNo 销售编号
     * @param share  新分成
     */
    void reCalcByNewPoint(String saleNo, Float share);

    /**
     * 重新计算
     * @param date     时间
     * @throws Exception 异常
     */
    void calcFromHistory(Date date) throws Exception;

    /**
     * 申请调整归属处理
     * @param entity 入参
     */
    void handleAccountReportChange(AccountReportChangeAddEntity entity) throws ServiceException;


}
