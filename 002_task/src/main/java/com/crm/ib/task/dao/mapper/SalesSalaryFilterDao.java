/*
 * Exposes one read of the whole sales_salary_filter table.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.SalesSalaryFilterTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface SalesSalaryFilterDao {

    /**
     * There is no where clause or order by, so an empty table yields an empty list.
     */
    @Select("select * from sales_salary_filter")
    List<SalesSalaryFilterTable> findAll();

}
