/*
 * Batch delete request holding only a list of ids.
 */
package com.crm.rely.backend.core.entity.custom.group.category;

import java.util.List;

import lombok.Data;

/**
 * 客户组等级 批量删除
 */
@Data
public class CustomGroupCategoryDeleteEntitys {
    private List<Long> ids;
}
