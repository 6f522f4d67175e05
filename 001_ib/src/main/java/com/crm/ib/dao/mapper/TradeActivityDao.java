/*
 * Declares report queries for six trade activity kinds: apply, surplus, monthly, dollar, give and
 * deposit give. Each kind has a count, a list and a sum query that share one report filter entity.
 * A caller pages the list, sizes the pager from the count and shows a totals row from the sum.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.TradeActivityView;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface TradeActivityDao {

    /**
     * Pass the same entity to a kind's count, list and sum calls. A filter changed between these
     * calls makes the total and the sum disagree with the rows shown.
     */
    Integer getTradeActivityApplyCount(BaseIbReportListEntity entity);

    List<TradeActivityView> getTradeActivityApplyList(BaseIbReportListEntity entity);

    TradeActivityView getTradeActivityApplySum(BaseIbReportListEntity entity);

    Integer getTradeActivitySurplusCount(BaseIbReportListEntity entity);

    List<TradeActivityView> getTradeActivitySurplusList(BaseIbReportListEntity entity);

    TradeActivityView getTradeActivitySurplusSum(BaseIbReportListEntity entity);

    Integer getTradeActivityMonthlyCount(BaseIbReportListEntity entity);

    List<TradeActivityView> getTradeActivityMonthlyList(BaseIbReportListEntity entity);

    TradeActivityView getTradeActivityMonthlySum(BaseIbReportListEntity entity);

    Integer getTradeActivityDollarCount(BaseIbReportListEntity entity);

    List<TradeActivityView> getTradeActivityDollarList(BaseIbReportListEntity entity);

    TradeActivityView getTradeActivityDollarSum(BaseIbReportListEntity entity);

    Integer getTradeActivityGiveCount(BaseIbReportListEntity entity);

    List<TradeActivityView> getTradeActivityGiveList(BaseIbReportListEntity entity);

    TradeActivityView getTradeActivityGiveSum(BaseIbReportListEntity entity);

    Integer getTradeActivityDepositGiveCount(BaseIbReportListEntity entity);

    List<TradeActivityView> getTradeActivityDepositGiveList(BaseIbReportListEntity entity);

    TradeActivityView getTradeActivityDepositGiveSum(BaseIbReportListEntity entity);

}
