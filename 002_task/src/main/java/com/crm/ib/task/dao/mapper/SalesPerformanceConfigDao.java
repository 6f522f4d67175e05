/*
 * Reads every sales performance config joined to user_info, adding that user's stamp column. The
 * inner join drops configs whose sales_id has no user_info row.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.view.SalesPerformanceConfigView;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface SalesPerformanceConfigDao {

    /**
     * 查询业绩设置
     *
     * @return
     */
    @Select("select spc.*,sales.stamp stamp from sales_performance_config spc inner join user_info sales on spc.sales_id = sales.id")
    List<SalesPerformanceConfigView> findAllView();
}
