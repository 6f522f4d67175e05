/*
 * Declares generic report reads for any BaseIbReportListEntity subtype P. getList returns a
 * BaseReportResultDto<T, S>, and getExportList returns a BaseResultDto wrapping List<T>.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;

import java.util.List;

/**
 * T and S are inferred at each call site and are not tied to P, so the compiler cannot check them
 * against what an implementation returns.
 */
public interface TradeService {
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
