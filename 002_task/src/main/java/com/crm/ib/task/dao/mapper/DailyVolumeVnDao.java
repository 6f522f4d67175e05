/*
 * Reads and writes DailyVolumeVnTable rows. Finders are keyed by a DailyCommonParamEntity, and
 * there is a plain batch insert plus a ym batch insert with a matching createYmTable. It also
 * offers ticket lookups, date-range reads and offset/limit paging through finByDateAndYm. Unlike
 * the DailyVolumeDao version, findAllTicketBetweenDate here also takes a ym.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.entity.daily.DailyCommonParamEntity;
import com.crm.rely.backend.core.pojo.table.DailyVolumeVnTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface DailyVolumeVnDao {

    List<DailyVolumeVnTable> findAllByTicketTimeAndPlatform(DailyCommonParamEntity commonParamEntity);

    /**
     * A single bare List argument, so MyBatis exposes it to the statement as list.
     */
    void batchInsert(List<DailyVolumeVnTable> volVnList);

    void batchInsertYm(@Param("list") List<DailyVolumeVnTable> tableList, @Param("ym")String ym);

    /**
     * 创建年月表
     * @param ym
     */
    void createYmTable(@Param("ym")String ym);

    /**
     * 查询时间段内的所有用户交易
     *
     * @return
     */
    List<DailyVolumeVnTable> finByDateAndYm(@Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                            @Param("ym") String ym, @Param("offset") int offset, @Param("limit") int limit);


    /**
     * Takes the same parameter object and returns the same row type as
     * findAllByTicketTimeAndPlatform, so callers can switch between the two without converting
     * anything.
     */
    List<DailyVolumeVnTable> findAllByTicketTimeAndPlatformForStp(DailyCommonParamEntity commonParamEntity);

    /**
     * 查询交易tickets
     *
     * @param startDate
     * @param endDate
     * @param ym
     * @return
     */
    List<Long> findAllTicketBetweenDate(@Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("ym") String ym);

    /**
     * 查询客户交易数据 daily_volume
     *
     * @param startDate
     * @param endDate
     * @param platform
     * @return
     */
    List<DailyVolumeVnTable> findAllTradeBetweenDate(@Param("startDate") Date startDate, @Param("endDate") Date endDate,
                                                     @Param("platform") String platform);

}
