/*
 * Turns deposit and withdrawal rows, agent rebate and commission views, hidden rebate views and
 * trade volumes into per-month totals for each sales id, and settles monthly payouts from those
 * totals. The daily and import entry points send money rows through concludeDwAndAgentCommission,
 * filterDws and calcDailySalaryAndKpi, and then send trades through filterVolumes and calcVolume.
 * Both paths key rules through getRules and save one record per sales or leader id for each
 * "yyyyMM" month, with flag 1 for the money path and flag 2 for the volume path. The three pay
 * methods read the saved monthly views, scale them by a discount rate or an exchange rate, store
 * the balances and return them as withdrawal entities. Every public method catches any exception,
 * logs its message and rethrows it as ServiceException, so the rollbackFor setting covers all
 * failures.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.FinanceRateDao;
import com.crm.ib.task.dao.mapper.SalesDwCommissionDao;
import com.crm.ib.task.service.DailyTradeService;
import com.crm.ib.task.service.DailyVolumeService;
import com.crm.ib.task.service.SalesCommissionFilterService;
import com.crm.ib.task.service.SalesCommissionRecordService;
import com.crm.ib.task.service.SalesCommissionRuleService;
import com.crm.ib.task.service.SalesCommissionService;
import com.crm.ib.task.service.SalesDwCommissionService;
import com.crm.ib.task.service.SalesSalaryDiscountService;
import com.crm.ib.task.service.SalesSalaryFilterService;
import com.crm.ib.task.service.SalesSalaryService;
import com.crm.ib.task.service.SalesVolumeCommissionService;
import com.crm.ib.task.service.TradeDwService;
import com.crm.ib.task.service.TradeHiddenRebateService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.rely.backend.core.dto.sales.SalesCommissionRuleDto;
import com.crm.rely.backend.core.entity.sales.SalesBalanceWithdrawalEntity;
import com.crm.rely.backend.core.entity.sales.SalesCommissionFilterEntity;
import com.crm.rely.backend.core.entity.sales.SalesCommissionVolumeRuleEntity;
import com.crm.rely.backend.core.enums.CustomGroupType;
import com.crm.rely.backend.core.enums.SalesKpiStandardType;
import com.crm.rely.backend.core.enums.SalesKpiType;
import com.crm.rely.backend.core.enums.SalesSalaryType;
import com.crm.rely.backend.core.pojo.table.FinanceRateTable;
import com.crm.rely.backend.core.pojo.table.SalesCommissionRecordTable;
import com.crm.rely.backend.core.pojo.table.SalesDwCommissionTable;
import com.crm.rely.backend.core.pojo.table.SalesSalaryDiscountTable;
import com.crm.rely.backend.core.pojo.table.SalesVolumeCommissionTable;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.DailyHistoryTradeView;
import com.crm.rely.backend.core.pojo.view.DailyVolumeSalesView;
import com.crm.rely.backend.core.pojo.view.SalesCommissionRecordWithdrawalView;
import com.crm.rely.backend.core.pojo.view.TradeHiddenRebateSalesView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * A Spring singleton bean, so it holds no state of its own between calls: each method builds its
 * maps and date formatter locally.
 */
@Service
public class SalesCommissionServiceImpl implements SalesCommissionService {

    private final Logger log = LoggerFactory.getLogger(SalesCommissionServiceImpl.class);

    @Autowired
    private SalesDwCommissionService salesDwCommissionService;

    @Autowired
    private SalesVolumeCommissionService salesVolumeCommissionService;

    @Autowired
    private SalesCommissionRecordService salesCommissionRecordService;

    @Autowired
    private RedisService redisService;

    @Autowired
    private SalesSalaryService salesSalaryService;

    @Autowired
    private UserInfoService userInfoService;

    @Autowired
    private TradeDwService tradeDwService;

    @Autowired
    private DailyTradeService dailyTradeService;

    @Autowired
    private DailyVolumeService dailyVolumeService;

    @Autowired
    private SalesCommissionFilterService salesCommissionFilterService;

    @Autowired
    private SalesCommissionRuleService salesCommissionRuleService;

    /**
     * Only payBaseSalaryByYm uses this, to read the CNY/USD rate that converts base salary
     * amounts.
     */
    @Autowired
    private FinanceRateDao financeRateDao;

    @Autowired
    private SalesDwCommissionDao salesDwCommissionDao;

    /**
     * Read only by payBaseSalaryByYm, where it skips sales who are excluded from base salary.
     */
    @Autowired
    private SalesSalaryFilterService salesSalaryFilterService;

    @Autowired
    private TradeHiddenRebateService tradeHiddenRebateService;

    /**
     * Supplies the per-sales rates that payVolumeCommission and payKpiByYm multiply into payouts.
     */
    @Autowired
    private SalesSalaryDiscountService salesSalaryDiscountService;

