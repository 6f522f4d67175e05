/*
 * Replaces unresolved agent records in bulk. It finds the span of days covered by the new records'
 * addTime values, deletes the existing records of the same agents in that span, then inserts the
 * new list. Deletes and inserts both run in ListSplitUtil chunks inside one transaction. The
 * deletes come first, so a record that is saved again replaces its earlier copy instead of being
 * duplicated.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.DailyAgentUnresolvedRecordMapper;
import com.crm.ib.task.service.DailyAgentUnresolvedRecordService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.pojo.table.DailyAgentUnresolvedRecordTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 代理余额切割记录: 待计算时间段为记录 addTime 所在的日 (最早一日 0 点至最晚一日次日 0 点)
 */
@Service
public class DailyAgentUnresolvedRecordServiceImpl implements DailyAgentUnresolvedRecordService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private DailyAgentUnresolvedRecordMapper dailyAgentUnresolvedRecordMapper;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchSave(List<DailyAgentUnresolvedRecordTable> list) throws Exception {
        // A null or empty list returns before any delete, so nothing is removed.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        try {
            Date minTime = null;
            Date maxTime = null;
            List<Long> agentIds = Lists.newArrayList();
            for (DailyAgentUnresolvedRecordTable table : list) {
                agentIds.add(table.getAgentId());
                // Each record needs an addTime. The first record seeds both bounds, and later
                // records widen them.
                if (minTime == null || table.getAddTime().before(minTime)) {
                    minTime = table.getAddTime();
                }
                if (maxTime == null || table.getAddTime().after(maxTime)) {
                    maxTime = table.getAddTime();
                }
            }
            Date startDate = DateUtil.getPureDate(minTime);
            // For example, records at day 3 15:00 and day 5 09:00 give a span from the start of
            // day 3 up to the start of day 6. Other stored records of those agents on day 4 are
            // then deleted too.
            Date endDate = DateUtil.addDate(DateUtil.getPureDate(maxTime), 1);
            // An agent with several records appears several times in agentIds. That only repeats
            // values in the delete's id list.
            for (List<Long> ids : ListSplitUtil.split(agentIds)) {
                dailyAgentUnresolvedRecordMapper.deleteByAgentIdInAndAddTimeBt(ids, startDate, endDate);
            }
            for (List<DailyAgentUnresolvedRecordTable> batch : ListSplitUtil.split(list)) {
                dailyAgentUnresolvedRecordMapper.batchSave(batch);
            }
        } catch (Exception e) {
            logger.error("batchSave error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }
}
