package com.crm.ib.task.service;

import java.util.List;

/**
 * Returns the ids excluded from spread calculation.
 */
public interface SysDwExcludeService {
    /**
     * 获取全部点差排除项id
     *
     * @return id列表
     * @throws Exception 异常
     */
    List<Long> findAll() throws Exception;
}
