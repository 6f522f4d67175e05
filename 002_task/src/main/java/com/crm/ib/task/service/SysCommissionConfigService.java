package com.crm.ib.task.service;

import java.util.Map;

/**
 * getCommissionMap maps each configured commission to its actual commission.
 */
public interface SysCommissionConfigService {

    /**
     * 实际提成
     *
     * @param commission 提成
     * @return 实际提成
     * @throws Exception 异常
     */
    Float getActualCommission(Float commission) throws Exception;

    /**
     * 获取映射
     *
     * @return 映射
     * @throws Exception 异常
     */
    Map<Float, Float> getCommissionMap() throws Exception;
}
