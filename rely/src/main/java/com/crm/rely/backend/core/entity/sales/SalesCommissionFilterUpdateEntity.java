/*
 * Mirrors the fields of SalesCommissionFilterEntity: login ids, cId values and id stamp prefixes
 * to store.
 */
package com.crm.rely.backend.core.entity.sales;

import java.util.List;

import lombok.Data;

/**
 * 销售提成排除 修改
 */
@Data
public class SalesCommissionFilterUpdateEntity {
    private List<Long> login;
    private List<Long> cId;
    private List<String> idStamps;
}
