package com.crm.rely.backend.core.entity.custom.group.category;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 客户组等级 分页查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CustomGroupCategorySearchEntity extends PageEntity {
}
