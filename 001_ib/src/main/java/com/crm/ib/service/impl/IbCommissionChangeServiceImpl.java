/*
 * Records an agent's commission change request and allows only one pending request per agent.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.repository.AgentCommissionChangeRepository;
import com.crm.ib.service.IbCommissionChangeService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.entity.ib.commission.IbCommissionChangeAddEntity;
import com.crm.rely.backend.core.pojo.table.AgentCommissionChangeTable;
import com.crm.rely.backend.exception.ServiceException;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class IbCommissionChangeServiceImpl implements IbCommissionChangeService {

    @Autowired
    private AgentCommissionChangeRepository agentCommissionChangeRepository;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void save(IbCommissionChangeAddEntity entity) throws Exception {

        // Any request the agent has in APPLY_STATUS blocks a new one with "apply_exists", before
        // anything is written.
        Integer exists = agentCommissionChangeRepository.countByAgentIdAndStatus(entity.getAgentId(), Constants.APPLY_STATUS);
        if (exists >= 1) {
            throw new ServiceException("apply_exists");
        }
        AgentCommissionChangeTable table = new AgentCommissionChangeTable();
        // Same-named properties are copied from the entity. The save runs in a transaction that
        // rolls back on any exception.
        BeanUtils.copyProperties(entity, table);
        agentCommissionChangeRepository.save(table);
    }
}
