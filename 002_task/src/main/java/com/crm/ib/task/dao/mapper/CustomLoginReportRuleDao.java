/*
 * Loads every row's login, dw_valid and trade_valid values from custom_login_report_rule with no
 * filter; other fields stay unset.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.CustomLoginReportRuleTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface CustomLoginReportRuleDao {
    
    @Select("select login,dw_valid,trade_valid from custom_login_report_rule")
    List<CustomLoginReportRuleTable> findAll();
}
