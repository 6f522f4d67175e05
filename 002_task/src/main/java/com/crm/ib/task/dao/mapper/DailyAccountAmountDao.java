/*
 * Declares data access for daily account amount rows. A delete and a find take one
 * DailyCommonParamEntity, and a batch save takes a list.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.entity.daily.DailyCommonParamEntity;
import com.crm.rely.backend.core.pojo.table.DailyAccountAmountTable;

import java.util.List;

public interface DailyAccountAmountDao {

    void deleteAllGtTicketTimeAndPlatform(DailyCommonParamEntity paramEntity);

    List<DailyAccountAmountTable> findAllByTicketTimeAndPlatform(DailyCommonParamEntity commonParamEntity);

    void saveInBatch(List<DailyAccountAmountTable> parseAccountAmount);
}
