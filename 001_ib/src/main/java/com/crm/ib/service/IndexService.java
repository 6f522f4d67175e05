/*
 * Declares the data behind the ib home page. getIndexAccount builds account figures from an
 * InfoEntity, while the other three methods share DailyDataEntity as their time-based query.
 * getDailyData returns a list of DailyDataDto and getIndexAmount a single DailyDataDto, so a
 * change to that DTO affects both calls.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.ib.daily.DailyDataDto;
import com.crm.rely.backend.core.dto.ib.index.IndexAmountDto;
import com.crm.rely.backend.core.entity.custom.chart.CustomChartDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.daily.DailyDataEntity;

import java.util.List;

/**
 * getCustomChart takes the same DailyDataEntity as the daily calls but returns CustomChartDto
 * points instead.
 */
public interface IndexService {
    /**
     * ib首页账户数据
     *
     * @param entity infoEntity
     * @return 下级、交易量、有无保证金、代理商、用户账号信息
     * @throws Exception 错误
     */
    IndexAmountDto getIndexAccount(InfoEntity entity) throws Exception;

    /**
     * ib首页每日数据
     *
     * @param entity ib根据时间查询每日数据
     * @return 每日数据
     * @throws Exception 错误
     */
    List<DailyDataDto> getDailyData(DailyDataEntity entity) throws Exception;

    /**
     * ib首页根据时间获取‘今日，昨日新增入金和返佣’
     *
     * @param entity 根据时间 ，获取数据
     * @return 根据时间
     * @throws Exception 错误
     */
    DailyDataDto getIndexAmount(DailyDataEntity entity) throws Exception;

    /**
     * 自定义图表数据
     *
     * @param entity entity
     * @return 图表数据
     * @throws Exception 错误
     */
    List<CustomChartDto> getCustomChart(DailyDataEntity entity) throws Exception;
}
