/*
 * Declares one write that stores a pm percent change from its add entity and returns a boxed
 * Boolean.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.entity.mam.MamPmPercentChangeAddEntity;

public interface MamPmPercentChangeService {
    /**
     * 添加分红申请
     *
     * @param entity 分红变更比例入库参数
     */
    Boolean addPercentChange(MamPmPercentChangeAddEntity entity) throws Exception;


}
