/*
 * Pairs a count with a page query over one search entity, so a caller can return a page of group
 * category rows with the total for paging.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.custom.group.category.CustomGroupCategorySearchEntity;
import com.crm.rely.backend.core.pojo.view.CustomGroupCategoryView;

import java.util.List;

public interface CustomGroupCategoryMapper {

    Integer countList(CustomGroupCategorySearchEntity entity);

    List<CustomGroupCategoryView> pageList(CustomGroupCategorySearchEntity entity);
}
