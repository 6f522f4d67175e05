/*
 * Serves trade-activity report endpoints for six promotion types. Each type has a list endpoint
 * that returns rows plus a summary object, and an export endpoint that returns only rows. Every
 * handler follows the same path: it builds the code-to-column table from getColumnMap, rewrites
 * the order column and order type on the request entity in place, then passes that entity to one
 * of six TradeActivityService beans. A list handler calls getList and its export handler calls
 * getExportList on the same bean, so the two share one data source and one sorting rule. Apart
 * from the injected services, the controller keeps no state between requests.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.TradeActivityService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.constant.IbReportAnnotation;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityDepositGiveDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityDepositGiveSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityDollarDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityDollarSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityGiveDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityGiveSumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityMonthlyDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivityMonthlySumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivitySumDto;
import com.crm.rely.backend.core.dto.ib.trade.TradeActivitySurplusDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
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

@RequestMapping("/manage/service/trade/activity")
@RestController
public class TradeActivityReportManagController {

    /**
     * All six fields share the TradeActivityService type. When Spring finds several candidate
     * beans for one type, it falls back to matching the field name against bean names, so renaming
     * a field can change which implementation it receives or stop the context from starting.
     */
    @Autowired
    private TradeActivityService tradeActivityApplyService;

    @Autowired
    private TradeActivityService tradeActivitySurplusService;

    @Autowired
    private TradeActivityService tradeActivityMonthlyService;

    @Autowired
    private TradeActivityService tradeActivityDollarService;

    @Autowired
    private TradeActivityService tradeActivityGiveService;

    @Autowired
    private TradeActivityService tradeActivityDepositGiveService;

    /**
     * 日常市场促销活动
     * @param tradePositionEntity
     * @return
     * @throws Exception
     */
    @PostMapping(value="/apply")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeActivityDto>, TradeActivitySumDto> tradeActivityApply(@RequestBody TradePositionListEntity tradePositionEntity, InfoEntity infoEntity) throws Exception {
        // A fresh map is built on every request, so no handler can change the table that another
        // request sees.
        Map<String, String> columnMap = getColumnMap();
        // The client sends a numeric code rather than a column name, and setOrderColumn overwrites
        // that code with the mapped name, so the service only ever sees names from the table. For
        // example, "7" becomes "sum_volume" and a null code becomes "12" and then "add_time". An
        // unknown code such as "99", or a raw name such as "sum_volume", misses the map and also
        // becomes "add_time".
        tradePositionEntity.setOrderColumn(columnMap.getOrDefault(Optional.ofNullable(tradePositionEntity.getOrderColumn()).orElse("12"), "add_time"));
        // Only a null order type is replaced with "desc"; any value the client supplies, such as
        // "asc", is passed on unchanged.
        tradePositionEntity.setOrderType(Optional.ofNullable(tradePositionEntity.getOrderType()).orElse("desc"));
        // The same bean also serves the /apply/export endpoint, so its getList and getExportList
        // receive requests normalised in exactly the same way.
        return tradeActivityApplyService.getList(tradePositionEntity);
    }


    /**
     * 日常市场促销活动导出
     * @param tradePositionEntity
     * @param infoEntity
     * @return
     * @throws Exception
     */

    @PostMapping(value="/apply/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeActivityDto>> tradeActivityExport(@RequestBody TradePositionListEntity tradePositionEntity, InfoEntity infoEntity) throws Exception {
        Map<String, String> columnMap = getColumnMap();
        tradePositionEntity.setOrderColumn(columnMap.getOrDefault(Optional.ofNullable(tradePositionEntity.getOrderColumn()).orElse("12"), "add_time"));
        tradePositionEntity.setOrderType(Optional.ofNullable(tradePositionEntity.getOrderType()).orElse("desc"));
        // Exports go through the same normalisation as the list, so for the same request body the
        // exported rows follow the same ordering rule as the paged list.
        return tradeActivityApplyService.getExportList(tradePositionEntity);
    }

    /**
     * 余额促销活动
     * @param tradePositionEntity
     * @return
     */
    @PostMapping(value="/surplus")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeActivitySurplusDto>, TradeActivitySumDto> tradeActivitySurplus(@RequestBody TradePositionListEntity tradePositionEntity, InfoEntity infoEntity) throws Exception {
        Map<String, String> columnMap = getColumnMap();
        tradePositionEntity.setOrderColumn(columnMap.getOrDefault(Optional.ofNullable(tradePositionEntity.getOrderColumn()).orElse("12"), "add_time"));
        tradePositionEntity.setOrderType(Optional.ofNullable(tradePositionEntity.getOrderType()).orElse("desc"));
        // Balance promotion rows come back with TradeActivitySumDto, the same summary type the
        // daily promotion list uses, while the other promotion types have their own summary types.
        return tradeActivitySurplusService.getList(tradePositionEntity);
    }

    /**
     * 余额促销活动导出
     * @param tradePositionEntity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping(value="/surplus/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeActivitySurplusDto>> tradeActivitySurplusExport(@RequestBody TradePositionListEntity tradePositionEntity, InfoEntity infoEntity) throws Exception {
        Map<String, String> columnMap = getColumnMap();
        tradePositionEntity.setOrderColumn(columnMap.getOrDefault(Optional.ofNullable(tradePositionEntity.getOrderColumn()).orElse("12"), "add_time"));
        tradePositionEntity.setOrderType(Optional.ofNullable(tradePositionEntity.getOrderType()).orElse("desc"));
        // The surplus export uses the same bean as the /surplus list, so a change to that bean's
        // sorting affects both endpoints together.
        return tradeActivitySurplusService.getExportList(tradePositionEntity);
    }

    /**
     * 月度集中促销活动
     * @param tradePositionEntity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping(value="/monthly")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeActivityMonthlyDto>, TradeActivityMonthlySumDto> tradeActivityMonthly(@RequestBody TradePositionListEntity tradePositionEntity, InfoEntity infoEntity) throws Exception {
        Map<String, String> columnMap = getColumnMap();
        tradePositionEntity.setOrderColumn(columnMap.getOrDefault(Optional.ofNullable(tradePositionEntity.getOrderColumn()).orElse("12"), "add_time"));
        tradePositionEntity.setOrderType(Optional.ofNullable(tradePositionEntity.getOrderType()).orElse("desc"));
        return tradeActivityMonthlyService.getList(tradePositionEntity);
    }

    /**
     * 月度集中促销活动导出
     * @param tradePositionEntity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping(value="/monthly/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeActivityDto>> tradeActivityMonthlyExport(@RequestBody TradePositionListEntity tradePositionEntity, InfoEntity infoEntity) throws Exception {
        Map<String, String> columnMap = getColumnMap();
        tradePositionEntity.setOrderColumn(columnMap.getOrDefault(Optional.ofNullable(tradePositionEntity.getOrderColumn()).orElse("12"), "add_time"));
        tradePositionEntity.setOrderType(Optional.ofNullable(tradePositionEntity.getOrderType()).orElse("desc"));
        // The monthly export goes through the monthly bean's getExportList, the same bean the
        // /monthly list queries.
        return tradeActivityMonthlyService.getExportList(tradePositionEntity);
    }

    /**
     * 赠送金额促销活动
     * @param tradePositionEntity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping(value="/dollar")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeActivityDollarDto>, TradeActivityDollarSumDto> tradeActivityDollar(@RequestBody TradePositionListEntity tradePositionEntity, InfoEntity infoEntity) throws Exception {
        Map<String, String> columnMap = getColumnMap();
        tradePositionEntity.setOrderColumn(columnMap.getOrDefault(Optional.ofNullable(tradePositionEntity.getOrderColumn()).orElse("12"), "add_time"));
        tradePositionEntity.setOrderType(Optional.ofNullable(tradePositionEntity.getOrderType()).orElse("desc"));
        // This handler only normalises sorting; the rows and the TradeActivityDollarSumDto totals
        // are produced entirely by the service.
        return tradeActivityDollarService.getList(tradePositionEntity);
    }

    /**
     * 赠送金额促销活动导出
     * @param tradePositionEntity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping(value="/dollar/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeActivityDto>> tradeActivityDollarExport(@RequestBody TradePositionListEntity tradePositionEntity, InfoEntity infoEntity) throws Exception {
        Map<String, String> columnMap = getColumnMap();
        tradePositionEntity.setOrderColumn(columnMap.getOrDefault(Optional.ofNullable(tradePositionEntity.getOrderColumn()).orElse("12"), "add_time"));
        tradePositionEntity.setOrderType(Optional.ofNullable(tradePositionEntity.getOrderType()).orElse("desc"));
        return tradeActivityDollarService.getExportList(tradePositionEntity);
    }

    /**
     * 赠送手数促销活动
     * @param tradePositionEntity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping(value="/give")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeActivityGiveDto>, TradeActivityGiveSumDto> tradeActivityGive(@RequestBody TradePositionListEntity tradePositionEntity, InfoEntity infoEntity) throws Exception {
        Map<String, String> columnMap = getColumnMap();
        tradePositionEntity.setOrderColumn(columnMap.getOrDefault(Optional.ofNullable(tradePositionEntity.getOrderColumn()).orElse("12"), "add_time"));
        tradePositionEntity.setOrderType(Optional.ofNullable(tradePositionEntity.getOrderType()).orElse("desc"));
        // Lot-gift rows and their TradeActivityGiveSumDto totals come from their own bean, which
        // receives the same normalised entity as every other promotion type.
        return tradeActivityGiveService.getList(tradePositionEntity);
    }

    /**
     * 赠送手数促销活动导出
     * @param tradePositionEntity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping(value="/give/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeActivityGiveDto>> tradeActivityGiveExport(@RequestBody TradePositionListEntity tradePositionEntity, InfoEntity infoEntity) throws Exception {
        Map<String, String> columnMap = getColumnMap();
        tradePositionEntity.setOrderColumn(columnMap.getOrDefault(Optional.ofNullable(tradePositionEntity.getOrderColumn()).orElse("12"), "add_time"));
        tradePositionEntity.setOrderType(Optional.ofNullable(tradePositionEntity.getOrderType()).orElse("desc"));
        return tradeActivityGiveService.getExportList(tradePositionEntity);
    }


    /**
     * 入金营销活动 列表
     * @param tradePositionEntity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping(value="/deposit/give")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseReportResultDto<List<TradeActivityDepositGiveDto>, TradeActivityDepositGiveSumDto> tradeActivityDepositGive(@RequestBody TradePositionListEntity tradePositionEntity, InfoEntity infoEntity) throws Exception {
        Map<String, String> columnMap = getColumnMap();
        tradePositionEntity.setOrderColumn(columnMap.getOrDefault(Optional.ofNullable(tradePositionEntity.getOrderColumn()).orElse("12"), "add_time"));
        tradePositionEntity.setOrderType(Optional.ofNullable(tradePositionEntity.getOrderType()).orElse("desc"));
        // Deposit promotion rows come from a separate bean from the amount-gift and lot-gift
        // promotions, even though all of them receive an identically normalised
        // TradePositionListEntity.
        return tradeActivityDepositGiveService.getList(tradePositionEntity);
    }

    /**
     * 入金营销活动 导出
     * @param tradePositionEntity
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping(value="/deposit/give/export")
    @FeignClientAnnotation
    @IbReportAnnotation
    public BaseResultDto<List<TradeActivityDepositGiveDto>> tradeActivityDepositGiveExport(@RequestBody TradePositionListEntity tradePositionEntity, InfoEntity infoEntity) throws Exception {
        Map<String, String> columnMap = getColumnMap();
        tradePositionEntity.setOrderColumn(columnMap.getOrDefault(Optional.ofNullable(tradePositionEntity.getOrderColumn()).orElse("12"), "add_time"));
        tradePositionEntity.setOrderType(Optional.ofNullable(tradePositionEntity.getOrderType()).orElse("desc"));
        // The export call reuses the deposit bean, so the list and export of deposit promotions
        // stay consistent in both source and ordering.
        return tradeActivityDepositGiveService.getExportList(tradePositionEntity);
    }

    /**
     * Maps the string codes "1" to "12" onto sortable column names. Because the keys are exact
     * strings, a code such as "07" or " 7" misses the table and falls back to "add_time" in the
     * handlers. The method is public and returns a new mutable map on each call.
     */
    public Map<String, String> getColumnMap() {
        // 列
        Map<String, String> columnMap = new HashMap<>();
        columnMap.put("1", "mt4_count");
        columnMap.put("2", "mt5_count");
        columnMap.put("3", "pass_count");
        columnMap.put("4", "reject_count");
        columnMap.put("5", "processing_count");
        columnMap.put("6", "completed_count");
        columnMap.put("7", "sum_volume");
        columnMap.put("8", "sum_deposit");
        columnMap.put("9", "sum_withdraw");
        columnMap.put("10", "deposit_count");
        columnMap.put("11", "withdrawal_count");
        // "12" is the code every handler substitutes for a missing order column, so this entry
        // decides the default sort column. Editing this value changes the default only for
        // requests that omit the code, while unknown codes still reach "add_time" through
        // getOrDefault.
        columnMap.put("12", "add_time");
        return columnMap;
    }
}
