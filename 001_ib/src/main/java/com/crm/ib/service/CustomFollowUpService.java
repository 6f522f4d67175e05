/*
 * Declares two reads of the same custom mam follow-up report, both driven by one
 * BaseIbReportListEntity. getList wraps the rows with pager data for paging, while exportList
 * returns the same CustomFollowUpListDto rows as a bare list.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.custom.report.CustomFollowUpListDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;

import java.util.List;

public interface CustomFollowUpService {

    /**
     * 自定义mam跟单报告
     * @param entity    自定义mam跟单报告
     * @return          结果
     * @exception Exception 错误
     */
    BaseResultWithPagerDto<List<CustomFollowUpListDto>> getList(BaseIbReportListEntity entity) throws Exception;

    /**
     * 导出，数据列表
     * @param entity 入参
     * @return       服务自定义mam跟单报告
     * @exception    Exception 错误
     */
    List<CustomFollowUpListDto> exportList(BaseIbReportListEntity entity) throws Exception;
}
