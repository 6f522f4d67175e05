/*
 * Serves the same sharded trade-history list and export as the /trade/sharding controller, but
 * under /manage/service/trade/sharding and with FeignClientAnnotation on each handler. Both
 * handlers pass the request body unchanged to one TradeShardingService bean. Because the full path
 * differs, these do not clash with /manage/service/trade/history in the manage controller.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.TradeShardingService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.constant.IbReportAnnotation;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistoryDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistorySumDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeHistoryListEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 交易分库接口
 */
@RestController
@RequestMapping("/manage/service/trade/sharding")
public class TradeReportShardingMSController {

    /**
     * This field has the same name as in the /trade/sharding controller, so a name-based bean
     * match resolves both to the same TradeShardingService bean.
     */
    @Autowired
    private TradeShardingService tradeHistoryShardingService;


    @PostMapping("/history")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeHistoryDto>, TradeHistorySumDto> tradeHistory(@RequestBody TradeHistoryListEntity entity, InfoEntity infoEntity) throws Exception {
        // List call, which returns rows plus a TradeHistorySumDto. The infoEntity parameter is not
        // read.
        return tradeHistoryShardingService.getList(entity);
    }


    @PostMapping("/history/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeHistoryDto>> tradeHistoryExport(@RequestBody TradeHistoryListEntity entity, InfoEntity infoEntity) throws Exception {
        // Export call, which returns only the row list for the same filter.
        return tradeHistoryShardingService.getExportList(entity);
    }
}
