package com.crm.rely.backend.core.dto.custom.report;

import lombok.Data;

/**
 * 客户跟进报表
 */
@Data
public class CustomFollowUpListDto {
    private String name;
}
