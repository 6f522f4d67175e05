/*
 * Inserts, updates by id and reads back one sales commission filter row. findData returns a single
 * object, so MyBatis yields null when no row exists and throws if the statement returns more than
 * one.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SalesCommissionFilterTable;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface SalesCommissionFilterDao {

    /**
     * 新增数据
     *
     * @param salesCommissionFilter
     */
    void add(SalesCommissionFilterTable salesCommissionFilter);

    /**
     * 更新数据
     *
     * @param table
     */
    void updateById(SalesCommissionFilterTable table);

    /**
     * 查询数据
     *
     * @return
     */
    SalesCommissionFilterTable findData();
}
