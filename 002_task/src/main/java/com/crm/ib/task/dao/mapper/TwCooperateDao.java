/*
 * Saves daily TwCooperateDailyTable rows in batches and reads them back summed for a summary date
 * range, returned in the same daily row type.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.TwCooperateDailyTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface TwCooperateDao {

    void batchSave(@Param("list") List<TwCooperateDailyTable> list);

    List<TwCooperateDailyTable> sumAllByAgentIdAndSummaryDateBt(@Param("startDate") Date startDate, @Param("endDate") Date endDate);
}
