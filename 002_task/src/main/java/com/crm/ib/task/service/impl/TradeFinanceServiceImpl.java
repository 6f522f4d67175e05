/*
 * Looks up finance amounts by serial for TradeDwServiceImpl.getTables. mapAmountBySerial merges
 * deposit and withdrawal amounts into one map, and mapPwrAmount maps PWR withdrawals under
 * combined keys. Both methods return a new HashMap on every call.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.FinanceDepositDao;
import com.crm.ib.task.dao.mapper.FinanceWithdrawDao;
import com.crm.ib.task.service.TradeFinanceService;
import com.crm.rely.backend.core.pojo.table.FinanceDepositTable;
import com.crm.rely.backend.core.pojo.table.FinanceWithdrawTable;
import com.crm.rely.backend.core.pojo.view.FinancePwrSerialView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TradeFinanceServiceImpl implements TradeFinanceService {

    @Autowired
    private FinanceDepositDao financeDepositDao;

    @Autowired
    private FinanceWithdrawDao financeWithdrawDao;

    @Override
    public Map<String, Float> mapAmountBySerial(List<String> serials) throws ServiceException {
        // 1.用于存储金额与流水号
        Map<String, Float> map = new HashMap<>();
        // 2.获取入金流水
        List<FinanceDepositTable> depositTables = financeDepositDao.getAmountBySerialIn(serials);
        // 3.非空,存储数据
        if (!CollectionUtils.isEmpty(depositTables)) {
            // Deposits are stored first; a withdrawal with the same serial, stored next,
            // overwrites the deposit amount.
            depositTables.forEach(depositTable -> map.put(depositTable.getSerial(), depositTable.getAmount().floatValue()));
        }
        // 4.获取出金流水并存储
        List<FinanceWithdrawTable> amountBySerialIn = financeWithdrawDao.getAmountBySerialIn(serials);
        if (!CollectionUtils.isEmpty(amountBySerialIn)) {
            amountBySerialIn.forEach(amountWithdrawTable -> map.put(amountWithdrawTable.getSerial(), amountWithdrawTable.getAmount().floatValue()));
        }
        return map;
    }

    @Override
    public Map<String, Float> mapPwrAmount(List<String> serials) throws ServiceException {
        // 1.返回结果
        Map<String, Float> map = new HashMap<>();
        // 2.获取序列码与Pwr金额映射
        Stream<FinancePwrSerialView> views = Optional.ofNullable(this.financeWithdrawDao.getPwrBySerialIn(serials)).orElse(new ArrayList<>()).stream();
        // 3.结果存储
        views.forEach(view -> map.put(view.getSerial() + "_" + view.getWithdrawTicket(), view.getAmount().floatValue()));

        return map;
    }
}
