package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AgentLevelTable;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 代理等级
 */
public interface AgentLevelDao {


    /**
     * 获取所有代理等级
     * @return
     */
    List<AgentLevelTable> findAll();

    /**
     * 根据id获取代理等级数
     * @param id
     * @return
     */
    Integer findLevelNumById(@Param("id") Long id);
}
