package com.crm.rely.backend.core.entity.sales;

import java.util.Date;

import lombok.Data;

/**
 * DPS 薪资计算条件: 年月, 日期区间 [startDate, endDate), 销售, 平台
 */
@Data
public class SalesDpsSalaryBaseDataEntity {
    private String ym;
    private Long salesId;
    private Date startDate;
    private Date endDate;
    private String platform;
}
