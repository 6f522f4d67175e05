/*
 * Loads every sales_salary_discount row with all columns, with no filter or ordering, so callers
 * get the whole table in database order.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SalesSalaryDiscountTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface SalesSalaryDiscountDao {

    /**
     * 查询所有
     */
    @Select("select * from sales_salary_discount")
    List<SalesSalaryDiscountTable> findAll();
}
