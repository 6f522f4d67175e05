/*
 * Loads commission rule rows from the repository, turns each row's JSON rule columns into typed
 * lists, and stores the resulting list in Redis under SALES_COMMISSION_RULE.
 * SalesCommissionRecordServiceImpl reads that key when calculating salary and KPI, so handelCache
 * must run before those readers see current rules. getAllFromCache returns whatever was last
 * stored.
 */
package com.crm.ib.task.service.impl;

import com.alibaba.fastjson.JSON;
import com.crm.ib.task.dao.repository.SalesCommissionRuleRepository;
import com.crm.ib.task.service.SalesCommissionRuleService;
import com.crm.rely.backend.core.dto.sales.SalesCommissionRuleDto;
import com.crm.rely.backend.core.entity.sales.SalesCommissionSalaryRuleEntity;
import com.crm.rely.backend.core.entity.sales.SalesCommissionVolumeRuleEntity;
import com.crm.rely.backend.core.pojo.table.SalesCommissionRuleTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.google.common.collect.Lists;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SalesCommissionRuleServiceImpl implements SalesCommissionRuleService {
    private final static Logger log = LoggerFactory.getLogger(SalesCommissionRuleServiceImpl.class);

    @Autowired
    private SalesCommissionRuleRepository salesCommissionRuleRepository;
    @Autowired
    private RedisService redisService;

    /**
     * Converts every stored rule row. Any failure, including a malformed JSON column, is logged
     * and rethrown as ServiceException.
     */
    @Override
    public List<SalesCommissionRuleDto> getAllSalesCommissionRule() throws ServiceException {
        try {
            List<SalesCommissionRuleTable> tables = salesCommissionRuleRepository.findAll();
            List<SalesCommissionRuleDto> dtos = Lists.newArrayList();
            for (SalesCommissionRuleTable table : tables) {
                dtos.add(convertTableToDto(table));
            }
            return dtos;
        } catch (Exception e) {
            log.error("getAllSalesCommissionRule:" + e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public List<SalesCommissionRuleDto> getAllFromCache() throws ServiceException {
        return redisService.getList("SALES_COMMISSION_RULE", SalesCommissionRuleDto.class);
    }

    @Override
    public void handelCache() throws ServiceException {
        try {
            List<SalesCommissionRuleDto> dtos = this.getAllSalesCommissionRule();
            redisService.remove("SALES_COMMISSION_RULE");
            redisService.saveList("SALES_COMMISSION_RULE", dtos);
        } catch (Exception e) {
            log.error("getAllSalesCommissionRule:" + e.getMessage());
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Bean copy fills the same-named properties first. The six rule fields are then set explicitly
     * from the table's JSON text: four lists of salary-rule entries and two of volume-rule
     * entries.
     */
    private SalesCommissionRuleDto convertTableToDto(SalesCommissionRuleTable table) {
        SalesCommissionRuleDto dto = new SalesCommissionRuleDto();
        BeanUtils.copyProperties(table, dto);
        dto.setSalaryRule(JSON.parseArray(table.getSalaryRule(), SalesCommissionSalaryRuleEntity.class));
        dto.setTeamSalaryRule(JSON.parseArray(table.getTeamSalaryRule(), SalesCommissionSalaryRuleEntity.class));
        dto.setPersonalKpiRule(JSON.parseArray(table.getPersonalKpiRule(), SalesCommissionSalaryRuleEntity.class));
        dto.setTeamKpiRule(JSON.parseArray(table.getTeamKpiRule(), SalesCommissionSalaryRuleEntity.class));
        dto.setPersonalVolumeRule(JSON.parseArray(table.getPersonalVolumeRule(), SalesCommissionVolumeRuleEntity.class));
        dto.setTeamVolumeRule(JSON.parseArray(table.getTeamVolumeRule(), SalesCommissionVolumeRuleEntity.class));
        return dto;
    }
}
