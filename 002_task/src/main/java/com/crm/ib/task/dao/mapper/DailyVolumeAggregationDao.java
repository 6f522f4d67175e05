package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.DailyVolumeAggregationTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
  * 订单按天聚合统计
  */
@Mapper
@Component
public interface DailyVolumeAggregationDao {
    /**
      * 按ym批量insert/update
      * @param list 表数据
      * @param ym ym
      */
    void batchUpsertYm(@Param("list") List<DailyVolumeAggregationTable> list, @Param("ym") String ym);

    /**
      * 创建分表
      * @param ym ym
      */
    void createYmTable(@Param("ym") String ym);

    /**
      * 删除ym表中指定时间范围内的数据
      * @param ym
      * @param startDate
      * @param endDate
      */
    void deleteYmByCloseTime(@Param("ym") String ym, @Param("startDate") Date startDate, @Param("endDate") Date endDate);
}
