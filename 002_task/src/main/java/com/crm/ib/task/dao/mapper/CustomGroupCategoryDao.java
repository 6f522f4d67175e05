/*
 * Reads custom group categories, either all categories for one country or a single category by id.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.CustomGroupCategoryTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface CustomGroupCategoryDao {

    @Select("select id,rebates,commissions from custom_group_category where country=#{country}")
    List<CustomGroupCategoryTable> findAllByCountry(@Param(value = "country") String country);

    @Select("select * from custom_group_category where id=#{id}")
    CustomGroupCategoryTable findOne(@Param(value = "id") Long id);
}
