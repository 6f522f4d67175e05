/*
 * Fetches register link views for a list of group category ids, together with an agent id. The
 * list is bound to the SQL under the name categoriesId.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.pojo.view.CustomGroupRegisterLinkView;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface CustomGroupDao {

    List<CustomGroupRegisterLinkView> getCustomGroupRegisterLinkViewByCategroyIds(@Param("categoriesId") List<Long> categoryIds, @Param("agentId") Long agentId);

}
