/*
 * amount is a BigDecimal, so exact decimal values are kept, unlike the Float amounts in most other
 * DTOs here.
 */
package com.crm.rely.backend.core.dto.finance.withdraw;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 代理出金记录
 */
@Data
public class FinanceAgentWithdrawDto {
    private Long id;
    private Long agentId;
    private String type;
    private BigDecimal amount;
    private Integer status;
    private Date addTime;
}
