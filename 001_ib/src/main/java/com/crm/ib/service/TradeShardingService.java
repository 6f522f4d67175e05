/*
 * Declares the same two generic report signatures as TradeService, getList and getExportList, for
 * any BaseIbReportListEntity subtype.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;

import java.util.List;

/**
 * Does not extend TradeService, so an implementation of one cannot be used where the other is
 * expected, even though the method shapes match.
 */
public interface TradeShardingService {
    /**
     * 获取MM历史订单表格列表
     * @param listEntity service参数
     * @return 交易dto
     */
    <T, S, P extends BaseIbReportListEntity> BaseReportResultDto<T, S> getList(P listEntity) throws Exception;

    /**
     * 导出MM历史订单表格列表
     * @param entity service参数
     * @return 交易dto
     */
    <T, P extends BaseIbReportListEntity> BaseResultDto<List<T>> getExportList(P entity) throws Exception;
}
