/*
 * Query contract for trade reports, grouped so that each report has one filter object shared by an
 * Integer count of matching rows, a List page of views and a single view holding totals. Callers
 * should pass the same entity to every method of a group so that the count, the page and the
 * totals row describe the same rows. Commission reports come in plain and Sharding variants with
 * identical signatures, so a caller can switch source without changing filter or result types.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeHistoryListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradePendingHistoryListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradePendingListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradePositionListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeProfitRankingEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeSalesStockCommissionEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeSymbolListEntity;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;
import com.crm.rely.backend.core.pojo.view.DailyVolumeView;
import com.crm.rely.backend.core.pojo.view.TradeDwView;
import com.crm.rely.backend.core.pojo.view.TradeHedgingView;
import com.crm.rely.backend.core.pojo.view.TradeHistoryView;
import com.crm.rely.backend.core.pojo.view.TradePendingHistoryView;
import com.crm.rely.backend.core.pojo.view.TradePendingView;
import com.crm.rely.backend.core.pojo.view.TradePmDwView;
import com.crm.rely.backend.core.pojo.view.TradePositionView;
import com.crm.rely.backend.core.pojo.view.TradeProfitRankingView;
import com.crm.rely.backend.core.pojo.view.TradeSalesCommissionView;
import com.crm.rely.backend.core.pojo.view.TradeSalesStockCommissionView;
import com.crm.rely.backend.core.pojo.view.TradeSymbolView;
import com.crm.rely.backend.core.pojo.view.TradeVolumeView;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface TradeDao {

    /**
     * Page of trade history rows for the filter; getTradeHistoryCount gives the total and
     * getTradeHistorySum the totals row for the same filter.
     */
    List<TradeHistoryView> getTradeHistoryList(TradeHistoryListEntity entity);

    Integer getTradeHistoryCount(TradeHistoryListEntity entity);

    /**
     * Returns one view rather than a list, so the aggregated columns arrive in the same
     * TradeHistoryView shape as the rows.
     */
    TradeHistoryView getTradeHistorySum(TradeHistoryListEntity entity);

    List<TradePositionView> getTradePositionList(TradePositionListEntity entity);

    Integer getTradePositionCount(TradePositionListEntity entity);

    TradePositionView getTradePositionSum(TradePositionListEntity entity);

    List<TradePendingView> getTradePendingList(TradePendingListEntity entity);

    Integer getTradePendingCount(TradePendingListEntity entity);

    TradePendingView getTradePendingSum(TradePendingListEntity entity);

    List<TradePendingHistoryView> getTradePendingHistoryList(TradePendingHistoryListEntity entity);

    Integer getTradePendingHistoryCount(TradePendingHistoryListEntity entity);

    TradePendingHistoryView getTradePendingHistorySum(TradePendingHistoryListEntity entity);

    Integer getTradeSymbolCount(TradeSymbolListEntity entity);

    TradeSymbolView getTradeSymbolSum(TradeSymbolListEntity entity);

    List<TradeSymbolView> getTradeSymbolList(TradeSymbolListEntity entity);

    List<TradeSymbolView> getTradeSymbolAllList(TradeSymbolListEntity entity);

    /**
     * Each commission query has a Sharding twin with the same BaseIbReportListEntity argument and
     * return type. A caller that switches source must switch count, list and sum together, or the
     * page total and totals row will not match the listed rows.
     */
    Integer getTradeCommissionCount(BaseIbReportListEntity entity);

    Integer getTradeCommissionShardingCount(BaseIbReportListEntity entity);

    List<DailyVolumeView> getTradeCommissionList(BaseIbReportListEntity entity);

    List<DailyVolumeView> getTradeCommissionShardingList(BaseIbReportListEntity entity);

    DailyVolumeView getTradeCommissionSum(BaseIbReportListEntity entity);

    DailyVolumeView getTradeCommissionShardingSum(BaseIbReportListEntity entity);

    /**
     * The Ib-prefixed commission group mirrors the one above, again with plain and Sharding
     * variants of count, list and sum over the same filter.
     */
    Integer getIbTradeCommissionCount(BaseIbReportListEntity entity);

    Integer getIbTradeCommissionShardingCount(BaseIbReportListEntity entity);

    List<DailyVolumeView> getIbTradeCommissionList(BaseIbReportListEntity entity);

    List<DailyVolumeView> getIbTradeCommissionShardingList(BaseIbReportListEntity entity);

    DailyVolumeView getIbTradeCommissionSum(BaseIbReportListEntity entity);

    DailyVolumeView getIbTradeCommissionShardingSum(BaseIbReportListEntity entity);

    Integer getTradeAccountCount(BaseIbReportListEntity entity);

    List<AccountInfoView> getTradeAccountList(BaseIbReportListEntity entity);

    AccountInfoView getTradeAccountSum(BaseIbReportListEntity entity);

    Integer getTradeDwCount(BaseIbReportListEntity entity);

    List<TradeDwView> getTradeDwList(BaseIbReportListEntity entity);

    TradeDwView getTradeDwSum(BaseIbReportListEntity entity);

    List<TradeDwView> getTradeDwAll(BaseIbReportListEntity entity);

    /**
     * Returns a list of DailyVolumeView, while getTradeCommissionSum returns a single view of the
     * same type.
     */
    List<DailyVolumeView> getTradeCommissionConclude(BaseIbReportListEntity entity);

    List<TradeVolumeView> getTradeVolumeAll(BaseIbReportListEntity entity);

    List<TradeSalesCommissionView> getTradeSalesCommissionAll(BaseIbReportListEntity entity);

    /**
     * Takes TradeProfitRankingEntity instead of the shared report filter; TradeShardingDao
     * declares a method with the same name and signature.
     */
    List<TradeProfitRankingView> getTradeProfitAll(TradeProfitRankingEntity entity);

    /**
     * The stock commission group has its own filter entity and uses count, list and sum names
     * instead of the get prefix.
     */
    Integer countTradeSalesStockCommission(TradeSalesStockCommissionEntity entity);

    List<TradeSalesStockCommissionView> listTradeSalesStockCommission(TradeSalesStockCommissionEntity entity);

    TradeSalesStockCommissionView sumTradeSalesStockCommission(TradeSalesStockCommissionEntity entity);

    /**
     * Hedging has a count and a list but no sum method, so this interface gives a hedging report
     * no totals row.
     */
    Integer countHedging(BaseIbReportListEntity entity);

    List<TradeHedgingView> listHedging(BaseIbReportListEntity entity);

    Integer countPmDw(BaseIbReportListEntity entity);

    List<TradePmDwView> listPmDw(BaseIbReportListEntity entity);

    TradePmDwView sumPmDw(BaseIbReportListEntity entity);

    /**
     * Dw paging trio of list, sum and count, declared in that order; all three take the same
     * filter and should be called with the same entity.
     */
    List<TradeDwView> listDwPage(BaseIbReportListEntity entity);

    TradeDwView sumDwPage(BaseIbReportListEntity entity);

    Integer countDwPage(BaseIbReportListEntity entity);

    /**
     * Custom-service history trio over the same TradeHistoryListEntity filter.
     */
    Integer getTradeHistoryCustomCount(TradeHistoryListEntity entity);

    List<TradeHistoryView> getTradeHistoryCustomList(TradeHistoryListEntity entity);

    TradeHistoryView getTradeHistoryCustomSum(TradeHistoryListEntity entity);

    /**
     * Custom-service position trio over the same TradePositionListEntity filter.
     */
    Integer getTradePositionCustomCount(TradePositionListEntity entity);

    List<TradePositionView> getTradePositionCustomList(TradePositionListEntity entity);

    TradePositionView getTradePositionCustomSum(TradePositionListEntity entity);

    List<TradeHistoryView> getTradeHistoryByLogin(BaseIbReportListEntity entity);

    Integer countPositionByLoginAndPlatform(@Param("login") Long login, @Param("platform") String platform);

    Integer countPendingByLoginAndPlatform(@Param("login") Long login, @Param("platform") String platform);

}
