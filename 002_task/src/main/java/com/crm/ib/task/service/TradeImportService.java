/*
 * Declares a generic import whose type bound accepts a list of any BaseAddEntity subtype, so one
 * method can take lists of different entity kinds.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.entity.base.BaseAddEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

public interface TradeImportService {
    /**
     * 导入
     *
     * @param entities 导入内容
     * @throws ServiceException 业务异常
     */
    <T extends BaseAddEntity> void handleImport(List<T> entities) throws ServiceException;
}
