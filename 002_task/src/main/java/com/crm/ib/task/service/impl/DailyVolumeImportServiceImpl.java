/*
 * Imports DailyVolumeTable rows into the month tables (daily_volume_yyyyMM by close time). As the
 * deposit/withdrawal import does, handleImport resolves the logins and their agents with bulk
 * lookups, converts each entity, and saves all rows in one transaction.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.service.CustomLoginService;
import com.crm.ib.task.service.DailyVolumeService;
import com.crm.ib.task.service.TradeImportService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.rely.backend.core.entity.base.BaseAddEntity;
import com.crm.rely.backend.core.entity.ib.trade.DailyVolumeImportSaveEntity;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.table.DailyVolumeTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@SuppressWarnings("all")
@Service("dailyVolumeImportService")
public class DailyVolumeImportServiceImpl implements TradeImportService {

    private final Logger logger = LoggerFactory.getLogger(DailyVolumeImportServiceImpl.class);

    @Autowired
    private UserInfoService userInfoService;
    @Autowired
    private CustomLoginService customLoginService;
    @Autowired
    private DailyVolumeService dailyVolumeService;

    /**
     * Every element of ts must be a DailyVolumeImportSaveEntity. Any other type fails the cast,
     * and the catch below turns that failure into a ServiceException, which rolls back the whole
     * import.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public <T extends BaseAddEntity> void handleImport(List<T> ts) throws ServiceException {
        try {
            List<DailyVolumeImportSaveEntity> entities = Lists.newArrayList();
            for (BaseAddEntity baseAddEntity : ts) {
                entities.add((DailyVolumeImportSaveEntity)baseAddEntity);
            }

            // Removes duplicate logins with a linear contains check and keeps the order in which
            // each login first appears. For example, logins 5, 7, 5 give [5, 7].
            List<Long> logins = Lists.newArrayList();
            for (DailyVolumeImportSaveEntity entity : entities) {
                if (!logins.contains(entity.getLogin())) {
                    logins.add(entity.getLogin());
                }
            }
            // The agent is the login's agent and the sales that agent's sales, as for platform trades.
            Map<Long, CustomLoginTable> customLoginTableMap = customLoginService.mapByLogins(logins);
            // Only logins found in customLoginTableMap add an agent id. A login with no custom
            // login row adds nothing here.
            List<Long> agentIds = Lists.newArrayList();
            for (CustomLoginTable customLoginTable : customLoginTableMap.values()) {
                agentIds.add(customLoginTable.getAgentId());
            }
            Map<Long, UserInfoTable> agentMap = userInfoService.mapAllByIdIn(agentIds);

            // Builds exactly one row per imported entity, in input order, even when the login or
            // agent lookup finds nothing.
            List<DailyVolumeTable> tables = Lists.newArrayList();
            for (DailyVolumeImportSaveEntity entity : entities) {
                tables.add(convertEntityToTable(entity, customLoginTableMap, agentMap));
            }

            // An empty import never reaches batchSaveByYm.
            if (!CollectionUtils.isEmpty(tables)) {
                dailyVolumeService.batchSaveByYm(tables);
            }
        } catch (Exception e) {
            // Any failure is logged and rethrown as a ServiceException that carries only the
            // message. Because rollbackFor covers Exception, the transaction is rolled back.
            e.printStackTrace();
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Copies the properties that have the same name, then overrides the agent, sales and group
     * fields from the two lookup maps.
     */
    private DailyVolumeTable convertEntityToTable(DailyVolumeImportSaveEntity entity, Map<Long, CustomLoginTable> customLoginTableMap, Map<Long, UserInfoTable> agentMap) {
        CustomLoginTable customLoginTable = customLoginTableMap.get(entity.getLogin());
        // The agent is found in two steps, login to custom login to agent id. A login missing from
        // the first map therefore also gives a null agent.
        UserInfoTable agent = customLoginTable == null ? null : agentMap.get(customLoginTable.getAgentId());
        DailyVolumeTable table = new DailyVolumeTable();
        // The setters below run after the copy, so they replace any agentId, fromAgentId, salesId
        // or groupType copied from the entity.
        BeanUtils.copyProperties(entity, table);
        // A login or agent missing from the maps yields id 0, and the row is still saved.
        table.setAgentId(agent == null ? 0l : agent.getId());
        // For an imported row, the row's agent and the originating agent are the same.
        table.setFromAgentId(table.getAgentId());
        // An agent that exists but has a null salesId also yields 0. For example, agent 12 with no
        // sales gives salesId 0.
        table.setSalesId(agent == null || agent.getSalesId() == null ? 0l : agent.getSalesId());
        // An unknown login leaves groupType null rather than 0.
        table.setGroupType(customLoginTable == null ? null : customLoginTable.getGroupType());
        return table;
    }
}
