/*
 * Collects manual endpoints that rerun batch work: commission and sales calculations, daily
 * summaries, table creation, point approvals and cooperation calculations. Most range endpoints
 * parse yyyyMMdd dates and walk them with a sliding window, calling a service once per window.
 * Every handler catches any exception and answers with its message, or with BaseResultDto.error
 * for the symbol POST. A failure therefore still produces a normal response body instead of
 * propagating.
 */
package com.crm.ib.task.controller;

import com.crm.ib.task.service.AccountDailySummaryService;
import com.crm.ib.task.service.AgentPointService;
import com.crm.ib.task.service.AgentPointUnionService;
import com.crm.ib.task.service.CustomAssetDailyTaskService;
import com.crm.ib.task.service.MonthlyTaskService;
import com.crm.ib.task.service.SalesCommissionFilterService;
import com.crm.ib.task.service.SalesCommissionForCnService;
import com.crm.ib.task.service.SalesCommissionManualService;
import com.crm.ib.task.service.SalesCommissionRuleService;
import com.crm.ib.task.service.SalesCommissionService;
import com.crm.ib.task.service.SalesPerformanceInfoService;
import com.crm.ib.task.service.TradeDwService;
import com.crm.ib.task.service.TradeSaleCommissionService;
import com.crm.ib.task.service.TwCooperateService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.agent.point.AgentPointAddSymbolPointEntity;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.base.Splitter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manual")
public class ManualController {

    @Autowired
    private TradeSaleCommissionService tradeSaleCommissionService;

    @Autowired
    private MonthlyTaskService monthlyTaskService;

    @Autowired
    private TradeDwService tradeDwService;

    @Autowired
    private AgentPointService agentPointService;

    @Autowired
    private SalesPerformanceInfoService salesPerformanceInfoService;

    @Autowired
    private SalesCommissionService salesCommissionService;

    @Autowired
    private SalesCommissionRuleService salesCommissionRuleService;

    @Autowired
    private SalesCommissionFilterService salesCommissionFilterService;

    @Autowired
    private SalesCommissionManualService salesCommissionManualService;

    @Autowired
    private SalesCommissionForCnService salesCommissionForCnService;

    @Autowired
    private AccountDailySummaryService accountDailySummaryService;

    @Autowired
    private TwCooperateService twCooperateService;

    @Autowired
    private UserInfoService userInfoService;

    @Autowired
    private AgentPointUnionService agentPointUnionService;

    @Autowired
    private CustomAssetDailyTaskService customAssetDailyTaskService;

