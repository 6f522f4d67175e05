/*
 * Produces daily lot-rebate rows and serves them to settlement and sales code. calc builds the
 * rebate table for a time map and returns the row count. calcAndSave works through one page of
 * rows, taking the position of the current row within that page. recursion settles a single trade
 * upward through its agent chain, using the agent's point, the ratios for special accounts and
 * each symbol's point, and it also covers new symbols in the customer table. batchSaveByYm stores
 * rows by year and month. The remaining methods read rebate data, or rebate plus sales-exclusion
 * data, for a time window; some narrow the result to one sales id or to an add time, note and
 * subordinate string, and one deletes a window.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.entity.custom.login.special.CustomLoginSpecialCalcMapEntity;
import com.crm.rely.backend.core.entity.ib.point.AgentPointEntity;
import com.crm.rely.backend.core.pojo.table.DailyVolumeTable;
import com.crm.rely.backend.core.pojo.view.DailyVolumeSalesView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface DailyVolumeService {

    /**
     * 生成每日返佣表
     * @param dateMap 时间Map
     * @return 计算完成条数
     * @throws Exception 异常
     */
    Integer calc(Map<String, Date> dateMap) throws Exception;

    /**
     * 同手数返佣做向上的清算，包括了新品种的客户表的递归
     * @param dailyVolumes 当前页数据
     * @param dailyVolume 单笔交易数据
     * @param agentPoint 点差
     * @param customLoginSpecialCalcMap 某些特殊账户和比例表
     * @param symbolPointMap 整个品种表中该品种对应的点差
     * @throws Exception 异常
     */
    void recursion(List<DailyVolumeTable> dailyVolumes, DailyVolumeTable dailyVolume, AgentPointEntity agentPoint,
                   Map<Long, CustomLoginSpecialCalcMapEntity> customLoginSpecialCalcMap, Map<String, Float> symbolPointMap) throws Exception;

    /**
     * 按年月批量新增数据
     * @param dailyVolumes 批量新增数据
     * @throws Exception 异常
     */
    void batchSaveByYm(List<DailyVolumeTable> dailyVolumes) throws Exception;

    /**
     * 用于计算并存储返佣记录的情况
     * @param dailyVolumes 当前页数据
     * @param balanceType 余额类型
     * @throws Exception 异常
     */
    void calcAndSave(List<DailyVolumeTable> dailyVolumes, Integer balanceType) throws Exception;


    /**
     * 根据时间跨度查询返佣数据
     * @param startTime startTime
     * @param endTime endTime
     * @return 手数返佣表List
     * @throws ServiceException ServiceException
     */
    List<DailyVolumeTable> getDataByDateBt(Date startTime, Date endTime) throws ServiceException;

    /**
     * 根据时间跨度查询返佣数据和销售排除数据
     * @param startTime startTime
     * @param endTime endTime
     * @return 手数返佣和销售排除表List
     * @throws ServiceException ServiceException
     */
    List<DailyVolumeSalesView> findRebateAndCommissionByDateBt(Date startTime, Date endTime) throws ServiceException;

    /**
     * 指定人员的手数返佣数据
     * @param startTime startTime
     * @param endTime endTime
     * @param salesId salesId
     * @return 手数返佣表List
     * @throws ServiceException ServiceException
     */
    List<DailyVolumeSalesView> findRebateAndCommissionByDateBtAndSalesId(Date startTime, Date endTime, Long salesId) throws ServiceException;

    /**
     * 删除每日返佣
     * @param startTime startTime
     * @param endTime endTime
     * @throws Exception Exception
     */
    void deleteByDateBt(Date startTime, Date endTime) throws Exception;

    /**
     * 查询下单返佣数据详细
     * @param addTime addTime
     * @param note note
     * @param ym ym
     * @return 手数返佣表List
     * @throws ServiceException ServiceException
     */
    List<DailyVolumeSalesView> findAllByAddTimeAndNote(Date addTime, String note, String ym) throws ServiceException;

    /**
     * Returns one page of rebate rows in a window, with offset and limit picking the slice,
     * whereas getDataByDateBt returns the whole window in one list.
     */
    List<DailyVolumeTable> getByDateBt(Date startTime, Date endTime, int offset, int limit) throws ServiceException;

    /**
     * Totals rebate and commission in a window for the agents under one stamp,
     * returning the sums in one DailyVolumeTable rather than one row per agent.
     */
    DailyVolumeTable sumDailyRebateAndCommissionForAgent(Date startTime, Date endTime, String stamp) throws Exception;
}
