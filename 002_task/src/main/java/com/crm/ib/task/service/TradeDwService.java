package com.crm.ib.task.service;

import com.crm.rely.backend.core.entity.account.belong.AccountReportChangeAddEntity;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.crm.rely.backend.core.pojo.view.TradeDwSalesPerformanceView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Spread data: calculation from a date parameter map, backfill or reset-and-backfill over a range,
 * and queries by date, sales, agent and spread type. resetByDate resets before backfilling, while
 * supplyByDate only backfills, so rerunning a range needs the reset variant.
 */
public interface TradeDwService {
    /**
     * 点差计算
     *
     * @param params date
     * @return {@link Integer }
     * @throws Exception 异常
     */
    Integer calc(Map<String, Date> params) throws Exception;

    /**
     * 销售对点差信息设置
     *
     * @param tradeDw 更新对象
     */
    void setPmDwInfo(TradeDwTable tradeDw);

    /**
     * 根据日期追补
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @throws Exception 异常
     */
    void supplyByDate(Date startDate,Date endDate) throws Exception;

    /**
     * 根据日期重置并追补
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @throws Exception 异常
     */
    void resetByDate(Date startDate,Date endDate) throws Exception;

    /**
     * 获取指定时间范围点差数据
     *
     * @return 点差数据
     */
    List<TradeDwSalesPerformanceView> getDataByDateBtAndDwType(Date startDate, Date endDate, List<Integer> dwTypes) throws Exception;

    /**
     * Reassigns the sales id on spread records when an account's ownership changes.
     */
    void updateSalesIdForAccountBelongChange(AccountReportChangeAddEntity entity) throws ServiceException;

    /**
     * findAllTestData
     *
     * @return 点差数据
     * @throws ServiceException 业务异常
     */
    List<TradeDwTable> findAllTestData() throws ServiceException;

    /**
     * 获取指定时间段的点差数据
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return 点差数据
     * @throws ServiceException 业务异常
     */
    List<TradeDwTable> findAllByDateBt(Date startDate,Date endDate) throws ServiceException;

    /**
     * Like findAllByDateBt, but only for the China region.
     */
    List<TradeDwTable> findAllForCnByDateBt(Date startDate, Date endDate) throws ServiceException;
    /**
     * findAllByDateBtAndSalesId
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @param salesId   销售id
     * @return List<TradeDwTable>
     * @throws ServiceException 业务异常
     */
    List<TradeDwTable> findAllByDateBtAndSalesId(Date startDate,Date endDate,Long salesId) throws ServiceException;

    /**
     * findAllByAddTimeAndComment
     *
     * @param addTime 添加时间
     * @param comment 备注
     * @return 点差数据
     * @throws ServiceException 业务异常
     */
    public List<TradeDwTable> findAllByAddTimeAndComment(Date addTime,String comment) throws ServiceException;

    /**
     * 点差信息拉取
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @param offset    起始行
     * @param limit     条数
     * @return {@link List }<{@link TradeDwTable }>
     * @throws Exception 异常
     */
    public List<TradeDwTable> getDataByDateBt(Date startDate, Date endDate, int offset, int limit) throws Exception;

    /**
     * Spread records in a date range for one agent, given by its stamp, filtered to the listed
     * spread types.
     */
    public List<TradeDwTable> getByDateBtAndDwTypeForAgent(Date startDate, Date endDate, List<Integer> dwTypes, String stamp) throws Exception;

    /**
     * 根据日期，正序追补代理出金点差信息
     * @param startDate 开始日期
     * @param endDate   结束日期
     */
    void supplyAgentWithdrawalByDate(Date startDate, Date endDate) throws Exception;
}
