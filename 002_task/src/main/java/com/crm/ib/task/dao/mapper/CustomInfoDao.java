/*
 * Counts new customers per sales id over a date range.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.view.SalesPerformanceFreshAmountView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface CustomInfoDao {
    
    @Select("select ui.sales_id,count(ui.sales_id) amount from custom_info ci inner join user_info ui on ci.agent_id = ui.id where ui.id = ui.sales_id and ci.add_time >= #{startDate} and ci.add_time < #{endDate} and ci.status=#{status} group by ui.sales_id")
    List<SalesPerformanceFreshAmountView> findAmountByDateBt(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("status") Integer status);
}
