package com.crm.rely.backend.core.dto.custom.commission;

import lombok.Data;

/**
 * 客户佣金申请
 */
@Data
public class CustomCommissionApplyDto {
    private Integer status;
    private String statusName;
}
