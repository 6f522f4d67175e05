package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 客户佣金申请列表
 */
@Data
public class CustomCommissionApplyView {
    private Integer status;
}
