/*
 * Enum with a single constant, CASHBACK, and no fields.
 */
package com.crm.rely.backend.core.constant;

/**
 * 客户钱包入账来源
 */
public enum CustomWalletSourceEnum {
    CASHBACK
}
