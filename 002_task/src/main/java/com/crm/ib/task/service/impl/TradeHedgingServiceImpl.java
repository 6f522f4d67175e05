/*
 * Finds pairs of trades on MT4 and MT5 that look like hedges, stores them, and emails a table of
 * them to a configured manager address. A pair is two trades on the same login, symbol and volume
 * with opposite cmd, opened at most five seconds apart. calc fixes one timestamp in the now field
 * and asks calcByPlatform for each platform's matches, which also moves that platform's stamp
 * forward in the daily config. It then passes the combined list to saveResults and then to
 * sendNotifyEmail. Mail problems are only printed and never reach calc's caller.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.TradeHedgingDao;
import com.crm.ib.task.dao.mapper.TradeOpenDao;
import com.crm.ib.task.service.DailyConfigService;
import com.crm.ib.task.service.SysConfigService;
import com.crm.ib.task.service.SysEmailTemplateService;
import com.crm.ib.task.service.TradeHedgingService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.entity.system.email.SysEmailSendEntity;
import com.crm.rely.backend.core.pojo.table.TradeHedgingTable;
import com.crm.rely.backend.core.pojo.view.TradeOpenView;
import com.crm.rely.backend.service.EmailService;
import com.crm.rely.backend.util.CmdUtil;
import com.crm.rely.backend.util.FloatFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TradeHedgingServiceImpl implements TradeHedgingService {
    private final Logger logger = LoggerFactory.getLogger(TradeHedgingServiceImpl.class);

    /**
     * Set at the start of each calc run and used as addTime on every row that run produces, so all
     * rows of one run share one time.
     */
    private Date now;

    @Autowired
    private TradeOpenDao tradeOpenDao;
    @Autowired
    private DailyConfigService dailyConfigService;
    @Autowired
    private TradeHedgingDao tradeHedgingDao;
    @Autowired
    private EmailService emailService;
    @Autowired
    private SysEmailTemplateService sysEmailTemplateService;
    @Autowired
    private SysConfigService sysConfigService;

    /**
     * Returns 200 once both platforms are processed and saved; any exception is logged by its
     * message only and rethrown, so rollbackFor applies to it.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Integer calc(Map<String, Date> configs) throws Exception {
        try {
            this.now = new Date();

            List<TradeHedgingTable> tables = Lists.newArrayList();
            // MT4 is scanned before MT5, so in the saved list and in the mail all MT4 rows come
            // first.
            tables.addAll(calcByPlatform("MT4_TRADE_OPEN_STAMP", "MT4", configs));
            tables.addAll(calcByPlatform("MT5_TRADE_OPEN_STAMP", "MT5", configs));

            saveResults(tables);

            // Mail is built only after saving, so a failure in saveResults means no notification
            // is sent.
            sendNotifyEmail(tables);

            return 200;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw e;
        }
    }

    /**
     * 发送邮件
     *
     * @param tables
     */
    private void sendNotifyEmail(List<TradeHedgingTable> tables) {
        if (CollectionUtils.isEmpty(tables)) {
            return;
        }

        // Everything below sits in a catch that only prints the stack trace, so a bad template, a
        // bad row or a send error never fails the run.
        try {
            String content = sysEmailTemplateService.getContentByCode("TRADE_HEDGING_TEMPLATE");
            if (StringUtils.isEmpty(content)) {
                return;
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            StringBuffer sb = new StringBuffer();
            // Each hedged trade becomes one HTML row of seven cells in this order: ticket, login,
            // symbol, volume rounded to three decimals, cmd as text, open time, platform.
            for (TradeHedgingTable table : tables) {
                sb.append("<tr>");

                sb.append("<td>");
                sb.append(table.getTicket());
                sb.append("</td>");

                sb.append("<td>");
                sb.append(table.getLogin());
                sb.append("</td>");

                sb.append("<td>");
                sb.append(table.getSymbol());
                sb.append("</td>");

                sb.append("<td>");
                sb.append(FloatFormat.formatFloat(table.getVolume().floatValue(), 3));
                sb.append("</td>");

                sb.append("<td>");
                sb.append(CmdUtil.translateCmd(table.getCmd()));
                sb.append("</td>");

                sb.append("<td>");
                sb.append(simpleDateFormat.format(table.getOpenTime()));
                sb.append("</td>");

                sb.append("<td>");
                sb.append(table.getPlatform());
                sb.append("</td>");

                sb.append("</tr>");
            }

            // replace treats both arguments as literal text, so row text is inserted as it is.
            content = content.replace("V_TRADE_HEDGING_BODY_V", sb.toString());

            String managerEmail = sysConfigService.getValueByCode("TRADE_HEDGING_MANAGER_EMAIL");
            // With no manager address configured no mail goes out, even though the body is already
            // built.
            if (StringUtils.isEmpty(managerEmail)) {
                return;
            }

            final SysEmailSendEntity sysEmailSendEntity = new SysEmailSendEntity();
            sysEmailSendEntity.setAddIp("127.0.0.1");
            sysEmailSendEntity.setAddTime(new Date());
            sysEmailSendEntity.setAddUser(-1L);
            sysEmailSendEntity.setSubject("对冲提醒");
            sysEmailSendEntity.setContent(content);
            sysEmailSendEntity.setUsers(managerEmail);
            sysEmailSendEntity.setEmailConfigId(4L);

            // Sending runs on a new thread so calc does not wait for the mail server; its
            // exceptions are only printed and cannot undo the saved rows.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        emailService.sendEmail(sysEmailSendEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按照平台计算
     * @param stampKey
     * @param platform
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    List<TradeHedgingTable> calcByPlatform(String stampKey, String platform, Map<String, Date> configs) throws Exception {
        List<TradeHedgingTable> tables = Lists.newArrayList();
        // The stamp is the lower bound given to the query; without one the platform is skipped and
        // its stamp is left as it was.
        Date stamp = configs.get(stampKey);
        if (stamp == null) {
            return tables;
        }

        List<TradeOpenView> views = Lists.newArrayList();
        // Any platform other than MT4 or MT5 leaves the list empty and yields no rows.
        if ("MT4".equals(platform)) {
            views = tradeHedgingDao.findAllMT4BetweenDateAnd(stamp);
        } else if ("MT5".equals(platform)) {
            views = tradeHedgingDao.findAllMT5BetweenDateAnd(stamp);
        }

        if (CollectionUtils.isEmpty(views)) {
            return tables;
        }

        // Tracks the latest open time among all fetched rows, matched or not, so the stamp moves
        // past every row scanned in this run.
        Long maxTimestamp = 0L;
        for (int i = 0; i < views.size(); i++) {
            TradeOpenView view = views.get(i);
            Long openTimestamp = view.getOpenTime().getTime();
            if (openTimestamp > maxTimestamp) {
                maxTimestamp = openTimestamp;
            }

            // Each row is compared only with the rows after it, and the scan stops at the first
            // row with a different login. Pairs are therefore found only when rows of one login
            // sit next to each other in the returned list.
            for (int j = i + 1; j < views.size(); j++) {
                TradeOpenView nextView = views.get(j);
                if (!view.getLogin().equals(nextView.getLogin())) {
                    // 已经不符合条件了
                    break;
                }

                // Example: A (EURUSD, 1.0, cmd 0, 10:00:00) and B (EURUSD, 1.0, cmd 1, 10:00:04)
                // match, since 4000 ms is within 5000 ms; B at 10:00:06 would not. Volumes must be
                // equal by equals.
                if (view.getSymbol().equals(nextView.getSymbol())
                        && view.getVolume().equals(nextView.getVolume())
                        && !view.getCmd().equals(nextView.getCmd())
                        && Math.abs(nextView.getOpenTime().getTime() - view.getOpenTime().getTime()) <= 5 * 1000) {
                    // The exists flag keeps a trade from being added twice when it matches several
                    // partners; the earlier row of a pair gets no hedgingTicket.
                    if (view.getExists() == null || !view.getExists()) {
                        TradeHedgingTable tradeHedgingTable = new TradeHedgingTable();
                        BeanUtils.copyProperties(view, tradeHedgingTable);
                        tradeHedgingTable.setAddTime(now);
                        tradeHedgingTable.setPlatform(platform);
                        tables.add(tradeHedgingTable);
                        view.setExists(true);
                    }

                    if (nextView.getExists() == null || !nextView.getExists()) {
                        TradeHedgingTable tradeHedgingTable = new TradeHedgingTable();
                        BeanUtils.copyProperties(nextView, tradeHedgingTable);
                        // The later row records the ticket of the row it matched; a row already
                        // added in an earlier match keeps that first ticket.
                        tradeHedgingTable.setHedgingTicket(view.getTicket());
                        tradeHedgingTable.setAddTime(now);
                        tradeHedgingTable.setPlatform(platform);
                        tables.add(tradeHedgingTable);
                        nextView.setExists(true);
                    }
                }
            }
        }

        // The newest open time becomes the platform's stamp for the next run; this is written
        // before the rows are saved.
        if (maxTimestamp > 0) {
            updateConfigStamp(stampKey, new Date(maxTimestamp));
        }

        return tables;
    }

    /**
     * 更新时间标识
     */
    @Transactional(rollbackFor = Exception.class)
    void updateConfigStamp(String stampKey, Date maxDate) throws Exception {
        dailyConfigService.updateValByKey(stampKey, maxDate);
    }

    /**
     * 保存结果
     * @param tables
     * @throws Exception
     */
    @Transactional(rollbackFor = Exception.class)
    void saveResults(List<TradeHedgingTable> tables) throws Exception {
        if (CollectionUtils.isEmpty(tables)) {
            return;
        }

        List<List<TradeHedgingTable>> batchList = ListSplitUtil.split(tables);
        for (List<TradeHedgingTable> list : batchList) {
            tradeHedgingDao.batchSave(list);
        }
    }
}
