/*
 * A plain Lombok holder for a login and its Float floating value.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 账户余额
 */
@Data
public class AccountBalanceView {
    private Long login;
    private Float floating;
}
