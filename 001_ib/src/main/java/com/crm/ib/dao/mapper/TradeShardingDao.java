/*
 * Query contract for report data read from the sharded source, following the same filter-in,
 * count, page and sum pattern as TradeDao. The trade history and profit ranking signatures match
 * TradeDao exactly, so either interface can serve those reports. The daily chart methods pair one
 * summary view with a list of views for each DailyDataEntity.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.daily.DailyDataEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeHistoryListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeProfitRankingEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeStandardRebateListEntity;
import com.crm.rely.backend.core.pojo.view.DailyChartView;
import com.crm.rely.backend.core.pojo.view.TradeHiddenRebateSumView;
import com.crm.rely.backend.core.pojo.view.TradeHiddenRebateView;
import com.crm.rely.backend.core.pojo.view.TradeHistoryView;
import com.crm.rely.backend.core.pojo.view.TradeProfitRankingView;
import com.crm.rely.backend.core.pojo.view.TradeSalesCommissionView;
import com.crm.rely.backend.core.pojo.view.TradeStandardRebateView;
import com.crm.rely.backend.core.pojo.view.TradeSymbolCategoryView;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface TradeShardingDao {

    List<TradeHistoryView> getTradeHistoryList(TradeHistoryListEntity entity);

    Integer getTradeHistoryCount(TradeHistoryListEntity entity);

    TradeHistoryView getTradeHistorySum(TradeHistoryListEntity entity);

    List<TradeSymbolCategoryView> listTradeSymbolCategory(BaseIbReportListEntity entity);

    /**
     * Returns List<Integer> where the other count methods return one Integer, so a caller cannot
     * use the result directly as a single total.
     */
    List<Integer> countTradeSymbolCategory(BaseIbReportListEntity entity);

    List<TradeSymbolCategoryView> sumTradeSymbolCategory(BaseIbReportListEntity entity);

    DailyChartView sumDailyChartVolume(DailyDataEntity entity);

    List<DailyChartView> listDailyChartVolume(DailyDataEntity entity);

    DailyChartView sumDailyChartProfit(DailyDataEntity entity);

    List<DailyChartView> listDailyChartProfit(DailyDataEntity entity);

    List<TradeProfitRankingView> getTradeProfitAll(TradeProfitRankingEntity entity);

    /**
     * Count has the same List<Integer> shape as countTradeSymbolCategory and pairs with
     * listTradeSalesCommission and sumTradeSalesCommission.
     */
    List<Integer> countTradeSalesCommission(BaseIbReportListEntity entity);

    List<TradeSalesCommissionView> listTradeSalesCommission(BaseIbReportListEntity entity);

    TradeSalesCommissionView sumTradeSalesCommission(BaseIbReportListEntity entity);

    Integer getTradeHistoryCustomCount(TradeHistoryListEntity entity);

    List<TradeHistoryView> getTradeHistoryCustomList(TradeHistoryListEntity entity);

    TradeHistoryView getTradeHistoryCustomSum(TradeHistoryListEntity entity);

    Integer getTradeStandardRebateCount(TradeStandardRebateListEntity entity);

    List<TradeStandardRebateView> getTradeStandardRebateList(TradeStandardRebateListEntity entity);

    TradeStandardRebateView getTradeStandardRebateSum(TradeStandardRebateListEntity entity);

    Integer getTradeHiddenRebateCount(BaseIbReportListEntity entity);

    List<TradeHiddenRebateView> getTradeHiddenRebateList(BaseIbReportListEntity entity);

    TradeHiddenRebateSumView getTradeHiddenRebateSum(BaseIbReportListEntity entity);

}
