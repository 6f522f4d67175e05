/*
 * Builds deposit, withdrawal and credit rows (TradeDwTable) from MT4 and MT5 trade records and
 * from agent commission withdrawals, and saves them through TradeDwDao. calc is the periodic
 * entry: setViews reads each platform's rows after its config stamp and moves that stamp forward,
 * formatInfoAndSave converts the rows with getTables, saves them in chunks and forwards them to
 * the account daily summary, and inputAgentWithdrawal does the same for agent withdrawals.
 * getTables resolves amounts from finance serials, drops excluded logins, sorts each row into
 * deposit, withdrawal or credit by platform and cmd, and fills PAMM details. supplyByDate,
 * resetByDate and supplyAgentWithdrawalByDate rerun the conversion for a date range, and the
 * remaining methods are read queries over stored rows.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.MamListDao;
import com.crm.ib.task.dao.mapper.TradeDwDao;
import com.crm.ib.task.dao.repository.SysSalesLoginRepository;
import com.crm.ib.task.service.AccountDailySummaryService;
import com.crm.ib.task.service.DailyConfigService;
import com.crm.ib.task.service.FinanceAgentWithdrawalService;
import com.crm.ib.task.service.FollowCptSignFeignService;
import com.crm.ib.task.service.SysDwExcludeService;
import com.crm.ib.task.service.TradeDwService;
import com.crm.ib.task.service.TradeFinanceService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.entity.account.belong.AccountReportChangeAddEntity;
import com.crm.rely.backend.core.entity.daily.DailyCommonParamEntity;
import com.crm.rely.backend.core.enums.CustomGroupType;
import com.crm.rely.backend.core.enums.PammDwType;
import com.crm.rely.backend.core.enums.PmDwType;
import com.crm.rely.backend.core.pojo.table.SysSalesLoginTable;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.crm.rely.backend.core.pojo.view.FinanceAgentWithdrawTradeDwView;
import com.crm.rely.backend.core.pojo.view.TradeDwSalesPerformanceView;
import com.crm.rely.backend.core.pojo.view.TradeDwView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DwTypeUtil;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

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
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TradeDwServiceImpl implements TradeDwService {

    private static final Logger log = LoggerFactory.getLogger(TradeDwServiceImpl.class);

    /**
     * Comments starting with this prefix are parsed by setPmDwInfo, which strips exactly this many
     * characters before splitting the rest.
     */
    private final String PM_DW_COMMENT_PREFIX = "PAMM:";

    /**
     * Dw type written on every agent withdrawal row; supplyAgentWithdrawalByDate and
     * findAllForCnByDateBt query by the same value, so they must stay in step.
     */
    private final Integer AGENT_WITHDRAWAL_DW_TYPE = 18;

    /**
     * Agent withdrawal rows whose idStamp starts with this value get specialSee set to 1.
     */
    private final String SPECIAL_STAMP = "01_17540_17982_92087";

    /**
     * Splits on single spaces without dropping empty pieces, so a doubled space adds an empty part
     * and changes the part count that setPmDwInfo checks.
     */
    private Splitter spaceSplitter = Splitter.on(" ");

    @Autowired
    private TradeDwDao tradeDwDao;

    @Autowired
    private DailyConfigService dailyConfigService;

    @Autowired
    private SysSalesLoginRepository sysSalesLoginRepository;

    @Autowired
    private MamListDao mamListDao;

    @Autowired
    private SysDwExcludeService sysDwExcludeService;

    @Autowired
    private FollowCptSignFeignService followCptSignFeignService;

    @Autowired
    private TradeFinanceService tradeFinanceService;

    @Autowired
    private FinanceAgentWithdrawalService financeAgentWithdrawalService;

    @Autowired
    private AccountDailySummaryService accountDailySummaryService;

    /**
     * Runs MT4 then MT5 collection, saves the converted rows, then collects agent withdrawals, all
     * in one transaction. Any failure in that first block is logged and rethrown, so stamp updates
     * and inserts roll back together. The follow signal afterwards is outside that guard: its
     * failures are only logged. The result is 200 whenever the first block succeeds.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Integer calc(Map<String, Date> configs) throws Exception {
        List<TradeDwTable> tables = Lists.newArrayList();
        try {
            List<TradeDwView> views = Lists.newArrayList();
            setViews(views, configs, "MT4", "MT4_DWC_STAMP");
            setViews(views, configs, "MT5", "MT5_DWC_STAMP");

            tables = formatInfoAndSave(views);

            // Called on this, so the @Transactional on inputAgentWithdrawal is not applied through
            // the Spring proxy; it runs inside calc's transaction.
            inputAgentWithdrawal(configs);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw e;
        }

        // Only the MT4/MT5 rows from formatInfoAndSave are signalled; agent withdrawal rows are
        // not included.
        try {
            if (!CollectionUtils.isEmpty(tables)) {
                followCptSignFeignService.dwSignal(tables);
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return 200;
    }

    /**
     * Reads agent withdrawals submitted after the AGENT_REBATE_WITHDRAWAL stamp, moves the stamp,
     * and saves them as rows of AGENT_WITHDRAWAL_DW_TYPE. With no stamp in configs or no new data
     * it does nothing. Any failure is rethrown as a ServiceException so the enclosing transaction
     * rolls back.
     */
    @Transactional(rollbackFor = Exception.class)
    public void inputAgentWithdrawal(Map<String, Date> configs) throws ServiceException {
        try {
            // 1.获取订单配置的时间戳
            Date stamp = configs.get("AGENT_REBATE_WITHDRAWAL");
            // 2.获取订单时间
            if (stamp != null) {
                // 2.1.查询订单时间大于stamp的代理提现数据
                List<FinanceAgentWithdrawTradeDwView> views = this.financeAgentWithdrawalService.getDataBySubmitTimeGt(stamp);
                // 2.2.如果不为空，则更新收集指针
                if (!CollectionUtils.isEmpty(views)) {
                    // The new pointer is the callback time of the last returned element, so the
                    // result's order decides which time is stored.
                    this.dailyConfigService.updateValByKey("AGENT_REBATE_WITHDRAWAL", views.get(views.size() - 1).getCallbackTime());
                    // 2.3.格式化数据并记录到出入金表
                    this.formatAndSaveAgentWithdrawal(views);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Copies each agent withdrawal view into a TradeDwTable and fixes the fields the view does not
     * carry. The serial goes into comment, which is how supplyAgentWithdrawalByDate later
     * recognises rows already recorded. Login is 0 and platform is always MT4, and every row in
     * one call shares the same addTime.
     */
    @Transactional(rollbackFor = Exception.class)
    public void formatAndSaveAgentWithdrawal(List<FinanceAgentWithdrawTradeDwView> views) throws ServiceException {
        try {
            if (!CollectionUtils.isEmpty(views)) {
                Date now = new Date();
                List<TradeDwTable> tables = views.stream().map(view -> {
                    TradeDwTable table = TradeDwTable.getInstance();
                    // copyProperties fills the matching fields first; the setters below then
                    // override or add the rest, so they must come after it.
                    BeanUtils.copyProperties(view, table);
                    table.setWithdrawal(view.getAmount().floatValue());
                    table.setComment(view.getSerial());
                    table.setPlatform("MT4");
                    table.setDwType(AGENT_WITHDRAWAL_DW_TYPE);
                    table.setLogin(0L);
                    table.setAddTime(now);
                    table.setCloseTime(view.getCallbackTime());
                    table.setIsPm(0);

                    // A null idStamp is skipped, so specialSee keeps the instance default for such
                    // rows.
                    if (table.getIdStamp() != null && table.getIdStamp().startsWith(this.SPECIAL_STAMP)) {
                        table.setSpecialSee(1);
                    }

                    return table;
                }).collect(Collectors.toList());

                this.batchSave(tables);

                // Runs after the insert, so the summary receives exactly the rows just saved.
                this.accountDailySummaryService.receiveFromAgentCommissionWithdrawal(tables);
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Parses a "PAMM:" comment into pmType, pmNo and isPm. Only 3 or 4 space-separated parts are
     * handled; the first two parts joined by a space must match a PmDwType description, otherwise
     * the table is left unchanged. Example: "PAMM:w1 w2 #45" gives parts [w1, w2, #45]; if "w1 w2"
     * matches, pmNo is 45, the last part minus its first character. With four parts "w1 w2 #45 x"
     * the third part is used instead. Management fee rows always get pmNo 0, and an unparseable
     * number gives -1.
     */
    @Override
    public void setPmDwInfo(TradeDwTable table) {

        try {
            // Assumes the caller has checked the prefix; getTables does. A comment shorter than
            // the prefix throws here and is rethrown.
            String comment = table.getComment().substring(PM_DW_COMMENT_PREFIX.length());
            List<String> commentList = spaceSplitter.splitToList(comment);
            if (CollectionUtils.isEmpty(commentList)) {
                return;
            }

            // 只处理三段式或四段式的备注
            if (commentList.size() != 3 && commentList.size() != 4) {
                return;
            }

            String dwTypeStr = commentList.get(0) + " " + commentList.get(1);
            PmDwType dwType = PmDwType.matchDesc(dwTypeStr);
            if (dwType == null) {
                return;
            }

            // pmType is set before the number is parsed, so a matched type is kept even when pmNo
            // becomes -1.
            table.setPmType(dwType.getCode());

            Integer pmNo = 0;

            // 类型6不记录单号
            if (table.getPmType().equals(PmDwType.MANAGEMENT_FEE.getCode()))
                pmNo = 0;
            // 三段式：取最后一段去掉首字符作为单号
            else if (commentList.size() == 3) {
                // A non-numeric three-part number falls back to -1, as in the four-part case.
                try {
                    pmNo = Integer.parseInt(commentList.get(commentList.size() - 1).substring(1));
                } catch (Exception e) {
                    pmNo = -1;
                }
            }
            // 四段式：取倒数第二段去掉首字符作为单号
            else {
                try {
                    pmNo = Integer.parseInt(commentList.get(commentList.size() - 2).substring(1));
                } catch (Exception e) {
                    // 无法解析时将pmNo设为-1
                    pmNo = -1;
                }
            }
            // isPm is set to 1 only when a PmDwType matched; every early return leaves the
            // instance's isPm untouched.
            table.setPmNo(pmNo);
            table.setIsPm(1);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw e;
        }

    }

    /**
     * Converts and saves rows that findMissInfoByDate returns for both platforms in the range,
     * through the same path as calc, but without moving any config stamp.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void supplyByDate(Date startDate, Date endDate) throws Exception {
        List<TradeDwView> views = Lists.newArrayList();
        views.addAll(this.tradeDwDao.findMissInfoByDate(startDate, endDate, "MT4"));
        views.addAll(this.tradeDwDao.findMissInfoByDate(startDate, endDate, "MT5"));

        this.formatInfoAndSave(views);
    }

    /**
     * Deletes the range and rebuilds it from both platforms in chunks, converting each chunk with
     * getTables. Unlike formatInfoAndSave, the rebuilt rows are not forwarded to the account daily
     * summary. The exclude logins and finance amounts are queried again for every chunk.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void resetByDate(Date startDate, Date endDate) throws Exception {
        try {
            // 1.删除时间内的出入金数据
            this.tradeDwDao.deleteByDateBt(startDate, endDate);
            // 2.重新同步时间内的出入金数据
            List<TradeDwView> views = Lists.newArrayList();
            views.addAll(this.tradeDwDao.findAllByDateBt(startDate, endDate, "MT4"));
            views.addAll(this.tradeDwDao.findAllByDateBt(startDate, endDate, "MT5"));
            // Splitting the views before conversion keeps each finance serial lookup and each
            // insert limited to one chunk.
            List<List<TradeDwView>> lists = ListSplitUtil.split(views);
            for (List<TradeDwView> list : lists) {
                List<TradeDwTable> tables = this.getTables(list);
                this.tradeDwDao.batchSave(tables);
            }
        } catch (Exception e) {
            // Errors are rethrown so the transaction rolls back the delete above if re-syncing
            // fails partway.
            log.error(e.getMessage());
            throw e;
        }
    }

    @Override
    public List<TradeDwSalesPerformanceView> getDataByDateBtAndDwType(Date startDate, Date endDate, List<Integer> dwTypes) throws Exception {
        return this.tradeDwDao.sumAllDWByDateBtAndDwTypes(startDate, endDate, dwTypes);
    }

    /**
     * Reassigns salesId on stored rows according to the account belong change; DAO errors are
     * wrapped in ServiceException for rollback.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateSalesIdForAccountBelongChange(AccountReportChangeAddEntity entity) throws ServiceException {
        try {
            this.tradeDwDao.updateSalesIdBySalesIdAndCloseTimeBt(entity);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public List<TradeDwTable> findAllTestData() throws ServiceException {
        return this.tradeDwDao.findAllTestData();
    }

    @Override
    public List<TradeDwTable> findAllByDateBt(Date startDate, Date endDate) throws ServiceException {
        return this.tradeDwDao.findByDateBtAndDwTypes(startDate, endDate, Arrays.asList(1, 6, 9, 15));
    }

    /**
     * Merges two queries: regular rows of dw types 1, 9 and 15, then agent withdrawal rows from
     * findPwcByDateBtAndDwTypes. The order is kept: regular rows come first.
     */
    @Override
    public List<TradeDwTable> findAllForCnByDateBt(Date startDate, Date endDate) throws ServiceException {
        List<TradeDwTable> tables = Lists.newArrayList();
        this.tradeDwDao.findByDateBtAndDwTypes(startDate, endDate, Arrays.asList(1, 9, 15)).forEach(tables::add);
        this.tradeDwDao.findPwcByDateBtAndDwTypes(startDate, endDate, Arrays.asList(AGENT_WITHDRAWAL_DW_TYPE)).forEach(tables::add);
        return tables;
    }

    @Override
    public List<TradeDwTable> findAllByDateBtAndSalesId(Date startDate, Date endDate, Long salesId) throws ServiceException {
        return this.tradeDwDao.findByDateBtAndSalesId(startDate, endDate, salesId);
    }

    @Override
    public List<TradeDwTable> findAllByAddTimeAndComment(Date addTime, String comment) throws ServiceException {
        return this.tradeDwDao.findByAddTimeAndComment(addTime, comment);
    }

    /**
     * Paged read; a null DAO result becomes an empty list, so callers never get null.
     */
    @Override
    public List<TradeDwTable> getDataByDateBt(Date startDate, Date endDate, int offset, int limit) throws Exception {
        try {
            return Optional.ofNullable(this.tradeDwDao.finByDateBt(startDate, endDate, offset, limit)).orElse(Lists.newArrayList());
        } catch (Exception e) {
            log.error("getDataByDateBt error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }


    /**
     * Same null-to-empty handling as getDataByDateBt, filtered by dw types and stamp.
     */
    @Override
    public List<TradeDwTable> getByDateBtAndDwTypeForAgent(Date startDate, Date endDate, List<Integer> dwTypes, String stamp) throws Exception {
        try {
            return Optional.ofNullable(this.tradeDwDao.finByDateBtAndDwTypesAndStamp(startDate, endDate, dwTypes, stamp)).orElse(Lists.newArrayList());
        } catch (Exception e) {
            log.error("getByDateBtAndDwTypeForAgent error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }


    /**
     * Backfills agent withdrawals submitted in the range that have no stored row yet. An empty
     * source list returns at once without touching the ledger.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void supplyAgentWithdrawalByDate(Date startDate, Date endDate) throws Exception {
        try {
            List<FinanceAgentWithdrawTradeDwView> agentWithdrawTradeDwViews = this.financeAgentWithdrawalService.getDataBySubmitTimeBt(startDate, endDate);
            if (CollectionUtils.isEmpty(agentWithdrawTradeDwViews)) {
                return;
            }

            // Only comments of AGENT_WITHDRAWAL_DW_TYPE rows in the same range are loaded, so a
            // withdrawal recorded with a close time outside the range is not seen and would be
            // saved again.
            List<String> comments = this.tradeDwDao.findCommentByDateBtAndDwType(startDate, endDate, AGENT_WITHDRAWAL_DW_TYPE);
            List<FinanceAgentWithdrawTradeDwView> unrecorded = Lists.newArrayList();
            agentWithdrawTradeDwViews.forEach(agentWithdrawTradeDwView -> {
                // A withdrawal counts as already recorded when its serial appears as a comment
                // of a type 18 row. Only the remaining ones are saved.
                if (!comments.contains(agentWithdrawTradeDwView.getSerial())) {
                    unrecorded.add(agentWithdrawTradeDwView);
                }
            });

            if (!CollectionUtils.isEmpty(unrecorded)) {
                this.formatAndSaveAgentWithdrawal(unrecorded);
            }
        } catch (Exception e) {
            log.error("supplyAgentWithdrawalByDate error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Appends one platform's new trade views to the shared list and writes the last view's close
     * time back under configStamp. A missing stamp in configs skips the platform entirely. The
     * stamp update happens before the views are saved, so it relies on the surrounding transaction
     * to roll back if saving fails later.
     */
    @Transactional(rollbackFor = Exception.class)
    public void setViews(List<TradeDwView> views, Map<String, Date> configs, String platform, String configStamp) throws Exception {
        try {
            Date stamp = configs.get(configStamp);
            if (stamp != null) {
                DailyCommonParamEntity entity = new DailyCommonParamEntity(stamp, platform);
                List<TradeDwView> tradeDwViews = tradeDwDao.findDwViewFromTrade(entity);

                if (!CollectionUtils.isEmpty(tradeDwViews)) {
                    dailyConfigService.updateValByKey(configStamp, tradeDwViews.get(tradeDwViews.size() - 1).getCloseTime());
                    views.addAll(tradeDwViews);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            throw e;
        }
    }

    /**
     * Turns trade views into ledger rows in two passes. The first pass filters logins, fills
     * fields, replaces the profit with the finance amount when the comment is a known serial, sets
     * dwType and PAMM data, and books the amount as deposit, withdrawal or credit. The second pass
     * then looks up PWR amounts and overrides withdrawal on matching rows of dw type 9. Views from
     * excluded logins produce no row, and all rows share one addTime.
     */
    private List<TradeDwTable> getTables(List<TradeDwView> views) throws Exception {
        try {
            Date now = new Date();
            List<TradeDwTable> tables = Lists.newArrayList();

            // 1.获取所有流水号。
            List<String> serial = Lists.newArrayList();
            for (TradeDwView view : views) {
                if (!StringUtils.isEmpty(view.getComment())) {
                    serial.add(view.getComment());
                }
            }
            // 2.用于存储金额与流水号的关系
            Map<String, Float> financeDwMap = this.tradeFinanceService.mapAmountBySerial(serial);
            List<String> pwrSerialList = Lists.newArrayList();
            // The exclude list is loaded once per call and checked for every view.
            List<Long> excludeLogins = getExcludeLogins();
            for (TradeDwView view : views) {
                // 3.查看是否过滤该账户
                if (!filterLogins(view, excludeLogins)) {
                    continue;
                }
                TradeDwTable table = TradeDwTable.getInstance();
                table.setTicket(view.getOrder());
                table.setLogin(view.getLogin());
                table.setComment(view.getComment());
                table.setCloseTime(view.getCloseTime());
                table.setPlatform(view.getPlatform());
                table.setDeposit(0f);
                table.setWithdrawal(0f);
                table.setCredit(0f);
                table.setAddTime(now);
                table.setIsPm(0);
                table.setAgentId(view.getAgentId());
                table.setSalesId(view.getSalesId());
                table.setIbNo(view.getIbNo());
                table.setIdStamp(view.getIdStamp());
                table.setSalesNo(view.getSalesNo());
                table.setGroupType(view.getGroupType());
                table.setGroupCode(view.getGroupCode());
                // 3.如果有用出入金流水号
                Float amount = 0f;
                // The finance amount replaces the trade profit but keeps the profit's sign.
                // Example: finance amount 12.5 on a cent group becomes 1250; profit -300 makes it
                // -1250; step 9 then divides by 100, giving -12.5, later stored as withdrawal
                // 12.5.
                if ((amount = financeDwMap.get(view.getComment())) != null) {
                    amount = Math.abs(amount);
                    // 4.如果组类型是cent，则进行金额设定
                    if (CustomGroupType.CENT.getCode().equals(view.getGroupType())) {
                        amount = amount * 100;
                    }
                    // 5.按原金额的正负设置金额
                    view.setProfit(amount * (view.getProfit() < 0 ? -1 : 1));
                }
                // 6.获取记录原因
                table.setDwType(DwTypeUtil.getDwType(table.getLogin(), table.getComment()));
                // 7.填充PAMM出入金信息
                if (table.getComment() != null && table.getComment().startsWith(PM_DW_COMMENT_PREFIX)) {
                    // The prefix check guards the substring in setPmDwInfo.
                    setPmDwInfo(table);
                }
                // 8.填充PAMM类型与子编号
                if (!StringUtils.isEmpty(table.getComment())) {
                    // pammType comes only from a PammDwType whose description starts the comment,
                    // and the sub number is the text after the first colon.
                    PammDwType pammDwType = PammDwType.matchStartDesc(table.getComment());
                    if (pammDwType != null) {
                        table.setPammType(pammDwType.getCode());
                        if (table.getPammType() != null) {
                            table.setPammSubNo(extractPammSubNo(table.getComment()));
                        }
                    }
                }

                // 9.设置金额,按照cent进行转换
                if (CustomGroupType.CENT.getCode().equals(view.getGroupType())) {
                    // Every cent group profit is divided by 100, whether or not a finance amount
                    // replaced it; profit -300 with no serial match gives -3.0.
                    view.setProfit((view.getProfit() / 100));
                }

                // 10.设置相关交易类型
                if ("MT4".equalsIgnoreCase(view.getPlatform())) {
                    // 11.充值或者提现
                    if (view.getCmd().intValue() == 6) {
                        // 12.入金
                        if (view.getProfit() > 0) {
                            // A positive PWR amount is booked as a negative withdrawal, and its
                            // comment is queued for the PWR lookup after the loop.
                            if (Optional.ofNullable(view.getComment()).orElse("").toUpperCase().startsWith("PWR")) {
                                pwrSerialList.add(view.getComment());
                                table.setWithdrawal(view.getProfit() * -1);
                            } else {
                                table.setDeposit(view.getProfit());
                            }
                        }
                        // 13.出金
                        else {
                            // With "PD" as the comment, a non-positive amount is stored as a
                            // negative or zero deposit; any other comment stores the amount
                            // negated as a positive withdrawal.
                            if ("PD".equalsIgnoreCase(table.getComment())) {
                                table.setDeposit(view.getProfit());
                            } else {
                                table.setWithdrawal(view.getProfit() * -1);
                            }
                        }
                    }
                    // 14.赠送或信用额度
                    else if (view.getCmd().intValue() == 7) {
                        // Other MT4 cmd values leave deposit, withdrawal and credit at 0 but still
                        // produce a row.
                        table.setCredit(view.getProfit());
                    }
                } else if ("MT5".equalsIgnoreCase(view.getPlatform())) {
                    // MT5 uses cmd 2 where MT4 uses 6, and cmd 3 where MT4 uses 7; the sign rules
                    // are the same as for MT4.
                    if (view.getCmd().intValue() == 2) {
                        if (view.getProfit() > 0) {
                            if (Optional.ofNullable(view.getComment()).orElse("").toUpperCase().startsWith("PWR")) {
                                pwrSerialList.add(view.getComment());
                                table.setWithdrawal(view.getProfit() * -1);
                            } else {
                                table.setDeposit(view.getProfit());
                            }
                        } else {
                            if ("PD".equalsIgnoreCase(table.getComment())) {
                                table.setDeposit(view.getProfit());
                            } else {
                                table.setWithdrawal(view.getProfit() * -1);
                            }
                        }
                    } else if (view.getCmd().intValue() == 3) {
                        table.setCredit(view.getProfit());
                    }
                }
                tables.add(table);
            }

            // Only runs when some PWR row was seen, so batches without PWR comments skip the
            // second finance query.
            if (!CollectionUtils.isEmpty(pwrSerialList)) {
                Splitter splitter = Splitter.on("_").trimResults().omitEmptyStrings();
                List<String> withdrawalList = new ArrayList<>();
                // 15.格式化与分隔
                for (String s : pwrSerialList) {
                    // Only comments with at least two non-empty parts around "_" contribute, and
                    // only the first part is sent. Example: "A_B" sends "A"; a comment without "_"
                    // is ignored.
                    List<String> strings = splitter.splitToList(s);
                    if (strings != null && strings.size() >= 2) {
                        withdrawalList.add(strings.get(0));
                    }
                }
                // 16.重新获得金额与序列码的映射关系
                Map<String, Float> pwrMap = this.tradeFinanceService.mapPwrAmount(withdrawalList);
                tables.forEach(table -> {
                    // The override stores the PWR amount negated, and applies only to rows whose
                    // dwType is 9.
                    if (table.getDwType().equals(9) && pwrMap.get(table.getComment()) != null) {
                        table.setWithdrawal(-1 * pwrMap.get(table.getComment()));
                    }
                });
            }
            return tables;
        } catch (Exception e) {
            log.error(e.getMessage());
            throw e;
        }
    }

    /**
     * Returns the text between the first and second colon as an integer, for example "X:12" gives
     * 12. A missing colon or a non-numeric value returns 0.
     */
    private Integer extractPammSubNo(String pammComment) {
        try {
            Splitter splitter = Splitter.on(":");
            List<String> list = splitter.splitToList(pammComment);
            return Integer.parseInt(list.get(1));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Collects every login from the sales login table plus every MAM login. Duplicates are kept,
     * which is harmless for the contains check in filterLogins.
     */
    List<Long> getExcludeLogins() throws Exception {
        List<Long> excludeLogins = Lists.newArrayList();
        List<SysSalesLoginTable> sysSalesLoginTables = sysSalesLoginRepository.findAll();

        for (SysSalesLoginTable sysSalesLoginTable : sysSalesLoginTables) {
            excludeLogins.add(sysSalesLoginTable.getLogin());
        }

        List<Long> mamLogins = mamListDao.getAllMamLogin();
        if (!CollectionUtils.isEmpty(mamLogins)) {
            excludeLogins.addAll(mamLogins);
        }

        return excludeLogins;
    }

    /**
     * Returns true when the view should be kept. An empty exclude list keeps every view.
     */
    boolean filterLogins(TradeDwView view, List<Long> excludeLogins) throws Exception {
        if (CollectionUtils.isEmpty(excludeLogins)) {
            return true;
        }

        if (excludeLogins.contains(view.getLogin())) {
            return false;
        }

        return true;
    }

    /**
     * Converts the views, saves them in chunks, forwards the full list to the account daily
     * summary, and returns it for the follow signal. An empty input makes no DAO calls and returns
     * an empty list.
     */
    @Transactional(rollbackFor = Exception.class)
    public List<TradeDwTable> formatInfoAndSave(List<TradeDwView> views) throws Exception {
        try {
            if (!CollectionUtils.isEmpty(views)) {
                List<TradeDwTable> tables = this.getTables(views);

                List<List<TradeDwTable>> batchList = ListSplitUtil.split(tables);
                for (List<TradeDwTable> tradeDwTables : batchList) {
                    this.tradeDwDao.batchSave(tradeDwTables);
                }

                // 同步到账户日汇总
                this.accountDailySummaryService.receiveFromHDw(tables);
                return tables;
            }

            return Lists.newArrayList();
        } catch (Exception e) {
            log.error(e.getMessage());
            // Every failure is rethrown as a ServiceException, which keeps the rollback for
            // Exception in effect but drops the original stack trace.
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Inserts in chunks produced by ListSplitUtil.split, so one insert call never receives the
     * whole list.
     */
    @Transactional(rollbackFor = Exception.class)
    public void batchSave(List<TradeDwTable> tables) throws Exception {
        List<List<TradeDwTable>> batchList = ListSplitUtil.split(tables);
        for (List<TradeDwTable> tradeDwTables : batchList) {
            this.tradeDwDao.batchSave(tradeDwTables);
        }
    }
}
