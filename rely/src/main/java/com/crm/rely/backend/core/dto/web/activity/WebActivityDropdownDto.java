/*
 * Just an id and a name, the same shape as SysPointSelectDto.
 */
package com.crm.rely.backend.core.dto.web.activity;

import lombok.Data;

/**
 * 网站活动下拉
 */
@Data
public class WebActivityDropdownDto {
    private Long id;
    private String name;
}
