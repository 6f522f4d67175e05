/*
 * Exposes two POST endpoints under /profit/ranking, one returning the profit ranking list and one
 * returning a single account's profit chart. Each endpoint reads a ProfitRankingEntity from the
 * JSON body and hands it to TcgProfitRankingService.
 */
package com.crm.ib.controller;

import com.crm.ib.service.TcgProfitRankingService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.ib.trade.TcgTradeProfitRankingDto;
import com.crm.rely.backend.core.entity.custom.chart.CustomChartDto;
import com.crm.rely.backend.core.entity.ib.trade.ProfitRankingEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/profit/ranking")
public class TcgProfitRankingController {

    @Autowired
    private TcgProfitRankingService profitRankingService;

    @PostMapping(value = "/list")
    public BaseResultDto<List<TcgTradeProfitRankingDto>> getList(@RequestBody ProfitRankingEntity entity) throws Exception {
        // A null or empty platform falls back to MT4 before delegating, because the service builds
        // its Redis key and its trade query from this field.
        if(StringUtils.isEmpty(entity.getPlatform())){
            entity.setPlatform("MT4");
        }
        return profitRankingService.getList(entity);
    }

    @PostMapping(value = "/chart")
    public BaseResultDto<List<CustomChartDto>> getChart(@RequestBody ProfitRankingEntity entity) throws Exception {
        // This applies the same MT4 default as the list endpoint, so a chart request without a
        // platform resolves rankingId against the same cached ranking.
        if(StringUtils.isEmpty(entity.getPlatform())){
            entity.setPlatform("MT4");
        }
        return profitRankingService.getChart(entity);
    }
}
