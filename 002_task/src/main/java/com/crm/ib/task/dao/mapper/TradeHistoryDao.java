/*
 * Works on trade history stored by platform and ym suffix. createTradeTable takes both,
 * saveInBatch writes rows for that pair, and the readers return history views after a close time,
 * account activity, Long lists, swap details, paged rows or stamp sums. The hidden trade readers
 * take only a platform and dates, with no ym. findTestData joins history to user_info on sales_id
 * to attach each sales user's leader_id and sales_commission_rule_id.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.TradeHistoryTable;
import com.crm.rely.backend.core.pojo.view.AccountActivityView;
import com.crm.rely.backend.core.pojo.view.DailyHistoryTradeView;
import com.crm.rely.backend.core.pojo.view.TradeHistoryHiddenRebateView;
import com.crm.rely.backend.core.pojo.view.TradeSwapsSimpleView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface TradeHistoryDao {

    /**
     * List, platform and ym are all named parameters, so the SQL sees the rows as list beside the
     * two selectors.
     */
    void saveInBatch(@Param("list") List<TradeHistoryTable> list, @Param("platform") String platform, @Param("ym") String ym);

    /**
     * Returns AccountActivityView rows for a date range on one platform.
     */
    List<AccountActivityView> findMaxBetweenDateAndPlatform(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("platform") String platform);

    /**
     * Takes ym first and platform second, the same pair saveInBatch uses.
     */
    void createTradeTable(@Param("ym") String ym, @Param("platform") String platform);


    /**
     * Returns only Long values for the date range rather than whole rows.
     */
    List<Long> findAllTradeBetweenDate(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("platform") String platform, @Param("ym") String ym);

    /**
     * Reads DailyHistoryTradeView rows after a date, for one platform and ym.
     */
    List<DailyHistoryTradeView> findAllByCloseTimeGt(@Param("date") Date date, @Param("platform") String platform, @Param("ym") String ym);


    /**
     * Looks up swaps for a ticket list on one platform; TradeOpenDao has a method with the same
     * signature.
     */
    List<TradeSwapsSimpleView> findSwapsByPlatformAndTicketsIn(@Param("platform") String platform, @Param("tickets") List<Long> tickets);

    /***
     * 查询测试数据
     */
    @Select("select trade.*,sales.leader_id sales_leader_id,sales.sales_commission_rule_id from trade_history_mt4_202408 trade inner join user_info sales on trade.sales_id = sales.id ")
    List<DailyHistoryTradeView> findTestData();

    /**
     * Takes only a lower date bound, unlike findAllHiddenTradeByCloseTimeBtAndPlatform.
     */
    List<TradeHistoryHiddenRebateView> findAllHiddenTradeByCloseTimeGtAndPlatform(@Param("date") Date date, @Param("platform") String platform);

    /**
     * Pages rows for one platform and ym with offset and limit.
     */
    List<TradeHistoryTable> findAllByDateBtAndPlatformAndYm(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("platform") String platform, @Param("ym") String ym, @Param("offset") int offset, @Param("limit") int limit);

    /**
     * Returns one TradeHistoryTable carrying sums for a stamp over the range.
     */
    TradeHistoryTable sumByDateBtAndPlatformAndStamp(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("platform") String platform, @Param("ym") String ym,@Param("stamp") String stamp);

    /**
     * Takes a start and end date instead of the single lower bound.
     */
    List<TradeHistoryHiddenRebateView> findAllHiddenTradeByCloseTimeBtAndPlatform(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("platform") String platform);
}
