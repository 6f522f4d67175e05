package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceTransferListEntity;
import com.crm.rely.backend.core.pojo.view.AgentBalanceTransferView;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 代理余额转账
 **/
@Mapper
public interface AgentBalanceTransferDao {

    /**
     * 代理余额金额转账列表
     * @param entity
     * @return
     */
    List<AgentBalanceTransferView> getList(AgentBalanceTransferListEntity entity);

    /**
     * 代理余额金额转账列表计数
     * @param entity
     * @return
     */
    Integer countList(AgentBalanceTransferListEntity entity);

    /**
     * 根据id获取代理余额金额转账详情
     * @param id
     * @return
     */
    AgentBalanceTransferView getById(Long id);


}
