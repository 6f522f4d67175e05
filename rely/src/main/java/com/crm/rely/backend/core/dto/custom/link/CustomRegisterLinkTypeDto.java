/*
 * Lombok @Data bean pairing a Long id with categoryName.
 */
package com.crm.rely.backend.core.dto.custom.link;

import lombok.Data;

/**
 * 注册链接类型
 */
@Data
public class CustomRegisterLinkTypeDto {
    private Long id;
    private String categoryName;
}
