/*
 * Loads every row's login, rebate point, commission point and hidden point from
 * custom_login_profit with no filter; other columns stay unset.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.CustomLoginProfitTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface CustomLoginProfitDao {
    
    @Select("select login,rebate_point,commission_point,hidden_point from custom_login_profit")
    List<CustomLoginProfitTable> findAll();
}
