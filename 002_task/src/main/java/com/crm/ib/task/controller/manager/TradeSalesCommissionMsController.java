/*
 * Starts a recalculation of sales commission after a user's share changes. The endpoint takes the
 * sales number and new share from the request body and passes both to
 * TradeSaleCommissionService.reCalcByNewPoint. Success is returned once that call returns;
 * exceptions propagate uncaught.
 */
package com.crm.ib.task.controller.manager;

import com.crm.ib.task.service.TradeSaleCommissionService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.user.info.UserShareUpdateEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/service/trade/sales/commission")
public class TradeSalesCommissionMsController {
    
    @Autowired
    private TradeSaleCommissionService tradeSaleCommissionService;

    @PostMapping("/reCalc")
    public BaseResultDto reCalc(@RequestBody UserShareUpdateEntity entity) throws Exception {
        // The share from the body is what the service receives as the new point for the
        // recalculation.
        this.tradeSaleCommissionService.reCalcByNewPoint(entity.getSalesNo(), entity.getShare());
        return BaseResultDto.success();
    }
}
