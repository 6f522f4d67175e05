/*
 * Settles agent balances and writes agent commission totals back in batches. settleBalance runs
 * under a shared lock: it loads agents with unresolved amounts and copies each unresolved amount
 * into the balance. When the system config enables cutting, it trims each balance and saves a cut
 * record, then updates balances in batches of Constants.MAX_INSERT_SIZE. The two update methods
 * take an agent map, keyed by Long, and write its values in batches of the same size.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.configuration.AgentBalanceLock;
import com.crm.ib.task.dao.mapper.AgentBalanceRecordDao;
import com.crm.ib.task.dao.mapper.UserInfoDao;
import com.crm.ib.task.service.AgentBalanceService;
import com.crm.ib.task.service.DailyAgentUnresolvedRecordService;
import com.crm.ib.task.service.SysConfigService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.pojo.table.DailyAgentUnresolvedRecordTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.DailyVolumeSalesView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.FloatFormat;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 代理商余额结算
 */
@Service
public class AgentBalanceServiceImpl implements AgentBalanceService {

    private Logger logger = LoggerFactory.getLogger(AgentBalanceServiceImpl.class);

    @Autowired
    private UserInfoDao userInfoDao;

    @Autowired
    private DailyAgentUnresolvedRecordService dailyAgentUnresolvedRecordService;

    @Autowired
    private SysConfigService sysConfigService;

    @Autowired
    private AgentBalanceRecordDao agentBalanceRecordDao;

    @Autowired
    private AgentBalanceLock agentBalanceLock;


    /**
     * 更新代理商的余额
     * 读取系统配置，是否进行资金切割
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void settleBalance() throws Exception {

        try {
            // The lock is taken inside the try, and the finally block releases it on every exit,
            // including the early return when no agents are found.
            agentBalanceLock.lock.lock();

            // 查询所有待结算的代理商用户
            List<UserInfoTable> tables = userInfoDao.findAllUnresolved();
            if (CollectionUtils.isEmpty(tables))
                return;

            // 更新本次结算
            tables.forEach(table -> {
                // The balance is overwritten with the unresolved amount, not added to it.
                table.setBalance(table.getUnresolved());
            });

            // 更新是否进行资金切割，写入资金切割记录
            String sysConfigUnresolvedCut = sysConfigService.getValueByCode("SYS_CONFIG_UNRESOLVED_CUT");
            // Cutting happens only when the config value is exactly "1"; null, empty or any other
            // value skips it.
            if (!StringUtils.isEmpty(sysConfigUnresolvedCut) && "1".equals(sysConfigUnresolvedCut)) {
                // cutBalanceAndGenerateRecord changes the balances in tables, so it must run
                // before the batch update below for the cut values to be stored.
                List<DailyAgentUnresolvedRecordTable> recordTables = cutBalanceAndGenerateRecord(tables);
                dailyAgentUnresolvedRecordService.batchSave(recordTables);
            }

            // 更新代理商余额
            List<List<UserInfoTable>> batchLists = ListSplitUtil.split(tables, Constants.MAX_INSERT_SIZE);
            for (List<UserInfoTable> batchList : batchLists) {
                userInfoDao.updateBalanceInBatch(batchList);
            }

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            // The exception is printed, logged and rethrown, so the transaction declared with
            // rollbackFor rolls back the records and balances written so far.
            throw e;
        } finally {
            agentBalanceLock.lock.unlock();
        }
    }

    @Override
    public List<DailyVolumeSalesView> getDailyVolumeSales(Date startDate, Date endDate) throws Exception {
        return Collections.<DailyVolumeSalesView>emptyList();
    }


    @Override
    public void updateAgentUnresolved(Map<Long, UserInfoTable> commissionMap) throws ServiceException {

        // 收集代理商
        List<UserInfoTable> agents = Lists.newArrayList();
        // Only the map values are written; the keys are ignored.
        commissionMap.forEach((key, value) -> {
            agents.add(value);
        });

        // 更新代理商未结算金额
        List<List<UserInfoTable>> batchLists = ListSplitUtil.split(agents, Constants.MAX_INSERT_SIZE);
        for (List<UserInfoTable> batchList : batchLists) {
            // This method has no @Transactional of its own, unlike updateAgentBalance and
            // settleBalance.
            userInfoDao.updateUnresolvedInBatch(batchList);
        }

    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateAgentBalance(Map<Long, UserInfoTable> commissionMap) throws ServiceException {

        // 收集代理商
        List<UserInfoTable> agents = Lists.newArrayList();
        commissionMap.forEach((key, value) -> {
            agents.add(value);
        });

        // 更新代理商余额
        List<List<UserInfoTable>> batchLists = ListSplitUtil.split(agents, Constants.MAX_INSERT_SIZE);
        for (List<UserInfoTable> batchList : batchLists) {
            userInfoDao.updateBalanceByBatch(batchList);
        }

    }


    /**
     * 资金切割，计算余额，生成资金切割记录
     */
    List<DailyAgentUnresolvedRecordTable> cutBalanceAndGenerateRecord(List<UserInfoTable> tables) throws Exception {

        Date now = new Date();
        List<DailyAgentUnresolvedRecordTable> records = Lists.newArrayList();

        for (UserInfoTable table : tables) {

            // Balances below 0.1 get no record and keep their value.
            if (table.getBalance() < 0.1f) {
                continue;
            }

            // 生成记录
            DailyAgentUnresolvedRecordTable record = DailyAgentUnresolvedRecordTable.getInstance();
            record.setAgentId(table.getId());
            // The amount is the value FloatFormat.formatFloat returns for the balance with
            // argument 1.
            record.setAmount(FloatFormat.formatFloat(table.getBalance().floatValue(), 1));
            // The cut is the part the amount drops, and the balance is then set to the amount;
            // e.g. if the amount is 12.3 for a balance of 12.37, the cut is about 0.07 and the
            // balance becomes 12.3.
            record.setCut(table.getBalance() - record.getAmount());
            record.setAddTime(now);
            records.add(record);

            // 重新计算余额
            table.setBalance(record.getAmount());
        }

        return records;

    }

}
