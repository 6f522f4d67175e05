package com.crm.rely.backend.core.dto.ib.trade;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 账户每日汇总报表
 */
@Data
public class AccountDailySummaryDto {
    private Long groupType;
    private String groupTypeName;
    private BigDecimal equity;
    private BigDecimal margin;
    private String marginLevel;
    private String regDate;

    public static AccountDailySummaryDto getInstance() {
        AccountDailySummaryDto dto = new AccountDailySummaryDto();
        return dto;
    }
}
