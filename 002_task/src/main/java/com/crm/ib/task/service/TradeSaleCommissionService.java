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
     * @param records  records
     * @param ym       ym
     * @throws Exception 异常
     */
    void calc(List<DailyHistoryTradeView> records, String ym) throws Exception;

    /**
     * 刷新后重算
     * @param ym       统计月
     * @param newPoint 新点值
     */
    void reCalcByNewPoint(String ym,Float newPoint);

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
