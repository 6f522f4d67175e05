/*
 * Builds daily per-agent rebate and commission rows from MT4 and MT5 ticket volumes and writes
 * them into year-month tables; it also serves several read and delete queries over those tables.
 * calc gathers each platform's tickets through getDailyVolumes, which also records them through
 * the supply service and purges older supply records, then hands them to calcAndSave. calcAndSave
 * moves logins with custom profit settings to calcProfitVolumes (one row each, flat points) and
 * sends the rest through getCalcList and recursion, which emit one row per agent level up the
 * super-agent chain. The sysCommissionConfigMap field is reloaded in calcAndSave and read by
 * getCommissionPoint, so commission tiers resolve only after calcAndSave has loaded it, and the
 * field is shared across calls on this bean.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.DailyVolumeDao;
import com.crm.ib.task.service.AccountDailySummaryService;
import com.crm.ib.task.service.AgentPointService;
import com.crm.ib.task.service.CommissionCalcService;
import com.crm.ib.task.service.CustomLoginProfitService;
import com.crm.ib.task.service.CustomLoginSpecialCalcService;
import com.crm.ib.task.service.DailyConfigService;
import com.crm.ib.task.service.DailyVolumeService;
import com.crm.ib.task.service.SupplyService;
import com.crm.ib.task.service.SysCommissionConfigService;
import com.crm.ib.task.service.SysSymbolService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.entity.custom.login.special.CustomLoginSpecialCalcMapEntity;
import com.crm.rely.backend.core.entity.daily.DailyCommonParamEntity;
import com.crm.rely.backend.core.entity.ib.point.AgentPointEntity;
import com.crm.rely.backend.core.enums.CustomGroupType;
import com.crm.rely.backend.core.enums.SupplyTypeEnum;
import com.crm.rely.backend.core.pojo.table.CustomLoginProfitTable;
import com.crm.rely.backend.core.pojo.table.DailyVolumeTable;
import com.crm.rely.backend.core.pojo.table.SupplyTable;
import com.crm.rely.backend.core.pojo.view.DailyVolumeSalesView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.FloatFormat;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service("dailyVolumeServiceV2")
public class DailyVolumeServiceImplV2 implements DailyVolumeService {

    private final Logger logger = LoggerFactory.getLogger(DailyVolumeServiceImplV2.class);

    /**
     * Maps a ticket's per-lot commission, after FloatFormat.formatFloat, to a tier value; tiers
     * 10, 20 and 30 select comPointOne, comPointTwo and comPointThree in getCommissionPoint, and
     * any other key yields 0.
     */
    private Map<Float, Float> sysCommissionConfigMap = Maps.newHashMap();
    /**
     * Logins in the inclusive range minPammChargeLogin to maxPammChargeLogin carry a PAMM charge
     * that getCalcList seeds and recursion deducts from agent rebates.
     */
    private final Long minPammChargeLogin = 8880000L;
    private final Long maxPammChargeLogin = 8889999L;
    /**
     * Charge per lot, so a ticket of 2.5 lots in the PAMM range starts with a tempPammCharge of
     * 2.5.
     */
    private final Float pammChargePerVolume = 1f;
    private boolean rebateCut, commissionCut;
    private final String TRADE_AGENT_COMMISSION_ = "TRADE_AGENT_COMMISSION_";

    @Autowired
    private DailyVolumeDao dailyVolumeDao;
    @Autowired
    private DailyConfigService dailyConfigService;
    @Autowired
    private AgentPointService agentPointService;
    @Autowired
    private CommissionCalcService commissionCalcService;
    @Autowired
    private SysCommissionConfigService sysCommissionConfigService;
    @Autowired
    private CustomLoginSpecialCalcService customLoginSpecialCalcService;
    @Autowired
    private CustomLoginProfitService customLoginProfitService;
    @Autowired
    private AccountDailySummaryService accountDailySummaryService;
    @Autowired
    private SysSymbolService sysSymbolService;
    @Autowired
    private SupplyService supplyByTicketService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Integer calc(Map<String, Date> configs) throws Exception {
        try {
            // One timestamp serves both platforms, both as the query date and as the addTime of
            // every supply record written in this run.
            Date now = new Date();
            List<DailyVolumeTable> volumeViews = Lists.newArrayList();
            // The supply type code doubles as the ticket table name, which both the DAO query and
            // the supply service use to pick their table.
            volumeViews.addAll(this.getDailyVolumes("MT4", SupplyTypeEnum.DAILY_VOLUME_MT4.getCode(), now));
            volumeViews.addAll(this.getDailyVolumes("MT5", SupplyTypeEnum.DAILY_VOLUME_MT5.getCode(), now));

            // When neither platform has tickets, the method returns before calcAndSave, so the
            // commission config map is not reloaded.
            if (CollectionUtils.isEmpty(volumeViews)) {
                return 200;
            }
            //计算保存
            this.calcAndSave(volumeViews, 1);
            return 200;
        } catch (Exception e) {
            // Any failure is logged and rethrown as a ServiceException carrying only the message;
            // rollbackFor Exception makes the whole run roll back.
            logger.error(e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }

    }

    @Transactional(rollbackFor = Exception.class)
    public List<DailyVolumeTable> getDailyVolumes(String platform, String ticketTableName, Date date) throws Exception {
        try {
            DailyCommonParamEntity entity = new DailyCommonParamEntity();
            entity.setPlatform(platform);
            entity.setTicketTableName(ticketTableName);
            // The query's stamp is derived from the run date through DateUtil.getTaskStartDate,
            // not taken from the date itself.
            entity.setStamp(DateUtil.getTaskStartDate(date));
            List<DailyVolumeTable> tables = dailyVolumeDao.findAllByTicketTimeAndPlatform(entity);
            if (!CollectionUtils.isEmpty(tables)) {
                // Each fetched ticket becomes a supply record holding the ticket id, the ticket
                // time and the run date as addTime, saved into the table named by ticketTableName.
                List<SupplyTable> supplyTables = tables.stream().map(table -> {
                    SupplyTable supplyTable = new SupplyTable();
                    supplyTable.setTicket(table.getTicket());
                    supplyTable.setTicketTime(table.getTicketTime());
                    supplyTable.setAddTime(date);
                    return supplyTable;
                }).collect(Collectors.toList());
                supplyByTicketService.saveTickets(supplyTables, ticketTableName);
            }
            // Runs even when no tickets were fetched, deleting supply records for this table whose
            // ticket time is before DateUtil.addDate(date, -2).
            supplyByTicketService.deleteTicketByTicketTimeLtAndTableName(DateUtil.addDate(date, -2), ticketTableName);
            return tables;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcAndSave(List<DailyVolumeTable> volumeViews, Integer balanceType) throws Exception {
        try {
            //custom_login_profit 中的账户单独计算，不走代理人层级返佣
            Map<Long, CustomLoginProfitTable> profitLoginMap = customLoginProfitService.mapLoginProfit();
            List<DailyVolumeTable> profitViews = Lists.newArrayList();
            // An explicit ListIterator lets matching tickets be removed from the caller's list
            // while walking it; afterwards volumeViews holds only logins without custom profit
            // settings.
            ListIterator<DailyVolumeTable> volumeTableListIterator = volumeViews.listIterator();
            while (volumeTableListIterator.hasNext()) {
                DailyVolumeTable dailyVolumeTable = volumeTableListIterator.next();
                if (profitLoginMap.containsKey(dailyVolumeTable.getLogin())) {
                    profitViews.add(dailyVolumeTable);
                    volumeTableListIterator.remove(); //移出，不再加入层级佣金返佣计算中
                }
            }
            //保存佣金点数配置key
            sysCommissionConfigMap = sysCommissionConfigService.getCommissionMap();
            Map<Long, AgentPointEntity> pointsMap = this.getAgentPointsMap();
            //生成要保存的数据
            List<DailyVolumeTable> volumes = this.getCalcList(volumeViews, pointsMap);
            //按账户自定义点数计算返佣与佣金
            List<DailyVolumeTable> profitVolumes = this.calcProfitVolumes(profitViews, profitLoginMap);
            // Custom-profit rows are appended after the chain rows, and the whole list is written
            // in one batchSaveByYm call inside this transaction.
            if (!CollectionUtils.isEmpty(profitVolumes)) {
                volumes.addAll(profitVolumes);
            }
            this.batchSaveByYm(volumes);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Fills each custom-profit ticket in place and returns the same list, giving one row per
     * ticket with no agent chain and no symbol point value or rounding.
     */
    private List<DailyVolumeTable> calcProfitVolumes(List<DailyVolumeTable> profitViews,
                                                     Map<Long, CustomLoginProfitTable> profitLoginMap) throws ServiceException {
        try {
            for (DailyVolumeTable profitView : profitViews) {
                CustomLoginProfitTable profitTable = profitLoginMap.get(profitView.getLogin());
                // A ticket whose login is missing from the map is skipped but still returned,
                // keeping whatever fields it already had.
                if (profitTable == null) {
                    continue;
                }
                profitView.setIsTrade(1);
                profitView.setCalculated(0);
                // fromAgentId is taken before the agent override below, so it keeps the ticket's
                // original agent even when a custom agent replaces agentId.
                profitView.setFromAgentId(profitView.getAgentId());
                profitView.setPId(0L);
                profitView.setCloseTime(profitView.getTicketTime());
                profitView.setDate(profitView.getTicketTime());
                // Cent groups have their volume divided by 100 before the amounts are computed;
                // for example, 250 becomes 2.5, and the amounts then use 2.5.
                if (profitView.getGroupType().equals(CustomGroupType.CENT.getCode())) {
                    profitView.setVolume(profitView.getVolume() / 100);
                }
                //绑定返佣与佣金点数
                profitView.setRebatePoint(Optional.ofNullable(profitTable.getRebatePoint()).orElse(BigDecimal.ZERO.floatValue()));
                profitView.setCommissionPoint(Optional.ofNullable(profitTable.getCommissionPoint()).orElse(BigDecimal.ZERO.floatValue()));

                // For example, volume 2.5 with rebate point 4 gives a rebate amount of 10, and
                // commission point 2 gives a commission amount of 5.
                profitView.setRebateAmount(profitView.getVolume() * profitView.getRebatePoint()); //返佣总金额
                profitView.setCommissionAmount(profitView.getVolume() * profitView.getCommissionPoint()); //佣金总金额
                // The agent is replaced only when the profit table names a positive agent id;
                // otherwise the ticket's own agent stays.
                if (profitTable.getAgentId() != null && profitTable.getAgentId() > 0) {
                    profitView.setAgentId(profitTable.getAgentId());
                }
            }
            return profitViews;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    public List<DailyVolumeTable> getDataByDateBt(Date startDate, Date endDate) throws ServiceException {
        // Only startDate's year and month are passed as ym, so a range crossing a month boundary
        // still names just startDate's month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        String ym = sdf.format(startDate);
        return dailyVolumeDao.sumCommissionTradeBtDateAndYmGroupBySalesId(startDate, endDate, ym);
    }

    @Override
    public List<DailyVolumeSalesView> findRebateAndCommissionByDateBt(Date startDate, Date endDate) throws ServiceException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        String ym = sdf.format(startDate);
        // Copying into a new list means a null or empty DAO result comes back as an empty list.
        List<DailyVolumeSalesView> views = Lists.newArrayList();
        List<DailyVolumeSalesView> dailyVolumeSalesViews = dailyVolumeDao.findRebateAndCommissionByDate(startDate, endDate, ym);
        if (!CollectionUtils.isEmpty(dailyVolumeSalesViews)) {
            views.addAll(dailyVolumeSalesViews);
        }
        return views;
    }

    @Override
    public List<DailyVolumeSalesView> findRebateAndCommissionByDateBtAndSalesId(Date startDate, Date endDate, Long salesId) throws ServiceException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        String ym = sdf.format(startDate);
        List<DailyVolumeSalesView> views = Lists.newArrayList();
        List<DailyVolumeSalesView> dailyVolumeSalesViews = dailyVolumeDao.findRebateAndCommissionByDateAndSalesId(startDate, endDate, ym, salesId);
        if (!CollectionUtils.isEmpty(dailyVolumeSalesViews)) {
            views.addAll(dailyVolumeSalesViews);
        }
        return views;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByDateBt(Date startDate, Date endDate) throws Exception {
        // Unlike the other queries, no ym is passed here; the DAO receives only the date range.
        dailyVolumeDao.deleteByDate(startDate, endDate);
    }

    @Override
    public List<DailyVolumeSalesView> findAllByAddTimeAndNote(Date importDate, String comment, String ym) throws ServiceException {
        return dailyVolumeDao.findRebateAndCommissionByAddTimeAndNote(importDate, comment, ym);
    }

    /**
     * 按日期区间分页查询每日返佣明细
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @param offset    分页起始偏移位
     * @param limit     分页条数
     * @return 返佣明细列表，查询为空时返回空列表
     * @throws ServiceException
     */
    @Override
    public List<DailyVolumeTable> getByDateBt(Date startDate, Date endDate, int offset, int limit) throws ServiceException {
        try {
            //格式化开始日期得到分区
            String ym = new SimpleDateFormat("yyyyMM").format(startDate);
            // The ym partition comes from startDate alone, as in the other date-range queries.
            return Optional.ofNullable(dailyVolumeDao.finByDateAndYm(startDate, endDate, ym, offset, limit)).orElse(Lists.newArrayList());
        } catch (Exception e) {
            logger.error("getByDateBt error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 按日期区间与标记汇总返佣与佣金金额
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @param stamp     标记
     * @return 返佣与佣金汇总
     * @throws Exception
     */
    @Override
    public DailyVolumeTable sumDailyRebateAndCommissionForAgent(Date startDate, Date endDate, String stamp) throws Exception {
        try {
            //获取分区表
            String ym = new SimpleDateFormat("yyyyMM").format(startDate);
            // The ym partition comes from startDate only; the DAO result is returned as it is, so
            // it may be null.
            return dailyVolumeDao.sumRebateAndCommissionByDateBtAndStamp(startDate, endDate, ym, stamp);
        } catch (Exception e) {
            logger.error("sumDailyRebateAndCommissionForAgent error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 获取代理人点数Map，key为代理人id，value为代理人实体
     *
     * @return 代理人点数Map
     * @throws Exception
     */
    @Transactional(rollbackFor = Exception.class)
    public Map<Long, AgentPointEntity> getAgentPointsMap() throws Exception {
        try {
            List<AgentPointEntity> points = agentPointService.getPoints();
            Map<Long, AgentPointEntity> pointsMap = Maps.newHashMap();
            // If two entries share an agent id, the later one overwrites the earlier; a null list
            // throws inside the loop and is rethrown as a ServiceException.
            for (AgentPointEntity point : points) {
                pointsMap.put(point.getAgentId(), point);
            }
            return pointsMap;
        } catch (Exception e) {
            logger.error("getAgentPointsMap error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 计算各级代理人的返佣与佣金
     *
     * @param volumeViews 交易量列表
     * @param pointsMap   代理人点数Map
     * @return 每用户返佣与佣金的交易量列表
     * @throws Exception
     */
    @Transactional(rollbackFor = Exception.class)
    public List<DailyVolumeTable> getCalcList(List<DailyVolumeTable> volumeViews,
                                              Map<Long, AgentPointEntity> pointsMap) throws Exception {
        try {
            //获取品种点值 map
            Map<String, Float> pointValueMap = sysSymbolService.mapSymbolPointValueV2();
            List<DailyVolumeTable> volumes = Lists.newArrayList();
            for (DailyVolumeTable volumeTable : volumeViews) {
                // These flags are set on the source ticket before recursion copies it, so the
                // direct agent's row gets isTrade 1, while recursion then sets the source to 0 for
                // every higher level.
                volumeTable.setIsTrade(1);
                volumeTable.setCalculated(0);
                volumeTable.setFromAgentId(volumeTable.getAgentId());
                // pId defaults to 0 and is replaced by the super agent's id only when the agent
                // has a point entry whose super agent has an id.
                volumeTable.setPId(0L);
                if (pointsMap.get(volumeTable.getAgentId()) != null && pointsMap.get(volumeTable.getAgentId()).getSuperAgent() != null && pointsMap.get(volumeTable.getAgentId()).getSuperAgent().getAgentId() != null) {
                    volumeTable.setPId(pointsMap.get(volumeTable.getAgentId()).getSuperAgent().getAgentId());
                }
                //pamm charge
                if (volumeTable.getLogin() >= minPammChargeLogin && volumeTable.getLogin() <= maxPammChargeLogin) {
                    volumeTable.setTempPammCharge(pammChargePerVolume * volumeTable.getVolume());
                } else {
                    volumeTable.setTempPammCharge(0F);
                }

                AgentPointEntity pointEntity = pointsMap.get(volumeTable.getAgentId());
                // An agent without a point configuration gets a fresh AgentPointEntity holding
                // only its id, so the ticket still produces a row for that agent.
                if (pointEntity == null) {
                    pointEntity = AgentPointEntity.getInstance();
                    pointEntity.setAgentId(volumeTable.getAgentId());
                }
                //若不是CPA代理人，则递归计算其返佣
                if (!(pointEntity.getCpa() != null && pointEntity.getCpa() == 1)) {
                    //获取返佣排除账户 map
                    Map<Long, CustomLoginSpecialCalcMapEntity> specialCalcMap = customLoginSpecialCalcService.mapCustomLoginSpecialCalc();
                    //递归计算返佣与佣金点数
                    this.recursion(volumes, volumeTable, pointEntity, specialCalcMap, pointValueMap);
                }
            }
            return volumes;
        } catch (Exception e) {
            logger.error("getCalcList error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }


    /**
     * 按年月分表批量保存返佣与佣金数据
     *
     * @param volumes 表返佣与佣金数据
     * @throws Exception
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchSaveByYm(List<DailyVolumeTable> volumes) throws Exception {
        try {
            // Rows are grouped by a year-month key computed by ListSplitUtil.splitByDateCommon,
            // and each group is saved to the table for that key.
            Map<String, List<DailyVolumeTable>> maps = ListSplitUtil.splitByDateCommon(volumes);
            maps.forEach((ym, tables) -> {
                // Each month's rows are cut into batches by ListSplitUtil.split and inserted one
                // batch at a time, all inside the surrounding transaction.
                List<List<DailyVolumeTable>> batchLists = ListSplitUtil.split(tables);
                //分批次进行保存
                for (List<DailyVolumeTable> batchList : batchLists) {
                    this.dailyVolumeDao.saveInBatchByYm(batchList, ym);
                }
            });
        } catch (Exception e) {
            logger.error("batchSaveByYm error: {}", e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 递归计算佣金返佣点值
     *
     * @param volumes        订单交易集合
     * @param volume         订单交易
     * @param entity         代理人实体
     * @param specialCalcMap 返佣排除账户Map
     * @param pointValueMap  品种点值Map
     * @throws Exception
     */
    @Override
    public void recursion(List<DailyVolumeTable> volumes, DailyVolumeTable volume,
                          AgentPointEntity entity,
                          Map<Long, CustomLoginSpecialCalcMapEntity> specialCalcMap,
                          Map<String, Float> pointValueMap) throws Exception {
        // A null entity ends the recursion, which happens once the top of the super-agent chain is
        // passed.
        if (entity != null) {
            DailyVolumeTable dailyVolumeTable = new DailyVolumeTable();
            //对象属性拷贝
            BeanUtils.copyProperties(volume, dailyVolumeTable);
            try {
                //closeTime取订单交易时间
                dailyVolumeTable.setCloseTime(volume.getTicketTime());
                dailyVolumeTable.setClassicFx(entity.getClassicFx());
                dailyVolumeTable.setClassicCfd(entity.getClassicCfd());
                dailyVolumeTable.setClassicIndex(entity.getClassicIndex());
                dailyVolumeTable.setClassicMetal(entity.getClassicMetal());
                dailyVolumeTable.setVipFx(entity.getVipFx());
                dailyVolumeTable.setVipCfd(entity.getVipCfd());
                dailyVolumeTable.setVipIndex(entity.getVipIndex());
                dailyVolumeTable.setVipMetal(entity.getVipMetal());
                dailyVolumeTable.setInstantFx(entity.getInstantFx());
                dailyVolumeTable.setInstantMetal(entity.getInstantMetal());
                dailyVolumeTable.setInstantIndex(entity.getInstantIndex());
                dailyVolumeTable.setComPointOne(entity.getComPointOne());
                dailyVolumeTable.setComPointTwo(entity.getComPointTwo());
                dailyVolumeTable.setComPointThree(entity.getComPointThree());
                dailyVolumeTable.setAgentId(entity.getAgentId());
                dailyVolumeTable.setDate(volume.getTicketTime());

                dailyVolumeTable.setStandardFx(entity.getStandardFx());
                dailyVolumeTable.setStandardCfd(entity.getStandardCfd());
                dailyVolumeTable.setStandardIndex(entity.getStandardIndex());
                dailyVolumeTable.setStandardMetal(entity.getStandardMetal());

                dailyVolumeTable.setCentFx(entity.getCentFx());
                dailyVolumeTable.setCentCfd(entity.getCentCfd());
                dailyVolumeTable.setCentIndex(entity.getCentIndex());
                dailyVolumeTable.setCentMetal(entity.getCentMetal());

                //品种点值：VIP组为1，其它组取品种点值（无配置时为0）
                float pointValue = Optional.ofNullable(pointValueMap.get(dailyVolumeTable.getSymbol())).orElse(BigDecimal.ZERO.floatValue());
                float rebatePoint = this.getRebatePoint(dailyVolumeTable);
                float rebatePointValue = CustomGroupType.VIP.getCode().equals(dailyVolumeTable.getGroupType()) ? BigDecimal.ONE.floatValue() : pointValue;
                //如果是返佣排除账户，则返佣点数置为0
                if (specialCalcMap.get(dailyVolumeTable.getLogin()) != null && specialCalcMap.get(dailyVolumeTable.getLogin()).getAgentRebateValid() == 0) {
                    rebatePoint = 0F;
                }
                dailyVolumeTable.setRebatePoint(rebatePoint);
                dailyVolumeTable.setRebatePointValue(rebatePointValue);
                //返佣 = 点数 * 手数 * 品种点值
                dailyVolumeTable.setRebateAmount(FloatFormat.formatFloat(dailyVolumeTable.getVolume() * dailyVolumeTable.getRebatePoint() * dailyVolumeTable.getRebatePointValue(), 4));
                dailyVolumeTable.setRebateAmountValue(FloatFormat.formatFloat(dailyVolumeTable.getVolume() * dailyVolumeTable.getRebatePoint(), 4));

                //返佣=返佣/100
                if (dailyVolumeTable.getGroupType().equals(CustomGroupType.CENT.getCode())) {
                    // The rebate example above becomes 0.6 and 0.06 for a cent group, because the
                    // volume used was not yet divided.
                    dailyVolumeTable.setRebateAmount(dailyVolumeTable.getRebateAmount() / 100);
                    dailyVolumeTable.setRebateAmountValue(dailyVolumeTable.getRebateAmountValue() / 100);
                }

                //佣金：如果是佣金排除账户则置为0
                float commissionPoint = this.getCommissionPoint(dailyVolumeTable);
                if (specialCalcMap.get(dailyVolumeTable.getLogin()) != null && specialCalcMap.get(dailyVolumeTable.getLogin()).getAgentCommissionValid() == 0) {
                    commissionPoint = 0F;
                }
                dailyVolumeTable.setCommissionPoint(commissionPoint);
                // For example, volume 2 with commission point 1.5 gives 3, which a cent group then
                // divides to 0.03.
                dailyVolumeTable.setCommissionAmount(FloatFormat.formatFloat(dailyVolumeTable.getVolume() * dailyVolumeTable.getCommissionPoint(), 4));
                //佣金=佣金/100
                if (dailyVolumeTable.getGroupType().equals(CustomGroupType.CENT.getCode())) {
                    dailyVolumeTable.setCommissionAmount(dailyVolumeTable.getCommissionAmount() / 100);
                }
                //pamm charge
                if (dailyVolumeTable.getTempPammCharge() > 0) {
                    this.calcPammCharge(dailyVolumeTable);
                    volume.setTempPammCharge(dailyVolumeTable.getTempPammCharge());
                }
                //volume=volume/100
                if (dailyVolumeTable.getGroupType().equals(CustomGroupType.CENT.getCode())) {
                    // The volume is divided last, so every amount above used the undivided volume
                    // while the stored row shows the divided one.
                    dailyVolumeTable.setVolume(dailyVolumeTable.getVolume() / 100);
                }
                volumes.add(dailyVolumeTable);
                // After the first level's row, the source is marked isTrade 0, so every super
                // agent's copy carries isTrade 0.
                volume.setIsTrade(0);
                //递归上级代理人
                this.recursion(volumes, volume, entity.getSuperAgent(), specialCalcMap, pointValueMap);
            } catch (Exception e) {
                // The failing row is logged and the original exception is rethrown, ending the
                // whole calculation and, through the callers' transactions, rolling it back.
                logger.error("recursion:" + e.getMessage());
                logger.error(String.format("%s:%s", "dailyVolumeTable", dailyVolumeTable.toString()));
                throw e;
            }
        }
    }

    /**
     * 获取返佣点值
     *
     * @param ticket 单据对象
     * @return 返佣点值
     */
    private float getRebatePoint(DailyVolumeTable ticket) {
        // A null or non-positive rebateValid returns 0; otherwise group type picks the field set
        // and category picks within it (1 Fx, 2 Cfd, 3 Index, 4 Metal).
        if (ticket.getRebateValid() != null && ticket.getRebateValid() > 0) {
            //symbol_type
            ticket.getSymbolType();
            //group type
            Long groupType = ticket.getGroupType();
            //category
            Long category = ticket.getCategory();
            //rebate point
            Float rebatePoint = 0f;
            // An unmatched group or category leaves the point at 0; a matched field that is null
            // throws NullPointerException when unboxed on return.
            if (groupType.equals(CustomGroupType.CLASSIC.getCode())) {
                //classic
                if (category == 1) {
                    rebatePoint = ticket.getClassicFx();
                } else if (category == 2) {
                    rebatePoint = ticket.getClassicCfd();
                } else if (category == 3) {
                    rebatePoint = ticket.getClassicIndex();
                } else if (category == 4) {
                    rebatePoint = ticket.getClassicMetal();
                }
            } else if (groupType.equals(CustomGroupType.VIP.getCode())) {
                //vip
                if (category == 1) {
                    rebatePoint = ticket.getVipFx();
                } else if (category == 2) {
                    rebatePoint = ticket.getVipCfd();
                } else if (category == 3) {
                    rebatePoint = ticket.getVipIndex();
                } else if (category == 4) {
                    rebatePoint = ticket.getVipMetal();
                }
            } else if (groupType.equals(CustomGroupType.INSTANT.getCode()) || groupType.equals(CustomGroupType.NEW_INSTANT.getCode())) {
                //instant
                if (category == 1) {
                    rebatePoint = ticket.getInstantFx();
                } else if (category == 3) {
                    rebatePoint = ticket.getInstantIndex();
                } else if (category == 4) {
                    rebatePoint = ticket.getInstantMetal();
                }
            } else if (groupType.equals(CustomGroupType.STANDARD.getCode())) {
                //standard
                if (category == 1) {
                    rebatePoint = ticket.getStandardFx();
                } else if (category == 2) {
                    rebatePoint = ticket.getStandardCfd();
                } else if (category == 3) {
                    rebatePoint = ticket.getStandardIndex();
                } else if (category == 4) {
                    rebatePoint = ticket.getStandardMetal();
                }
            } else if (groupType.equals(CustomGroupType.CENT.getCode())) {
                //cent
                if (category == 1) {
                    rebatePoint = ticket.getCentFx();
                } else if (category == 2) {
                    rebatePoint = ticket.getCentCfd();
                } else if (category == 3) {
                    rebatePoint = ticket.getCentIndex();
                } else if (category == 4) {
                    rebatePoint = ticket.getCentMetal();
                }
            }
            return rebatePoint;
        }
        return 0f;
    }

    /**
     * 获取佣金点值
     *
     * @param ticket 单据对象
     * @return 佣金点值，未匹配佣金配置时为0
     */
    private Float getCommissionPoint(DailyVolumeTable ticket) throws Exception {
        // A null or non-positive commissionValid returns 0 without reading the config map.
        if (ticket.getCommissionValid() != null && ticket.getCommissionValid() > 0) {
            Float volume = ticket.getVolume();
            // MT5 tickets divide the commission by initVolume, MT4 by volume, and any other
            // platform keeps volume.
            if ("MT4".equalsIgnoreCase(ticket.getPlatform())) {
                volume = ticket.getVolume();
            } else if ("MT5".equalsIgnoreCase(ticket.getPlatform())) {
                volume = ticket.getInitVolume();
            }
            Float commissionPoint;
            // The per-lot commission is looked up by exact float key; for example, commission 14
            // on 2 lots gives 7, and if 7 maps to 20, comPointTwo is used.
            Float actual = FloatFormat.formatFloat(ticket.getCommission() / volume);
            Float commission = sysCommissionConfigMap.get(actual);
            if (commission != null) {
                if (commission.floatValue() == 10f) {
                    commissionPoint = ticket.getComPointOne();
                } else if (commission.floatValue() == 20f) {
                    commissionPoint = ticket.getComPointTwo();
                } else if (commission.floatValue() == 30f) {
                    commissionPoint = ticket.getComPointThree();
                } else {
                    commissionPoint = 0f;
                }
            } else {
                commissionPoint = 0f;
            }
            return commissionPoint;
        } else {
            return 0f;
        }
    }

    private void calcPammCharge(DailyVolumeTable table) throws Exception {
        // For example, rebate 10 with temp charge 4 leaves 6: pammCharge becomes 4, the rebate
        // becomes 6 and the temp charge 0.
        float chargeRemain = table.getRebateAmount() - table.getTempPammCharge();
        if (chargeRemain >= 0) {
            table.setPammCharge(table.getTempPammCharge());
            table.setTempPammCharge(0F);
            table.setRebateAmount(chargeRemain);
        } else {
            // For example, rebate 3 with temp charge 5 charges the full 3, zeroes the rebate and
            // carries 2 to the next agent up.
            table.setPammCharge(table.getRebateAmount());
            table.setTempPammCharge(-1f * chargeRemain);
            table.setRebateAmount(0F);
        }
    }
}
