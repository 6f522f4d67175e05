/*
 * MyBatis mapper for commission transfer records. It offers a filtered list with a matching count
 * for paging, and a lookup of one record by id.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceCommissionTransferListEntity;
import com.crm.rely.backend.core.pojo.view.AgentBalanceCommissionTransferView;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface AgentBalanceCommissionTransferDao {


    List<AgentBalanceCommissionTransferView> getList(AgentBalanceCommissionTransferListEntity entity);

    Integer countList(AgentBalanceCommissionTransferListEntity entity);

    AgentBalanceCommissionTransferView getById(Long id);
}
