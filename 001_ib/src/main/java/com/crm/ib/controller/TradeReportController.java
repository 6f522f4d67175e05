/*
 * Exposes the IB trade reports as POST endpoints under /trade. Each endpoint takes a JSON filter
 * body and returns a report result that pairs a list of rows with a summary object. Every handler
 * hands the filter to a TradeService bean through the common getList call, so the controller holds
 * no state beyond the injected services. Only the agent commission and symbol category handlers
 * change the filter first, by filling in defaults; the rest pass the request body through
 * unchanged. Each handler carries @IbReportAnnotation and accepts an InfoEntity argument alongside
 * the body.
 */
package com.crm.ib.controller;

import com.crm.ib.service.TradeService;
import com.crm.rely.backend.core.constant.IbReportAnnotation;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeAccountDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeAccountSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeCommissionDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeCommissionSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeDwDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeDwSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistoryDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistorySumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePendingDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePendingHistoryDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePendingHistorySumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePendingSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePositionDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePositionSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSalesCommissionDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSalesCommissionSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSymbolCategoryDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSymbolCategorySumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSymbolDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSymbolSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeHistoryListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradePendingHistoryListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradePendingListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradePositionListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeSymbolListEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/trade")
public class TradeReportController {

    @Autowired
    private TradeService tradeHistoryService;

    @Autowired
    private TradeService tradePositionService;

    @Autowired
    private TradeService tradePendingService;

    @Autowired
    private TradeService tradePendingHistoryService;

    @Autowired
    private TradeService tradeSymbolService;

    @Autowired
    private TradeService tradeCommissionService;

    @Autowired
    private TradeService tradeAccountService;

    @Autowired
    private TradeService tradeDwService;

    @Autowired
    private TradeService tradeCommissionConcludeService;

    @Autowired
    private TradeService tradeSalesCommissionService;

    @Autowired
    private TradeService tradeSymbolCategoryService;

    /**
     * The /dw endpoint delegates to this field, not to tradeDwService.
     */
    @Autowired
    private TradeService tradeDwServiceV2;


    @PostMapping("/history")
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeHistoryDto>,TradeHistorySumDto> tradeHistory(@RequestBody TradeHistoryListEntity entity,InfoEntity infoEntity) throws Exception {
        return tradeHistoryService.getList(entity);
    }

    @PostMapping("/position")
    @IbReportAnnotation
    public BaseReportResultDto<List<TradePositionDto>,TradePositionSumDto> tradePosition(@RequestBody TradePositionListEntity entity,InfoEntity infoEntity) throws Exception {
        return tradePositionService.getList(entity);
    }


    /**
     * This handler and the next one reuse the name tradePosition. Java tells the three overloads
     * apart by their request-body type, and Spring routes them by their distinct paths, so the
     * shared name has no effect on routing.
     */
    @PostMapping("/pending")
    @IbReportAnnotation
    public BaseReportResultDto<List<TradePendingDto>,TradePendingSumDto> tradePosition(@RequestBody TradePendingListEntity entity,InfoEntity infoEntity) throws Exception {
        return tradePendingService.getList(entity);
    }

    @PostMapping("/pending/history")
    @IbReportAnnotation
    public BaseReportResultDto<List<TradePendingHistoryDto>,TradePendingHistorySumDto> tradePosition(@RequestBody TradePendingHistoryListEntity entity,InfoEntity infoEntity) throws Exception {
        return tradePendingHistoryService.getList(entity);
    }

    @PostMapping("/symbols")
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeSymbolDto>,TradeSymbolSumDto> tradeSymbol(@RequestBody TradeSymbolListEntity entity,InfoEntity infoEntity) throws Exception {
        return tradeSymbolService.getList(entity);
    }

    /**
     * The filter is changed before it reaches the service. fromIb is forced to true whatever the
     * client sent, and agentId may receive a default value.
     */
    @PostMapping("/agent/commission")
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeCommissionDto>,TradeCommissionSumDto> tradeCommission(@RequestBody BaseIbReportListEntity entity,InfoEntity infoEntity) throws Exception {
        //佣金走这个接口的都是从ib来的
        entity.setFromIb(true);
        //代理信息是0，默认不要查所有的
        if(entity.getFromAgentId()==null&&entity.getAgentId()==null){
            // Zero is written only when neither fromAgentId nor agentId was supplied. A request
            // that sets either one keeps its values, e.g. agentId 15 with fromAgentId null reaches
            // the service as 15.
            entity.setAgentId(0L);
        }
        return tradeCommissionService.getList(entity);
    }

    @PostMapping("/account")
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeAccountDto>,TradeAccountSumDto> tradeAccount(@RequestBody BaseIbReportListEntity entity,InfoEntity infoEntity) throws Exception {
        return tradeAccountService.getList(entity);
    }

    @PostMapping("/dw")
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeDwDto>,TradeDwSumDto> tradeDw(@RequestBody BaseIbReportListEntity entity,InfoEntity infoEntity) throws Exception {
        return tradeDwServiceV2.getList(entity);
    }

    @PostMapping("/agent/commission/conclude")
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeCommissionDto>,TradeCommissionSumDto> tradeCommissionConclude(@RequestBody BaseIbReportListEntity entity,InfoEntity infoEntity) throws Exception {
        return tradeCommissionConcludeService.getList(entity);
    }

    @PostMapping("/sales/commission")
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeSalesCommissionDto>,TradeSalesCommissionSumDto> tradeSalesCommission(@RequestBody BaseIbReportListEntity entity,InfoEntity infoEntity) throws Exception {
        return tradeSalesCommissionService.getList(entity);
    }

    @PostMapping("/symbol/category")
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeSymbolCategoryDto>,TradeSymbolCategorySumDto> tradeSymbolCategory(@RequestBody BaseIbReportListEntity entity,InfoEntity infoEntity) throws Exception {
        // StringUtils.isEmpty is true for both null and the empty string, so either case is
        // replaced with "MT4" before the query. Any other value, including whitespace-only text,
        // is passed through as given.
        if(StringUtils.isEmpty(entity.getPlatform())){
            entity.setPlatform("MT4");
        }
        return tradeSymbolCategoryService.getList(entity);
    }
}
