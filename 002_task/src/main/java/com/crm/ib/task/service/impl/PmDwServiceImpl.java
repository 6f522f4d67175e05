/*
 * Rescans the trade_dw rows closed after a start time and lets TradeDwService fill the PAMM fields
 * of each row whose comment starts with the prefix. It then writes only those rows back in
 * batches. The scan and every batch update run in one transaction, so a failing batch also undoes
 * the batches written before it.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.TradeDwDao;
import com.crm.ib.task.service.PmDwService;
import com.crm.ib.task.service.TradeDwService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Rebuilds the PAMM fields (is_pm, pm_type, pm_no) of trade_dw rows closed after a date, from
 * comments that start with "PAMM:".
 */
@Service
public class PmDwServiceImpl implements PmDwService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * The startsWith test is case-sensitive and anchored at the first character, so a comment with
     * leading spaces or lowercase "pamm:" is not matched.
     */
    private final String PM_DW_COMMENT_PREFIX = "PAMM:";

    @Autowired
    private TradeDwDao tradeDwDao;

    @Autowired
    private TradeDwService tradeDwService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void init(Date startTime) throws Exception {
        try {
            List<TradeDwTable> tables = tradeDwDao.findAllByCloseTimeGt(startTime);
            List<TradeDwTable> pmTables = Lists.newArrayList();
            for (TradeDwTable table : tables) {
                // setPmDwInfo expects the prefix to be checked by its caller.
                if (table.getComment() != null && table.getComment().startsWith(PM_DW_COMMENT_PREFIX)) {
                    tradeDwService.setPmDwInfo(table);
                    pmTables.add(table);
                }
            }
            // No matching rows means an empty split and no update call.
            List<List<TradeDwTable>> lists = ListSplitUtil.split(pmTables);
            for (List<TradeDwTable> list : lists) {
                tradeDwDao.batchUpdatePmInfo(list);
            }
        } catch (Exception e) {
            // Rethrows the original exception unchanged, so the caller sees its real type, and
            // rollbackFor covers it.
            logger.error(e.getMessage());
            throw e;
        }
    }
}
