/*
 * Receives account report change requests on two manage-service endpoints and sends each to a
 * different service. TradeDwService reassigns the sales id after an account-belong change, and
 * TradeSaleCommissionService handles the change for sales commission. Each handler catches any
 * exception from its service and returns an error result with the exception's message. Callers
 * therefore see a failure in the response body rather than as an uncaught exception.
 */
package com.crm.ib.task.controller.manager;

import com.crm.ib.task.service.TradeDwService;
import com.crm.ib.task.service.TradeSaleCommissionService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.account.belong.AccountReportChangeAddEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/service/account/report/change")
public class AccountReportChangeMsController {
    
    @Autowired
    private TradeDwService tradeDwService;

    @Autowired
    private TradeSaleCommissionService tradeSaleCommissionService;

    @PostMapping("/dw")
    public BaseResultDto<Object> handleDw(@RequestBody AccountReportChangeAddEntity entity) {
        try {
            // If this throws, the success result below is skipped and only e.getMessage() reaches
            // the caller; the exception itself goes no further.
            this.tradeDwService.updateSalesIdForAccountBelongChange(entity);
        } catch (Exception e) {
            return BaseResultDto.error(e.getMessage());
        }
        return BaseResultDto.success();
    }

    @PostMapping("/salesCommission")
    BaseResultDto<Object> handleSalesCommission(@RequestBody AccountReportChangeAddEntity entity) {
        try {
            this.tradeSaleCommissionService.handleAccountReportChange(entity);
        } catch (Exception e) {
            return BaseResultDto.error(e.getMessage());
        }
        return BaseResultDto.success();
    }
}
