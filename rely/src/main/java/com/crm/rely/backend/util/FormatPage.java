/*
 * Builds the pager summary for list responses and, for rows split across monthly tables, turns one
 * global page into one query per month. getShardingEntities expects the counts in the same month
 * order the rows are paged in. Each returned copy carries its month and its in-table offset and
 * row count, so the caller runs each copy and joins the results in list order.
 */
package com.crm.rely.backend.util;

import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.base.PageEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeShardingCountEntity;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * 分页: 由请求页与总数生成 PageDto; 按月分表时把请求页拆到各月表
 */
public class FormatPage {

    public static PageDto format(PageEntity page, Integer count) {
        PageDto dto = new PageDto();
        dto.setPage(page.getPage());
        dto.setRow(page.getRow());
        dto.setTotal(count);
        // Ceiling division: 45 rows at 20 per page gives 3 pages, and a row size of 0 gives 0
        // pages instead of dividing by zero. A null count throws when unboxed.
        dto.setTotalPage(page.getRow() > 0 ? (count + page.getRow() - 1) / page.getRow() : 0);
        return dto;
    }

    /**
     * 按各月行数 (与月份同序) 找出请求页落在的各月表, 每月一份查询条件的副本,
     * 带该月的 ym 与 shardingPage (表内偏移、条数)
     */
    @SuppressWarnings("unchecked")
    public static <T extends BaseIbReportListEntity> List<T> getShardingEntities(T entity, List<TradeShardingCountEntity> counts) {
        List<T> entities = new ArrayList<>();
        int start = entity.getPage().getOffset();
        int end = start + entity.getPage().getRow();
        int before = 0;
        for (TradeShardingCountEntity count : counts) {
            // Intersects the requested window [start, end) with this month's global range [before,
            // before + count). For example, offset 15 and row 10 against counts 20 and 30 give
            // month one offset 15, row 5 and month two offset 0, row 5.
            int from = Math.max(start, before);
            int to = Math.min(end, before + count.getCount());
            if (from < to) {
                // Instantiating the runtime class keeps the subclass and needs a no-argument
                // constructor. copyProperties is shallow, but each shard gets its own new
                // PageEntity as shardingPage, so the request's page is left unchanged.
                T shard = (T) BeanUtils.instantiateClass(entity.getClass());
                BeanUtils.copyProperties(entity, shard);
                PageEntity page = new PageEntity();
                page.setRow(to - from);
                page.setOffset(from - before);
                shard.setShardingPage(page);
                shard.setYm(count.getYm());
                entities.add(shard);
            }
            before += count.getCount();
        }
        return entities;
    }
}
