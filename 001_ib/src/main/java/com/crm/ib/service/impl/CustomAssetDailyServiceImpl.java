/*
 * Builds a day-over-day comparison of a customer's balance, equity, deposit and withdrawal totals
 * from daily snapshot rows, which are stored in one table per month.
 * getCompareDataByCIdAndSummaryDate fetches the snapshots for the requested day and the day before
 * through getSnapshot. It turns missing amounts into zero and fills the dto with each pair and its
 * percentage growth from calcGrowthRate. getCompareDataByCId does the same for the current date.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.CustomAssetDailyDao;
import com.crm.ib.service.CustomAssetDailyService;
import com.crm.rely.backend.core.dto.ib.daily.CustomAssetDailyCompareDto;
import com.crm.rely.backend.core.pojo.table.CustomAssetDailyTable;
import com.crm.rely.backend.util.DateUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomAssetDailyServiceImpl implements CustomAssetDailyService {

    @Autowired
    private CustomAssetDailyDao customAssetDailyDao;

    @Override
    public CustomAssetDailyCompareDto getCompareDataByCId(Long cId) throws Exception {
        return this.getCompareDataByCIdAndSummaryDate(cId, DateUtil.getPureDate(new Date()));
    }

    @Override
    public CustomAssetDailyCompareDto getCompareDataByCIdAndSummaryDate(Long cId, Date summaryDate) throws Exception {
        // The date goes through DateUtil.getPureDate first, so both lookups and the dto use the
        // same normalised value.
        summaryDate = DateUtil.getPureDate(summaryDate);
        Date previousSummaryDate = DateUtil.addDate(summaryDate, -1); // 前一天

        // On the first day of a month the previous day sits in the prior month's table, which
        // getSnapshot finds on its own.
        CustomAssetDailyTable currentTable = this.getSnapshot(cId, summaryDate);
        CustomAssetDailyTable previousTable = this.getSnapshot(cId, previousSummaryDate);
        CustomAssetDailyCompareDto dto = new CustomAssetDailyCompareDto();
        dto.setCId(cId);
        dto.setSummaryDate(summaryDate);
        dto.setPreviousSummaryDate(previousSummaryDate);

        dto.setTotalBalance(this.defaultDecimal(currentTable.getTotalBalance()));
        dto.setPreviousTotalBalance(this.defaultDecimal(previousTable.getTotalBalance()));
        dto.setTotalBalanceGrowthRate(this.calcGrowthRate(dto.getTotalBalance(), dto.getPreviousTotalBalance()));

        dto.setTotalEquity(this.defaultDecimal(currentTable.getTotalEquity()));
        dto.setPreviousTotalEquity(this.defaultDecimal(previousTable.getTotalEquity()));
        dto.setTotalEquityGrowthRate(this.calcGrowthRate(dto.getTotalEquity(), dto.getPreviousTotalEquity()));

        dto.setTotalDepositAmount(this.defaultDecimal(currentTable.getTotalDepositAmount()));
        dto.setPreviousTotalDepositAmount(this.defaultDecimal(previousTable.getTotalDepositAmount()));
        dto.setTotalDepositAmountGrowthRate(this.calcGrowthRate(dto.getTotalDepositAmount(), dto.getPreviousTotalDepositAmount()));

        dto.setTotalWithdrawalAmount(this.defaultDecimal(currentTable.getTotalWithdrawalAmount()));
        dto.setPreviousTotalWithdrawalAmount(this.defaultDecimal(previousTable.getTotalWithdrawalAmount()));
        dto.setTotalWithdrawalAmountGrowthRate(this.calcGrowthRate(dto.getTotalWithdrawalAmount(), dto.getPreviousTotalWithdrawalAmount()));
        return dto;
    }

    /**
     * Picks the monthly table from the yyyyMM form of the date. It returns
     * CustomAssetDailyTable.getInstance() instead of null when that table does not exist or has no
     * row for the customer, and defaultDecimal then reads any null amount in it as zero.
     */
    private CustomAssetDailyTable getSnapshot(Long cId, Date summaryDate){
        String ym = new SimpleDateFormat("yyyyMM").format(summaryDate);
        Integer tableCount = this.customAssetDailyDao.countMonthlyTable(ym);
        if (tableCount == null || tableCount <= 0) {
            return CustomAssetDailyTable.getInstance();
        }
        CustomAssetDailyTable table = this.customAssetDailyDao.findByCIdAndSummaryDate(ym, cId, summaryDate);
        return table == null ? CustomAssetDailyTable.getInstance() : table;
    }

    /**
     * Returns the percentage change rounded HALF_UP to two places. For example, current 150 and
     * previous 120 give (30 × 100) / 120 = 25.00, and current 90 with previous 120 gives -25.00. A
     * null previous value, or one that compares equal to zero such as 0.00, returns 0 so there is
     * no division by zero.
     */
    private BigDecimal calcGrowthRate(BigDecimal currentValue, BigDecimal previousValue) {
        if (previousValue == null || previousValue.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }
        return currentValue.subtract(previousValue)
                .multiply(new BigDecimal("100"))
                .divide(previousValue, 2, RoundingMode.HALF_UP);
    }

    /**
     * Maps null to BigDecimal.ZERO so calcGrowthRate never subtracts a null current value.
     */
    private BigDecimal defaultDecimal(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

}
