/*
 * Looks up one system configuration row by its code. The query yields null when no row has that
 * code.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SysConfigTable;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface SysConfigDao {

    @Select("select * from sys_config where `code`=#{code}")
    SysConfigTable getByCode(String code);

}
