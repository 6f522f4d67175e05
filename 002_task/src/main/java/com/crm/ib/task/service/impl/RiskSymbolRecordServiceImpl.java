/*
 * Finds the latest adjustment time recorded for one source, then returns the symbol coefficients
 * from that adjustment only, keeping those above a threshold.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.RiskSymbolRecordDao;
import com.crm.ib.task.service.RiskSymbolRecordService;
import com.crm.rely.backend.core.pojo.table.RiskSymbolRecordTable;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 风险品种: 取最近一次调整的品种系数
 */
@Service
public class RiskSymbolRecordServiceImpl implements RiskSymbolRecordService {

    /** 风险品种记录来源 */
    private static final Integer SOURCE = 1;

    @Autowired
    private RiskSymbolRecordDao riskSymbolRecordDao;

    /**
     * 最近一次调整中系数大于 point 的品种 -> 系数; 没有记录时为空Map
     */
    @Override
    public Map<String, Float> mapValidSymbol(Float point) throws Exception {
        Map<String, Float> map = Maps.newHashMap();
        // Only rows written at this latest adjustment time are read, and earlier adjustments are
        // ignored.
        Date adjustTime = riskSymbolRecordDao.findMaxAdjustTimeBySource(SOURCE);
        if (adjustTime == null) {
            return map;
        }
        for (RiskSymbolRecordTable table : riskSymbolRecordDao.findAllSymbolAndCoefficientByAdjustTimeAndSource(adjustTime, SOURCE)) {
            // The comparison is strict. With point 1.0, a coefficient of 1.0 is dropped and 1.2 is
            // kept. A null coefficient is skipped, and a repeated symbol keeps its last row.
            if (table.getCoefficient() != null && table.getCoefficient() > point) {
                map.put(table.getSymbol(), table.getCoefficient());
            }
        }
        return map;
    }
}
