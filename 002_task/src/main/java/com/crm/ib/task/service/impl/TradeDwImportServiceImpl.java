/*
 * Imports TradeDwTable rows. handleImport receives generic import entities, resolves the related
 * users and logins with two bulk lookups, converts each entity through convertEntityToTable, and
 * saves the rows in one batch. The whole import runs in one transaction that rolls back on any
 * exception, so either all rows are saved or none are. convertEntityToTable only reads the two
 * maps built by handleImport and runs no queries of its own.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.TradeDwDao;
import com.crm.ib.task.service.CustomLoginService;
import com.crm.ib.task.service.SalesCommissionService;
import com.crm.ib.task.service.TradeImportService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.rely.backend.core.entity.base.BaseAddEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeDwImportSaveEntity;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DwTypeUtil;

import java.util.Date;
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
@Service("tradeDwImportService")
public class TradeDwImportServiceImpl implements TradeImportService {

    private final Logger logger = LoggerFactory.getLogger(TradeDwImportServiceImpl.class);

    @Autowired
    private UserInfoService userInfoService;
    @Autowired
    private CustomLoginService customLoginService;
    @Autowired
    private TradeDwDao tradeDwDao;
    @Autowired
    private SalesCommissionService salesCommissionService;


    @Override
    @Transactional(rollbackFor = Exception.class)
    public <T extends BaseAddEntity> void handleImport(List<T> ts) throws ServiceException {
        try {
            List<TradeDwImportSaveEntity> entities = Lists.newArrayList();
            // Every element must be a TradeDwImportSaveEntity. Any other type throws
            // ClassCastException, which the catch wraps in ServiceException, rolling back the
            // transaction.
            for (BaseAddEntity baseAddEntity : ts) {
                entities.add((TradeDwImportSaveEntity)baseAddEntity);
            }

            List<String> nos = Lists.newArrayList();
            List<Long> logins = Lists.newArrayList();
            // IB and sales numbers share one list because both are resolved through the same user
            // map. The contains checks keep each value once, so rows (A, B) and (A, C) give [A, B,
            // C].
            for (TradeDwImportSaveEntity entity : entities) {
                if (!nos.contains(entity.getIbNo())) {
                    nos.add(entity.getIbNo());
                }
                if (!nos.contains(entity.getSalesNo())) {
                    nos.add(entity.getSalesNo());
                }
                if (!logins.contains(entity.getLogin())) {
                    logins.add(entity.getLogin());
                }
            }

            // One query per map replaces one per row; keys absent from the results are handled
            // during conversion.
            Map<String, UserInfoTable> userInfoTableMap = userInfoService.mapAllByIbNoIn(nos);
            Map<Long, CustomLoginTable> customLoginTableMap = customLoginService.mapByLogins(logins);


            List<TradeDwTable> tables = Lists.newArrayList();
            for (TradeDwImportSaveEntity entity : entities) {
                tables.add(convertEntityToTable(entity, userInfoTableMap, customLoginTableMap));
            }

            String comment = null;
            Date addTime = null;
            // An empty input builds no tables, skips the batch save and returns without writing.
            if (!CollectionUtils.isEmpty(tables)) {
                tradeDwDao.batchSave(tables);
                addTime = tables.get(0).getAddTime();
                comment = tables.get(0).getComment();
            }
        } catch (Exception e) {
            // The error is printed and logged by message, then rethrown as ServiceException so
            // rollbackFor triggers the rollback.
            e.printStackTrace();
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    private TradeDwTable convertEntityToTable(TradeDwImportSaveEntity entity, Map<String, UserInfoTable> userInfoTableMap, Map<Long, CustomLoginTable> customLoginTableMap) throws ServiceException {
        // The timestamp is taken per row at conversion time, so rows in one batch may differ
        // slightly in addTime.
        Date now = new Date();

        try {
            CustomLoginTable customLoginTable = customLoginTableMap.get(entity.getLogin());

            UserInfoTable agent = userInfoTableMap.get(entity.getIbNo());
            UserInfoTable sales = userInfoTableMap.get(entity.getSalesNo());
            TradeDwTable table = TradeDwTable.getInstance();
            // Matching properties are copied first, so the setters below override any same-named
            // values from the entity.
            BeanUtils.copyProperties(entity, table);
            table.setIsPm(0);
            // A login, IB or sales number missing from the maps yields id 0 and null stamps or
            // groups, and the row is still saved.
            table.setCustomId(customLoginTable == null ? 0l : customLoginTable.getCustomId());
            table.setCId(customLoginTable == null ? 0l : customLoginTable.getCId());
            table.setAgentId(agent == null ? 0l : agent.getId());
            table.setIdStamp(agent == null ? null : agent.getIdStamp());
            table.setSalesId(sales == null ? 0l : sales.getId());
            table.setSalesIdStamp(sales == null ? null : sales.getIdStamp());
            // The leader and commission rule ids default to 0 both when the sales user is missing
            // and when that user has none set.
            table.setSalesLeaderId(sales == null ? 0l : sales.getLeaderId() == null ? 0l : sales.getLeaderId());
            table.setSalesCommissionRuleId(sales == null ? 0l : sales.getSalesCommissionRuleId() == null ? 0l : sales.getSalesCommissionRuleId());
            // The type is derived from the login and comment, overwriting any dwType copied from
            // the entity.
            table.setDwType(DwTypeUtil.getDwType(entity.getLogin(),entity.getComment()));
            table.setGroupCode(customLoginTable == null ? null : customLoginTable.getGroupCode());
            table.setGroupType(customLoginTable == null ? null : customLoginTable.getGroupType());
            table.setAddTime(now);
            return table;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }
}
