package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.ib.apply.AgentApplyListEntity;
import com.crm.rely.backend.core.pojo.table.AgentApplyTable;
import com.crm.rely.backend.core.pojo.view.AgentApplyView;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 代理申请相关管理类
 *
 */
@Component
public interface AgentApplyDao {


    /**
     * 申请列表计数
     *
     * @param entity
     * @return
     */
    Integer countSearch(AgentApplyListEntity entity);

    /**
     * 申请列表内容
     * @param entity
     * @return
     */
    List<AgentApplyView> listSearch(AgentApplyListEntity entity);


    /**
     * 根据客户id删除申请
     * @param customId
     */
    void removeByCustomId(Long customId);

    /**
     * 根据客户id列表获取申请Id状态
     * @param customId
     * @return
     */
    List<AgentApplyTable> findAllIdStatusByCustomList(List<Long> customId);
}
