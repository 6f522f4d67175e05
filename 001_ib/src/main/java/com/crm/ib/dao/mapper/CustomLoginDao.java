/*
 * Reads CustomLoginTable rows by login or agent stamp and updates them singly or in batches.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.pojo.table.CustomLoginTable;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The two batch updates take whole CustomLoginTable rows rather than ids, and
 * updateConfirmedCloseFunctionsByLogin writes one row. The find methods return rows, while
 * getAllLoginsByAgentStamp returns only login numbers.
 */
@Component
public interface CustomLoginDao {
    /**
     * 批量修改账号状态
     * @param logins
     */
    void batchUpdateLoginStatusByAgentId(List<CustomLoginTable> logins);

    /**
     * 批量更新配置
     * @param tables
     */
    void batchUpdateFunction(List<CustomLoginTable> tables);

    /**
     * 根据登录号修改已确认关闭的配置
     * @param table
     */
    void updateConfirmedCloseFunctionsByLogin(CustomLoginTable table);

    /**
     * 查询账号
     * @param ids
     * @return
     */
    List<CustomLoginTable> findAllInLogins(List<Long> ids);

    /**
     * 根据代理stamp获取登录号列表
     * @param stamp
     * @return
     */
    List<Long> getAllLoginsByAgentStamp(String stamp);

    /**
     * 根据登录号获取
     * @param login
     * @return
     */
    CustomLoginTable findOneByLogin(Long login);
}
