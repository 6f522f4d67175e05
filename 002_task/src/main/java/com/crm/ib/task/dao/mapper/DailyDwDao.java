/*
 * Reads and writes daily dw rows. Find and delete use one DailyCommonParamEntity, and saveInBatch
 * stores a list. A separate date-range query returns AccountActivityView rows and declares throws
 * Exception, so every caller must catch or rethrow it.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.entity.daily.DailyCommonParamEntity;
import com.crm.rely.backend.core.pojo.table.DailyDwTable;
import com.crm.rely.backend.core.pojo.view.AccountActivityView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface DailyDwDao {

    List<DailyDwTable> findAllByTicketTimeAndPlatform(DailyCommonParamEntity commonParamEntity);

    void deleteAllGtTicketTimeAndPlatform(DailyCommonParamEntity commonParamEntity);

    void saveInBatch(List<DailyDwTable> tableList);

    /**
     * 查询用户区间内最大入金记录
     *
     * @param startDate
     * @param endDate
     * @param platform
     * @return
     * @throws Exception
     */
    List<AccountActivityView> findMaxDepositBetweenDateAndPlatform(@Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                                                   @Param("platform") String platform) throws Exception;
}
