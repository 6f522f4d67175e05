/*
 * Stores and reads hidden rebate rows under a ym suffix. createYmTable and batchInsert take the
 * suffix, and every reader combines it with a start and end date to return sales views, pages of
 * rows, one summed row for a stamp or a list of Long ticket values.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.TradeHiddenRebateTable;
import com.crm.rely.backend.core.pojo.view.TradeHiddenRebateSalesView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TradeHiddenRebateDao {

    /**
     * The rows are bound as list and the suffix as ym.
     */
    void batchInsert(@Param("list") List<TradeHiddenRebateTable> list, @Param("ym") String ym);

    void createYmTable(@Param("ym") String ym);

    /**
     * 根据时间查找销售数据视图
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param ym tradeHidden年月后缀
     */
    List<TradeHiddenRebateSalesView> findSalesViewByDateBtAndYm(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("ym") String ym);

    /**
     * Same as findSalesViewByDateBtAndYm but limited to one salesId.
     */
    List<TradeHiddenRebateSalesView> findSalesViewByDateBtAndYmAndSalesId(@Param("startDate") Date startDate, @Param("endDate") Date endDate,@Param("ym") String ym, @Param("salesId") Long salesId);

    /**
     * Pages raw rows of one ym with offset and limit.
     */
    List<TradeHiddenRebateTable> findByDateBtAndYm(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("ym") String ym, @Param("offset") int offset, @Param("limit") int limit);

    /**
     * Returns a single row holding sums for one stamp, not a list.
     */
    TradeHiddenRebateTable sumRebateDateBtAndStamp(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("ym") String ym,@Param("stamp")String stamp);

    /**
     * Returns only Long values for the range rather than whole rows.
     */
    List<Long> findAllTicketBt(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("ym") String ym);
}
