/*
 * Single-field query holding the lang code for the activity dropdown.
 */
package com.crm.rely.backend.core.entity.web.activity;

import lombok.Data;

/**
 * 活动下拉查询
 */
@Data
public class WebActivityDropdownEntity {
    private String lang;
}
