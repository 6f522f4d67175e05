/*
 * Reads and writes daily volume rows. It has a delete, find and save group keyed by one
 * DailyCommonParamEntity, several date-range reads, ym writes with createYmTable, and rebate and
 * commission queries returning DailyVolumeSalesView. finByDateAndYm pages with offset and limit;
 * with limit 500, the offsets 0, 500 and 1000 walk consecutive pages.
 * sumRebateAndCommissionByDateBtAndStamp returns one DailyVolumeTable, so MyBatis gives null when
 * there is no row and throws TooManyResultsException if the statement yields several.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.entity.daily.DailyCommonParamEntity;
import com.crm.rely.backend.core.pojo.table.DailyVolumeTable;
import com.crm.rely.backend.core.pojo.view.DailyVolumeSalesView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface DailyVolumeDao {

    /**
     * Takes the same DailyCommonParamEntity as findAllByTicketTimeAndPlatform, so one parameter
     * object can be passed to both calls.
     */
    void deleteAllGtTicketTimeAndPlatform(DailyCommonParamEntity commonParamEntity);

    List<DailyVolumeTable> findAllByTicketTimeAndPlatform(DailyCommonParamEntity commonParamEntity);

    void saveInBatch(List<DailyVolumeTable> tableList);

    /**
     * Unlike the neighbouring finders it takes no platform, so no platform value reaches this
     * statement.
     */
    List<DailyVolumeTable> findAllBetweenDate(@Param("startDate") Date startDate, @Param("endDate") Date endDate);

    /**
     * Binds its bare list the same way as saveInBatch, under the name list.
     */
    void updateInBatch(List<DailyVolumeTable> volTableList);

    /**
     * findAllSupplyByDate and findAllSupplyByDateWithTicket take identical parameters. Choosing
     * between them changes only which statement runs, not what the caller passes.
     */
    List<DailyVolumeTable> findAllSupplyByDate(@Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                               @Param("platform") String platform);

    List<DailyVolumeTable> findAllSupplyByDateWithTicket(@Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                                         @Param("platform") String platform);

    /**
     * 查询交易tickets
     *
     * @param startDate
     * @param endDate
     * @return
     */
    List<Long> findAllTicketBetweenDate(@Param("startDate") Date startDate, @Param("endDate") Date endDate);

    /**
     * 查询客户交易数据 daily_volume
     *
     * @param startDate
     * @param endDate
     * @param platform
     * @return
     */
    List<DailyVolumeTable> findAllTradeBetweenDate(@Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                                   @Param("platform") String platform);

    void saveInBatchByYm(@Param("list") List<DailyVolumeTable> tableList, @Param("ym") String ym);

    /**
     * 创建年月表
     *
     * @param ym
     */
    void createYmTable(@Param("ym") String ym);

    /**
     * 查询日期范围内的业绩提成，团队提成
     *
     * @param startDate
     * @param endDate
     * @param ym
     * @return
     */
    List<DailyVolumeTable> sumCommissionTradeBtDateAndYmGroupBySalesId(@Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                                                       @Param("ym") String ym);

    /**
     * 查询日期范围内的返佣和提成
     *
     * @param startDate
     * @param endDate
     * @return
     */
    List<DailyVolumeSalesView> findRebateAndCommissionByDate(@Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                                             @Param("ym") String ym);



    /**
     * 查询日期范围内的返佣和提成
     *
     * @param startDate
     * @param endDate
     * @return
     */
    List<DailyVolumeSalesView> findRebateAndCommissionByDateAndSalesId(@Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                                                       @Param("ym") String ym, @Param("salesId") Long salesId);

    /**
     * 按照时间范围删除
     *
     * @param startDate
     * @param endDate
     */
    void deleteByDate(@Param("startDate") Date startDate, @Param("endDate") Date endDate);

    /**
     * 查询返佣，员工激励
     *
     */
    List<DailyVolumeSalesView> findRebateAndCommissionByAddTimeAndNote(@Param("addTime") Date addTime, @Param("note") String note,
                                                                       @Param("ym") String ym);

    /**
     * 查询日期范围内的所有用户交易
     *
     * @return
     */
    List<DailyVolumeTable> finByDateAndYm(@Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                          @Param("ym") String ym, @Param("offset") int offset, @Param("limit") int limit);

    /**
     * 按照日期范围和stamp计算返佣和官方人员提成
     *
     * @param startDate
     * @param endDate
     * @param ym
     * @param stamp
     * @return
     */
    DailyVolumeTable sumRebateAndCommissionByDateBtAndStamp(@Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                                            @Param("ym") String ym, @Param("stamp") String stamp);
}
