/*
 * Lombok @Data bean pairing a Long login with a Float floating.
 */
package com.crm.rely.backend.core.dto.ib.account;

import lombok.Data;

/**
 * 账户浮动盈亏
 */
@Data
public class AccountBalanceDto {
    private Long login;
    private Float floating;
}