    @GetMapping("/sales/{startDate}")
    public String salesCommission(@PathVariable("startDate") String startDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            // The parsed date is the only input to calcFromHistory. A bad date and a service
            // failure both land in the catch, which prints the stack trace and returns the
            // message.
            Date date = sdf.parse(startDate);
            tradeSaleCommissionService.calcFromHistory(date);
            return "SUCCESS";
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    @GetMapping("/tables")
    public String createTables() {
        try {
            // The request carries no parameters, so which trade tables get generated is decided
            // entirely inside genTradeTable.
            monthlyTaskService.genTradeTable();
            return "SUCCESS";
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }


    @GetMapping("/dw/{startDate}/{endDate}")
    public String dw(@PathVariable("startDate") String startDate,
                     @PathVariable("endDate") String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            // Both dates are parsed before resetByDate runs, so a malformed end date stops the
            // reset before it starts. The whole range goes to the service in a single call.
            tradeDwService.resetByDate(sdf.parse(startDate), sdf.parse(endDate));
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @GetMapping("/agentPoint/approve/{ibNos}")
    public String approvePointRecordsByIbNos(@PathVariable("ibNos") String ibNos) {
        try {
            // Returns early on empty input, so approvePointByIbNos never receives an empty list.
            if (StringUtils.isEmpty(ibNos)) {
                return "SUCCESS";
            }

            // Splitter.on(",") neither trims nor drops empty parts, so "A, B,,C" becomes ["A", "
            // B", "", "C"], and those exact strings are passed on.
            Splitter splitter = Splitter.on(",");

            List<String> ibNoList = splitter.splitToList(ibNos);

            agentPointService.approvePointByIbNos(ibNoList);

            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }


    @GetMapping("/sales/performance/{isAllMonth}")
    public String startSalesPerformanceDaily(@PathVariable("isAllMonth") Integer isAllMonth) {
        try {
            boolean month = false;
            // Only the value 1 selects the whole-month mode; 0, 2 or any other number makes
            // startDaily receive false.
            if (isAllMonth == 1) {
                month = true;
            }
            salesPerformanceInfoService.startDaily(month);
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @GetMapping("/sales/commission/{startDate}/{endDate}")
    public String startSalesDailyCommission(@PathVariable("startDate") String startDate,
                                            @PathVariable("endDate") String endDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date sd = DateUtil.getPureDate(sdf.parse(startDate));
            Date ed = DateUtil.getPureDate(sdf.parse(endDate));
            // In this sliding window, sd is the window start and dayEnd lies one addDate(…, 1)
            // step after it. The loop runs while dayEnd is not past ed, so the last window ends at
            // ed. If the step is one day, 20240301 to 20240304 gives three calls (1→2, 2→3, 3→4),
            // and an end not after the start gives none.
            Date dayEnd = DateUtil.addDate(sd, 1);

            while (dayEnd.getTime() <= ed.getTime()) {
                salesCommissionForCnService.calcByDateBt(sd, dayEnd);
                // Both ends advance together, so every window keeps the same width and each one
                // starts where the previous one ended.
                dayEnd = DateUtil.addDate(dayEnd, 1);
                sd = DateUtil.addDate(sd, 1);
            }
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @GetMapping("/single/sales/commission/{startDate}/{endDate}/{salesId}")
    public String startSingleSalesDailyCommission(@PathVariable("startDate") String startDate,
                                                  @PathVariable("endDate") String endDate,
                                                  @PathVariable("salesId") Long salesId) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date sd = DateUtil.getPureDate(sdf.parse(startDate));
            Date ed = DateUtil.getPureDate(sdf.parse(endDate));
            Date dayEnd = DateUtil.addDate(sd, 1);

            while (dayEnd.getTime() <= ed.getTime()) {
                // Both caches are handled before every window's calculation, not once for the
                // whole range, so each day's run follows a fresh handelCache call on the rule and
                // filter services.
                salesCommissionRuleService.handelCache();
                salesCommissionFilterService.handelCache();
                // Uses the same windowing as the range endpoint, but calculates only for the given
                // salesId.
                salesCommissionService.dailyCalcByDateRangeSingleSales(sd, dayEnd, salesId);
                dayEnd = DateUtil.addDate(dayEnd, 1);
                sd = DateUtil.addDate(sd, 1);
            }
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @GetMapping("/sales/commission/{ym}")
    public String startSalesMonthlyCommission(@PathVariable("ym") String ym) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // The month start is ym plus 01, and ed is addMonth(sd, 1), so the windows walk from
            // the first day up to that result. Here ym is not length-checked the way the table
            // endpoint checks it.
            Date sd = DateUtil.getPureDate(sdf.parse(ym + "01"));
            Date ed = DateUtil.addMonth(sd, 1);
            Date dayEnd = DateUtil.addDate(sd, 1);

            while (dayEnd.getTime() <= ed.getTime()) {
                salesCommissionRuleService.handelCache();
                salesCommissionFilterService.handelCache();
                salesCommissionService.dailyCalcByDateRange(sd, dayEnd);
                dayEnd = DateUtil.addDate(dayEnd, 1);
                sd = DateUtil.addDate(sd, 1);
            }

            // Runs only after every window has succeeded. An exception in the loop skips it and
            // returns the message, and the service calls for earlier windows have already run by
            // then.
            salesCommissionManualService.processAfterSalaryRecalculation(ym);

            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @GetMapping("/account/daily/summary/{startDate}/{endDate}")
    public String startAccountDailySummary(@PathVariable("startDate") String startDate,
                                           @PathVariable("endDate") String endDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date sd = DateUtil.getPureDate(sdf.parse(startDate));
            Date ed = DateUtil.getPureDate(sdf.parse(endDate));
            Date dayEnd = DateUtil.addDate(sd, 1);

            while (dayEnd.getTime() <= ed.getTime()) {
                // Makes one calcFromHistoryData call per window of the shared sliding-window loop.
                accountDailySummaryService.calcFromHistoryData(sd, dayEnd);
                dayEnd = DateUtil.addDate(dayEnd, 1);
                sd = DateUtil.addDate(sd, 1);
            }
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @GetMapping("/account/daily/summary/agent/{startDate}/{endDate}")
    public String startAccountDailyAgentSummary(@PathVariable("startDate") String startDate,
                                                @PathVariable("endDate") String endDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date sd = DateUtil.getPureDate(sdf.parse(startDate));
            Date ed = DateUtil.getPureDate(sdf.parse(endDate));
            Date dayEnd = DateUtil.addDate(sd, 1);

            while (dayEnd.getTime() <= ed.getTime()) {
                // Uses the same loop as the plain summary endpoint, but drives
                // calcFromHistoryAgentWithdrawalData.
                accountDailySummaryService.calcFromHistoryAgentWithdrawalData(sd, dayEnd);
                dayEnd = DateUtil.addDate(dayEnd, 1);
                sd = DateUtil.addDate(sd, 1);
            }
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @GetMapping("/custom/asset/daily/{startDate}/{endDate}")
    public String customAssetDaily(@PathVariable("startDate") String startDate,
                                   @PathVariable("endDate") String endDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // Unlike the looping endpoints, this passes the whole parsed range to
            // rebuildByDateRange in one call, so splitting it into days is left to that service.
            customAssetDailyTaskService.rebuildByDateRange(DateUtil.getPureDate(sdf.parse(startDate)),
                    DateUtil.getPureDate(sdf.parse(endDate)));
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @GetMapping("/custom/asset/daily/table/{ym}")
    public String createCustomAssetDailyTableByYm(@PathVariable("ym") String ym) {
        try {
            // Only emptiness and length are checked, so any six characters, such as 202403, reach
            // createMonthlyTable; every other length gets the format hint instead.
            if (StringUtils.isEmpty(ym) || ym.length() != 6) {
                return "ym format must be yyyyMM";
            }

            customAssetDailyTaskService.createMonthlyTable(ym);
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @GetMapping("/twCooperate/{startDate}/{endDate}")
    public String startTwCooperate(@PathVariable("startDate") String startDate,
                                   @PathVariable("endDate") String endDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date sd = DateUtil.getPureDate(sdf.parse(startDate));
            Date ed = DateUtil.getPureDate(sdf.parse(endDate));
            Date dayEnd = DateUtil.addDate(sd, 1);

            while (dayEnd.getTime() <= ed.getTime()) {
                // Makes one calcByDate call per window, with the same windowing as the commission
                // endpoints.
                twCooperateService.calcByDate(sd, dayEnd);
                dayEnd = DateUtil.addDate(dayEnd, 1);
                sd = DateUtil.addDate(sd, 1);
            }
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }


    @GetMapping("/resetStampById/{userId}")
    public String resetStampById(@PathVariable("userId") Long userId) {
        try {
            // Resets the tree stamp for the single user in the path. A non-numeric id fails Long
            // conversion in Spring before this method runs.
            userInfoService.resetUserTreeStampByUserId(userId);
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * 补出金 交易量计算
     */
    @GetMapping("/agentWithdrawSupply/{startDate}/{endDate}")
    public String agentWithdrawSupply(@PathVariable("startDate") String startDate,
                                      @PathVariable("endDate") String endDate) {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date sd = DateUtil.getPureDate(sdf.parse(startDate));
            Date ed = DateUtil.getPureDate(sdf.parse(endDate));
            Date dayEnd = DateUtil.addDate(sd, 1);

            while (dayEnd.getTime() <= ed.getTime()) {
                // Each window is handed to supplyAgentWithdrawalByDate, one call per window.
                tradeDwService.supplyAgentWithdrawalByDate(sd, dayEnd);
                dayEnd = DateUtil.addDate(dayEnd, 1);
                sd = DateUtil.addDate(sd, 1);
            }
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @PostMapping("/agent/point/addSymbol")
    public BaseResultDto<Object> agentPointAddSymbol(@RequestBody List<AgentPointAddSymbolPointEntity> pointEntities) {
        try {

            // The whole list goes to addNewSymbolPoint at once. Any exception becomes
            // BaseResultDto.error with its message, unlike the plain-text error replies of the GET
            // handlers.
            agentPointUnionService.addNewSymbolPoint(
                    pointEntities);

            return BaseResultDto.success();
        } catch (Exception e) {
            return BaseResultDto.error(e.getMessage());
        }
    }
}
