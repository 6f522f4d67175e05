/*
 * Loads the whole sys_sales_point table with all columns and no filter; callers get an empty list
 * when it has no rows.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SysSalesPointTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface SysSalesPointDao {

    @Select("select * from sys_sales_point")
    List<SysSalesPointTable> findAll();

}
