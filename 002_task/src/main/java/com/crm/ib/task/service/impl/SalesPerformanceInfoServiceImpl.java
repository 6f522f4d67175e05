/*
 * Builds the monthly sales performance report: one row per configured salesperson, holding that
 * month's goals and the running figures for deposits, net deposits, new agents and new customers.
 * startDaily reads the configs and has calcCurrentDateData turn them into rows. It then deletes
 * the stored rows of the report month and saves the new ones, all in one transaction.
 * calcCurrentDateData combines the stored month rows with four salesId-keyed maps:
 * deposit/withdrawal, rebate/commission, new-agent and new-customer records. It then rolls each
 * member's day figures up into every manager row above it by stamp prefix.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SalesPerformanceInfoDao;
import com.crm.ib.task.service.CustomInfoService;
import com.crm.ib.task.service.DailyVolumeService;
import com.crm.ib.task.service.SalesPerformanceConfigService;
import com.crm.ib.task.service.SalesPerformanceInfoService;
import com.crm.ib.task.service.TradeDwService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.rely.backend.core.enums.SalesType;
import com.crm.rely.backend.core.pojo.table.DailyVolumeTable;
import com.crm.rely.backend.core.pojo.table.SalesPerformanceInfoTable;
import com.crm.rely.backend.core.pojo.view.SalesPerformanceConfigView;
import com.crm.rely.backend.core.pojo.view.SalesPerformanceFreshAmountView;
import com.crm.rely.backend.core.pojo.view.TradeDwSalesPerformanceView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.crm.ib.task.util.ListSplitUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class SalesPerformanceInfoServiceImpl implements SalesPerformanceInfoService {

    private static final Logger log = LoggerFactory.getLogger(SalesPerformanceInfoServiceImpl.class);

    @Autowired
    private SalesPerformanceInfoDao salesPerformanceInfoDao;

    @Autowired
    private SalesPerformanceConfigService salesPerformanceConfigService;

    @Autowired
    private TradeDwService tradeDwService;

    @Autowired
    private DailyVolumeService dailyVolumeService;

    @Autowired
    private UserInfoService userInfoService;

    @Autowired
    private CustomInfoService customInfoService;

    /**
     * Runs one report pass. With isAllMonth true the month is recomputed from its first day;
     * otherwise yesterday's window is added to the stored month totals. The pass is one
     * transaction rolled back on any exception, so a failed save leaves the old month rows in
     * place.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void startDaily(boolean isAllMonth) throws ServiceException {

        // Order matters: rows are computed before the delete, because in daily mode
        // calcCurrentDateData reads the stored rows of the same report month as its starting
        // totals. The deleted month is the month start of yesterday, which equals the reportDate
        // given to the new rows in both modes.
        try {

            // 取当前日期
            Date date = DateUtil.getPureDate(new Date());

            // 查业绩配置数据
            List<SalesPerformanceConfigView> configs = salesPerformanceConfigService.findAllData();

            // 计算当前日期数据
            List<SalesPerformanceInfoTable> tables = calcCurrentDateData(configs, date, isAllMonth);

            // 删除报表月份的旧数据
            salesPerformanceInfoDao.deleteByReportDate(DateUtil.getMonthStart(DateUtil.addDate(date, -1)));

            // 批量保存数据
            batchSave(tables);

        } catch (Exception e) {
            // Only the message is logged; rethrowing as ServiceException is what makes the
            // transaction roll back the delete and the saves.
            log.error("startDaily:" + e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 计算当前日期数据
     * @param configs
     * @param date
     * @param isAllMonth 是否根据月统计
     * @return
     * @throws ServiceException
     */
    private List<SalesPerformanceInfoTable> calcCurrentDateData(List<SalesPerformanceConfigView> configs, Date date,
        boolean isAllMonth) throws ServiceException {

        try {

            Date now = new Date();

            // The query window starts at yesterday. In monthly mode it is moved back to the first
            // day of yesterday's month, so the queries below cover the month to date.
            Date startDate = DateUtil.addDate(date, -1);

            if (isAllMonth) {
                startDate = DateUtil.getMonthStart(startDate);
            }

            // The report month is yesterday's month, not today's. A run on the first day of a
            // month therefore still fills the previous month's report, closing that month's
            // figures.
            Date reportDate = DateUtil.getMonthStart(startDate);

            List<SalesPerformanceInfoTable> tables = convertConfigToInfo(configs, reportDate);

            // 创建映射关系的map Map<salesId,数据>
            Map<Long, SalesPerformanceInfoTable> yesterdays = Maps.newHashMap();
            // Monthly mode skips the stored rows because its window already spans the whole month,
            // and adding stored totals would count those days twice. Daily mode starts from the
            // stored rows and adds only the one-day window.
            if (!isAllMonth) {
                // 取昨日的数据
                yesterdays = mapYesterdayData(reportDate);
            }
            // 入金出金映射关系的map Map<salesId,数据>
            Map<Long, TradeDwSalesPerformanceView> dwMap = mapDw(startDate, date);

            // 返佣与返点映射关系的map Map<salesId,数据>
            Map<Long, DailyVolumeTable> commissionMap = mapCommission(startDate, date);

            //新增代理数映射关系的map Map<salesId,数据>
            Map<Long, SalesPerformanceFreshAmountView> agentMap = mapAgent(startDate, date);

            //新增客户数映射关系的map Map<salesId,数据>
            Map<Long, SalesPerformanceFreshAmountView> customMap = mapCustom(startDate, date);

            // First pass: set the add time and copy the stored cumulative figures onto each row. A
            // salesId with no stored row takes the figures of a fresh getInstance object.
            for (SalesPerformanceInfoTable table : tables) {

                // Rows with an empty stamp get no add time or figures and take no part in the team
                // roll-up. They still stay in the returned list and are saved with only their
                // config fields.
                if (StringUtils.isEmpty(table.getStamp())) {
                    continue;
                }

                table.setAddTime(now);

                SalesPerformanceInfoTable t = yesterdays.getOrDefault(table.getSalesId(), SalesPerformanceInfoTable.getInstance());

                table.setPureDeposit(t.getPureDeposit());
                table.setTotalDeposit(t.getTotalDeposit());
                table.setTeamPureDeposit(t.getTeamPureDeposit());
                table.setTeamTotalDeposit(t.getTeamTotalDeposit());
                table.setFreshAgentAmount(t.getFreshAgentAmount());
                table.setFreshCustomAmount(t.getFreshCustomAmount());
            }

            // Every row holds its stored figures before any member's figures are added to a
            // manager, so the team totals do not depend on the row order.
            for (SalesPerformanceInfoTable table : tables) {

                if (StringUtils.isEmpty(table.getStamp())) {
                    continue;
                }

                // A salesId with no deposit/withdrawal record gets a getInstance placeholder
                // carrying its stamp and salesId, so the sums below need no null checks.
                TradeDwSalesPerformanceView dwView = dwMap.get(table.getSalesId());

                if (dwView == null) {
                    dwView = TradeDwSalesPerformanceView.getInstance();
                    dwView.setStamp(table.getStamp());
                    dwView.setSalesId(table.getSalesId());
                }

                DailyVolumeTable volume = commissionMap.get(table.getSalesId());

                // Missing rebate/commission, agent and customer records default to zero, so they
                // leave every sum unchanged.
                if (volume == null) {
                    volume = new DailyVolumeTable();
                    volume.setRebateAmount(0f);// 真实返点
                    volume.setCommissionAmount(0f);// 佣金金额
                    volume.setSalesId(table.getSalesId());// 销售id
                }

                SalesPerformanceFreshAmountView agent = agentMap.get(table.getSalesId());

                if (agent == null) {
                    agent = new SalesPerformanceFreshAmountView();
                    agent.setAmount(0);
                    agent.setSalesId(table.getSalesId());
                }

                SalesPerformanceFreshAmountView custom = customMap.get(table.getSalesId());

                // Worked example for the member sums below: stored net 1000, deposit 300,
                // withdrawal 100, rebate 20 and commission 30 give a new net of 1000 + 300 - 100 -
                // 20 - 30 = 1150, and a stored total of 5000 becomes 5300.
                if (custom == null) {
                    custom = new SalesPerformanceFreshAmountView();
                    custom.setAmount(0);
                    custom.setSalesId(table.getSalesId());
                }

                // 总金额 = 昨日总金额 + 当日存款
                table.setTotalDeposit(table.getTotalDeposit() + dwView.getDeposit());

                // 纯金额 = 昨日纯金额 + 当日纯存款-当日真实返点-当日佣金金额
                table.setPureDeposit(
                    table.getPureDeposit() + dwView.getDeposit() - dwView.getWithdrawal() - volume.getRebateAmount()
                        - volume.getCommissionAmount());

                // Team roll-up: this member's day figures are added to every manager row whose
                // stamp is a prefix of the member's stamp. A stamp is a prefix of itself, so a
                // manager's own business counts toward its team, and a member under nested
                // managers adds to each of them. Each row scans all rows, so cost grows with the
                // square of the row count.
                for (SalesPerformanceInfoTable infoTable : tables) {

                    if (StringUtils.isEmpty(infoTable.getStamp())) {
                        continue;
                    }

                    // New agent and new customer counts are accumulated only here, so they grow
                    // only on manager rows; other rows keep the stored counts copied in the first
                    // pass. Example: a manager with a stored team total of 8000, whose members
                    // deposit 300 and 200 today, ends at 8500.
                    if (SalesType.SALES_MANAGER.getCode().equals(infoTable.getSalesType())
                        && table.getStamp().startsWith(infoTable.getStamp())) {

                        // 团队总金额 = 团队昨日总金额+当日存款
                        infoTable.setTeamTotalDeposit(infoTable.getTeamTotalDeposit() + dwView.getDeposit());

                        // 团队纯金额 = 团队昨日纯金额 + 当日纯存款-当日真实返点-当日佣金金额
                        infoTable.setTeamPureDeposit(infoTable.getTeamPureDeposit() + dwView.getDeposit() - dwView.getWithdrawal()
                            - volume.getRebateAmount() - volume.getCommissionAmount());

                        // 团队新增代理数累加成员当日新增代理数
                        infoTable.setFreshAgentAmount(infoTable.getFreshAgentAmount() + agent.getAmount());

                        // 团队新增客户数累加成员当日新增客户数
                        infoTable.setFreshCustomAmount(infoTable.getFreshCustomAmount() + custom.getAmount());
                    }
                }
            }

            // Every config row is returned in config order, each with goals, report month and
            // updated figures.
            return tables;

        } catch (Exception e) {
            e.printStackTrace();
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 映射关系的map Map<salesId,数据>
     * @param startDate
     * @param endDate
     * @return
     * @throws ServiceException
     */
    private Map<Long, SalesPerformanceFreshAmountView> mapCustom(Date startDate, Date endDate)
        throws ServiceException {

        try {

            Map<Long, SalesPerformanceFreshAmountView> map = Maps.newHashMap();

            List<SalesPerformanceFreshAmountView> views = customInfoService.findAllFreshByDateBt(startDate, endDate);

            if (CollectionUtils.isEmpty(views)) {
                return map;
            }

            for (SalesPerformanceFreshAmountView view : views) {
                // Views without a salesId are dropped. When two views share a salesId, the later
                // one replaces the earlier rather than being summed.
                if (view.getSalesId() == null) {
                    continue;
                }
                map.put(view.getSalesId(), view);
            }

            return map;

        } catch (Exception e) {
            log.error("mapCustom:" + e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 映射关系的map Map<salesId,数据>
     * @param startDate
     * @param endDate
     * @return
     * @throws ServiceException
     */
    private Map<Long, SalesPerformanceFreshAmountView> mapAgent(Date startDate, Date endDate) throws ServiceException {

        try {

            Map<Long, SalesPerformanceFreshAmountView> map = Maps.newHashMap();

            List<SalesPerformanceFreshAmountView> views = userInfoService.findAllFreshByDateBt(startDate, endDate);

            if (CollectionUtils.isEmpty(views)) {
                return map;
            }

            for (SalesPerformanceFreshAmountView view : views) {
                // Keyed the same way as mapCustom, from the user info service's records, which
                // feed freshAgentAmount: null salesIds are skipped and the last view per salesId
                // is kept.
                if (view.getSalesId() == null) {
                    continue;
                }
                map.put(view.getSalesId(), view);
            }

            return map;

        } catch (Exception e) {
            log.error("mapAgent:" + e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 映射关系的map Map<salesId,数据>
     * @param startDate
     * @param endDate
     * @return
     * @throws ServiceException
     */
    private Map<Long, TradeDwSalesPerformanceView> mapDw(Date startDate, Date endDate) throws ServiceException {

        try {

            // Fetches deposit/withdrawal records in the window, restricted to the type list [1],
            // and keys them by salesId.
            Map<Long, TradeDwSalesPerformanceView> dwMap = Maps.newHashMap();

            List<TradeDwSalesPerformanceView> dwViews =
                tradeDwService.getDataByDateBtAndDwType(startDate, endDate, Arrays.asList(1));

            if (CollectionUtils.isEmpty(dwViews)) {
                return dwMap;
            }

            for (TradeDwSalesPerformanceView dwView : dwViews) {
                if (dwView.getSalesId() == null) {
                    continue;
                }

                Long salesId = dwView.getSalesId();
                // Each salesId gets a new view with zero amounts and no stamp; only deposit and
                // withdrawal are read from it later.
                if (dwMap.get(salesId) == null) {
                    TradeDwSalesPerformanceView view = new TradeDwSalesPerformanceView();
                    view.setDeposit(0f);
                    view.setWithdrawal(0f);
                    dwMap.put(salesId, view);
                }
                TradeDwSalesPerformanceView view = dwMap.get(salesId);
                // These setters overwrite rather than add, so if several records come back for one
                // salesId, only the last record's amounts are kept.
                view.setDeposit(dwView.getDeposit());
                view.setWithdrawal(dwView.getWithdrawal());
            }

            return dwMap;

        } catch (Exception e) {
            log.error("mapDw:" + e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }

    }

    /**
     * Turns each config into a row for reportDate. Identity, type and stamp come from the config,
     * and the config's figure fields become the row's goal fields. The actual figures stay at
     * getInstance defaults until calcCurrentDateData fills them.
     */
    private List<SalesPerformanceInfoTable> convertConfigToInfo(List<SalesPerformanceConfigView> configs,
        Date reportDate) throws ServiceException {

        try {

            List<SalesPerformanceInfoTable> tables = Lists.newArrayList();

            for (SalesPerformanceConfigView config : configs) {

                // Spring's StringUtils.isEmpty on a non-String object is true only for null, so
                // only null entries are skipped.
                if (StringUtils.isEmpty(config)) {
                    continue;
                }

                SalesPerformanceInfoTable table = SalesPerformanceInfoTable.getInstance();

                table.setSalesId(config.getSalesId());
                table.setSalesNo(config.getSalesNo());
                table.setSalesType(config.getSalesType());
                table.setSalesName(config.getSalesName());
                table.setReportDate(reportDate);
                table.setStamp(config.getStamp());

                table.setPureDepositGoal(config.getPureDeposit());
                table.setTotalDepositGoal(config.getTotalDeposit());
                table.setTeamPureDepositGoal(config.getTeamPureDeposit());
                table.setTeamTotalDepositGoal(config.getTeamTotalDeposit());
                table.setFreshAgentAmountGoal(config.getFreshAgentAmount());
                table.setFreshCustomAmountGoal(config.getFreshCustomAmount());

                tables.add(table);
            }

            return tables;

        } catch (Exception e) {
            log.error("convertConfigToInfo:" + e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 映射关系的map Map<salesId,数据>
     * @param tables
     * @return
     * @throws ServiceException
     */
    private Map<Long, SalesPerformanceInfoTable> mapInfo(List<SalesPerformanceInfoTable> tables)
        throws ServiceException {
        try {

            Map<Long, SalesPerformanceInfoTable> map = Maps.newHashMap();

            for (SalesPerformanceInfoTable table : tables) {

                map.put(table.getSalesId(), table);

                for (SalesPerformanceInfoTable pTable : tables) {
                    if (table.getStamp().startsWith(pTable.getStamp())) {
                    }
                }
            }

            return map;

        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 数据格式 数据格式salesId-数据
     * @param startDate
     * @param date
     * @return Map
     */
    private Map<Long, DailyVolumeTable> mapCommission(Date startDate, Date date) throws ServiceException {

        try {

            Map<Long, DailyVolumeTable> map = Maps.newHashMap();

            // Loads rebate and commission records for the window. Null salesIds are skipped, and a
            // later record for the same salesId replaces an earlier one.
            List<DailyVolumeTable> tables = dailyVolumeService.getDataByDateBt(startDate, date);

            for (DailyVolumeTable table : tables) {
                if (table.getSalesId() == null) {
                    continue;
                }
                map.put(table.getSalesId(), table);
            }

            return map;

        } catch (Exception e) {
            log.error("mapCommission:" + e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }

    }

    /**
     * 映射关系的map Map<salesId,数据>
     * @param startDate
     * @return
     */
    private Map<Long, SalesPerformanceInfoTable> mapYesterdayData(Date startDate) throws ServiceException {

        try {

            Map<Long, SalesPerformanceInfoTable> map = Maps.newHashMap();

            // Reads the rows the previous run stored for the report month, which hold the
            // month-to-date totals. An empty result gives an empty map, so every row then starts
            // from getInstance figures.
            List<SalesPerformanceInfoTable> tables = salesPerformanceInfoDao.findAllByReportDate(startDate);

            if (CollectionUtils.isEmpty(tables)) {
                return map;
            }

            for (SalesPerformanceInfoTable table : tables) {
                map.put(table.getSalesId(), table);
            }

            return map;

        } catch (Exception e) {
            log.error("mapYesterdayData:" + e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Writes a starting row for each config in the given report month, with goals set and figures
     * left at getInstance defaults. A null or empty list writes nothing. Unlike startDaily, it
     * neither deletes existing rows of that month nor checks stamps.
     */
    @Transactional(rollbackFor = Exception.class)
    public void initMonthStartData(List<SalesPerformanceConfigView> configs, Date reportDate)
        throws ServiceException {

        if (CollectionUtils.isEmpty(configs)) {
            return;
        }

        Date now = new Date();

        List<SalesPerformanceInfoTable> infoTables = Lists.newArrayList();

        for (SalesPerformanceConfigView config : configs) {
            SalesPerformanceInfoTable infoTable = SalesPerformanceInfoTable.getInstance();
            // Copies fields whose names match from the config, except the figure fields; goals are
            // set into the goal fields, as convertConfigToInfo does.
            BeanUtils.copyProperties(config, infoTable, "pureDeposit", "totalDeposit", "teamPureDeposit",
                "teamTotalDeposit", "freshAgentAmount", "freshCustomAmount");
            infoTable.setPureDepositGoal(config.getPureDeposit());
            infoTable.setTotalDepositGoal(config.getTotalDeposit());
            infoTable.setTeamPureDepositGoal(config.getTeamPureDeposit());
            infoTable.setTeamTotalDepositGoal(config.getTeamTotalDeposit());
            infoTable.setFreshAgentAmountGoal(config.getFreshAgentAmount());
            infoTable.setFreshCustomAmountGoal(config.getFreshCustomAmount());
            infoTable.setAddTime(now);
            infoTable.setReportDate(reportDate);
            infoTables.add(infoTable);
        }

        batchSave(infoTables);
    }

    /**
     * Saves the rows one DAO batch call per sublist returned by ListSplitUtil.split. When called
     * from startDaily or initMonthStartData, it runs inside their transaction, since a call within
     * the class does not pass through the Spring proxy. A failure in any chunk rolls back the
     * earlier chunks and is rethrown as ServiceException.
     */
    @Transactional(rollbackFor = Exception.class)
    public void batchSave(List<SalesPerformanceInfoTable> infoTables) throws ServiceException {

        try {

            List<List<SalesPerformanceInfoTable>> lists = ListSplitUtil.split(infoTables);

            for (List<SalesPerformanceInfoTable> list : lists) {
                salesPerformanceInfoDao.batchSave(list);
            }

        } catch (Exception e) {
            log.error("batchSave:" + e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }
}
