/*
 * Paged PAMM list query with filters on userId, status, type and the stamp string.
 */
package com.crm.rely.backend.core.entity.pamm;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * PAMM列表查询条件
 */
@Data
public class PammInfoListEntity {
    private PageEntity page;
    private Long userId;
    private Integer status;
    private Integer type;
    private String stamp;
}
