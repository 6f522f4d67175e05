/*
 * Links a serial to its withdrawal ticket and a BigDecimal amount.
 */
package com.crm.rely.backend.core.pojo.view;

import java.math.BigDecimal;

import lombok.Data;

/**
 * PWR流水金额
 */
@Data
public class FinancePwrSerialView {
    private String serial;
    private Long withdrawTicket;
    private BigDecimal amount;
}
