package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 销售月提成与收款账号
 */
@Data
public class SalesCommissionRecordWithdrawalView {
    private Long salesId;
    private String salesNo;
    private Float personalVolumeAmount;
    private Float teamVolumeAmount;
    private Float personalKpiAmount;
    private Float teamKpiAmount;
    private Float salaryAmount;
    private Long salaryLogin;
    private String salaryPlatform;
}
