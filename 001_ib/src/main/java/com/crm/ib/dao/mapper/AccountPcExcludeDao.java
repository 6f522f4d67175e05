package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.pojo.table.AccountPcExcludeTable;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

/**
 * 不输不赢的账号
 */
@Component
@Mapper
public interface AccountPcExcludeDao {

    /**
     * 保存
     *
     * @param table
     */
    void save(AccountPcExcludeTable table);

    /**
     * 批量保存
     *
     * @param tables
     */
    void batchSave(List<AccountPcExcludeTable> tables);

    /**
     * 根据登陆号批量删除
     *
     * @param logins
     */
    void removeByLogins(List<Long> logins);


    /**
     * 根据代理排除记录id删除
     *
     * @param agentPcExcludeId
     */
    @Delete("delete from account_pc_exclude where agent_pc_exclude_id = #{agentPcExcludeId}")
    void removeByAgentPcExcludeId(@Param("agentPcExcludeId") Long agentPcExcludeId);

    /**
     * 根据登陆号删除
     *
     * @param login
     */
    @Delete("delete from account_pc_exclude where login=#{login}")
    void removeByLogin(@Param("login") Long login);

    /**
     * 查询所有的登陆号
     */
    @Select("select login from account_pc_exclude")
    List<Long> getAllLogin();
}
