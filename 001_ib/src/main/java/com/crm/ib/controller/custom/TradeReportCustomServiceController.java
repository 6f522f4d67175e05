/*
 * Serves the custom-side trade history and open-position reports. Each endpoint normalises the
 * sort settings on the incoming list entity before handing it to a TradeService bean. The client
 * sends a column number as a string, which is mapped to a column name, and a missing sort
 * direction becomes "desc". Both service fields have the same interface type, so when several
 * beans of that type exist, Spring picks each one by matching the field name to a bean name.
 */
package com.crm.ib.controller.custom;

import com.crm.ib.service.TradeService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.constant.IbReportAnnotation;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistoryDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistorySumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePositionDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePositionSumDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeHistoryListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradePositionListEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Explain router.
 */
@RestController
@RequestMapping("/custom/service/trade")
public class TradeReportCustomServiceController {

    @Autowired
    private TradeService tradeHistoryCustomService;

    @Autowired
    private TradeService tradePositionCustomService;

    @PostMapping("/history")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeHistoryDto>, TradeHistorySumDto> tradeHistory(@RequestBody TradeHistoryListEntity entity, InfoEntity infoEntity) throws Exception {
        // Column codes "1" to "8" map to sort column names. Code "8" (totalProfit) exists only for
        // history and not for positions.
        Map<String,String> columnMap = new HashMap<>();
        columnMap.put("1","symbol");
        columnMap.put("2","cmd");
        columnMap.put("3","volume");
        columnMap.put("4","storage");
        columnMap.put("5","profit");
        columnMap.put("6","open_time");
        columnMap.put("7","commission");
        columnMap.put("8","totalProfit");
        // A null orderColumn becomes "6", which gives open_time. An unknown code such as "9", or a
        // column name sent directly such as "symbol", also falls back to open_time, so only the
        // listed names reach the service. For example, "3" becomes "volume".
        entity.setOrderColumn(columnMap.getOrDefault(Optional.ofNullable(entity.getOrderColumn()).orElse("6"),"open_time"));
        // Only null is replaced. Any other string, including an empty one, is passed through
        // unchanged.
        entity.setOrderType(Optional.ofNullable(entity.getOrderType()).orElse("desc"));
        return tradeHistoryCustomService.getList(entity);
    }

    @PostMapping("/position")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradePositionDto>, TradePositionSumDto> tradePosition(@RequestBody TradePositionListEntity entity, InfoEntity infoEntity) throws Exception {
        // This is the same mapping as tradeHistory without code "8", so a position request that
        // sends "8" sorts by open_time.
        Map<String,String> columnMap = new HashMap<>();
        columnMap.put("1","symbol");
        columnMap.put("2","cmd");
        columnMap.put("3","volume");
        columnMap.put("4","storage");
        columnMap.put("5","profit");
        columnMap.put("6","open_time");
        columnMap.put("7","commission");
        entity.setOrderColumn(columnMap.getOrDefault(Optional.ofNullable(entity.getOrderColumn()).orElse("6"),"open_time"));
        entity.setOrderType(Optional.ofNullable(entity.getOrderType()).orElse("desc"));
        return tradePositionCustomService.getList(entity);
    }
}
