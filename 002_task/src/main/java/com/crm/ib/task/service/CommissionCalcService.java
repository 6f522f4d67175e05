/*
 * Runs rebate calculation, either over its own source data or over a supplied list of daily volume
 * rows together with an Integer type.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.DailyVolumeTable;

import java.util.List;

/**
 * 返佣计算
 */
public interface CommissionCalcService {

    void calc() throws Exception;

    void calc(List<DailyVolumeTable> dailyVolumes, Integer type) throws Exception;
}
