package com.crm.rely.backend.core.entity.sales;

import java.util.List;

import lombok.Data;

/**
 * 销售提成排除: 交易账户, 公司, 代理 stamp 前缀
 */
@Data
public class SalesCommissionFilterEntity {
    private List<Long> login;
    private List<Long> cId;
    private List<String> idStamps;
}
