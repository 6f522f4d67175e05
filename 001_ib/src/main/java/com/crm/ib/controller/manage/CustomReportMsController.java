/*
 * Serves the client follow-up report from CustomFollowUpService, either paged or as a full export
 * list.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.CustomFollowUpService;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.custom.report.CustomFollowUpListDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 客户跟进
 */
@RestController
@RequestMapping("/manage/service/custom/report")
public class CustomReportMsController {

    @Autowired
    private CustomFollowUpService customFollowUpService;

    /**
     * 获取跟进列表
     */
    @PostMapping("/follow/up")
    public BaseResultWithPagerDto<List<CustomFollowUpListDto>> followUp(@RequestBody BaseIbReportListEntity entity) throws Exception {
        // This takes the shared IB report filter entity; the body is not scoped by caller here.
        return customFollowUpService.getList(entity);
    }

    /**
     * 获取跟进列表 - 导出到表格
     */
    @PostMapping("/follow/up/export")
    public List<CustomFollowUpListDto> followUpExport(@RequestBody BaseIbReportListEntity entity) throws Exception {
        // This returns a bare list rather than a result wrapper, unlike the paged endpoint, so
        // callers read the rows directly.
        return customFollowUpService.exportList(entity);
    }
}
