/*
 * Thin management endpoints for account trading-activity data. One returns a paged list and the
 * other returns the list for export. Both pass the same filter entity straight to
 * AccountTradingActivityService and return its result unchanged.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.AccountTradingActivityService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.account.trading.AccountTradingActivityDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.entity.account.trading.AccountTradingActivityListEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/manage/service/account/trading/activity")
public class AccountTradingActivityMSController {

    @Autowired
    private AccountTradingActivityService accountTradingActivityService;

    @PostMapping(value = "/list")
    @FeignClientAnnotation
    public BaseResultWithPagerDto<List<AccountTradingActivityDto>> getList(@RequestBody AccountTradingActivityListEntity accountTradingActivityListEntity) throws Exception {
        // The controller adds nothing to the filter; paging and filtering are decided by the
        // service.
        return this.accountTradingActivityService.getList(accountTradingActivityListEntity);
    }

    /**
     * 导出列表功能（活跃度）
     *
     * @param accountTradingActivityListEntity
     * @return
     * @throws Exception
     */
    @PostMapping(value = "/export")
    @FeignClientAnnotation
    public BaseResultDto<List<AccountTradingActivityDto>> export(@RequestBody AccountTradingActivityListEntity accountTradingActivityListEntity) throws Exception {
        // Export returns a plain result envelope rather than a paged one. How the filter's paging
        // fields are treated is up to the service.
        return this.accountTradingActivityService.export(accountTradingActivityListEntity);
    }

}
