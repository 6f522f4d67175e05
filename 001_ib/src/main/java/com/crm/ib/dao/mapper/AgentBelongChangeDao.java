package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.ib.belong.AgentBelongChangeListEntity;
import com.crm.rely.backend.core.pojo.table.AgentBelongChangeTable;
import com.crm.rely.backend.core.pojo.view.AgentBelongChangeView;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 代理归属变更
 */
@Component
public interface AgentBelongChangeDao {


    /**
     * 代理归属变更列表统计
     *
     * @param entity
     * @return
     */
    Integer countList(AgentBelongChangeListEntity entity);

    /**
     * 代理归属变更列表
     * @param entity
     * @return
     */
    List<AgentBelongChangeView> getList(AgentBelongChangeListEntity entity);

    /**
     *  保存代理归属变更
     * @param table
     */
    void save(AgentBelongChangeTable table);
}
