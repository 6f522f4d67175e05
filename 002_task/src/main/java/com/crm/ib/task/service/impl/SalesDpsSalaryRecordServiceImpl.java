/*
 * Computes monthly sales performance pay records. newSingleSalesMonthSalary creates each
 * salesperson's month record from a basic-salary row, converting salary to USD and deriving
 * deposit targets from it. calc later loads that month's records and sums deposits, withdrawals,
 * agent rebates and commissions, hidden rebates and trading-volume commission per salesperson. It
 * saves those details through the other services and updates each record with amounts, scores and
 * a salary multiple. Both calculation entry points build one SalesDpsSalaryBaseDataEntity holding
 * the month, the start date and an exclusive end date, and pass it to calc, which rejects ranges
 * that span two months.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.FinanceRateDao;
import com.crm.ib.task.dao.mapper.SalesDpsSalaryRecordDao;
import com.crm.ib.task.service.SalesDpsDwService;
import com.crm.ib.task.service.SalesDpsSalaryRecordService;
import com.crm.ib.task.service.SalesDpsVolumeCommissionService;
import com.crm.ib.task.service.SalesDpsVolumePointService;
import com.crm.rely.backend.core.entity.sales.SalesDpsSalaryBaseDataEntity;
import com.crm.rely.backend.core.entity.sales.SalesDpsSalaryDwSumEntity;
import com.crm.rely.backend.core.enums.CustomGroupType;
import com.crm.rely.backend.core.enums.SalesKpiType;
import com.crm.rely.backend.core.pojo.table.FinanceRateTable;
import com.crm.rely.backend.core.pojo.table.SalesDpsBasicSalaryTable;
import com.crm.rely.backend.core.pojo.table.SalesDpsDwTable;
import com.crm.rely.backend.core.pojo.table.SalesDpsSalaryRecordTable;
import com.crm.rely.backend.core.pojo.table.SalesDpsVolumeCommissionTable;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.crm.rely.backend.core.pojo.view.DailyHistoryTradeView;
import com.crm.rely.backend.core.pojo.view.DailyVolumeSalesView;
import com.crm.rely.backend.core.pojo.view.TradeHiddenRebateView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.crm.ib.task.util.ListSplitUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class SalesDpsSalaryRecordServiceImpl implements SalesDpsSalaryRecordService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private SalesDpsSalaryRecordDao salesDpsSalaryRecordDao;
    @Autowired
    private SalesDpsDwService salesDpsDwService;
    @Autowired
    private SalesDpsVolumeCommissionService salesDpsVolumeCommissionService;
    /**
     * Supplies the per-group USD amount per traded lot that mapSumAndSaveVolumeDetail multiplies
     * volumes by.
     */
    @Autowired
    private SalesDpsVolumePointService saleDpsVolumePointService;
    /**
     * Consulted only when a basic-salary row is not already in USD.
     */
    @Autowired
    private FinanceRateDao financeRateDao;

    /**
     * 根据输入的日期 切割 年月,真正计算日期
     *
     * @param startDate
     * @param endDate
     * @throws ServiceException
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void calculateByDateBetween(Date startDate, Date endDate) throws ServiceException {
        try {
            // The month key comes from startDate alone, and calc rejects an endDate in another
            // month, so callers pass a range inside one month with an exclusive end, e.g. 20240301
            // to 20240401.
            String ym = DateUtil.format("yyyyMM", startDate);
            SalesDpsSalaryBaseDataEntity salesDpsBaseDataEntity = new SalesDpsSalaryBaseDataEntity();
            salesDpsBaseDataEntity.setYm(ym);
            salesDpsBaseDataEntity.setStartDate(DateUtil.getPureDate(startDate));
            salesDpsBaseDataEntity.setEndDate(DateUtil.getPureDate(endDate));
            calc(salesDpsBaseDataEntity);
        } catch (Exception e) {
            logger.error(e.getMessage());
            // Only the message survives after logging; rethrowing a checked exception still
            // triggers the rollback declared on the method.
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 重新生成员工绩效数据
     *
     * @param salesId
     * @param ym
     * @throws ServiceException
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calculateSingleSalesMonthSalary(Long salesId, Date now, String ym) throws ServiceException {
        try {
            SalesDpsSalaryBaseDataEntity salesDpsBaseDataEntity = new SalesDpsSalaryBaseDataEntity();
            salesDpsBaseDataEntity.setYm(ym);
            // The entity passed to every DAO query carries this salesperson, which
            // calculateByDateBetween leaves unset.
            salesDpsBaseDataEntity.setSalesId(salesId);
            // The month always starts on day 1, built from ym plus "01", so ym must be in yyyyMM
            // form.
            salesDpsBaseDataEntity.setStartDate(DateUtil.parse("yyyyMMdd", salesDpsBaseDataEntity.getYm() + "01"));
            Date endDate = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
            // For any month other than the one containing now, the end is the first day of the
            // following month: ym 202403 with now in May gives 20240301 to 20240401. For the
            // current month the end is today's date; on the first of the month it equals the
            // start, which validateSameMonth accepts unchanged.
            if (!sdf.format(salesDpsBaseDataEntity.getStartDate()).equals(sdf.format(now))) {
                endDate = DateUtil.addMonth(salesDpsBaseDataEntity.getStartDate(), 1);
            } else {
                endDate = DateUtil.getPureDate(now);
            }
            salesDpsBaseDataEntity.setEndDate(endDate);
            calc(salesDpsBaseDataEntity);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void newSingleSalesMonthSalary(SalesDpsBasicSalaryTable table) throws ServiceException {
        // The month's record, DW detail and volume commission rows for this salesperson are
        // deleted first, so regenerating a month replaces rather than duplicates them.
        clearSingleSalesMonthData(table.getSalesId(), table.getYm());
        float currencyRate = 1.0f;
        // USD salaries keep rate 1; any other currency uses the first rate row for that currency
        // against USD, and a missing rate aborts with "Currency is null".
        if (!"USD".equalsIgnoreCase(table.getSalaryCurrency())) {
            FinanceRateTable financeRateTable = financeRateDao.findFirstBySymbol(table.getSalaryCurrency().toUpperCase(), "USD", 0);
            if (financeRateTable == null) {
                throw new ServiceException("Currency is null");
            }
            currencyRate = financeRateTable.getRate().floatValue();
        }
        SalesDpsSalaryRecordTable recordTable = SalesDpsSalaryRecordTable.getInstance();
        // Matching properties are copied from the basic-salary row; the two salary fields are then
        // overwritten with converted values.
        BeanUtils.copyProperties(table, recordTable);
        // Amounts are divided by the rate: a basic salary of 3000 with rate 1.5 becomes 2000.
        recordTable.setBasicSalary(table.getBasicSalary() / currencyRate);
        recordTable.setNetSalary(table.getNetSalary() / currencyRate);
        // Targets follow from the converted basic salary: 2000 gives a net deposit KPI of 30000
        // and a gross deposit KPI of 150000, i.e. 75 times basic salary. calcNetDepositScore and
        // calcGrossDepositScore divide by these.
        recordTable.setNetDepositKpi(recordTable.getBasicSalary() * 15);
        recordTable.setGrossDepositKpi(recordTable.getNetDepositKpi() * 5);
        salesDpsSalaryRecordDao.batchSave(Lists.newArrayList(recordTable));
    }

    /**
     * 生成每月考核标准
     *
     * @throws ServiceException
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void newAllSalesMonthSalary(List<SalesDpsBasicSalaryTable> tables) throws ServiceException {
        try {
            // Entries are processed in list order, each clearing and recreating its own month;
            // when called through the Spring proxy the loop is one transaction, so a failure on
            // any entry rolls back the ones saved before it.
            for (SalesDpsBasicSalaryTable table : tables) {
                newSingleSalesMonthSalary(table);
            }
        } catch (ServiceException e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }


    /**
     * 清理员工某月数据
     *
     * @param salesId
     * @param ym
     * @throws ServiceException
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void clearSingleSalesMonthData(Long salesId, String ym) throws ServiceException {
        // Removes the same three sets of rows that calc and newSingleSalesMonthSalary write: the
        // record and both kinds of detail rows.
        salesDpsSalaryRecordDao.deleteBySalesIdAndYm(salesId, ym);
        salesDpsDwService.deleteBySalesIdAndYm(salesId, ym);
        salesDpsVolumeCommissionService.deleteBySalesIdAndYm(salesId, ym);
    }

    /**
     * 计算
     *
     * @param salesDpsBaseDataEntity
     * @throws ServiceException
     */
    @Transactional(rollbackFor = Exception.class)
    public void calc(SalesDpsSalaryBaseDataEntity salesDpsBaseDataEntity) throws ServiceException {

        try {
            // validateSameMonth returns true when the dates fall in different months, so true here
            // means the range is rejected.
            if (validateSameMonth(salesDpsBaseDataEntity.getStartDate(), salesDpsBaseDataEntity.getEndDate())) {
                throw ServiceException.exception("Need two same months");
            }
            // Only salespeople that already have a record for the month are updated; with none,
            // the method returns before any detail rows are summed or saved.
            List<SalesDpsSalaryRecordTable> tables = salesDpsSalaryRecordDao.findMonthData(salesDpsBaseDataEntity);
            if (CollectionUtils.isEmpty(tables)) {
                return;
            }
            // 汇总当期出入金,返佣,代理商佣金、隐藏佣金
            Map<Long, SalesDpsSalaryDwSumEntity> dwSumMap = mapSumAndSaveSalaryDetail(salesDpsBaseDataEntity);
            // 汇总交易量返佣
            Map<Long, Float> volumeSumMap = mapSumAndSaveVolumeDetail(salesDpsBaseDataEntity);
            // 去每个销售近三个月总入金
            Map<Long, Float> lastThreeMonthSumGrossDepositMap = mapLastThreeMonthSumGrossDeposit(salesDpsBaseDataEntity.getStartDate());

            // One timestamp is shared by all records in this run. By now mapSumAndSaveVolumeDetail
            // has left the entity's platform set to MT5; the DW summary runs before it, so its
            // queries see the platform as the caller left it.
            Date now = new Date();
            for (SalesDpsSalaryRecordTable table : tables) {

                // Net and gross amounts are added to what the record already holds; a salesperson
                // absent from the summary gets 0 added. cumulativeGrossDeposit is replaced by the
                // previous three months' total, excluding this month. The net score (up to 60) and
                // gross score (up to 40) are summed and mapped to a multiple. dpsSalary =
                // (multiple − 1) × netSalary, e.g. total 75 → 1.6 → 0.6 × netSalary, while any
                // total under 60 gives 0.
                SalesDpsSalaryDwSumEntity dwSumEntity = dwSumMap.get(table.getSalesId());
                // 个人当月净入金金额
                table.setNetDepositAmount(table.getNetDepositAmount() + (dwSumEntity == null ? 0.0f : dwSumEntity.getNetDeposit()));
                // 个人当月总入金金额
                table.setGrossDepositAmount(table.getGrossDepositAmount() + (dwSumEntity == null ? 0.0f : dwSumEntity.getGrossDeposit()));
                // 个人累计总入金金额
                table.setCumulativeGrossDeposit(lastThreeMonthSumGrossDepositMap.get(table.getSalesId()) == null ? 0.0f :
                        lastThreeMonthSumGrossDepositMap.get(table.getSalesId()));
                // 当月净入金积分数值
                table.setNetDepositScore(calcNetDepositScore(table));
                // 累计总入金积分数值
                table.setGrossDepositScore(calcGrossDepositScore(table));
                // 当月总积分
                table.setTotalScore(table.getNetDepositScore() + table.getGrossDepositScore());
                // 总积分对应月基本薪资的倍数
                table.setTimesOfBasicSalary(calcTimesOfBasicSalary(table));
                // 享受到的绩效 =（总积分对应月基本薪资的倍数-1）*月基本实发工资
                table.setDpsSalary((table.getTimesOfBasicSalary() - 1) * table.getNetSalary());
                // 个人返佣
                Float volumeRebate = volumeSumMap.get(table.getSalesId());
                // Volume commission is likewise added to the stored value, with 0 for salespeople
                // who had no trades.
                table.setVolumeRebate(table.getVolumeRebate() + (volumeRebate == null ? 0.0f : volumeRebate));
                table.setModifyTime(now);
            }
            // Records are written back in chunks; any exception above is logged and rethrown as
            // ServiceException carrying only its message, rolling back the saved details too.
            batchUpdate(tables);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 汇总 并且保存出入金详情
     *
     * @param entity
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public Map<Long, SalesDpsSalaryDwSumEntity> mapSumAndSaveSalaryDetail(SalesDpsSalaryBaseDataEntity entity) throws ServiceException {
        try {
            Date now = new Date();
            List<SalesDpsDwTable> dpsDwTables = Lists.newArrayList();
            Map<Long, SalesDpsSalaryDwSumEntity> map = Maps.newHashMap();
            // Three sources feed one map keyed by salesId, and a salesperson may appear in any of
            // them, so each loop creates the sum entity on first sight.
            List<TradeDwTable> tables = salesDpsSalaryRecordDao.findDw(entity);
            for (TradeDwTable table : tables) {
                SalesDpsSalaryDwSumEntity sumEntity = map.get(table.getSalesId());
                if (sumEntity == null) {
                    sumEntity = SalesDpsSalaryDwSumEntity.getInstance();
                    map.put(table.getSalesId(), sumEntity);
                }
                // A null deposit or withdrawal counts as 0: deposit 1000 and withdrawal 300 add
                // 700 to net and 1000 to gross, and a DW detail row with amount 700 is queued.
                float netDeposit = (table.getDeposit() == null ? 0.0f : table.getDeposit()) - (table.getWithdrawal() == null ? 0.0f : table.getWithdrawal());
                sumEntity.setNetDeposit(sumEntity.getNetDeposit() + netDeposit);
                sumEntity.setGrossDeposit(sumEntity.getGrossDeposit() + (table.getDeposit() == null ? 0.0f : table.getDeposit()));
                SalesDpsDwTable salesDpsDwTable = SalesDpsDwTable.newInstance();
                // Matching properties are copied from the source row, then amount, addTime and
                // dwType are set explicitly.
                BeanUtils.copyProperties(table, salesDpsDwTable);
                salesDpsDwTable.setAmount(netDeposit);
                salesDpsDwTable.setAddTime(now);
                salesDpsDwTable.setDwType(SalesKpiType.DW.getCode());
                dpsDwTables.add(salesDpsDwTable);
            }
            // 代理商佣金
            List<DailyVolumeSalesView> dailyVolumeSalesViews = salesDpsSalaryRecordDao.findRebateAndCommission(entity);
            for (DailyVolumeSalesView dailyVolumeSalesView : dailyVolumeSalesViews) {
                SalesDpsSalaryDwSumEntity sumEntity = map.get(dailyVolumeSalesView.getSalesId());
                if (sumEntity == null) {
                    sumEntity = SalesDpsSalaryDwSumEntity.getInstance();
                    map.put(dailyVolumeSalesView.getSalesId(), sumEntity);
                }
                // Agent rebate and commission reduce net deposit only, never gross: 50 rebate plus
                // 20 commission subtract 70 and are queued as a detail row with amount -70.
                float rebate = dailyVolumeSalesView.getRebateAmount() + dailyVolumeSalesView.getCommissionAmount();
                sumEntity.setNetDeposit(sumEntity.getNetDeposit() - rebate);
                SalesDpsDwTable salesDpsDwTable = SalesDpsDwTable.newInstance();
                BeanUtils.copyProperties(dailyVolumeSalesView, salesDpsDwTable);
                salesDpsDwTable.setAmount(rebate * -1);
                salesDpsDwTable.setAddTime(now);
                salesDpsDwTable.setDwType(SalesKpiType.AGENT_COMMISSION.getCode());
                dpsDwTables.add(salesDpsDwTable);
            }
            // 隐藏佣金
            List<TradeHiddenRebateView> hiddenRebateViews = salesDpsSalaryRecordDao.findHiddenRebate(entity);
            for (TradeHiddenRebateView hiddenRebateView : hiddenRebateViews) {
                SalesDpsSalaryDwSumEntity sumEntity = map.get(hiddenRebateView.getSalesId());
                if (sumEntity == null) {
                    sumEntity = SalesDpsSalaryDwSumEntity.getInstance();
                    map.put(hiddenRebateView.getSalesId(), sumEntity);
                }
                // Hidden rebates are handled the same way, stored as negative amounts with type
                // HIDE_REBATE.
                float rebate = hiddenRebateView.getRebate();
                sumEntity.setNetDeposit(sumEntity.getNetDeposit() - rebate);
                SalesDpsDwTable salesDpsDwTable = SalesDpsDwTable.newInstance();
                BeanUtils.copyProperties(hiddenRebateView, salesDpsDwTable);
                salesDpsDwTable.setAmount(rebate * -1);
                salesDpsDwTable.setAddTime(now);
                salesDpsDwTable.setDwType(SalesKpiType.HIDE_REBATE.getCode());
                dpsDwTables.add(salesDpsDwTable);
            }
            // Details are saved only when at least one row exists; the map is returned even when
            // empty, and calc treats missing salespeople as 0.
            if (!CollectionUtils.isEmpty(dpsDwTables)) {
                salesDpsDwService.batchSave(dpsDwTables, entity.getYm());
            }
            return map;
        } catch (BeansException e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 汇总交易量提成 并且保存详情
     *
     * @param entity
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public Map<Long, Float> mapSumAndSaveVolumeDetail(SalesDpsSalaryBaseDataEntity entity) throws ServiceException {
        try {
            Date now = new Date();
            Map<Long, Float> map = Maps.newHashMap();
            List<DailyHistoryTradeView> views = Lists.newArrayList();
            // MT4交易量
            entity.setPlatform("MT4");
            List<DailyHistoryTradeView> mt4Views = salesDpsSalaryRecordDao.findHistoryTrade(entity);
            if (!CollectionUtils.isEmpty(mt4Views)) {
                views.addAll(mt4Views);
            }
            // MT5
            entity.setPlatform("MT5");
            List<DailyHistoryTradeView> mt5Views = salesDpsSalaryRecordDao.findHistoryTrade(entity);
            if (!CollectionUtils.isEmpty(mt5Views)) {
                views.addAll(mt5Views);
            }
            // With no trades on either platform, nothing is saved and an empty map is returned.
            if (CollectionUtils.isEmpty(views)) {
                return map;
            }

            // 一手对应的美金金额
            Map<Long, Map<Long, Float>> groupSalesVolumePointMap = saleDpsVolumePointService.mapAllPointByGroupType();
            Map<Long, Float> groupVolumePointMap = groupSalesVolumePointMap.get(0L);

            // 提成每日数据
            List<SalesDpsVolumeCommissionTable> tables = Lists.newArrayList();

            for (DailyHistoryTradeView view : views) {
                SalesDpsVolumeCommissionTable table = SalesDpsVolumeCommissionTable.getInstance();
                BeanUtils.copyProperties(view, table);
                table.setAddTime(now);
                // 美分组的交易量需要除以 100
                float volume;
                // Cent-group volume is divided by 100 before pricing: 250 at a point of 10 gives
                // 2.5 × 10 = 25. A group type with no point prices at 0 but still produces a
                // detail row.
                if (CustomGroupType.CENT.getCode().equals(view.getGroupType())) {
                    volume = view.getVolume().floatValue() / 100f;
                } else {
                    volume = view.getVolume().floatValue();
                }
                float amount = volume * groupVolumePointMap.getOrDefault(view.getGroupType(), 0f);
                table.setAmount(amount);
                tables.add(table);
                // 计算当月总返佣
                if (map.get(view.getSalesId()) == null) {
                    map.put(view.getSalesId(), 0f);
                }
                map.put(view.getSalesId(), map.get(view.getSalesId()) + amount);
            }
            // Every trade row yields one detail row, saved under the month key.
            salesDpsVolumeCommissionService.batchSave(tables, entity.getYm());
            return map;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 批量更新
     *
     * @param tables
     * @throws ServiceException
     */
    @Transactional(rollbackFor = Exception.class)
    public void batchUpdate(List<SalesDpsSalaryRecordTable> tables) throws ServiceException {
        // Updates run chunk by chunk as produced by ListSplitUtil.split, all inside this
        // transaction.
        List<List<SalesDpsSalaryRecordTable>> lists = ListSplitUtil.split(tables);
        for (List<SalesDpsSalaryRecordTable> list : lists) {
            salesDpsSalaryRecordDao.batchUpdate(list);
        }
    }

    /**
     * 查询计算月之前3个月每个销售的累计总入金
     *
     * @param caculateDate
     * @return
     */
    private Map<Long, Float> mapLastThreeMonthSumGrossDeposit(Date caculateDate) throws ServiceException {
        try {
            Map<Long, Float> map = Maps.newHashMap();
            // 计算前3个月
            List<String> ymList = Lists.newArrayList();
            // i runs -3, -2, -1: for start 20240301 the months are 202312, 202401 and 202402, so
            // the month being calculated is excluded.
            for (int i = -3; i < 0; i++) {
                ymList.add(DateUtil.format("yyyyMM", DateUtil.addMonth(caculateDate, i)));
            }
            List<SalesDpsSalaryRecordTable> tables = salesDpsSalaryRecordDao.sumGrossDepositAmountGroupBySalesIdByYmIn(ymList);
            for (SalesDpsSalaryRecordTable table : tables) {
                // A salesperson with no records in those months gets no entry, and calc then uses
                // 0.
                map.put(table.getSalesId(), table.getGrossDepositAmount());
            }
            return map;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 当月净入金积分
     *
     * @param table 计算前请把netDepositKpi和netDepositAmount赋值
     * @return
     */
    private float calcNetDepositScore(SalesDpsSalaryRecordTable table) {
        // A zero or negative KPI scores 0, which also keeps the division below from using zero.
        if (table.getNetDepositKpi() <= 0) {
            return 0f;
        }
        // A ratio of 1 or more earns the full 60, and below 1 the score scales down: 15000 against
        // 30000 gives 30. A negative net deposit gives a negative ratio, which is clamped to 0.
        float ratio = table.getNetDepositAmount() / table.getNetDepositKpi();
        float score = 60f;
        if (ratio < 1) {
            score = ratio * score;
        }
        if (score < 0) {
            return 0f;
        }
        return score;
    }

    /**
     * 累计总入金积分
     *
     * @param table 计算前请把grossDepositKpi和cumulativeGrossDeposit赋值
     * @return
     */
    private float calcGrossDepositScore(SalesDpsSalaryRecordTable table) {
        // Same zero-or-negative KPI guard as the net score.
        if (table.getGrossDepositKpi() <= 0) {
            return 0f;
        }
        // The full 40 at or above target, otherwise proportional: 75000 against 150000 gives 20.
        float ratio = table.getCumulativeGrossDeposit() / table.getGrossDepositKpi();
        float score = 40f;
        if (ratio < 1) {
            score = ratio * score;
        }
        return score;
    }

    /**
     * 计算总积分对应月基本薪资的倍数
     *
     * @param table
     * @return
     */
    private float calcTimesOfBasicSalary(SalesDpsSalaryRecordTable table) {
        // Bands: under 60 gives 1 (no extra pay), 60 to under 70 gives 1.4, 70 to under 80 gives
        // 1.6, 80 to under 90 gives 1.8, 90 and above gives 2. The two scores together top out at
        // 100.
        float totalScore = table.getTotalScore();
        if (totalScore < 60) {
            return 1;
        }
        if (totalScore < 70) {
            return 1.4f;
        }
        if (totalScore < 80) {
            return 1.6f;
        }
        if (totalScore < 90) {
            return 1.8f;
        }
        return 2;
    }

    /**
     * 校验2个时间是否属于一个月, 不属于同一个月时返回 true
     *
     * @param startDate
     * @param endDate
     * @return
     * @throws ServiceException
     */
    private boolean validateSameMonth(Date startDate, Date endDate) throws ServiceException {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);
        // endDate is exclusive: start 0301 with end 0401 checks 0331 and passes as the same month.
        // An end equal to the start is an empty range and is compared as is.
        if (endDate.after(startDate)) {
            endCalendar.add(Calendar.DATE, -1);
        }
        // Year is compared too, so the same month in different years differs: start 20240315 with
        // end 20240501 checks 20240430 and returns true.
        return startCalendar.get(Calendar.YEAR) != endCalendar.get(Calendar.YEAR) || startCalendar.get(Calendar.MONTH) != endCalendar.get(Calendar.MONTH);
    }
}
