/*
 * Stores monthly per-salesperson commission records and derives salary and KPI amounts from them.
 * batchSaveMonthlyData upserts a month's rows: sales ids already stored for that month are
 * updated, and the rest are inserted after being filled in from user info. For type 1 it then
 * passes the rows to calcSalaryAndKpi. That calculation averages the current month's figures with
 * the summed figures of the two previous months, which getLastTwoMonthData and sumMonthlyData
 * build, and picks a band from the rule set that SalesCommissionRuleServiceImpl.handelCache caches
 * in Redis under SALES_COMMISSION_RULE. calcVolumeBalance separately credits volume amounts to
 * user balances, with a shared semaphore limiting how many calls run at once.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.configuration.ThreadPoolConfig;
import com.crm.ib.task.dao.mapper.SalesCommissionRecordDao;
import com.crm.ib.task.service.SalesCommissionRecordService;
import com.crm.ib.task.service.SalesSalaryService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.rely.backend.core.dto.sales.SalesCommissionRuleDto;
import com.crm.rely.backend.core.entity.sales.SalesCommissionSalaryRuleEntity;
import com.crm.rely.backend.core.pojo.table.SalesCommissionRecordTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.SalesCommissionRecordWithdrawalView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.DateUtil;
import com.crm.ib.task.util.ListSplitUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class SalesCommissionRecordServiceImpl implements SalesCommissionRecordService {
    private final static Logger log = LoggerFactory.getLogger(SalesCommissionRecordServiceImpl.class);

    @Autowired
    private SalesCommissionRecordDao salesCommissionRecordDao;
    @Autowired
    private UserInfoService userInfoService;
    @Autowired
    private RedisService redisService;
    @Autowired
    private SalesSalaryService salesSalaryService;

    /**
     * The month's stored sales ids are read with a lock that waits for rows another call has
     * inserted but not yet committed (the lock of synchronized ends before the proxy, or a caller's
     * transaction, commits), so two calls cannot both insert the same salesperson. Any exception
     * is logged and rethrown as a ServiceException that carries only its message, which rolls back
     * the transaction. Null or empty input returns before the database is touched.
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public synchronized void batchSaveMonthlyData(List<SalesCommissionRecordTable> tables, String ym, Integer type) throws ServiceException {
        try {
            if (CollectionUtils.isEmpty(tables)) return;
            Date now = new Date();
            // Membership decides update versus insert: a sales id already stored for ym is updated
            // and any other is inserted. A new id that appears twice in tables lands in inserts
            // twice.
            List<Long> existsSalesIds = salesCommissionRecordDao.findAllSalesIdByYmForUpdate(ym);
            List<Long> notExistsSalesIds = Lists.newArrayList();
            List<SalesCommissionRecordTable> inserts = Lists.newArrayList();
            List<SalesCommissionRecordTable> updates = Lists.newArrayList();
            for (SalesCommissionRecordTable table : tables) {
                if (existsSalesIds.contains(table.getSalesId())) {
                    updates.add(table);
                } else {
                    notExistsSalesIds.add(table.getSalesId());
                    inserts.add(table);
                }
            }
            // update data
            if (!CollectionUtils.isEmpty(updates)) {
                // Rows are written in chunks from ListSplitUtil.split, with one DAO batch call per
                // chunk, all inside this transaction.
                List<List<SalesCommissionRecordTable>> lists = ListSplitUtil.split(updates);
                for (List<SalesCommissionRecordTable> list : lists) {
                    salesCommissionRecordDao.batchUpdateByYm(list, ym);
                }
            }
            // insert data
            if (!CollectionUtils.isEmpty(inserts)) {
                // Only the ids headed for insert are looked up.
                Map<Long, UserInfoTable> salesMap = userInfoService.mapAllByIdIn(notExistsSalesIds);
                for (SalesCommissionRecordTable insert : inserts) {
                    UserInfoTable userInfoTable = salesMap.get(insert.getSalesId());
                    // A salesperson with no user record is still inserted, but without sales
                    // number, rule id, sales type, leader, entry date or add time.
                    if (userInfoTable != null) {
                        insert.setSalesNo(userInfoTable.getIbNo());
                        insert.setRuleId(userInfoTable.getSalesCommissionRuleId());
                        insert.setSalesIdStamp(userInfoTable.getIdStamp());
                        insert.setSalesType(userInfoTable.getSalesType());
                        insert.setSalesLeaderId(userInfoTable.getLeaderId());
                        insert.setEntryDate(userInfoTable.getEntryDate());
                        insert.setAddTime(now);
                    }
                }
                List<List<SalesCommissionRecordTable>> lists = ListSplitUtil.split(inserts);
                for (List<SalesCommissionRecordTable> list : lists) {
                    salesCommissionRecordDao.batchSave(list);
                }
            }
            // Type 1 recalculates salary and KPI for the saved rows. The call goes through this,
            // so it runs inside the current transaction rather than through a separate proxied
            // one.
            if (type == 1) {
                this.calcSalaryAndKpi(tables, ym);
            } else if (type == 2) {
            }
        } catch (Exception e) {
            log.error("batchSaveMonthlyData:" + e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public List<SalesCommissionRecordTable> getAllMonthlyData(String ym) throws ServiceException {
        return salesCommissionRecordDao.findSalesCommissionRecordByYm(ym);
    }

    @Override
    public List<SalesCommissionRecordWithdrawalView> getAllMonthlyWithdrawalView(String ym) throws ServiceException {
        return salesCommissionRecordDao.findSalesCommissionRecordViewByYm(ym);
    }

    @Override
    public List<Long> getAllSalesIdByYm(String ym) throws ServiceException {
        return Optional.ofNullable(salesCommissionRecordDao.getSalesIdByYm(ym)).orElse(Lists.newArrayList());
    }

    /**
     * Reloads the stored rows for the given sales ids and month, fills their salary, personal KPI
     * and team KPI fields from rule bands, combines the KPI amounts, and writes everything back in
     * one batch. A band matches when min <= average < max, a null bound counts as open, and the
     * first matching band wins. If no band matches, the row keeps its loaded values for those
     * fields.
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public void calcSalaryAndKpi(List<SalesCommissionRecordTable> recordTables, String ym) throws ServiceException {
        try {
            // Collects distinct sales ids in first-seen order; recordTables itself is used only to
            // supply these ids.
            List<Long> salesIds = Lists.newArrayList();
            for (SalesCommissionRecordTable table : recordTables) {
                if (!salesIds.contains(table.getSalesId())) {
                    salesIds.add(table.getSalesId());
                }
            }
            List<SalesCommissionRecordTable> tables = salesCommissionRecordDao.findAllSalesCommissionRecordBySalesIdInAndYm(salesIds, ym);
            // If no rows are stored for these ids and month, there is nothing to calculate or
            // write.
            if (CollectionUtils.isEmpty(tables)) return;
            Map<Long, SalesCommissionRecordTable> lastTwoMonthData = getLastTwoMonthData(ym);
            lastTwoMonthData.forEach((salesId, record) -> log.error(salesId + ":" + record.toString()));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // The first day of ym serves as the reference date for the entry-month count below.
            Date monthStart = sdf.parse(ym + "01");
            for (SalesCommissionRecordTable table : tables) {
                Long ruleId = table.getRuleId();
                Map<Long, SalesCommissionRuleDto> rulesMap = getRules();
                // The rule set is chosen by the rule id stored on the row.
                SalesCommissionRuleDto ruleDto = rulesMap.get(ruleId);
                if (ruleDto == null) continue;
                List<SalesCommissionSalaryRuleEntity> salaryRules = ruleDto.getSalaryRule();
                for (SalesCommissionSalaryRuleEntity rule : salaryRules) {
                    float min = rule.getMin() == null ? -Float.MAX_VALUE : rule.getMin().floatValue();
                    float max = rule.getMax() == null ? Float.MAX_VALUE : rule.getMax().floatValue();
                    float lastTwoMonth = 0;
                    float average = 0;
                    // Without earlier data for this salesperson, the previous two months count as
                    // zero.
                    if (lastTwoMonthData.get(table.getSalesId()) != null) {
                        lastTwoMonth = lastTwoMonthData.get(table.getSalesId()).getSalaryDw();
                    }
                    float averageRatio = 3;
                    float salaryRatio = 1;
                    // sales who joined this month or last month are averaged over fewer months
                    if (table.getEntryDate() != null) {
                        // An entryMonths count of 0 averages over one month and a count of 1
                        // averages over two; any other count keeps three. Example: with the
                        // previous two months summing to 200 and 100 this month, a long-serving
                        // salesperson gets 300 / 3 = 100, while one counted at 1 month, with 60
                        // last month and 100 now, gets 160 / 2 = 80.
                        int entryMonths = DateUtil.monthBetween(table.getEntryDate(), monthStart);
                        if (entryMonths == 0) {
                            averageRatio = 1;
                        } else if (entryMonths == 1) {
                            averageRatio = 2;
                        }
                    }
                    average = (lastTwoMonth + table.getSalaryDw()) / averageRatio;
                    if (min <= average && average < max) {
                        table.setFullSalaryAmount(rule.getValue());
                        table.setSalaryAmount(rule.getValue() * salaryRatio);
                        table.setSalaryDwAvg(average);
                        break;
                    }
                }
                table.setPersonalKpiAmount(0f);
                table.setTeamKpiAmountPa(0f);
                table.setTeamKpiAmountPb(0f);
                List<SalesCommissionSalaryRuleEntity> personalKpiRules = ruleDto.getPersonalKpiRule();
                for (SalesCommissionSalaryRuleEntity rule : personalKpiRules) {
                    float min = rule.getMin() == null ? -Float.MAX_VALUE : rule.getMin().floatValue();
                    float max = rule.getMax() == null ? Float.MAX_VALUE : rule.getMax().floatValue();
                    float lastTwoMonth = 0;
                    float average = 0;
                    if (lastTwoMonthData.get(table.getSalesId()) != null) {
                        lastTwoMonth = lastTwoMonthData.get(table.getSalesId()).getPersonalKpiDw();
                    }
                    // Personal KPI is always averaged over three months, whatever the entry date.
                    // The amount is the band value times the average, so a value of 2 and an
                    // average of 150 give 300.
                    average = (lastTwoMonth + table.getPersonalKpiDw()) / 3;
                    if (min <= average && average < max) {
                        table.setPersonalKpiAmount(rule.getValue() * average);
                        table.setPersonalKpiDwAvg(average);
                        break;
                    }
                }
                // Team KPI runs the same banding twice over teamKpiRules, once on the Pa figures
                // and once on the Pb figures. With no team rules, both passes are skipped.
                List<SalesCommissionSalaryRuleEntity> teamKpiRules = ruleDto.getTeamKpiRule();
                if (!CollectionUtils.isEmpty(teamKpiRules)) {
                    for (SalesCommissionSalaryRuleEntity rule : teamKpiRules) {
                        float min = rule.getMin() == null ? -Float.MAX_VALUE : rule.getMin().floatValue();
                        float max = rule.getMax() == null ? Float.MAX_VALUE : rule.getMax().floatValue();
                        float lastTwoMonth = 0;
                        float average = 0;
                        if (lastTwoMonthData.get(table.getSalesId()) != null) {
                            lastTwoMonth = lastTwoMonthData.get(table.getSalesId()).getTeamKpiDwPa();
                        }
                        average = (lastTwoMonth + table.getTeamKpiDwPa()) / 3;
                        if (min <= average && average < max) {
                            table.setTeamKpiAmountPa(rule.getValue() * average);
                            table.setTeamKpiDwPaAvg(average);
                            break;
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(teamKpiRules)) {
                    for (SalesCommissionSalaryRuleEntity rule : teamKpiRules) {
                        float min = rule.getMin() == null ? -Float.MAX_VALUE : rule.getMin().floatValue();
                        float max = rule.getMax() == null ? Float.MAX_VALUE : rule.getMax().floatValue();
                        float lastTwoMonth = 0;
                        float average = 0;
                        if (lastTwoMonthData.get(table.getSalesId()) != null) {
                            lastTwoMonth = lastTwoMonthData.get(table.getSalesId()).getTeamKpiDwPb();
                        }
                        average = (lastTwoMonth + table.getTeamKpiDwPb()) / 3;
                        if (min <= average && average < max) {
                            table.setTeamKpiAmountPb(rule.getValue() * average);
                            table.setTeamKpiDwPbAvg(average);
                            break;
                        }
                    }
                }
            }
            // This second pass runs after all bands are set. teamKpiDw takes the Pb average, and
            // kpiAmount is the larger of two values: the Pa team amount, or the Pb team amount
            // (negatives clamped to 0) plus the personal amount. Example: Pa 500, Pb -50 and
            // personal 300 give max(500, 0 + 300) = 500.
            for (SalesCommissionRecordTable table : tables) {
                table.setTeamKpiDw(table.getTeamKpiDwPbAvg());
                float teamKpiAmountPb = table.getTeamKpiAmountPb();
                if (teamKpiAmountPb < 0) {
                    teamKpiAmountPb = 0;
                }
                table.setKpiAmount(table.getTeamKpiAmountPa() > (teamKpiAmountPb + table.getPersonalKpiAmount()) ? table.getTeamKpiAmountPa() : teamKpiAmountPb + table.getPersonalKpiAmount());
            }
            // One batch write stores the recalculated fields for every row.
            salesCommissionRecordDao.batchUpdateDwSalaryAndKpi(tables);
        } catch (Exception e) {
            log.error("calcSalaryAndKpi:" + e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Credits each row's personal plus team volume amount to that salesperson's balance, then
     * records the same balance list through salesSalaryService. The SALES_BALANCE_SEMAPHORE permit
     * limits how many such credits run at once. Only InterruptedException is wrapped here, so
     * other failures propagate unchanged and still roll back.
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public void calcVolumeBalance(List<SalesCommissionRecordTable> tables) throws ServiceException {
        boolean acquired = false;
        try {
            ThreadPoolConfig.SALES_BALANCE_SEMAPHORE.acquire(1);
            acquired = true;
            List<UserInfoTable> userInfoTables = Lists.newArrayList();
            for (SalesCommissionRecordTable table : tables) {
                // Builds a partial UserInfoTable that carries only the id, the amount to add as
                // balance, and the sales number.
                UserInfoTable userInfoTable = new UserInfoTable();
                userInfoTable.setId(table.getSalesId());
                userInfoTable.setBalance(table.getPersonalVolumeAmount() + table.getTeamVolumeAmount());
                userInfoTable.setIbNo(table.getSalesNo());
                userInfoTables.add(userInfoTable);
            }
            userInfoService.addUserBalance(userInfoTables);
            salesSalaryService.batchSaveByUserBalanceList(userInfoTables);
        } catch (InterruptedException e) {
            throw new ServiceException(e.getMessage());
        } finally {
            if (acquired) {
                ThreadPoolConfig.SALES_BALANCE_SEMAPHORE.release(1);
            }
        }
    }

    @Override
    @Transactional(rollbackFor = {Exception.class})
    public void updateSalaryRecordsAfterRecalculation(List<SalesCommissionRecordTable> tables) throws ServiceException {
        try {
            salesCommissionRecordDao.batchUpdateAmountBySalesIdAndYm(tables);
        } catch (Exception e) {
            log.error("updateSalaryRecordsAfterRecalculation:" + e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Inserts the given rows in chunks with no user lookup or filling-in, unlike the insert path
     * of batchSaveMonthlyData.
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public void batchSave(List<SalesCommissionRecordTable> tables) throws ServiceException {
        try {
            List<List<SalesCommissionRecordTable>> lists = ListSplitUtil.split(tables);
            for (List<SalesCommissionRecordTable> list : lists) {
                salesCommissionRecordDao.batchSave(list);
            }
        } catch (Exception e) {
            log.error("batchSave:" + e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public List<SalesCommissionRecordTable> getMonthlyDwData(String ym) throws ServiceException {
        try {
            // A null DAO result becomes an empty list, so callers can iterate without checks.
            return Optional.ofNullable(salesCommissionRecordDao.findSalesCommissionRecordOfDwByYm(ym)).orElse(Collections.emptyList());
        } catch (Exception e) {
            log.error("getMonthlyDwData:" + e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = {Exception.class})
    public void batchUpdate(List<SalesCommissionRecordTable> tables) throws ServiceException {
        try {
            List<List<SalesCommissionRecordTable>> lists = ListSplitUtil.split(tables);
            for (List<SalesCommissionRecordTable> list : lists) {
                salesCommissionRecordDao.batchUpdate(list);
            }
        } catch (Exception e) {
            log.error("batchUpdate:" + e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Builds one record per sales id whose DW and KPI figures are the sums over the two months
     * before ym. The months are formatted as yyyyMM, ym minus one followed by ym minus two, and
     * their concatenation names the Redis key. The key is cleared first and then read; an empty
     * read sums both months from the database and saves the result under the key.
     */
    private Map<Long, SalesCommissionRecordTable> getLastTwoMonthData(String ym) throws ServiceException {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date monthStart = sdf.parse(ym + "01");
            sdf = new SimpleDateFormat("yyyyMM");
            List<String> yms = Lists.newArrayList(sdf.format(DateUtil.addMonth(monthStart, -1)), sdf.format(DateUtil.addMonth(monthStart, -2)));
            String redisKey = getLastTwoMonthDataPrefix(yms);
            redisService.remove(redisKey);
            List<SalesCommissionRecordTable> recordTables = redisService.getList(redisKey, SalesCommissionRecordTable.class);
            if (!CollectionUtils.isEmpty(recordTables)) {
                return mapLastTwoMonthData(recordTables);
            } else {
                Map<Long, SalesCommissionRecordTable> map = Maps.newHashMap();
                for (String m : yms) {
                    sumMonthlyData(map, m);
                }
                List<SalesCommissionRecordTable> tables = Lists.newArrayList(map.values());
                redisService.saveList(redisKey, tables);
                return mapLastTwoMonthData(tables);
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Merges one month's rows into map. The first row seen for a sales id is stored as the entry
     * itself, and later rows for that id, from this month or from the other month's call, add
     * their six DW and KPI figures into it. All other fields stay those of the first row.
     */
    private void sumMonthlyData(Map<Long, SalesCommissionRecordTable> map, String ym) throws ServiceException {
        List<SalesCommissionRecordTable> tables = salesCommissionRecordDao.findAllByYm(ym);
        if (CollectionUtils.isEmpty(tables)) return;
        for (SalesCommissionRecordTable table : tables) {
            if (!map.containsKey(table.getSalesId())) {
                map.put(table.getSalesId(), table);
            } else {
                SalesCommissionRecordTable prev = map.get(table.getSalesId());
                prev.setSalaryDw(prev.getSalaryDw() + table.getSalaryDw());
                prev.setPersonalDw(prev.getPersonalDw() + table.getPersonalDw());
                prev.setTeamDw(prev.getTeamDw() + table.getTeamDw());
                prev.setPersonalKpiDw(prev.getPersonalKpiDw() + table.getPersonalKpiDw());
                prev.setTeamKpiDwPa(prev.getTeamKpiDwPa() + table.getTeamKpiDwPa());
                prev.setTeamKpiDwPb(prev.getTeamKpiDwPb() + table.getTeamKpiDwPb());
            }
        }
    }

    /**
     * Indexes the cached rule list by id; a later entry with the same id replaces an earlier one.
     */
    private Map<Long, SalesCommissionRuleDto> getRules() throws ServiceException {
        List<SalesCommissionRuleDto> list = redisService.getList("SALES_COMMISSION_RULE", SalesCommissionRuleDto.class);
        Map<Long, SalesCommissionRuleDto> map = Maps.newHashMap();
        for (SalesCommissionRuleDto salesCommissionRuleDto : list) {
            map.put(salesCommissionRuleDto.getId(), salesCommissionRuleDto);
        }
        return map;
    }

    /**
     * The key is the fixed prefix followed by each yyyyMM in list order, so the previous month
     * comes first.
     */
    private String getLastTwoMonthDataPrefix(List<String> yms) throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("LAST_MONTHS_SALARY_KPI_PREFIX_");
        for (String ym : yms) {
            stringBuilder.append(ym);
        }
        return stringBuilder.toString();
    }

    /**
     * Keys the records by sales id; when an id repeats, the last record wins.
     */
    private Map<Long, SalesCommissionRecordTable> mapLastTwoMonthData(List<SalesCommissionRecordTable> recordTables) throws Exception {
        Map<Long, SalesCommissionRecordTable> map = Maps.newHashMap();
        for (SalesCommissionRecordTable recordTable : recordTables) {
            map.put(recordTable.getSalesId(), recordTable);
        }
        return map;
    }
}
