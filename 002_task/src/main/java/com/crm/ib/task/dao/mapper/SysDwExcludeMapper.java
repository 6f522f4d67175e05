/*
 * Returns every login value in sys_dw_exclude as longs, with no filter, ordering or deduplication.
 */
package com.crm.ib.task.dao.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
public interface SysDwExcludeMapper {

    /**
     * 查询所有
     */
    @Select("select login from sys_dw_exclude")
    List<Long> findAllLogin();
}
