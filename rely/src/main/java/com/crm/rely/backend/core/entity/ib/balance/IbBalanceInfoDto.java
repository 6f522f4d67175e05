/*
 * An agent's balance and frozen amount, both Float.
 */
package com.crm.rely.backend.core.entity.ib.balance;

import lombok.Data;

/**
 * 代理余额信息
 */
@Data
public class IbBalanceInfoDto {
    private Float balance;
    private Float frozen;
}
