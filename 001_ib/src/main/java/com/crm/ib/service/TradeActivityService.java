/*
 * Contract whose implementations return a report result from getList and a plain result from
 * getExportList, both driven by the same BaseIbReportListEntity; either may throw any Exception.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;

/**
 * 交易活动报表: 六种活动各有实现, 返回各自的明细与合计类型
 */
public interface TradeActivityService {

    BaseReportResultDto getList(BaseIbReportListEntity entity) throws Exception;

    BaseResultDto getExportList(BaseIbReportListEntity entity) throws Exception;
}
