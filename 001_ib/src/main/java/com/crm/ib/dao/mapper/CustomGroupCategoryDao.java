/*
 * MyBatis mapper for custom group categories, read by country, by country and display flag, or by
 * id.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.pojo.table.CustomGroupCategoryTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface CustomGroupCategoryDao {

    /**
     * Returns only rows with display=1 for the country, in ascending display_order. A row with a
     * null agent_id is visible to every agent; otherwise MySQL FIND_IN_SET requires the agent id
     * to appear in the comma-separated agent_id text. For example, agent_id '7,12' matches agentId
     * 12 but not 1.
     */
    @Select("select id,category_name,rebates,commissions from custom_group_category where country=#{country} " +
            "and (agent_id is null or FIND_IN_SET(#{agentId}, agent_id) ) and display=1 order by display_order asc")
    List<CustomGroupCategoryTable> findAllDisplayByCountry(@Param("country") String country, @Param("agentId") Long agentId);

    /**
     * 根据国家查询分组信息列表
     *
     * @param country
     * @return
     */
    @Select("select id,category_name from custom_group_category where country=#{country}")
    List<CustomGroupCategoryTable> findAllIdAndCategoryNameByCountry(@Param("country") String country);

    /**
     * 根据国家查询已选中展示的分组
     *
     * @param country
     * @param display
     * @return
     */
    List<CustomGroupCategoryTable> findAllIdsByCountryAndDisplay(@Param("country") String country, @Param("display") Integer display);

    @Select("select * from custom_group_category where id=#{id}")
    CustomGroupCategoryTable findOne(@Param("id") Long id);
}
