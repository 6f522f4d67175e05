/*
 * Exposes the trade reports as POST endpoints under /manage/service/trade. Each handler takes a
 * JSON filter entity from the request body and passes it to one injected TradeService bean per
 * report. Most reports come in pairs: a list call that uses getList and returns rows plus a typed
 * summary, and an export call that uses getExportList and returns rows only. Every handler carries
 * the same two custom annotations and also accepts an InfoEntity. Only the deposit/withdrawal pair
 * reads that InfoEntity, and it does so to change the entity before delegating. The only fields
 * are injected beans, so the handlers keep no state between calls.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.AgentInfoService;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.constant.IbReportAnnotation;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeAccountDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeAccountSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeCommissionDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeCommissionSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeDwDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeDwSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHedgingDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistoryDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeHistorySumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePendingDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePendingHistoryDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePendingHistorySumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePendingSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePmDwDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePmDwSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePositionDto;
import com.crm.rely.backend.core.dto.ib.trade.TradePositionSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeProfitRankingDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeProfitRankingSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSalesCommissionDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSalesCommissionSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSalesStockCommissionDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSalesStockCommissionSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSymbolDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeSymbolSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeVolumeDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeVolumeSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeHistoryListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradePendingHistoryListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradePendingListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradePositionListEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeProfitRankingEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeSalesStockCommissionEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeSymbolListEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 交易报表接口接口
 */
@RestController
@RequestMapping("/manage/service/trade")
public class TradeReportManageServiceController {
    /**
     * All of these TradeService fields share one declared type. When several implementations
     * exist, Spring falls back to matching the field name against bean names, so renaming a field
     * can change which report implementation it receives or leave the injection ambiguous.
     */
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


    /**
     * The /agent/commission/conclude pair reads through this bean, which is separate from the one
     * behind /agent/commission.
     */
    @Autowired
    private TradeService tradeCommissionConcludeService;


    @Autowired
    private AgentInfoService agentInfoService;


    @Autowired
    private LocaleMessage localeMessage;


    @Autowired
    private TradeService tradeVolumeService;


    @Autowired
    private TradeService tradeSalesCommissionService;


    @Autowired
    private TradeService tradeProfitRankingService;


    @Autowired
    private TradeService tradeSalesStockCommissionService;
    /**
     * Both /agent/commission handlers delegate here rather than to tradeCommissionService.
     */
    @Autowired
    private TradeService tradeCommissionShardingService;

    @Autowired
    private TradeService tradeHedgingService;
    @Autowired
    private TradeService tradePmDwService;
    /**
     * Both /dw handlers delegate here rather than to tradeDwService.
     */
    @Autowired
    private TradeService tradeDwServiceV2;


    /**
     * getList yields the page rows together with a TradeHistorySumDto summary. The infoEntity
     * parameter is accepted but not read in this handler.
     */
    @PostMapping("/history")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeHistoryDto>, TradeHistorySumDto> tradeHistory(@RequestBody TradeHistoryListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeHistoryService.getList(entity);
    }


    /**
     * The export variant takes the same filter type but returns only the row list, with no summary
     * object.
     */
    @PostMapping("/history/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeHistoryDto>> tradeHistoryExport(@RequestBody TradeHistoryListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeHistoryService.getExportList(entity);
    }


    /**
     * Open positions report, which follows the same list and summary pattern with a
     * TradePositionListEntity filter.
     */
    @PostMapping("/position")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradePositionDto>, TradePositionSumDto> tradePosition(@RequestBody TradePositionListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradePositionService.getList(entity);
    }


    @PostMapping("/position/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradePositionDto>> tradePositionExport(@RequestBody TradePositionListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradePositionService.getExportList(entity);
    }


    /**
     * Spring matches the full path, so /pending and /pending/history below are separate mappings
     * backed by different beans.
     */
    @PostMapping("/pending")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradePendingDto>, TradePendingSumDto> tradePending(@RequestBody TradePendingListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradePendingService.getList(entity);
    }


    @PostMapping("/pending/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradePendingDto>> tradePendingExport(@RequestBody TradePendingListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradePendingService.getExportList(entity);
    }


    /**
     * Pending-order history uses its own list entity and summary type, and a different bean from
     * /pending.
     */
    @PostMapping("/pending/history")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradePendingHistoryDto>, TradePendingHistorySumDto> tradePendingHistory(@RequestBody TradePendingHistoryListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradePendingHistoryService.getList(entity);
    }


    @PostMapping("/pending/history/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradePendingHistoryDto>> tradePendingHistoryExport(@RequestBody TradePendingHistoryListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradePendingHistoryService.getExportList(entity);
    }


    /**
     * The mapped path is the plural /symbols, while the handler and types use the singular name.
     */
    @PostMapping("/symbols")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeSymbolDto>, TradeSymbolSumDto> tradeSymbol(@RequestBody TradeSymbolListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeSymbolService.getList(entity);
    }


    @PostMapping("/symbols/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeSymbolDto>> tradeSymbolExport(@RequestBody TradeSymbolListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeSymbolService.getExportList(entity);
    }


    /**
     * Commission rows are read through the sharding-named bean, using the base IB report filter
     * rather than a report-specific entity.
     */
    @PostMapping("/agent/commission")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeCommissionDto>, TradeCommissionSumDto> tradeCommission(@RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeCommissionShardingService.getList(entity);
    }


