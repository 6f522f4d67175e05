/*
 * Reads agent balance records whose add_time falls within a date range.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AgentBalanceRecordTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface AgentBalanceRecordDao {
    
    @Select("select * from agent_balance_record where add_time >= #{startDate} and add_time <#{endDate}")
    List<AgentBalanceRecordTable> findAllBt(@Param("startDate") Date startDate, @Param("endDate") Date endDate);
}
