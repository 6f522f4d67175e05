/*
 * Saves daily agent pending-settlement records, first deleting rows that already exist for the
 * period being computed, so a rerun replaces those rows instead of duplicating them.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.DailyAgentUnresolvedRecordTable;

import java.util.List;

public interface DailyAgentUnresolvedRecordService {

    /**
     * 先删除已经存在的待计算时间段的数据
     * 然后把不存在的数据入库
     * @param list 入库的数据列表
     * @throws Exception 异常
     */
    void batchSave(List<DailyAgentUnresolvedRecordTable> list) throws Exception;

}
