/*
 * Builds a daily settlement row for each agent listed in the TW_COOPERATE_AGENTS config and, when
 * the end date is a Monday, a weekly roll-up of those rows. For each agent it sums trade profit,
 * rebates, commissions and hidden rebates, plus deposit, withdrawal and PTC amounts, over the
 * normalized date range. It then derives the deduction base, the assessment base and the final
 * profit at a 0.5 ratio. Every row is written through batchSave inside the transaction of
 * calcByDate, and any failure is logged and rethrown as ServiceException.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.TwCooperateDao;
import com.crm.ib.task.service.DailyTradeService;
import com.crm.ib.task.service.DailyVolumeService;
import com.crm.ib.task.service.SysConfigService;
import com.crm.ib.task.service.TradeDwService;
import com.crm.ib.task.service.TradeHiddenRebateService;
import com.crm.ib.task.service.TwCooperateService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.rely.backend.core.pojo.table.DailyVolumeTable;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.crm.rely.backend.core.pojo.table.TradeHiddenRebateTable;
import com.crm.rely.backend.core.pojo.table.TradeHistoryTable;
import com.crm.rely.backend.core.pojo.table.TwCooperateDailyTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.crm.ib.task.util.ListSplitUtil;
import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TwCooperateServiceImpl implements TwCooperateService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final String TW_COOPERATE_AGENTS = "TW_COOPERATE_AGENTS";

    /**
     * Multiplier applied to the summed deposits; for example, 1000 deposited gives a fee of 25.
     */
    private final float DEPOSIT_FEE_RATIO = 0.025f;

    /**
     * Multiplier applied to the summed withdrawals; for example, 2000 withdrawn gives a fee of 10.
     */
    private final float WITHDRAWAL_FEE_RATIO = 0.005f;

    private final float ASSESSMENT_RATIO = 0.5f;

    @Autowired
    private DailyVolumeService dailyVolumeService;

    @Autowired
    private TradeDwService tradeDwService;

    @Autowired
    private DailyTradeService dailyTradeService;

    @Autowired
    private TradeHiddenRebateService tradeHiddenRebateService;

    @Autowired
    private SysConfigService sysConfigService;

    @Autowired
    private UserInfoService userInfoService;

    @Autowired
    private TwCooperateDao twCooperateDao;


    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcByDate(Date startDate, Date endDate) throws ServiceException {
        try {
            // Both bounds go through DateUtil.getPureDate before any query, and the normalized
            // startDate is also stored as the daily summary date.
            startDate = DateUtil.getPureDate(startDate);
            endDate = DateUtil.getPureDate(endDate);
            Date now = new Date();
            // Configured agent ids are resolved to users in one call, and ids with no matching
            // user are skipped, so they get no row.
            List<Long> agentIdList = getCooperateAgentIdList();
            Map<Long,UserInfoTable> userMap = userInfoService.mapIbNoByIdIn(agentIdList);
            for (Long agentId : agentIdList) {
                UserInfoTable agent = userMap.get(agentId);
                if (agent == null) {
                    continue;
                }
                TwCooperateDailyTable table = TwCooperateDailyTable.getInstance();
                table.setAgentId(agentId);
                table.setIbNo(agent.getIbNo());
                table.setAddTime(now);
                table.setAssRatio(0.5f);
                table.setSummaryDate(startDate);
                table.setStatus(1);
                table.setSummaryType(1);

                // Every per-agent sum is looked up by the agent's stamp rather than by its id.
                TradeHistoryTable tradeHistoryTable = dailyTradeService.sumDailyTradeHistoryForAgent(startDate, endDate, agent.getStamp());
                /* 结算盈亏 totalProfit = profit + commission + storage */
                table.setTotalProfit(nz(tradeHistoryTable.getProfit()) + nz(tradeHistoryTable.getCommission()) + nz(tradeHistoryTable.getStorage()));
                /* SettlementPL = -1 * (totalProfit - negativeProfit) */
                table.setSettlementPl(-1.0f * (table.getTotalProfit() - table.getNegativeProfit()));

                /* sum_rebate = rebate + commission + hidden */
                DailyVolumeTable dailyVolumeTable = dailyVolumeService.sumDailyRebateAndCommissionForAgent(startDate, endDate, agent.getStamp());
                if (dailyVolumeTable != null) {
                    table.setRebate(nz(dailyVolumeTable.getRebateAmount()));
                    table.setCommission(nz(dailyVolumeTable.getCommissionAmount()));
                }
                TradeHiddenRebateTable tradeHiddenRebateTable = tradeHiddenRebateService.sumDailyRebateForAgent(startDate, endDate, agent.getStamp());
                if (tradeHiddenRebateTable != null) {
                    table.setHidden(nz(tradeHiddenRebateTable.getRebate()));
                }
                table.setSumRebate(table.getRebate() + table.getCommission() + table.getHidden());

                /* IB 出入金手续费 */
                float deposit = 0.0f;
                float withdrawal = 0.0f;

                // Only dw types 1, 9, 17 and 18 are fetched, and type 17 deposits go to PTC
                // instead of to the fee base.
                List<TradeDwTable> dwTables = tradeDwService.getByDateBtAndDwTypeForAgent(startDate,endDate, Arrays.asList(1, 9, 17, 18),agent.getStamp());
                for (TradeDwTable dwTable : dwTables) {
                    /* dwType 17 计入 PTC，其余计入出入金 */
                    if (dwTable.getDwType().equals(17)) {
                        table.setPtc(table.getPtc() + dwTable.getDeposit());
                    } else {
                        deposit += dwTable.getDeposit();
                        withdrawal += dwTable.getWithdrawal();
                    }
                }
                // These fees feed calcDba, so a change to either ratio changes the deduction base
                // and the final profit.
                table.setDepositFee(deposit * DEPOSIT_FEE_RATIO);
                table.setWithdrawalFee(withdrawal * WITHDRAWAL_FEE_RATIO);

                table.setDba(calcDba(table));
                // Example: a settlement P/L of 500 and a DBA of 100 give an assessment base of 400
                // and, at ratio 0.5, a final profit of 200.
                table.setAssBase(table.getSettlementPl() - table.getDba());
                table.setFinalProfit(table.getAssBase() * table.getAssRatio());

                // Each agent's row is saved as soon as it is built; this is a direct self-call, so
                // it runs in the calcByDate transaction and a later failure rolls it back as well.
                batchSave(Arrays.asList(table));
            }
            // The weekly summary is only built when endDate is a Monday. It aggregates the rows
            // stored between addDate(endDate, -7) and endDate, including the daily rows just
            // saved.
            if (DateUtil.isMonday(endDate)) {
                /* 周报数据  */
                Date weekStartDate = DateUtil.addDate(endDate,-7);
                Date weekEndDate = endDate;
                List<TwCooperateDailyTable> tables = new ArrayList<>();
                twCooperateDao.sumAllByAgentIdAndSummaryDateBt(weekStartDate, weekEndDate)
                        .forEach(cooperate -> {
                            TwCooperateDailyTable table = TwCooperateDailyTable.getInstance();
                            BeanUtils.copyProperties(cooperate, table);
                            table.setSummaryDate(weekStartDate);
                            table.setStartDate(weekStartDate);
                            // The stored end date is one step before endDate, while summaryDate
                            // and startDate both hold the week start; summaryType 2 marks these
                            // weekly rows.
                            table.setEndDate(DateUtil.addDate(weekEndDate,-1));
                            table.setAddTime(now);
                            table.setAssRatio(0.5f);
                            table.setStatus(1);
                            table.setSummaryType(2);
                            tables.add(table);
                        });
                batchSave(tables);
            }

        } catch (Exception e) {
            logger.error("calcByDate error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    private float calcDba(TwCooperateDailyTable table) {
        // The deduction base adds both fees, the summed rebates, PTC and depositComment; any of
        // these that was never set keeps the value the new instance starts with.
        return table.getDepositFee() + table.getWithdrawalFee() + table.getSumRebate() + table.getPtc() + table.getDepositComment();
    }

    private List<Long> getCooperateAgentIdList() throws ServiceException {
        try {
            String agentIdString = sysConfigService.getValueByCode(TW_COOPERATE_AGENTS);
            // Ids are split on commas with blanks trimmed and empty parts dropped, so a null or
            // empty config yields no agents and no daily rows. A non-numeric id fails parsing and
            // surfaces as ServiceException, and a repeated id is processed twice.
            Splitter splitter = Splitter.on(",").trimResults().omitEmptyStrings();
            List<Long> agentIdList = splitter.splitToList(Optional.ofNullable(agentIdString).orElse(""))
                    .stream().map(Long::parseLong).collect(Collectors.toList());
            return agentIdList;
        } catch (Exception e) {
            logger.error("getCooperateAgentIdList error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void batchSave(List<TwCooperateDailyTable> tableList) throws ServiceException {
        try {
            /* 分段保存 */
            List<List<TwCooperateDailyTable>> lists = ListSplitUtil.split(tableList);
            for (List<TwCooperateDailyTable> list : lists) {
                twCooperateDao.batchSave(list);
            }

        } catch (Exception e) {
            logger.error("batchSave error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    private float nz(Float source) {
        // Null sums become 0, so a missing profit, commission or rebate value does not break the
        // arithmetic above.
        return Optional.ofNullable(source).orElse(0.0f);
    }
}
