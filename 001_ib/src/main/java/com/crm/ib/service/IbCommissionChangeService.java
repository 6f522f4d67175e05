/*
 * Declares a single write that stores an ib commission change from its add entity and returns
 * nothing.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.entity.ib.commission.IbCommissionChangeAddEntity;

public interface IbCommissionChangeService {

    /**
     * ib佣金变更添加
     *
     * @param entity 佣金变更入库参数
     */
    void save(IbCommissionChangeAddEntity entity) throws Exception;



}
