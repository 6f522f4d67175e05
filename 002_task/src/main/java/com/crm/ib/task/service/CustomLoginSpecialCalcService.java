/*
 * Collects every login marked for special calculation and wraps each one in a
 * CustomLoginSpecialCalcMapEntity, inside a map keyed by Long.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.entity.custom.login.special.CustomLoginSpecialCalcMapEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Map;

public interface CustomLoginSpecialCalcService {

    /**
     * 拿到所有的特殊计算的登录号，然后用Map封装
     * @return Map
     * @throws ServiceException ServiceException
     */
    Map<Long, CustomLoginSpecialCalcMapEntity> mapCustomLoginSpecialCalc() throws ServiceException;

}
