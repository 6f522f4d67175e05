/*
 * Returns every login in sys_sales_login as longs, unfiltered and in database order, for callers
 * that need the full set.
 */
package com.crm.ib.task.dao.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface SysSalesLoginDao {

    @Select("select login from sys_sales_login")
    List<Long> findAllLogin();

}
