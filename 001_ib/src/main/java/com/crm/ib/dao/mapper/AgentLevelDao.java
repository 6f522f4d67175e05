package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AgentLevelTable;

import java.util.List;

/**
 * 代理等级
 */
public interface AgentLevelDao {


    /**
     * 获取所有代理等级
     * @return
     */
    List<AgentLevelTable> findAll();
}
