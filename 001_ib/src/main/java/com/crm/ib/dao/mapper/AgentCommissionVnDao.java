/*
 * Declares report queries over trade commission data in two families, one prefixed Ib and one not,
 * each with a detailed form and an aggregation form. Every form comes as a count, a sum and a list
 * taking the same filter entity. A caller can page the list, size the pager from the count and
 * show a totals row from the sum.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.pojo.view.DailyVolumeView;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface AgentCommissionVnDao {

    Integer getIbTradeCommissionShardingCount(BaseIbReportListEntity entity);

    Integer getTradeCommissionShardingCount(BaseIbReportListEntity entity);

    DailyVolumeView getIbTradeCommissionShardingSum(BaseIbReportListEntity entity);

    DailyVolumeView getTradeCommissionShardingSum(BaseIbReportListEntity entity);

    List<DailyVolumeView> getIbTradeCommissionShardingList(BaseIbReportListEntity entity);

    List<DailyVolumeView> getTradeCommissionShardingList(BaseIbReportListEntity entity);

    Integer getIbTradeCommissionAggregationShardingCount(BaseIbReportListEntity entity);

    Integer getTradeCommissionAggregationShardingCount(BaseIbReportListEntity entity);

    DailyVolumeView getIbTradeCommissionAggregationShardingSum(BaseIbReportListEntity entity);

    DailyVolumeView getTradeCommissionAggregationShardingSum(BaseIbReportListEntity entity);

    List<DailyVolumeView> getIbTradeCommissionAggregationShardingList(BaseIbReportListEntity entity);

    List<DailyVolumeView> getTradeCommissionAggregationShardingList(BaseIbReportListEntity entity);
}
