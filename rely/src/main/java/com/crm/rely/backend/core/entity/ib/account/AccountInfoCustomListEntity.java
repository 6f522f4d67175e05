/*
 * Inherits all report query fields from BaseIbReportListEntity and narrows the account list to one
 * customer id.
 */
package com.crm.rely.backend.core.entity.ib.account;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 代理名下某客户的账户列表查询条件
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AccountInfoCustomListEntity extends BaseIbReportListEntity {
    private Long customId;
}
