/*
 * Adds a BigDecimal amount to the wallet of record id, tagged with a CustomWalletSourceEnum source
 * and a free-text note.
 */
package com.crm.rely.backend.core.entity.custom.info;

import java.math.BigDecimal;

import com.crm.rely.backend.core.constant.CustomWalletSourceEnum;

import lombok.Data;

/**
 * 客户钱包余额增加
 */
@Data
public class CustomInfoUpdateBalanceEntity {
    private Long id;
    private BigDecimal balance;
    private CustomWalletSourceEnum source;
    private String note;
}
