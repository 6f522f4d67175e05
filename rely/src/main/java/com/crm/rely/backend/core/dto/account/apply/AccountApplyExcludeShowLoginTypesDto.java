/*
 * Single-field Lombok bean that keeps the value as an unparsed string.
 */
package com.crm.rely.backend.core.dto.account.apply;

import lombok.Data;

/**
 * 开户不显示的账户类型 (逗号分隔)
 */
@Data
public class AccountApplyExcludeShowLoginTypesDto {
    private String excludeShowLoginTypes;
}
