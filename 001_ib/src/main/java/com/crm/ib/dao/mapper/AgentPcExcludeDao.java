package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.ib.exclude.AgentPcExcludeListEntity;
import com.crm.rely.backend.core.pojo.table.AgentPcExcludeTable;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

/**
 * 不输不赢账户
 */
@Component
@Mapper
public interface AgentPcExcludeDao {

    /**
     * 保存
     *
     * @param table
     */
    void save(AgentPcExcludeTable table);

    /**
     * 更新
     *
     * @param table
     */
    void updateById(AgentPcExcludeTable table);

    /**
     * 根据id删除
     *
     * @param id
     */
    @Delete("delete from agent_pc_exclude where id=#{id}")
    void removeById(@Param("id") Long id);

    /**
     * 根据id查询详情
     * @param id
     * @return
     */
    @Select("select * from agent_pc_exclude where id=#{id}")
    AgentPcExcludeTable getById(@Param("id") Long id);

    /**
     * 查询No P&C 的账号列表数量
     * @param entity
     * @return
     */
    Integer countList(AgentPcExcludeListEntity entity);

    /**
     * 查询No P&C 的账号列表
     * @param entity
     * @return
     */
    List<AgentPcExcludeTable> getList(AgentPcExcludeListEntity entity);

    /**
     * 根据IB号统计数量
     *
     * @param ibNo
     * @return
     */
    @Select("select count(id) from agent_pc_exclude where ib_no=#{ibNo}")
    Integer countByIbNo(@Param("ibNo") String ibNo);

    /**
     * 全表查询
     * @return
     */
    @Select("select * from agent_pc_exclude")
    List<AgentPcExcludeTable> getAll();


}
