/*
 * Routes the sharded trade reports, standard rebate and trade history, straight to
 * TradeShardingService beans without changing the request. Unlike the custom history endpoint, no
 * default sort column or direction is filled in here, so each entity reaches getList exactly as it
 * was bound from the request body. Both fields share the TradeShardingService type, so each must
 * resolve to a distinct bean, which Spring does by field name when more than one candidate exists.
 */
package com.crm.ib.controller.custom;

import com.crm.ib.service.TradeShardingService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.constant.IbReportAnnotation;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistoryDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistorySumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeStandardRebateManagerDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeStandardRebateSumDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeHistoryListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeStandardRebateListEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Explain router.
 */
@RestController
@RequestMapping("/custom/service/trade/sharding")
public class TradeReportShardingCSController {

    @Autowired
    private TradeShardingService tradeStandardRebateService;

    @Autowired
    private TradeShardingService tradeHistoryShardingCustomService;

    @PostMapping("/standard/rebate")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeStandardRebateManagerDto>, TradeStandardRebateSumDto> standardRebate(@RequestBody TradeStandardRebateListEntity entity, InfoEntity infoEntity) throws Exception {
        // The returned report DTO carries both the row list and a summary object, typed by its two
        // generic parameters.
        return tradeStandardRebateService.getList(entity);
    }

    @PostMapping("/history")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeHistoryDto>, TradeHistorySumDto> tradeHistory(@RequestBody TradeHistoryListEntity entity, InfoEntity infoEntity) throws Exception {
        // orderColumn and orderType pass through as sent, including null, so any defaulting is
        // left to the service.
        return tradeHistoryShardingCustomService.getList(entity);
    }
}
