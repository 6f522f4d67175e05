/*
 * Runs commission calculation by delegating to DailyVolumeService. calc() passes the daily task
 * time settings from DailyConfigService, while calc(list, type) sends the given daily volumes and
 * type to calcAndSave. Both log any failure and rethrow it as a ServiceException with only the
 * message, which rolls back the transaction.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.service.CommissionCalcService;
import com.crm.ib.task.service.DailyConfigService;
import com.crm.ib.task.service.DailyVolumeService;
import com.crm.rely.backend.core.pojo.table.DailyVolumeTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 返佣计算: 按每日任务时间配置取新交易计算, 或计算给定的交易量列表
 */
@Service
public class CommissionCalcServiceImpl implements CommissionCalcService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private DailyVolumeService dailyVolumeService;

    @Autowired
    private DailyConfigService dailyConfigService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calc() throws Exception {
        try {
            dailyVolumeService.calc(dailyConfigService.getConfigMap());
        } catch (Exception e) {
            logger.error("calc error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calc(List<DailyVolumeTable> dailyVolumes, Integer type) throws Exception {
        // A null or empty list returns without calling calcAndSave.
        if (CollectionUtils.isEmpty(dailyVolumes)) {
            return;
        }
        try {
            dailyVolumeService.calcAndSave(dailyVolumes, type);
        } catch (Exception e) {
            logger.error("calc error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }
}