    /**
     * 统计薪水和 KPI
     *
     * @param dws
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcSalaryAndKpi(List<TradeDwTable> dws) throws ServiceException {
        // Any failure, including a null close time reaching the formatter, is logged by message
        // alone and rethrown as ServiceException with the same text, which marks the transaction
        // for rollback.
        try {
            // With a null or empty list this returns before rules are read, so nothing is saved.
            if (CollectionUtils.isEmpty(dws)) {
                return;
            }

            //1.获取规则
            Map<Long, SalesCommissionRuleDto> rulesMap = this.getRules();

            //2.解析数据
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
            // Keeps months in the order they first appear; the per-month maps below are only read
            // for months listed here.
            List<String> ymList = Lists.newArrayList();
            // Each map goes from month to a per-id float total: salary and personal KPI by sales
            // id, team KPI by leader id.
            Map<String, Map<Long, Float>> salaryDwYmMap = Maps.newHashMap();
            Map<String, Map<Long, Float>> personalKpiYmMap = Maps.newHashMap();
            Map<String, Map<Long, Float>> teamKpiYmMap = Maps.newHashMap();

            List<SalesDwCommissionTable> tables = Lists.newArrayList();

            for (TradeDwTable dw : dws) {
                // The rule comes from the rule id stored on the row. Rows with an unknown rule or
                // no leader add neither a month nor any totals.
                SalesCommissionRuleDto rule = rulesMap.get(dw.getSalesCommissionRuleId());
                if (rule == null || dw.getSalesLeaderId() == null) {
                    continue;
                }
                String ym = sdf.format(dw.getCloseTime());
                if (!ymList.contains(ym)) {
                    ymList.add(ym);
                }
                SalesDwCommissionTable table = new SalesDwCommissionTable();
                BeanUtils.copyProperties(dw, table);
                table.setYm(ym);
                tables.add(table);

                // Null deposit or withdrawal counts as 0, and net may be negative; for example,
                // deposit 500 and withdrawal 200 give net 300.
                float deposit = dw.getDeposit() == null ? 0 : dw.getDeposit().floatValue();
                float withdrawal = dw.getWithdrawal() == null ? 0 : dw.getWithdrawal().floatValue();
                float net = deposit - withdrawal;

                // Compares boxed Longs with equals. Rows without a leader id were skipped above,
                // since this method has no filter step that would remove them first.
                boolean isLeader = dw.getSalesLeaderId().equals(dw.getSalesId());

                // The maps for a month are created lazily on the first row of that month.
                if (salaryDwYmMap.get(ym) == null) {
                    salaryDwYmMap.put(ym, Maps.newHashMap());
                }
                if (personalKpiYmMap.get(ym) == null) {
                    personalKpiYmMap.put(ym, Maps.newHashMap());
                }
                if (teamKpiYmMap.get(ym) == null) {
                    teamKpiYmMap.put(ym, Maps.newHashMap());
                }

                Map<Long, Float> salaryDwMap = salaryDwYmMap.get(ym);
                // Seeding with 0f lets the additions below unbox safely, and it keeps ids in the
                // result even when their rule adds nothing.
                if (salaryDwMap.get(dw.getSalesId()) == null) {
                    salaryDwMap.put(dw.getSalesId(), 0f);
                }
                Map<Long, Float> personalKpiMap = personalKpiYmMap.get(ym);
                if (personalKpiMap.get(dw.getSalesId()) == null) {
                    personalKpiMap.put(dw.getSalesId(), 0f);
                }

                Map<Long, Float> teamKpiMap = teamKpiYmMap.get(ym);
                if (teamKpiMap.get(dw.getSalesLeaderId()) == null) {
                    teamKpiMap.put(dw.getSalesLeaderId(), 0f);
                }

                // The rule's KPI standard picks the amount. NET adds net (300 in the example),
                // DEPOSIT adds the deposit only (500), and any other code leaves the seeded zeros,
                // so a zero record is still written.
                if (SalesKpiStandardType.NET.getCode().equals(rule.getKpiStandard())) {
                    //净入金
                    //个人薪资&业绩
                    salaryDwMap.put(dw.getSalesId(), salaryDwMap.get(dw.getSalesId()) + net);
                    personalKpiMap.put(dw.getSalesId(), personalKpiMap.get(dw.getSalesId()) + net);

                    // A leader's own rows never raise that leader's team KPI here; only members'
                    // rows add to the leader's teamKpiDwPa.
                    if (!isLeader) {
                        teamKpiMap.put(dw.getSalesLeaderId(), teamKpiMap.get(dw.getSalesLeaderId()) + net);
                    }
                } else if (SalesKpiStandardType.DEPOSIT.getCode().equals(rule.getKpiStandard())) {
                    //入金
                    salaryDwMap.put(dw.getSalesId(), salaryDwMap.get(dw.getSalesId()) + deposit);
                    personalKpiMap.put(dw.getSalesId(), personalKpiMap.get(dw.getSalesId()) + deposit);

                    if (!isLeader) {
                        teamKpiMap.put(dw.getSalesLeaderId(), teamKpiMap.get(dw.getSalesLeaderId()) + deposit);
                    }
                }
            }

            // For each month the three maps are merged into one record per id. An id seen only as
            // a leader gets a record holding just the team value.
            for (String ym : ymList) {
                Map<Long, SalesCommissionRecordTable> recordMap = Maps.newHashMap();

                Map<Long, Float> salaries = salaryDwYmMap.get(ym);
                salaries.forEach((salesId, value) -> {
                    // A new record is built on each pass but kept only when the id is not yet in
                    // the map, so values for the same id accumulate on one record.
                    SalesCommissionRecordTable recordTable = SalesCommissionRecordTable.getInstance();
                    recordTable.setSalesId(salesId);
                    recordTable.setYm(ym);
                    recordMap.putIfAbsent(salesId, recordTable);
                    recordMap.get(salesId).setSalaryDw(recordMap.get(salesId).getSalaryDw() + value);
                });

                Map<Long, Float> personalKpis = personalKpiYmMap.get(ym);
                personalKpis.forEach((salesId, value) -> {
                    SalesCommissionRecordTable recordTable = SalesCommissionRecordTable.getInstance();
                    recordTable.setSalesId(salesId);
                    recordTable.setYm(ym);
                    recordMap.putIfAbsent(salesId, recordTable);
                    recordMap.get(salesId).setPersonalKpiDw(recordMap.get(salesId).getPersonalKpiDw() + value);
                });

                Map<Long, Float> teamKpis = teamKpiYmMap.get(ym);
                teamKpis.forEach((salesId, value) -> {
                    SalesCommissionRecordTable recordTable = SalesCommissionRecordTable.getInstance();
                    recordTable.setSalesId(salesId);
                    recordTable.setYm(ym);
                    recordMap.putIfAbsent(salesId, recordTable);
                    recordMap.get(salesId).setTeamKpiDwPa(recordMap.get(salesId).getTeamKpiDwPa() + value);
                });


                List<SalesCommissionRecordTable> recordTables = Lists.newArrayList();

                recordMap.forEach((salesId, recordTable) -> {
                    recordTables.add(recordTable);
                });
                if (!CollectionUtils.isEmpty(recordTables)) {
                    // Saved under flag 1, the same flag the daily path uses for its salary and KPI
                    // totals.
                    salesCommissionRecordService.batchSaveMonthlyData(recordTables, ym, 1);
                }
            }

        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }

    }

    /**
     * 每日薪资计算
     *
     * @param dws     入金流水数据
     * @param volumes 手数返佣&装佣数据
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcDailySalaryAndKpi(List<TradeDwTable> dws, List<DailyVolumeSalesView> volumes, List<TradeHiddenRebateSalesView> hiddens) throws ServiceException {
        try {
            // Gathers the three sources into one list of commission rows with a signed amount and
            // a KPI type; filterDws then removes rows from that same list.
            List<SalesDwCommissionTable> tables = this.concludeDwAndAgentCommission(dws, volumes, hiddens);

            // 过滤掉不符合条件数据
            this.filterDws(tables);
            // Checked after filtering because filterDws can empty the list.
            if (CollectionUtils.isEmpty(tables)) {
                return;
            }

            //1.获取规则
            Map<Long, SalesCommissionRuleDto> rulesMap = this.getRules();

            //2.解析数据
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");

            Map<Long, Float> salaryDwMap = Maps.newHashMap();
            Map<Long, Float> personalKpiMap = Maps.newHashMap();
            Map<Long, Float> teamKpiMapPa = Maps.newHashMap();
            Map<Long, Float> teamKpiMapPb = Maps.newHashMap();


            // The month comes from the first remaining row only, and every row and total in this
            // call is saved under it. The callers pass a one-day or import range, so the rows come
            // from a single load.
            String ym = sdf.format(tables.get(0).getCloseTime());
            for (SalesDwCommissionTable commissionTable : tables) {
                // Rows without a known rule are left out of the totals but stay in the list, so
                // they are still saved at batchSaveData below.
                if (commissionTable.getSalesCommissionRuleId() == null) {
                    continue;
                }
                SalesCommissionRuleDto rule = rulesMap.get(commissionTable.getSalesCommissionRuleId());
                if (rule == null) {
                    continue;
                }

                float amount = commissionTable.getAmount();

                if (commissionTable.getSalesId() == null) {
                    continue;
                }

                // filterDws already removed rows with no leader id, so equals is never called on
                // null here.
                boolean isLeader = commissionTable.getSalesLeaderId().equals(commissionTable.getSalesId());

                // Both the sales id and the leader id get zero entries, so a leader gets a record
                // even when they have no rows of their own in this batch.
                if (salaryDwMap.get(commissionTable.getSalesId()) == null) {
                    salaryDwMap.put(commissionTable.getSalesId(), 0f);
                }
                if (salaryDwMap.get(commissionTable.getSalesLeaderId()) == null) {
                    salaryDwMap.put(commissionTable.getSalesLeaderId(), 0f);
                }

                if (personalKpiMap.get(commissionTable.getSalesId()) == null) {
                    personalKpiMap.put(commissionTable.getSalesId(), 0f);
                }
                if (personalKpiMap.get(commissionTable.getSalesLeaderId()) == null) {
                    personalKpiMap.put(commissionTable.getSalesLeaderId(), 0f);
                }

                if (teamKpiMapPa.get(commissionTable.getSalesLeaderId()) == null) {
                    teamKpiMapPa.put(commissionTable.getSalesLeaderId(), 0f);
                }

                if (teamKpiMapPb.get(commissionTable.getSalesLeaderId()) == null) {
                    teamKpiMapPb.put(commissionTable.getSalesLeaderId(), 0f);
                }

                // Under the DEPOSIT standard, deposit rows drop the withdrawal: 500 in and 200 out
                // become 500 instead of 300, and the value is written back to the row that gets
                // saved. Rebate and hidden rebate rows keep their negative amounts under either
                // standard.
                if (SalesKpiStandardType.DEPOSIT.getCode().equals(rule.getKpiStandard()) && SalesKpiType.DW.getCode().equals(commissionTable.getSalesKpiType())) {
                    amount = commissionTable.getDeposit() == null ? 0f : commissionTable.getDeposit().floatValue();
                    commissionTable.setAmount(amount);
                }
                personalKpiMap.put(commissionTable.getSalesId(), personalKpiMap.get(commissionTable.getSalesId()) + amount);
                salaryDwMap.put(commissionTable.getSalesId(), salaryDwMap.get(commissionTable.getSalesId()) + amount);


                // 子团队(获得上级的团队业绩 B 级)
                if (!isLeader) {
                    // A member's amount also counts for the leader in team level B, team level A
                    // and the leader's salary base. For example, a member's 300 adds 300 to the
                    // member's salary and personal KPI and 300 to each of the leader's three
                    // totals.
                    teamKpiMapPb.put(commissionTable.getSalesLeaderId(), teamKpiMapPb.get(commissionTable.getSalesLeaderId()) + amount);
                    teamKpiMapPa.put(commissionTable.getSalesLeaderId(), teamKpiMapPa.get(commissionTable.getSalesLeaderId()) + amount);
                    salaryDwMap.put(commissionTable.getSalesLeaderId(), salaryDwMap.get(commissionTable.getSalesLeaderId()) + amount);
                }
                // A leader's own amount goes to team level A but not to level B, so A is the
                // leader's own total plus the team's and B is the team's alone.
                if (isLeader) {
                    teamKpiMapPa.put(commissionTable.getSalesId(), teamKpiMapPa.get(commissionTable.getSalesId()) + amount);
                }
            }

            // The detail rows are saved before the per-id records, under the single month chosen
            // above.
            salesDwCommissionService.batchSaveData(tables, ym);

            // Four maps are merged into one record per id, in the same way as calcSalaryAndKpi,
            // with both team levels this time.
            Map<Long, SalesCommissionRecordTable> recordMap = Maps.newHashMap();

            salaryDwMap.forEach((salesId, value) -> {
                SalesCommissionRecordTable recordTable = SalesCommissionRecordTable.getInstance();
                recordTable.setSalesId(salesId);
                recordTable.setYm(ym);
                recordMap.putIfAbsent(salesId, recordTable);
                recordMap.get(salesId).setSalaryDw(recordMap.get(salesId).getSalaryDw() + value);
            });

            personalKpiMap.forEach((salesId, value) -> {
                SalesCommissionRecordTable recordTable = SalesCommissionRecordTable.getInstance();
                recordTable.setSalesId(salesId);
                recordTable.setYm(ym);
                recordMap.putIfAbsent(salesId, recordTable);
                recordMap.get(salesId).setPersonalKpiDw(recordMap.get(salesId).getPersonalKpiDw() + value);
            });

            teamKpiMapPb.forEach((salesId, value) -> {
                SalesCommissionRecordTable recordTable = SalesCommissionRecordTable.getInstance();
                recordTable.setSalesId(salesId);
                recordTable.setYm(ym);
                recordMap.putIfAbsent(salesId, recordTable);
                recordMap.get(salesId).setTeamKpiDwPb(recordMap.get(salesId).getTeamKpiDwPb() + value);
            });

            teamKpiMapPa.forEach((salesId, value) -> {
                SalesCommissionRecordTable recordTable = SalesCommissionRecordTable.getInstance();
                recordTable.setSalesId(salesId);
                recordTable.setYm(ym);
                recordMap.putIfAbsent(salesId, recordTable);
                recordMap.get(salesId).setTeamKpiDwPa(recordMap.get(salesId).getTeamKpiDwPa() + value);
            });

            List<SalesCommissionRecordTable> recordTables = Lists.newArrayList();

            recordMap.forEach((salesId, recordTable) -> {
                recordTables.add(recordTable);
            });

            if (!CollectionUtils.isEmpty(recordTables)) {
                // Flag 1 here matches calcSalaryAndKpi, and calcVolume saves under flag 2.
                salesCommissionRecordService.batchSaveMonthlyData(recordTables, ym, 1);
            }

        } catch (Exception e) {
            // Unlike the other handlers, this one also prints the stack trace before wrapping the
            // message.
            e.printStackTrace();
            log.error(e.getMessage());
            throw ServiceException.exception("calcDailySalaryAndKpi:" + e.getMessage());
        }
    }

    /**
     * 汇总入金和返佣数据
     *
     * @param dws
     * @param volumes
     * @return
     */
    private List<SalesDwCommissionTable> concludeDwAndAgentCommission(List<TradeDwTable> dws, List<DailyVolumeSalesView> volumes, List<TradeHiddenRebateSalesView> hiddens) throws ServiceException {
        try {
            // SimpleDateFormat is not thread-safe, so each call creates its own instead of sharing
            // one on this bean.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");

            List<SalesDwCommissionTable> tables = Lists.newArrayList();
            // A null list throws inside a loop and comes back as ServiceException; the import
            // callers pass empty lists instead of null for the sources they leave out.
            for (TradeDwTable dwTable : dws) {
                SalesDwCommissionTable table = SalesDwCommissionTable.newInstance();
                table.setTicket(dwTable.getTicket());
                table.setLogin(dwTable.getLogin());
                table.setComment(dwTable.getComment());
                table.setCloseTime(dwTable.getCloseTime());
                table.setGroup(dwTable.getGroupCode());
                table.setGroupType(dwTable.getGroupType());
                table.setPlatform(dwTable.getPlatform());
                table.setAgentId(dwTable.getAgentId());
                table.setIbNo(dwTable.getIbNo());
                table.setIdStamp(dwTable.getIdStamp());
                table.setSalesId(dwTable.getSalesId());
                table.setSalesIdStamp(dwTable.getSalesIdStamp());
                table.setSalesLeaderId(dwTable.getSalesLeaderId());
                table.setSalesNo(dwTable.getSalesNo());
                table.setSalesCommissionRuleId(dwTable.getSalesCommissionRuleId());
                // copyProperties runs after the explicit setters, so any same-named property it
                // copies replaces what was set above.
                BeanUtils.copyProperties(dwTable, table);
                // The amount is deposit minus withdrawal, with nulls as 0: 500 and 200 give 300.
                // Under a DEPOSIT rule it is later replaced by the deposit alone.
                table.setAmount((dwTable.getDeposit() == null ? 0f : dwTable.getDeposit().floatValue()) - (dwTable.getWithdrawal() == null ? 0f : dwTable.getWithdrawal().floatValue()));
                table.setSalesKpiType(SalesKpiType.DW.getCode());
                table.setYm(sdf.format(dwTable.getCloseTime()));
                tables.add(table);
            }

            for (DailyVolumeSalesView volume : volumes) {
                SalesDwCommissionTable table = SalesDwCommissionTable.newInstance();
                BeanUtils.copyProperties(volume, table);
                // Agent rebates and commissions lower the sales totals: a rebate of 30 and a
                // commission of 20 give an amount of -50.
                table.setAmount((volume.getRebateAmount() + volume.getCommissionAmount()) * -1f);
                table.setSalesKpiType(SalesKpiType.AGENT_COMMISSION.getCode());
                table.setYm(sdf.format(volume.getCloseTime()));
                tables.add(table);
            }

            for (TradeHiddenRebateSalesView hidden : hiddens) {
                SalesDwCommissionTable table = SalesDwCommissionTable.newInstance();
                BeanUtils.copyProperties(hidden, table);
                // Hidden rebates are negated in the same way: 12 becomes -12, tagged with its own
                // KPI type.
                table.setAmount(hidden.getRebate() * -1f);
                table.setSalesKpiType(SalesKpiType.HIDE_REBATE.getCode());
                table.setYm(sdf.format(hidden.getCloseTime()));
                tables.add(table);
            }

            return tables;
        } catch (Exception e) {
            log.error("concludeDwAndAgentCommission:" + e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 计算手数
     *
     * @param trades 交易流水
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcVolume(List<DailyHistoryTradeView> trades) throws ServiceException {
        try {
            // filterVolumes removes rows from the caller's list itself, so that list must be
            // modifiable and is smaller afterwards.
            this.filterVolumes(trades);

            if (CollectionUtils.isEmpty(trades)) {
                return;
            }
            //1.获取规则
            Map<Long, SalesCommissionRuleDto> rulesMap = this.getRules();
            //获取员工ID
            List<Long> salesIdList = Lists.newArrayList();
            // Sales and leader ids are collected without duplicates so that each one's current
            // rule id can be fetched in one lookup. Volume rules follow the user's assigned rule,
            // not a rule id stored on the trade.
            for (DailyHistoryTradeView tradeView : trades) {
                if (tradeView.getSalesId() != null && !salesIdList.contains(tradeView.getSalesId())) {
                    salesIdList.add(tradeView.getSalesId());
                }
                if (tradeView.getSalesLeaderId() != null && !salesIdList.contains(tradeView.getSalesLeaderId())) {
                    salesIdList.add(tradeView.getSalesLeaderId());
                }
            }

            // An id missing from this map looks up null in rulesMap, which finds no rule, so that
            // side earns no volume commission.
            Map<Long, Long> salesRuleMap = userInfoService.mapSalesCommissionRuleIdByIdIn(salesIdList);

            //2.解析数据
            Map<String, List<SalesVolumeCommissionTable>> ymMap = Maps.newHashMap();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
            for (DailyHistoryTradeView trade : trades) {
                if (trade.getSalesId() == null) {
                    continue;
                }
                // Trades are grouped by the month of their close time, so a single call can save
                // several months.
                String ym = sdf.format(trade.getCloseTime());
                ymMap.putIfAbsent(ym, Lists.newArrayList());
                List<SalesVolumeCommissionTable> tables = ymMap.get(ym);

                SalesCommissionRuleDto salesRule = rulesMap.get(salesRuleMap.get(trade.getSalesId()));
                SalesCommissionRuleDto leaderRule = rulesMap.get(salesRuleMap.get(trade.getSalesLeaderId()));

                SalesVolumeCommissionTable table = SalesVolumeCommissionTable.getInstance();
                BeanUtils.copyProperties(trade, table);

                // Cent-group volumes are divided by 100 before rules apply, so 250 becomes 2.5
                // lots.
                float volume = trade.getVolume();
                if (CustomGroupType.CENT.getCode().equals(table.getGroupType())) {
                    volume /= 100f;
                }

                // Only the first personal volume rule whose group type matches the trade applies:
                // 2.5 lots at a value of 8 give a personal commission of 20. With no match the
                // copied row keeps its initial fields.
                if (salesRule != null && !CollectionUtils.isEmpty(salesRule.getPersonalVolumeRule())) {
                    List<SalesCommissionVolumeRuleEntity> personalVolumeRule = salesRule.getPersonalVolumeRule();
                    for (SalesCommissionVolumeRuleEntity ruleEntity : personalVolumeRule) {
                        if (ruleEntity.getGroupType().equals(trade.getGroupType())) {
                            table.setPersonalCommission(volume * ruleEntity.getValue());
                            table.setPersonalVolume(volume);
                            break;
                        }
                    }
                }

                // filterVolumes has removed trades without a leader id, so this comparison cannot
                // meet a null.
                boolean isLeader = trade.getSalesLeaderId().equals(trade.getSalesId());

                // The team commission uses the leader's own rule and applies only to trades by
                // members, never to the leader's own trades.
                if (leaderRule != null && !CollectionUtils.isEmpty(leaderRule.getTeamVolumeRule()) && !isLeader) {
                    List<SalesCommissionVolumeRuleEntity> teamVolumeRule = leaderRule.getTeamVolumeRule();
                    for (SalesCommissionVolumeRuleEntity ruleEntity : teamVolumeRule) {
                        if (ruleEntity.getGroupType().equals(trade.getGroupType())) {
                            table.setTeamCommission(volume * ruleEntity.getValue());
                            table.setTeamVolume(volume);
                            break;
                        }
                    }
                }
                tables.add(table);
            }

            Set<String> ymSet = ymMap.keySet();
            for (String ym : ymSet) {
                List<SalesVolumeCommissionTable> tables = ymMap.get(ym);
                try {

                    // Each row adds its personal figures to the sales id's record and its team
                    // figures to the leader's record. When the two ids match, both go into one
                    // record, and that row's team fields are the ones this method left unset.
                    Map<Long, SalesCommissionRecordTable> sumMap = Maps.newHashMap();

                    for (SalesVolumeCommissionTable table : tables) {
                        sumMap.putIfAbsent(table.getSalesId(), SalesCommissionRecordTable.getInstance());
                        SalesCommissionRecordTable commonSalesCommissionRecord = sumMap.get(table.getSalesId());

                        commonSalesCommissionRecord.setSalesId(table.getSalesId());
                        commonSalesCommissionRecord.setYm(ym);
                        commonSalesCommissionRecord.setPersonalVolume(commonSalesCommissionRecord.getPersonalVolume() + table.getPersonalVolume());
                        commonSalesCommissionRecord.setPersonalVolumeAmount(commonSalesCommissionRecord.getPersonalVolumeAmount() + table.getPersonalCommission());

                        sumMap.putIfAbsent(table.getSalesLeaderId(), SalesCommissionRecordTable.getInstance());
                        SalesCommissionRecordTable leaderSalesCommissionRecord = sumMap.get(table.getSalesLeaderId());
                        leaderSalesCommissionRecord.setSalesId(table.getSalesLeaderId());
                        leaderSalesCommissionRecord.setYm(ym);
                        leaderSalesCommissionRecord.setTeamVolume(leaderSalesCommissionRecord.getTeamVolume() + table.getTeamVolume());
                        leaderSalesCommissionRecord.setTeamVolumeAmount(leaderSalesCommissionRecord.getTeamVolumeAmount() + table.getTeamCommission());
                    }

                    List<SalesCommissionRecordTable> recordTables = Lists.newArrayList();
                    sumMap.forEach((salesId, sum) -> {
                        recordTables.add(sum);
                    });

                    // The detail rows for the month are saved before the summed records, which use
                    // flag 2.
                    salesVolumeCommissionService.batchSaveMonthlyData(tables, ym);

                    if (!CollectionUtils.isEmpty(recordTables)) {
                        salesCommissionRecordService.batchSaveMonthlyData(recordTables, ym, 2);
                    }
                } catch (Exception e) {
                    log.error(e.getMessage());
                    throw ServiceException.exception(e.getMessage());
                }
            }

        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception("calcVolume:" + e.getMessage());
        }
    }

    /**
     * 计算前一日数据
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void dailyCalc() throws ServiceException {
        try {
            // The range is one day: it ends at what getPureDate returns for the current time and
            // starts a day earlier. Whether the ends count is decided by the finder queries.
            Date endDate = DateUtil.getPureDate(new Date());
            Date startDate = DateUtil.addDate(endDate, -1);

            this.dailyCalcByDateRange(startDate, endDate);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception("dailyCalc:" + e.getMessage());
        }
    }

    /**
     * This is the single-sales form of dailyCalc, with the same one-day range and the same error
     * prefix.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void dailyCalcForSingleSales(Long salesId) throws ServiceException {
        try {
            Date endDate = DateUtil.getPureDate(new Date());
            Date startDate = DateUtil.addDate(endDate, -1);

            this.dailyCalcByDateRangeSingleSales(startDate, endDate, salesId);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception("dailyCalc:" + e.getMessage());
        }
    }

    /**
     * Money rows are processed first and trades second; MT4 and MT5 trades are joined into one
     * list, so calcVolume handles both platforms together.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void dailyCalcByDateRange(Date startDate, Date endDate) throws ServiceException {
        try {
            List<TradeDwTable> dwTables = tradeDwService.findAllByDateBt(startDate, endDate);
            List<DailyVolumeSalesView> agentCommissions = dailyVolumeService.findRebateAndCommissionByDateBt(startDate, endDate);

            List<TradeHiddenRebateSalesView> hiddenRebateSalesViews = tradeHiddenRebateService.getTradeHiddenRebateForSalesCommission(startDate, endDate);

            this.calcDailySalaryAndKpi(dwTables, agentCommissions, hiddenRebateSalesViews);

            List<DailyHistoryTradeView> tradeViews = Lists.newArrayList();
            tradeViews.addAll(dailyTradeService.findByDateBtForSalesCommission(startDate, endDate, "MT4"));
            tradeViews.addAll(dailyTradeService.findByDateBtForSalesCommission(startDate, endDate, "MT5"));

            this.calcVolume(tradeViews);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception("dailyCalcByDateRange:" + e.getMessage());
        }
    }

    /**
     * This is the same sequence as dailyCalcByDateRange, but every finder is limited to one sales
     * id; it reuses that method's error prefix.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void dailyCalcByDateRangeSingleSales(Date startDate, Date endDate, Long salesId) throws ServiceException {
        try {
            List<TradeDwTable> dwTables =
                tradeDwService.findAllByDateBtAndSalesId(startDate, endDate, salesId);
            List<DailyVolumeSalesView> agentCommissions =
                dailyVolumeService.findRebateAndCommissionByDateBtAndSalesId(startDate, endDate, salesId);

            List<TradeHiddenRebateSalesView> hiddenRebateSalesViews =
                tradeHiddenRebateService.getTradeHiddenRebateForSingleSalesCommission(startDate, endDate, salesId);

            this.calcDailySalaryAndKpi(dwTables, agentCommissions, hiddenRebateSalesViews);

            List<DailyHistoryTradeView> tradeViews = Lists.newArrayList();
            tradeViews.addAll(
                dailyTradeService.findByDateBtForSingleSalesCommission(startDate, endDate, "MT4", salesId));
            tradeViews.addAll(
                dailyTradeService.findByDateBtForSingleSalesCommission(startDate, endDate, "MT5", salesId));

            this.calcVolume(tradeViews);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception("dailyCalcByDateRange:" + e.getMessage());
        }
    }

    /**
     * 结算操盘手手数返佣
     *
     * @param ym 指定发放月份
     * @return
     * @throws ServiceException
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<SalesBalanceWithdrawalEntity> payVolumeCommission(String ym) throws ServiceException {
        // With no monthly views for the month, this returns an empty list without saving anything.
        try {
            List<SalesCommissionRecordWithdrawalView> monthlyDataList = salesCommissionRecordService.getAllMonthlyWithdrawalView(ym);
            if (CollectionUtils.isEmpty(monthlyDataList)) {
                return Lists.newArrayList();
            }

            Map<Long, SalesSalaryDiscountTable> discountMap = salesSalaryDiscountService.mapAllSalesSalaryDiscount();

            List<UserInfoTable> userInfoTables = Lists.newArrayList();
            for (SalesCommissionRecordWithdrawalView monthlyData : monthlyDataList) {
                UserInfoTable userInfoTable = new UserInfoTable();
                userInfoTable.setId(monthlyData.getSalesId());
                // Null personal or team volume amounts count as 0. A sales id with a discount row
                // gets the sum times its volume commission rate, for example (60 + 40) × 0.8 = 80;
                // without one it gets the full sum.
                float amount = Optional.ofNullable(monthlyData.getPersonalVolumeAmount()).orElse(0f) + Optional.ofNullable(monthlyData.getTeamVolumeAmount()).orElse(0f);

                if (discountMap.containsKey(monthlyData.getSalesId())) {
                    amount = amount * discountMap.get(monthlyData.getSalesId()).getVolumeCommissionRate();
                }

                userInfoTable.setBalance(amount);
                userInfoTable.setIbNo(monthlyData.getSalesNo());
                userInfoTable.setSalaryLogin(monthlyData.getSalaryLogin());
                userInfoTable.setSalaryPlatform(monthlyData.getSalaryPlatform());
                userInfoTables.add(userInfoTable);
            }

            // Balances are saved first, and the same list is then turned into withdrawal entities,
            // keeping their order.
            salesSalaryService.batchSaveByUserBalanceList(userInfoTables);
            return this.convertToWithdrawalEntities(userInfoTables);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 结算异动KPI {ym}
     *
     * @param ym 指定发放月份
     * @return
     * @throws ServiceException
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<SalesBalanceWithdrawalEntity> payKpiByYm(String ym) throws ServiceException {
        // This follows payVolumeCommission, but pays the KPI amounts instead of the volume
        // amounts.
        try {
            List<SalesCommissionRecordWithdrawalView> monthlyDataList = salesCommissionRecordService.getAllMonthlyWithdrawalView(ym);
            if (CollectionUtils.isEmpty(monthlyDataList)) {
                return Lists.newArrayList();
            }


            Map<Long, SalesSalaryDiscountTable> discountMap = salesSalaryDiscountService.mapAllSalesSalaryDiscount();

            List<UserInfoTable> userInfoTables = Lists.newArrayList();
            for (SalesCommissionRecordWithdrawalView monthlyData : monthlyDataList) {
                UserInfoTable userInfoTable = new UserInfoTable();
                userInfoTable.setId(monthlyData.getSalesId());
                // Personal and team KPI amounts are added, with nulls as 0, then scaled by the
                // per-sales kpiRate: 500 at 0.9 gives 450.
                float amount = Optional.ofNullable(monthlyData.getPersonalKpiAmount()).orElse(0f) + Optional.ofNullable(monthlyData.getTeamKpiAmount()).orElse(0f);

                if (discountMap.containsKey(monthlyData.getSalesId())) {
                    amount = amount * discountMap.get(monthlyData.getSalesId()).getKpiRate();
                }

                userInfoTable.setBalance(amount);
                userInfoTable.setIbNo(monthlyData.getSalesNo());
                userInfoTable.setSalaryLogin(monthlyData.getSalaryLogin());
                userInfoTable.setSalaryPlatform(monthlyData.getSalaryPlatform());
                userInfoTables.add(userInfoTable);
            }

            salesSalaryService.batchSaveByUserBalanceList(userInfoTables);
            return this.convertToWithdrawalEntities(userInfoTables);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 结算基本工资 {ym}
     *
     * @param ym 指定发放月份
     * @return
     * @throws ServiceException
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<SalesBalanceWithdrawalEntity> payBaseSalaryByYm(String ym) throws ServiceException {
        // Base salary gets no discount rate. It is converted with the CNY/USD rate, and sales
        // excluded by salary filters are skipped.
        try {
            List<SalesCommissionRecordWithdrawalView> monthlyDataList = salesCommissionRecordService.getAllMonthlyWithdrawalView(ym);
            if (CollectionUtils.isEmpty(monthlyDataList)) {
                return Lists.newArrayList();
            }

            // If no rate row is found, the next line throws and the method ends in
            // ServiceException, so nothing is saved.
            FinanceRateTable rateTable = financeRateDao.findFirstBySymbol("CNY", "USD", 1);
            Float rate = rateTable.getRate().floatValue();

            Map<Long, List<Integer>> filtersMap = salesSalaryFilterService.mapFiltersBySalesId();

            List<UserInfoTable> userInfoTables = Lists.newArrayList();
            for (SalesCommissionRecordWithdrawalView monthlyData : monthlyDataList) {
                // A sales id whose filter codes include BASIC_SALARY gets no balance row and no
                // withdrawal entity.
                if (filtersMap.get(monthlyData.getSalesId()) != null && filtersMap.get(monthlyData.getSalesId()).contains(SalesSalaryType.BASIC_SALARY.getCode())) {
                    continue;
                }
                UserInfoTable userInfoTable = new UserInfoTable();
                userInfoTable.setId(monthlyData.getSalesId());
                // The salary amount is divided by the rate: 7000 at a rate of 7 gives a balance of
                // 1000.
                userInfoTable.setBalance(monthlyData.getSalaryAmount() / rate);
                userInfoTable.setIbNo(monthlyData.getSalesNo());
                userInfoTable.setSalaryLogin(monthlyData.getSalaryLogin());
                userInfoTable.setSalaryPlatform(monthlyData.getSalaryPlatform());
                userInfoTables.add(userInfoTable);
            }

            salesSalaryService.batchSaveByUserBalanceList(userInfoTables);
            return this.convertToWithdrawalEntities(userInfoTables);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 计算出入金上传的数据
     *
     * @param importDate
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcByDwImportData(Date importDate, String comment) throws ServiceException {
        // The rule and filter caches are reloaded before the rows are read, so getRules and
        // filterDws use what those calls load.
        try {

            //重新获取规则
            salesCommissionRuleService.handelCache();

            //重新获取规则
            salesCommissionFilterService.handelCache();

            List<TradeDwTable> tradeDwTables = tradeDwService.findAllByAddTimeAndComment(importDate, comment);
            // Only deposit rows are passed, so calcVolume gets an empty list and returns without
            // saving.
            this.calcByData(tradeDwTables, Lists.newArrayList(), Lists.newArrayList(), Lists.newArrayList());
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception("calcByImportData:" + e.getMessage());
        }
    }

    /**
     * 计算手数上传的数据
     *
     * @param importDate
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcByTvImportData(Date importDate, String comment, String ym) throws ServiceException {
        // This mirrors calcByDwImportData for imported rebate and commission rows, chosen by add
        // time, note and month.
        try {

            //重新获取规则
            salesCommissionRuleService.handelCache();

            //重新获取规则
            salesCommissionFilterService.handelCache();

            List<DailyVolumeSalesView> dailyVolumeSalesViews = dailyVolumeService.findAllByAddTimeAndNote(importDate, comment, ym);
            this.calcByData(Lists.newArrayList(), dailyVolumeSalesViews, Lists.newArrayList(), Lists.newArrayList());
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception("calcByImportData:" + e.getMessage());
        }
    }

    /**
     * 根据数据计算{用于上传数据计算}
     *
     * @param dwTables
     * @param agentCommissions
     * @param tradeViews
     * @throws ServiceException
     */
    @Transactional(rollbackFor = Exception.class)
    public void calcByData(List<TradeDwTable> dwTables, List<DailyVolumeSalesView> agentCommissions,
                           List<DailyHistoryTradeView> tradeViews,
                           List<TradeHiddenRebateSalesView> hiddens) throws ServiceException {
        // Runs the money path and then the volume path on lists the caller supplies. Both import
        // callers pass an empty trade list, so only the money path does any work for them.
        try {

            this.calcDailySalaryAndKpi(dwTables, agentCommissions, hiddens);

            this.calcVolume(tradeViews);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception("dailyCalcByDateRange:" + e.getMessage());
        }
    }

    /**
     * Rows are removed through the list iterator, so the caller's list must be modifiable. A row
     * goes if it lacks a sales or leader id, if its login or cId is in the filter lists, or if its
     * idStamp starts with a listed prefix, so a prefix "12" removes "1234".
     */
    private void filterDws(List<SalesDwCommissionTable> tables) throws Exception {
        if (CollectionUtils.isEmpty(tables)) {
            return;
        }

        try {
            SalesCommissionFilterEntity entity = salesCommissionFilterService.getEntity();

            ListIterator<SalesDwCommissionTable> iterator = tables.listIterator();
            while (iterator.hasNext()) {
                SalesDwCommissionTable table = iterator.next();
                if (table.getSalesId() == null || table.getSalesLeaderId() == null) {
                    // The continue after each removal, and the break in the prefix loop, prevent a
                    // second remove on the same element, which the iterator would reject.
                    iterator.remove();
                    continue;
                }

                if (entity.getLogin().contains(table.getLogin()) || entity.getCId().contains(table.getCId())) {
                    iterator.remove();
                    continue;
                }

                for (String idStamp : entity.getIdStamps()) {
                    if (table.getIdStamp().startsWith(idStamp)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            log.error("filterDws:" + e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * This applies the same three filter rules as filterDws to trade views, again removing them
     * from the caller's list.
     */
    private void filterVolumes(List<DailyHistoryTradeView> views) throws Exception {
        if (CollectionUtils.isEmpty(views)) {
            return;
        }
        try {
            SalesCommissionFilterEntity entity = salesCommissionFilterService.getEntity();

            ListIterator<DailyHistoryTradeView> iterator = views.listIterator();
            while (iterator.hasNext()) {
                DailyHistoryTradeView view = iterator.next();

                if (view.getSalesId() == null || view.getSalesLeaderId() == null) {
                    iterator.remove();
                    continue;
                }

                if (entity.getLogin().contains(view.getLogin()) || entity.getCId().contains(view.getCId())) {
                    iterator.remove();
                    continue;
                }

                for (String idStamp : entity.getIdStamps()) {
                    if (view.getIdStamp().startsWith(idStamp)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Rebuilds an id-to-rule map from the rule service cache on every call; if two rules share an
     * id, the later one replaces the earlier.
     */
    private Map<Long, SalesCommissionRuleDto> getRules() throws ServiceException {
        try {
            List<SalesCommissionRuleDto> list = salesCommissionRuleService.getAllFromCache();
            Map<Long, SalesCommissionRuleDto> map = Maps.newHashMap();
            for (SalesCommissionRuleDto salesCommissionRuleDto : list) {
                map.put(salesCommissionRuleDto.getId(), salesCommissionRuleDto);
            }
            return map;
        } catch (Exception e) {
            log.error("getRules:" + e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Each stored balance becomes one withdrawal entity, in input order, with the balance as its
     * amount and the sales id and salary account copied over.
     */
    private List<SalesBalanceWithdrawalEntity> convertToWithdrawalEntities(List<UserInfoTable> tables) throws ServiceException {
        return tables.stream().map(t -> {
            SalesBalanceWithdrawalEntity entity = new SalesBalanceWithdrawalEntity();
            entity.setAmount(t.getBalance());
            entity.setSalesId(t.getId());
            entity.setSalaryLogin(t.getSalaryLogin());
            entity.setSalaryPlatform(t.getSalaryPlatform());
            entity.setIbNo(t.getIbNo());
            return entity;
        }).collect(Collectors.toList());
    }
}
