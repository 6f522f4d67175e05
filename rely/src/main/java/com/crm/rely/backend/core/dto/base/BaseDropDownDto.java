/*
 * Lombok @Data bean pairing a Long id with a name.
 */
package com.crm.rely.backend.core.dto.base;

import lombok.Data;

/**
 * 下拉选项
 */
@Data
public class BaseDropDownDto {
    private Long id;
    private String name;
}