    @PostMapping("/agent/commission/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeCommissionDto>> tradeCommissionExport(@RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeCommissionShardingService.getExportList(entity);
    }


    /**
     * Account report, filtered by the generic BaseIbReportListEntity.
     */
    @PostMapping("/account")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeAccountDto>, TradeAccountSumDto> tradeAccount(@RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeAccountService.getList(entity);
    }


    @PostMapping("/account/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeAccountDto>> tradeAccountExport(@RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeAccountService.getExportList(entity);
    }


    /**
     * Unlike the other handlers, this one changes the request entity before delegating, so the
     * service always sees a non-null dwType.
     */
    @PostMapping("/dw")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeDwDto>, TradeDwSumDto> tradeDw(@RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception {
        // The deposit/withdrawal list defaults dwType to 1 when the caller leaves it null. The
        // export endpoint below applies the same default.
        if (entity.getDwType() == null) {
            entity.setDwType(1);
        }
        // Object.equals returns false for null, so a missing prefix skips this branch. The flag is
        // only ever set to 1 here and never cleared, so any isFinance value bound from the body
        // stays as sent.
        if (PrefixEnum.PREFIX_FINANCE.equals(infoEntity.getPrefix()))
            entity.setIsFinance(1);
        return tradeDwServiceV2.getList(entity);
    }


    /**
     * Export applies the same dwType default and finance flag as the list endpoint.
     */
    @PostMapping("/dw/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeDwDto>> tradeDwExport(@RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception {
        // For example, a body without dwType reaches the service with dwType 1, while a body with
        // dwType 2 keeps 2.
        if (entity.getDwType() == null) {
            entity.setDwType(1);
        }
        if (PrefixEnum.PREFIX_FINANCE.equals(infoEntity.getPrefix()))
            entity.setIsFinance(1);
        return tradeDwServiceV2.getExportList(entity);
    }


    /**
     * This pair returns the same TradeCommissionDto and TradeCommissionSumDto types as
     * /agent/commission, but reads from a different bean.
     */
    @PostMapping("/agent/commission/conclude")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeCommissionDto>, TradeCommissionSumDto> tradeCommissionConclude(@RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeCommissionConcludeService.getList(entity);
    }


    @PostMapping("/agent/commission/conclude/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeCommissionDto>> tradeCommissionConcludeExport(@RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeCommissionConcludeService.getExportList(entity);
    }


    /**
     * Volume report, filtered by the base entity and summarised in TradeVolumeSumDto.
     */
    @PostMapping("/volume")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeVolumeDto>, TradeVolumeSumDto> tradeVolume(@RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeVolumeService.getList(entity);
    }


    @PostMapping("/volume/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeVolumeDto>> tradeVolumeExport(@RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeVolumeService.getExportList(entity);
    }


    /**
     * Sales commission list, which returns rows with a TradeSalesCommissionSumDto summary.
     */
    @PostMapping("/sales/commission")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeSalesCommissionDto>, TradeSalesCommissionSumDto> tradeSalesCommission(@RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeSalesCommissionService.getList(entity);
    }


    @PostMapping("/sales/commission/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeSalesCommissionDto>> tradeSalesCommissionExport(@RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeSalesCommissionService.getExportList(entity);
    }


    /**
     * Profit ranking takes its own TradeProfitRankingEntity filter instead of the base entity.
     */
    @PostMapping("/profit/ranking")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeProfitRankingDto>, TradeProfitRankingSumDto> tradeProfitRanking(@RequestBody TradeProfitRankingEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeProfitRankingService.getList(entity);
    }


    @PostMapping("/profit/ranking/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeProfitRankingDto>> tradeProfitRankingExport(@RequestBody TradeProfitRankingEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeProfitRankingService.getExportList(entity);
    }


    /**
     * Sales stock commission takes its own TradeSalesStockCommissionEntity filter.
     */
    @PostMapping("/sales/stock/commission")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeSalesStockCommissionDto>, TradeSalesStockCommissionSumDto> tradeSalesStockCommission(@RequestBody TradeSalesStockCommissionEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeSalesStockCommissionService.getList(entity);
    }


    @PostMapping("/sales/stock/commission/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeSalesStockCommissionDto>> tradeSalesStockCommissionExport(@RequestBody TradeSalesStockCommissionEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeSalesStockCommissionService.getExportList(entity);
    }


    /**
     * The summary type parameter here is Object, so callers receive no typed summary. Only a list
     * mapping exists for /hedging.
     */
    @PostMapping("/hedging")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeHedgingDto>, Object> tradeHedging(@RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradeHedgingService.getList(entity);
    }


    /**
     * This pair has its own bean and, unlike /dw, applies no dwType default and no finance flag
     * before delegating.
     */
    @PostMapping("/pm/dw")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradePmDwDto>, TradePmDwSumDto> tradePmDw(@RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradePmDwService.getList(entity);
    }


    @PostMapping("/pm/dw/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradePmDwDto>> tradePmDwExport(@RequestBody BaseIbReportListEntity entity, InfoEntity infoEntity) throws Exception {
        return tradePmDwService.getExportList(entity);
    }
}
