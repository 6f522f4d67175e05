/*
 * Filter lists of logins, cId values and idStamps; a list that was never set is null, not empty.
 */
package com.crm.rely.backend.core.dto.sales;

import java.util.List;

import lombok.Data;

/**
 * 销售佣金过滤配置
 */
@Data
public class SalesCommissionFilterDto {
    private List<Long> login;
    private List<Long> cId;
    private List<String> idStamps;
}
