package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.SysSalesPointTable;

import java.util.Map;

/**
 * Returns every sales point configuration keyed by a Long id.
 */
public interface SysSalesPointService {

    /**
     * 获得所有销售点值配置
     *
     * @return {@link Map }<{@link Long }, {@link SysSalesPointTable }>
     */
    Map<Long,SysSalesPointTable> mapAll();
}
