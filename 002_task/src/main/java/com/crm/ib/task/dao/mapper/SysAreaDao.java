/*
 * Looks up the point_id stored on one sys_area row.
 */
package com.crm.ib.task.dao.mapper;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface SysAreaDao {


    /**
     * MyBatis returns null when no row has that id or its point_id is null.
     */
    @Select("select point_id from sys_area where id=#{id}")
    Long getPointIdById(@Param("id") Long id);

}
