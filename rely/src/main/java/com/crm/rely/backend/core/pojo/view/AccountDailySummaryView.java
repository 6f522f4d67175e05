package com.crm.rely.backend.core.pojo.view;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 账户日汇总
 */
@Data
public class AccountDailySummaryView {
    private Long groupType;
    private BigDecimal equity;
    private BigDecimal margin;
    private Date regDate;
}
