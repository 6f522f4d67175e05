/*
 * Updates customer info records: one method reassigns a single record's agentId and the other
 * moves a batch of ids to an area. Each runs in its own transaction that rolls back on any
 * exception.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.CustomInfoDao;
import com.crm.ib.dao.repository.CustomInfoRepository;
import com.crm.ib.service.CustomInfoService;
import com.crm.rely.backend.core.pojo.table.CustomInfoTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class CustomInfoServiceImpl implements CustomInfoService {

    @Autowired
    private CustomInfoRepository customInfoRepository;
    @Autowired
    private CustomInfoDao customInfoDao;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updatePidByAgentId(Long agentId, Long pid) throws Exception {

        // The record is found by its ibId matching agentId, and pid is then stored as that
        // record's agentId.
        CustomInfoTable customInfoTable = customInfoRepository.findFirstByIbId(agentId);
        customInfoTable.setAgentId(pid);
        customInfoRepository.save(customInfoTable);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchUpdateAreaIdById(List<Long> ids, Long areaId) throws Exception {

        // The whole id list goes to the DAO in one call.
        customInfoDao.batchUpdateAreaIdById(ids,areaId);
    }

    @Override
    public Long getAgentIdById(Long id) throws ServiceException {
        CustomInfoTable customInfoTable = customInfoRepository.getFirstById(id);
        return customInfoTable == null ? null : customInfoTable.getAgentId();
    }

    @Override
    public Integer getHideByCId(Long cId) throws ServiceException {
        CustomInfoTable customInfoTable = customInfoRepository.getFirstByCId(cId);
        return customInfoTable == null ? null : customInfoTable.getHide();
    }

    @Override
    public Map<Long, Integer> mapHideByCId(List<Long> cIds) throws ServiceException {
        Map<Long, Integer> map = Maps.newHashMap();
        if (CollectionUtils.isEmpty(cIds)) {
            return map;
        }
        for (CustomInfoTable customInfoTable : customInfoRepository.findAllByCIdIn(cIds)) {
            map.put(customInfoTable.getCId(), customInfoTable.getHide());
        }
        return map;
    }
}
