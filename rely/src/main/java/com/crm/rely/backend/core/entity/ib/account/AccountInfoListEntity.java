/*
 * Account list query reusing BaseIbReportListEntity's fields and adding a language prefix string;
 * equals covers inherited fields.
 */
package com.crm.rely.backend.core.entity.ib.account;

import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 账户列表查询条件
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AccountInfoListEntity extends BaseIbReportListEntity {
    private String langPrefix;
}
