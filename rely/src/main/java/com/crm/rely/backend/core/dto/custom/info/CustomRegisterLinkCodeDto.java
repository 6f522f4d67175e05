/*
 * Holds the Integer commission and hide values plus the excludeShowLoginTypes string.
 */
package com.crm.rely.backend.core.dto.custom.info;

import lombok.Data;

/**
 * 注册链接编码解析结果
 */
@Data
public class CustomRegisterLinkCodeDto {
    private Integer commission;
    private Integer hide;
    private String excludeShowLoginTypes;
}
