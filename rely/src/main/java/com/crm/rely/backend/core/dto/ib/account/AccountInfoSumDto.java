/*
 * Float balance and equity totals, both null until set.
 */
package com.crm.rely.backend.core.dto.ib.account;

import lombok.Data;

/**
 * 交易账户列表合计
 */
@Data
public class AccountInfoSumDto {
    private Float balance;
    private Float equity;
}
