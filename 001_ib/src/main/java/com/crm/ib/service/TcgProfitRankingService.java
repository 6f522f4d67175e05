/*
 * Contract behind the profit ranking endpoints: one method returns the ranking entries and the
 * other returns dated chart points, each wrapped in a BaseResultDto.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.ib.trade.TcgTradeProfitRankingDto;
import com.crm.rely.backend.core.entity.custom.chart.CustomChartDto;
import com.crm.rely.backend.core.entity.ib.trade.ProfitRankingEntity;

import java.util.List;

public interface TcgProfitRankingService {

    BaseResultDto<List<TcgTradeProfitRankingDto>> getList(ProfitRankingEntity entity) throws Exception;

    BaseResultDto<List<CustomChartDto>> getChart(ProfitRankingEntity entity) throws Exception;
}
