/*
 * Deposit and withdrawal sums for one sales id and stamp; getInstance builds a new object on each
 * call, never a shared one.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 销售业绩充提汇总
 */
@Data
public class TradeDwSalesPerformanceView {
    private Long salesId;
    private String stamp;
    private Float deposit;
    private Float withdrawal;

    /**
     * 空汇总: 入金与出金均为0
     */
    public static TradeDwSalesPerformanceView getInstance() {
        // salesId and stamp remain null.
        TradeDwSalesPerformanceView view = new TradeDwSalesPerformanceView();
        view.setDeposit(0f);
        view.setWithdrawal(0f);
        return view;
    }
}
