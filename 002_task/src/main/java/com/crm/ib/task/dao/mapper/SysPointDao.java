/*
 * Fetches one sys_point row by id.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SysPointTable;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface SysPointDao {

    /**
     * All columns are mapped into SysPointTable, and MyBatis returns null when no row has that id.
     */
    @Select("select * from sys_point where id=#{id}")
    SysPointTable getSysPointTableById(@Param("id") Long id);

}
