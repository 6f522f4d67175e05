/*
 * Saves unresolved agent records in one call. The list is bound through @Param under the name
 * list, which is how the statement refers to it.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.DailyAgentUnresolvedRecordTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface DailyAgentUnresolvedRecordMapper {

    // 分批保存
    public void batchSave(@Param("list") List<DailyAgentUnresolvedRecordTable> tableList);

    // 删除代理在时间段内 (add_time 在 [startDate, endDate)) 的记录
    void deleteByAgentIdInAndAddTimeBt(@Param("agentIds") List<Long> agentIds, @Param("startDate") Date startDate,
                                       @Param("endDate") Date endDate);
}
