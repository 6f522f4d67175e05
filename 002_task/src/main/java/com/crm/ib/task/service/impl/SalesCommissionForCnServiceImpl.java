/*
 * Computes the monthly commission figures for domestic sales staff and pays them out. calcByDateBt
 * makes sure each sales person has a record row for the month of startDate. It then loads
 * deposit/withdrawal rows and MT4/MT5 trade rows for the date range and drops rows caught by the
 * filter lists. Volume commission and net deposits are added into record rows held in one map
 * keyed by sales id, salary and KPI amounts are derived from those sums, and the details and
 * updated records are saved. paySalary separately gathers a month's three payout lists, merges
 * them per sales id and pays positive totals, while the specialCalcMap field is filled in
 * calcByDateBt and must be loaded before any isSpecial call.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.service.CustomLoginSpecialCalcService;
import com.crm.ib.task.service.DailyTradeService;
import com.crm.ib.task.service.SalesCommissionFilterService;
import com.crm.ib.task.service.SalesCommissionForCnService;
import com.crm.ib.task.service.SalesCommissionManualService;
import com.crm.ib.task.service.SalesCommissionRecordService;
import com.crm.ib.task.service.SalesCommissionRuleService;
import com.crm.ib.task.service.SalesCommissionService;
import com.crm.ib.task.service.SalesDwCommissionService;
import com.crm.ib.task.service.SalesSalaryService;
import com.crm.ib.task.service.SalesVolumeCommissionService;
import com.crm.ib.task.service.SysConfigService;
import com.crm.ib.task.service.TradeDwService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.rely.backend.core.dto.base.BaseInfoDto;
import com.crm.rely.backend.core.dto.sales.SalesCommissionRuleDto;
import com.crm.rely.backend.core.entity.custom.login.special.CustomLoginSpecialCalcMapEntity;
import com.crm.rely.backend.core.entity.sales.SalesBalanceWithdrawalEntity;
import com.crm.rely.backend.core.entity.sales.SalesCommissionFilterEntity;
import com.crm.rely.backend.core.entity.sales.SalesCommissionSalaryRuleEntity;
import com.crm.rely.backend.core.entity.sales.SalesCommissionVolumeRuleEntity;
import com.crm.rely.backend.core.enums.SaleEntryType;
import com.crm.rely.backend.core.enums.SalesKpiType;
import com.crm.rely.backend.core.pojo.table.SalesCommissionManualTable;
import com.crm.rely.backend.core.pojo.table.SalesCommissionRecordTable;
import com.crm.rely.backend.core.pojo.table.SalesDwCommissionTable;
import com.crm.rely.backend.core.pojo.table.SalesVolumeCommissionTable;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.DailyHistoryTradeView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class SalesCommissionForCnServiceImpl implements SalesCommissionForCnService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Written into the note of each record row this class creates for a sales person who had no
     * row yet.
     */
    private final String NEW_RECORD = "NEW_RECORD";
    /**
     * Config code read through sysConfigService in calcSalaryAndKpi; its float value is the
     * combined personal plus team net deposit a trial leader must reach to be paid from the team
     * salary table.
     */
    private final String CN_LEADER_MONTH_STANDARD = "CN_LEADER_MONTH_STANDARD";  // 试用期领导月份标准

    /**
     * Type tags passed to isSpecial to pick which validity flag of a special-login entry is
     * checked: SALARY and KPI steer the deposit sums in sumDw, VOLLUME_COMMISSION the trade-volume
     * rates in calcTradesCommission.
     */
    private String SALARY = "SALARY";
    private String KPI = "KPI";
    private String VOLLUME_COMMISSION = "VOLLUME_COMMISSION";

    /**
     * Special-calculation entries keyed by trading login, replaced on each calcByDateBt run; as
     * instance state of a singleton Spring bean, every isSpecial call sees whatever the latest run
     * loaded.
     */
    private Map<Long, CustomLoginSpecialCalcMapEntity> specialCalcMap;


    private Map<Long, Float> SALES_SALARY_DEDUCTION = new HashMap<>();
    private Map<Long, Float> SALES_KPI_DEDUCTION = new HashMap<>();

    @Autowired
    private SalesCommissionRuleService salesCommissionRuleService;
    @Autowired
    private SalesDwCommissionService salesDwCommissionService;
    @Autowired
    private SalesVolumeCommissionService salesVolumeCommissionService;
    @Autowired
    private SalesCommissionRecordService salesCommissionRecordService;
    @Autowired
    private SalesSalaryService salesSalaryService;
    @Autowired
    private UserInfoService userInfoService;
    @Autowired
    private TradeDwService tradeDwService;
    @Autowired
    private DailyTradeService dailyTradeService;
    @Autowired
    private SalesCommissionFilterService salesCommissionFilterService;
    @Autowired
    private SalesCommissionManualService salesCommissionManualService;
    @Autowired
    private SysEmailTemplateServiceImpl sysEmailTemplateServiceImpl;
    @Autowired
    private SysConfigService sysConfigService;
    @Autowired
    private CustomLoginSpecialCalcService customLoginSpecialCalcService;
    @Autowired
    private SalesCommissionService salesCommissionService;

    /**
     * 计算国内销售佣金：手数提成、基本工资、kpi提成，并归档记录
     *
     * @param startDate
     * @param endDate
     * @throws ServiceException
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcByDateBt(Date startDate, Date endDate) throws ServiceException {
        try {
            // The month key comes from startDate only, so every record row read and written
            // belongs to the month startDate falls in, whatever endDate is.
            String ym = DateUtil.formatToYm(startDate);

            // 整合基础数据
            Map<Long, UserInfoTable> salesMap = userInfoService.mapAllCnSalesCalcInfo();
            // Runs first because it inserts any missing rows for the month and then reloads them
            // all; every later step updates these map entries in place, and sumDw and
            // calcTradesCommission look up sales and leader ids in this map.
            Map<Long, SalesCommissionRecordTable> recordTableMap = mapMonthRecordTable(ym, salesMap);

            // 获取所有佣金相关数据
            SalesCommissionFilterEntity filterEntity = salesCommissionFilterService.getEntityFromDb();
            // key: 销售id，
            Map<Long, List<SalesDwCommissionTable>> dwTableMap = convertToDwTableMap(getDwTables(startDate, endDate), filterEntity);  // 入金出金
            // Trades are grouped by salesId after the same filter rules that are applied to the
            // deposit rows.
            Map<Long, List<DailyHistoryTradeView>> tradeViewsMap = mapTradeViews(startDate, endDate, filterEntity);  // 手数
            // Rule sets keyed by rule id; each record's ruleId must be present here, since the
            // calculations below dereference the looked-up rule without a null check.
            Map<Long, SalesCommissionRuleDto> ruleMap = getRules();  // 佣金规则

            // 查询特殊人员
            specialCalcMap = customLoginSpecialCalcService.mapCustomLoginSpecialCalc();

            // 按照手数进行提成；并且更新recordTable中额度
            List<SalesVolumeCommissionTable> commissionTables = calcTradesCommission(tradeViewsMap, recordTableMap, ruleMap, salesMap);

            // 按照入金出金进行提成；并且更新recordTable中额度
            Map<Long, SalesCommissionManualTable> manualMap = salesCommissionManualService.mapSalesCommissionManualByYm(ym);
            // Needs specialCalcMap already loaded, since sumDw checks each deposit row's login
            // against it; the manual entries only supply each sales person's entry type.
            calcSalaryAndKpi(dwTableMap, recordTableMap, ruleMap, manualMap, ym);

            // 归档
            salesDwCommissionService.batchSaveData(dwTableMap.values().stream().flatMap(List::stream).collect(Collectors.toList()), ym);
            salesVolumeCommissionService.batchSaveMonthlyData(commissionTables, ym);
            salesCommissionRecordService.batchUpdate(new ArrayList<>(recordTableMap.values()));
        } catch (Exception e) {
            // Any exception ends the run as a ServiceException, and with rollbackFor = Exception
            // the transaction is marked for rollback, including the record rows inserted by
            // mapMonthRecordTable.
            logger.error("calcByDateBt error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }

    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void paySalary(String ym) throws ServiceException {
        try {
            List<SalesBalanceWithdrawalEntity> entities = Lists.newArrayList();
            // A null result from any of the three payout queries is treated as an empty list, so
            // one missing kind of payout does not stop the others from being merged.
            entities.addAll(Optional.ofNullable(salesCommissionService.payBaseSalaryByYm(ym)).orElse(new ArrayList<>()));
            entities.addAll(Optional.ofNullable(salesCommissionService.payKpiByYm(ym)).orElse(new ArrayList<>()));
            entities.addAll(Optional.ofNullable(salesCommissionService.payVolumeCommission(ym)).orElse(new ArrayList<>()));
            if (!CollectionUtils.isEmpty(entities)) {
                // 按销售合并金额
                Map<Long, SalesBalanceWithdrawalEntity> map = new HashMap<>();
                entities.forEach(entity -> {
                    // merge keeps the first entity seen for a sales id and adds later amounts into
                    // it, mutating that object; e.g. base 3000, KPI 500 and volume 120 for one
                    // sales id leave one entity with amount 3620, carrying the first entity's
                    // other fields such as salary login and platform.
                    map.merge(entity.getSalesId(), entity, (oldVal, newVal) -> {
                        oldVal.setAmount(oldVal.getAmount() + newVal.getAmount());
                        return oldVal;
                    });
                });
                // Totals that are zero or negative, or that lack a salary login or platform, are
                // skipped without any log entry.
                for (SalesBalanceWithdrawalEntity entity : map.values()) {
                    try {
                        // 金额为正且收款账户信息完整时才发放
                        if (entity.getAmount() > 0 && entity.getSalaryLogin() != null && entity.getSalaryPlatform() != null) {
                            salesSalaryService.salesBalanceWithdrawal(entity);
                        }
                    } catch (Exception e) {
                        // A failure for one sales person is rethrown to the outer catch, so the
                        // loop stops, later sales people are not paid in this call, and the
                        // ServiceException marks the transaction for rollback.
                        throw new RuntimeException("salesBalanceWithdrawal failed", e);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("paySalary error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * sumDw must fill the personal and team sums for all records before any average or bracket
     * lookup, because a leader's team sums keep growing while the subordinates' rows are
     * processed.
     */
    private void calcSalaryAndKpi(Map<Long, List<SalesDwCommissionTable>> dwTableMap, Map<Long, SalesCommissionRecordTable> recordTableMap,
                                  Map<Long, SalesCommissionRuleDto> ruleMap, Map<Long, SalesCommissionManualTable> manualMap,
                                  String ym) throws ServiceException {
        try {
            sumDw(dwTableMap, recordTableMap);  // 累加入金出金数据
            // Rows from the two earlier months are grouped by salesId; a sales id with no earlier
            // rows gets no entry and calcAvgDw then uses only the current month.
            Map<Long, List<SalesCommissionRecordTable>> oldRecordMap = mapLastTwoMonthDw(ym);
            // 试用期领导月份标准
            float trialLeaderSalaryStandard = sysConfigService.getFloatValueByCode(CN_LEADER_MONTH_STANDARD);  // 领导提成试用标准
            // The trial-leader standard is read once per run and applied to every record in this
            // loop.
            for (Long salesId : recordTableMap.keySet()) {
                SalesCommissionRecordTable recordTable = recordTableMap.get(salesId);
                // Must precede calcKpi, which reads the averages stored here; calcSalary uses the
                // raw current-month sums instead.
                calcAvgDw(recordTable, oldRecordMap);  // 当月需要额外加两个之前月份进行平均
                calcSalary(recordTable, ruleMap, manualMap, trialLeaderSalaryStandard);
                calcKpi(recordTable, ruleMap);
            }
        } catch (Exception e) {
            logger.error("calcSalaryAndKpi error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }


    /**
     * Each deposit row's net amount goes to its owner's personal sums, and to the direct leader's
     * team sums when the owner's leader is someone else; higher levels are not credited. Every
     * salesId in dwTableMap needs a record in recordTableMap, since the personal record is used
     * without a null check.
     */
    private void sumDw(Map<Long, List<SalesDwCommissionTable>> dwTableMap, Map<Long, SalesCommissionRecordTable> recordTableMap) throws ServiceException {
        try {
            dwTableMap.forEach(
                    (salesId, dwTables) -> {
                        for (SalesDwCommissionTable dwTable : dwTables) {
                            // Salary and KPI exclusion are decided independently; e.g. a login
                            // whose salary flag is 0 and KPI flag is 1 is left out of personalDw
                            // and teamDw but still counts toward personalKpiDw and teamKpiDw.
                            boolean isSalarySpecial = isSpecial(dwTable.getLogin(), SALARY);
                            boolean isKpiSpecial = isSpecial(dwTable.getLogin(), KPI);
                            // 更新个人入金额度
                            SalesCommissionRecordTable personalRecordTable = recordTableMap.get(salesId);
                            if (!isSalarySpecial) {
                                personalRecordTable.setPersonalDw(personalRecordTable.getPersonalDw() + dwTable.getAmount());
                            }
                            if (!isKpiSpecial) {
                                personalRecordTable.setPersonalKpiDw(personalRecordTable.getPersonalKpiDw() + dwTable.getAmount());
                            }

                            // 更新团队入金额度
                            if (personalRecordTable.getSalesLeaderId() != null && !personalRecordTable.getSalesLeaderId().equals(salesId)) {
                                SalesCommissionRecordTable teamRecordTable = recordTableMap.get(personalRecordTable.getSalesLeaderId());
                                // A leader id with no record row this month is skipped, so that
                                // amount counts only toward the owner's personal sums.
                                if (teamRecordTable != null) {
                                    if (!isSalarySpecial) {
                                        teamRecordTable.setTeamDw(teamRecordTable.getTeamDw() + dwTable.getAmount());
                                    }
                                    if (!isKpiSpecial) {
                                        teamRecordTable.setTeamKpiDw(teamRecordTable.getTeamKpiDw() + dwTable.getAmount());
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            logger.error("sumDw error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 计算当月与前两个月的个人及团队kpi入金出金平均值
     *
     * @param recordTable
     * @param oldRecordMap
     * @throws ServiceException
     */
    private void calcAvgDw(SalesCommissionRecordTable recordTable, Map<Long, List<SalesCommissionRecordTable>> oldRecordMap) throws ServiceException {
        try {
            // Starts from this month's KPI sums, which sumDw must already have filled.
            float personalKpiDw = recordTable.getPersonalKpiDw();
            float teamKpiDw = recordTable.getTeamKpiDw();
            Long salesId = recordTable.getSalesId();
            if (oldRecordMap.get(salesId) != null) {
                // Adds each earlier row returned for this sales id, from the two prior months
                // loaded by mapLastTwoMonthDw.
                for (SalesCommissionRecordTable item : oldRecordMap.get(salesId)) {
                    personalKpiDw = personalKpiDw + item.getPersonalKpiDw();
                    teamKpiDw = teamKpiDw + item.getTeamKpiDw();
                }
            }
            // The divisor is 3 whatever number of earlier rows were found; e.g. 3000 this month
            // plus 6000 from one earlier month and nothing from the other gives 9000 / 3 = 3000.
            recordTable.setPersonalKpiDwAvg(personalKpiDw / 3);
            recordTable.setTeamKpiDwAvg(teamKpiDw / 3);
        } catch (Exception e) {
            logger.error("calcAvgDw error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 计算基本工资
     *
     * @param recordTable
     * @param ruleMap
     * @param manualMap
     * @param trialLeaderSalaryStandard
     * @throws ServiceException
     */
    private void calcSalary(SalesCommissionRecordTable recordTable, Map<Long, SalesCommissionRuleDto> ruleMap
            , Map<Long, SalesCommissionManualTable> manualMap, float trialLeaderSalaryStandard) throws ServiceException {
        // Unlike its siblings this method has no catch, so an exception here, such as a
        // NullPointerException from a ruleId missing in ruleMap, goes straight to
        // calcSalaryAndKpi's catch.
        Long salesId = recordTable.getSalesId();
        // A record counts as a leader only when its leader id equals its own sales id; a null
        // leader id means not a leader.
        boolean isLeader = recordTable.getSalesLeaderId() == null ? false : (recordTable.getSalesLeaderId().equals(salesId));
        float salaryAmount = 0;
        float personalDw = recordTable.getPersonalDw();
        float totalDw = personalDw + recordTable.getTeamDw();  // 个人入金 + 团队入金

        // A missing manual entry, or one with no entry type, falls back to EMPLOYEE, which sends a
        // leader to the team table with no threshold.
        int entryType = (manualMap.get(salesId) == null) ? SaleEntryType.EMPLOYEE.getCode() : (
                (manualMap.get(salesId).getEntryType() == null) ? SaleEntryType.EMPLOYEE.getCode() : manualMap.get(salesId).getEntryType()
        );

        boolean useTeamRule = false;

        // Leader with EMPLOYEE uses the team table; leader with TRIAL uses it only once totalDw
        // reaches the configured standard, e.g. a standard of 50000 with a total of 49999 falls
        // back to the personal table; any other entry type and all non-leaders use the personal
        // table on personalDw alone.
        if (isLeader) {
            if (entryType == SaleEntryType.EMPLOYEE.getCode()) {
                // 正式领导使用团队提成规则
                useTeamRule = true;
            } else if (entryType == SaleEntryType.TRIAL.getCode() && totalDw >= trialLeaderSalaryStandard) {
                // 试用期领导达到领导标准也可以算团队提成
                useTeamRule = true;
            }
        }

        if (useTeamRule) {
            List<SalesCommissionSalaryRuleEntity> salaryRules = ruleMap.get(recordTable.getRuleId()).getTeamSalaryRule();
            for (SalesCommissionSalaryRuleEntity salaryRule : salaryRules) {
                // Brackets are half-open, with min inclusive, max exclusive and a null bound
                // treated as open; the first matching rule in list order wins and gives a fixed
                // amount, e.g. rules [0, 10000) -> 3000 and [10000, open) -> 5000 pay 5000 for
                // exactly 10000.
                if (Optional.ofNullable(salaryRule.getMin()).orElse(-Float.MAX_VALUE) <= totalDw && Optional.ofNullable(salaryRule.getMax()).orElse(Float.MAX_VALUE) > totalDw) {
                    salaryAmount = salaryRule.getValue();
                    break;
                }
            }
        } else {
            List<SalesCommissionSalaryRuleEntity> salaryRules = ruleMap.get(recordTable.getRuleId()).getSalaryRule();
            for (SalesCommissionSalaryRuleEntity salaryRule : salaryRules) {
                // The personal path tests personalDw only; if no bracket matches, salaryAmount
                // stays 0 and that 0 is still written to the record.
                if (Optional.ofNullable(salaryRule.getMin()).orElse(-Float.MAX_VALUE) <= personalDw && Optional.ofNullable(salaryRule.getMax()).orElse(Float.MAX_VALUE) > personalDw) {
                    salaryAmount = salaryRule.getValue();
                    break;
                }
            }
        }
        recordTable.setSalaryAmount(salaryAmount);
    }

    /**
     * 计算kpi提成
     *
     * @param recordTable
     * @param ruleMap
     * @throws ServiceException
     */
    private void calcKpi(SalesCommissionRecordTable recordTable, Map<Long, SalesCommissionRuleDto> ruleMap) throws ServiceException {
        try {
            Long salesId = recordTable.getSalesId();
            boolean isLeader = recordTable.getSalesLeaderId() == null ? false : (recordTable.getSalesLeaderId().equals(salesId));

            // 计算个人kpi提成
            List<SalesCommissionSalaryRuleEntity> personalKpiRules = ruleMap.get(recordTable.getRuleId()).getPersonalKpiRule();

            // Both amounts are reset first so that a non-leader, or a record with no matching
            // bracket, ends with 0 rather than the value it was loaded with.
            recordTable.setPersonalKpiAmount(0f);
            recordTable.setTeamKpiAmount(0f);
            for (SalesCommissionSalaryRuleEntity personalKpiRule : personalKpiRules) {
                // The KPI amount is the matched rate times the three-month average, not a fixed
                // value. For example, an average of 10000 at rate 0.01 gives 100. When no bracket
                // matches, the field stays at 0.
                if (Optional.ofNullable(personalKpiRule.getMin()).orElse(-Float.MAX_VALUE) <= recordTable.getPersonalKpiDwAvg() &&
                        Optional.ofNullable(personalKpiRule.getMax()).orElse(Float.MAX_VALUE) > recordTable.getPersonalKpiDwAvg()) {
                    // 设置个人kpi比例
                    recordTable.setPersonalKpiAmount(personalKpiRule.getValue() * recordTable.getPersonalKpiDwAvg());
                    break;
                }
            }

            // 计算团队kpi提成
            if (isLeader) {
                // Only leaders get a team KPI, computed the same way from teamKpiDwAvg; e.g. an
                // average of 20000 at rate 0.005 gives 100.
                List<SalesCommissionSalaryRuleEntity> teamKpiRules = ruleMap.get(recordTable.getRuleId()).getTeamKpiRule();
                for (SalesCommissionSalaryRuleEntity teamKpiRule : teamKpiRules) {
                    if (Optional.ofNullable(teamKpiRule.getMin()).orElse(-Float.MAX_VALUE) <= recordTable.getTeamKpiDwAvg() && Optional.ofNullable(teamKpiRule.getMax()).orElse(Float.MAX_VALUE) > recordTable.getTeamKpiDwAvg()) {
                        // 设置团队kpi比例
                        recordTable.setTeamKpiAmount(teamKpiRule.getValue() * recordTable.getTeamKpiDwAvg());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("calcKpi error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Adds a fresh record for each sales person missing from recordTableMap; unlike
     * mapMonthRecordTable it neither sets ym nor saves anything.
     */
    private void mergeRecordTableMap(Map<Long, SalesCommissionRecordTable> recordTableMap, Map<Long, UserInfoTable> salesMap) throws ServiceException {
        try {
            Date now = new Date();
            salesMap.forEach((salesId, sales) -> {
                // computeIfAbsent leaves an existing record untouched, so its accumulated sums are
                // kept.
                recordTableMap.computeIfAbsent(salesId, id -> {
                    SalesCommissionRecordTable instance = SalesCommissionRecordTable.getInstance();
                    instance.setSalesId(salesId);
                    instance.setSalesNo(sales.getIbNo());
                    instance.setSalesLeaderId(sales.getLeaderId());
                    instance.setSalesIdStamp(sales.getIdStamp());
                    instance.setSalesType(sales.getSalesType());
                    instance.setRuleId(sales.getSalesCommissionRuleId());
                    instance.setAddTime(now);
                    instance.setNote(NEW_RECORD);
                    return instance;
                });
            });
        } catch (Exception e) {
            logger.error("mergeRecordTableMap error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Called by calcByDateBt on this same instance, so it runs inside that method's transaction;
     * the caller saves the returned detail rows, while the personal and leader records are updated
     * in place. It reads specialCalcMap through isSpecial, so that map must be loaded before this
     * call.
     */
    @Transactional(rollbackFor = Exception.class)
    public List<SalesVolumeCommissionTable> calcTradesCommission(Map<Long, List<DailyHistoryTradeView>> tradeViewsMap, Map<Long, SalesCommissionRecordTable> recordTableMap, Map<Long, SalesCommissionRuleDto> ruleMap, Map<Long, UserInfoTable> salesMap) throws ServiceException {
        try {
            List<SalesVolumeCommissionTable> commissionTables = Lists.newArrayList();
            tradeViewsMap.forEach((salesId, tradeViews) -> {
                // Trades of a sales id absent from the current sales list are skipped entirely,
                // adding neither record sums nor detail rows.
                UserInfoTable sales = salesMap.get(salesId);
                // 只要销售存在，那么计算对应手数佣金
                if (sales != null) {
                    // 计算个人部分
                    SalesCommissionRecordTable personalRecordTable = recordTableMap.get(salesId);
                    // Builds a group type to rate map from the rule set of the trader's own
                    // ruleId; a duplicate group type makes toMap throw IllegalStateException,
                    // which ends the run as ServiceException.
                    Map<Long, Float> personalVolumeRule = ruleMap.get(personalRecordTable.getRuleId()).getPersonalVolumeRule()
                            .stream().collect(Collectors.toMap(SalesCommissionVolumeRuleEntity::getGroupType, SalesCommissionVolumeRuleEntity::getValue));
                    for (DailyHistoryTradeView tradeView : tradeViews) {
                        // 查询特殊人员
                        boolean isSpecial = isSpecial(tradeView.getLogin(), VOLLUME_COMMISSION);
                        float volume = tradeView.getVolume();
                        // A group type without a rate earns 0 per lot; a special login whose
                        // commission flag is 0 also earns 0, but its volume is still added to the
                        // volume totals.
                        float personalPoint = Optional.ofNullable(personalVolumeRule.get(tradeView.getGroupType())).orElse(0.0f);
                        if (isSpecial) {
                            personalPoint = 0;
                        }
                        // 计算个人手数
                        float personalVolumeAmount = personalPoint * volume;

                        personalRecordTable.setPersonalVolume(personalRecordTable.getPersonalVolume() + volume);
                        personalRecordTable.setPersonalVolumeAmount(personalRecordTable.getPersonalVolumeAmount() + personalVolumeAmount);

                        float teamVolume = 0;
                        float teamVolumeAmount = 0;
                        // The team share goes to the direct leader only and uses the leader's rule
                        // set, not the trader's; e.g. 2 lots at a team rate of 5 add 10 to the
                        // leader's teamVolumeAmount. For a leader's own trades, or when the leader
                        // has no record this month, the detail row's team figures stay 0.
                        if (personalRecordTable.getSalesLeaderId() != null && !personalRecordTable.getSalesLeaderId().equals(personalRecordTable.getSalesId())) {
                            // 更新团队手数
                            SalesCommissionRecordTable teamRecordTable = recordTableMap.get(personalRecordTable.getSalesLeaderId());
                            if (teamRecordTable != null) {
                                Map<Long, Float> teamVolumeRule = ruleMap.get(teamRecordTable.getRuleId()).getTeamVolumeRule()
                                        .stream().collect(Collectors.toMap(SalesCommissionVolumeRuleEntity::getGroupType, SalesCommissionVolumeRuleEntity::getValue));
                                teamVolume = volume;
                                float teamPoint = Optional.ofNullable(teamVolumeRule.get(tradeView.getGroupType())).orElse(0.0f);
                                if (isSpecial) {
                                    teamPoint = 0;
                                }
                                teamVolumeAmount = teamPoint * teamVolume;

                                teamRecordTable.setTeamVolume(teamRecordTable.getTeamVolume() + teamVolume);
                                teamRecordTable.setTeamVolumeAmount(teamRecordTable.getTeamVolumeAmount() + teamVolumeAmount);
                            }
                        }

                        SalesVolumeCommissionTable commissionTable = SalesVolumeCommissionTable.getInstance();
                        // Copies matching properties from the trade view first, then the four
                        // setters below override them, so each detail row shows exactly what this
                        // trade added to the records.
                        BeanUtils.copyProperties(tradeView, commissionTable);
                        commissionTable.setPersonalVolume(volume);
                        commissionTable.setPersonalCommission(personalVolumeAmount);
                        commissionTable.setTeamVolume(teamVolume);
                        commissionTable.setTeamCommission(teamVolumeAmount);
                        commissionTables.add(commissionTable);
                    }
                }
            });
            return commissionTables;
        } catch (Exception e) {
            logger.error("calcVolumeCommission error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 查询时间段内的入金出金数据
     *
     * @param startDate
     * @param endDate
     */
    private List<TradeDwTable> getDwTables(Date startDate, Date endDate) throws ServiceException {
        // A null query result becomes an empty list so convertToDwTableMap can stream it.
        return Optional.ofNullable(tradeDwService.findAllForCnByDateBt(startDate, endDate)).orElse(new ArrayList<>());
    }

    private Map<Long, List<DailyHistoryTradeView>> mapTradeViews(Date startDate, Date endDate, SalesCommissionFilterEntity filterEntity) throws ServiceException {
        try {
            List<DailyHistoryTradeView> tradeViews = Lists.newArrayList();
            // MT4 and MT5 trades are merged into one list before filtering and grouping, so a
            // sales person with accounts on both platforms gets a single list.
            dailyTradeService.findByDateBtForSalesCommission(startDate, endDate, "MT4").forEach(tradeViews::add);
            dailyTradeService.findByDateBtForSalesCommission(startDate, endDate, "MT5").forEach(tradeViews::add);
            filterVolumes(tradeViews, filterEntity);
            // groupingBy rejects a null key, which is why filterVolumes runs first and drops views
            // with a null salesId.
            return tradeViews.stream().collect(Collectors.groupingBy(DailyHistoryTradeView::getSalesId));
        } catch (Exception e) {
            logger.error("getTradeViews error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    private Map<Long, List<SalesDwCommissionTable>> convertToDwTableMap(List<TradeDwTable> dws, SalesCommissionFilterEntity filterEntity) throws ServiceException {
        try {
            // Kept local to the call because SimpleDateFormat is not thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
            List<SalesDwCommissionTable> tables = dws.stream().map(dwTable -> {
                SalesDwCommissionTable table = SalesDwCommissionTable.newInstance();
                BeanUtils.copyProperties(dwTable, table);
                // Net amount is deposit minus withdrawal, with a null side taken as 0; e.g.
                // deposit 500 and withdrawal 200 give 300, and a withdrawal of 200 alone gives
                // -200, which lowers the sums in sumDw.
                table.setAmount((dwTable.getDeposit() == null ? 0.0F : dwTable.getDeposit().floatValue()) - (dwTable.getWithdrawal() == null ? 0.0F : dwTable.getWithdrawal().floatValue()));
                table.setSalesKpiType(SalesKpiType.DW.getCode());
                // Each row's ym comes from its own close time, not from the month of the run.
                table.setYm(sdf.format(dwTable.getCloseTime()));
                table.setCId(table.getCId() == null ? 0L : table.getCId());
                table.setLogin(table.getLogin() == null ? 0L : table.getLogin());
                return table;
            }).collect(Collectors.toList());
            // Filtering must come before grouping, because groupingBy rejects a null salesId and
            // filterDws removes such rows.
            filterDws(tables, filterEntity);
            return tables.stream().collect(Collectors.groupingBy(SalesDwCommissionTable::getSalesId));
        } catch (Exception e) {
            logger.error("concludeDwAndAgentCommission error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 先过滤不可用数据，包括：
     * 1.没有sales相关信息
     * 2.包含过滤列表中的login或者cid
     * 3.idStamp以过滤列表中的前缀开头
     *
     * @param tables
     * @throws Exception
     */
    private void filterDws(List<SalesDwCommissionTable> tables, SalesCommissionFilterEntity entity) throws Exception {
        try {
            // CollectionUtils.isEmpty also treats null as empty, so a null list returns here too.
            if (CollectionUtils.isEmpty(tables)) {
                return;
            }

            // A row is dropped if it lacks a sales or leader id, if its login or cId is on the
            // filter lists, or if its idStamp starts with any listed prefix; e.g. a prefix "T"
            // drops idStamp "T123". The list is changed in place.
            tables.removeIf(table -> (
                    table.getSalesId() == null || table.getSalesLeaderId() == null ||
                            entity.getLogin().contains(table.getLogin()) ||
                            entity.getCId().contains(table.getCId()) ||
                            entity.getIdStamps().stream().anyMatch(idStamp -> table.getIdStamp().startsWith(idStamp))
            ));
        } catch (Exception e) {
            logger.error("filterDws error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    private void filterVolumes(List<DailyHistoryTradeView> views, SalesCommissionFilterEntity entity) throws Exception {
        try {
            if (CollectionUtils.isEmpty(views)) {
                return;
            }

            // Applies the same rules as filterDws to trade views; a trade whose owner has no
            // leader id is dropped and earns no volume commission at all.
            views.removeIf(table -> (
                    table.getSalesId() == null || table.getSalesLeaderId() == null ||
                            entity.getLogin().contains(table.getLogin()) ||
                            entity.getCId().contains(table.getCId()) ||
                            entity.getIdStamps().stream().anyMatch(idStamp -> table.getIdStamp().startsWith(idStamp))
            ));
        } catch (Exception e) {
            logger.error("filterVolumes error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    private Map<Long, SalesCommissionRuleDto> getRules() throws ServiceException {
        try {
            // Keys rule sets by id; a duplicate id makes toMap throw IllegalStateException,
            // reported as ServiceException.
            return Optional.ofNullable(salesCommissionRuleService.getAllSalesCommissionRule()).orElse(Lists.newArrayList())
                    .stream().collect(Collectors.toMap(BaseInfoDto::getId, Function.identity()));
        } catch (Exception e) {
            logger.error("getRules error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 包括，插入新的数据，返回该月对应所有数据
     * 查询已存在的sales表数据，以及构造回传的map
     *
     * @param ym
     * @param salesMap
     * @throws ServiceException
     */
    private Map<Long, SalesCommissionRecordTable> mapMonthRecordTable(String ym, Map<Long, UserInfoTable> salesMap) throws ServiceException {
        try {
            Date now = new Date();
            // 更新月份销售数据
            List<Long> existsSalesIdList = salesCommissionRecordService.getAllSalesIdByYm(ym);  // 已存在的
            List<SalesCommissionRecordTable> tables = Lists.newArrayList();
            salesMap.forEach((salesId, sales) -> {
                if (!existsSalesIdList.contains(salesId)) {
                    SalesCommissionRecordTable instance = SalesCommissionRecordTable.getInstance();
                    instance.setSalesId(salesId);
                    instance.setSalesNo(sales.getIbNo());
                    instance.setSalesLeaderId(sales.getLeaderId());
                    instance.setSalesIdStamp(sales.getIdStamp());
                    instance.setSalesType(sales.getSalesType());
                    instance.setRuleId(sales.getSalesCommissionRuleId());
                    instance.setAddTime(now);
                    instance.setNote(NEW_RECORD);
                    instance.setYm(ym);
                    tables.add(instance);
                }
            });
            // New rows are saved before the read-back, so the returned map covers both new and
            // existing rows of this month.
            salesCommissionRecordService.batchSave(tables);

            // A duplicate salesId among the month's rows makes toMap throw IllegalStateException.
            return Optional.ofNullable(salesCommissionRecordService.getAllMonthlyData(ym))
                    .orElse(Lists.newArrayList())
                    .stream()
                    .collect(Collectors.toMap(SalesCommissionRecordTable::getSalesId, Function.identity()));
        } catch (Exception e) {
            logger.error("mapMonthRecordTable error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 拿前两个月的，保存到map
     * map的key为salesId，value为对应数据list
     *
     * @param ym
     * @return
     * @throws ServiceException
     */
    private Map<Long, List<SalesCommissionRecordTable>> mapLastTwoMonthDw(String ym) throws ServiceException {
        try {
            // ym must be a year followed by a two-digit month so that appending "01" parses with
            // yyyyMMdd; the resulting month start is shifted back by one and by two months for the
            // two lookups.
            Date monthStart = DateUtil.getPureDate(new SimpleDateFormat("yyyyMMdd").parse(ym + "01"));
            return Stream.concat(
                    salesCommissionRecordService.getMonthlyDwData(DateUtil.formatToYm(DateUtil.addMonth(monthStart, -1))).stream(),
                    salesCommissionRecordService.getMonthlyDwData(DateUtil.formatToYm(DateUtil.addMonth(monthStart, -2))).stream()
            ).collect(Collectors.groupingBy(SalesCommissionRecordTable::getSalesId));
        } catch (Exception e) {
            logger.error("mapLastTwoMonthDw error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Returns true only when the login has an entry and the flag for the given type is 0; unknown
     * logins and unrecognised type tags return false.
     */
    private Boolean isSpecial(Long login, String type) {
        CustomLoginSpecialCalcMapEntity entity = specialCalcMap.get(login);
        if (entity == null) {
            return false;
        } else {
            if (SALARY.equals(type)) {
                return entity.getSalesSalaryValid() == 0 ? true : false;
            } else if (KPI.equals(type)) {
                return entity.getSalesKpiValid() == 0 ? true : false;
            } else if (VOLLUME_COMMISSION.equals(type)) {
                return entity.getSalesCommissionValid() == 0 ? true : false;
            } else {
                return false;
            }
        }
    }
}
