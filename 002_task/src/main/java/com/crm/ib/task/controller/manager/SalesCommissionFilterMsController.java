/*
 * Exposes the sales commission filter settings to the manage service. One endpoint returns the
 * current filter data and the other applies an update. Both delegate directly to
 * SalesCommissionFilterService. Neither maps a ServiceException to an error result, so any failure
 * propagates out of the handler.
 */
package com.crm.ib.task.controller.manager;

import com.crm.ib.task.service.SalesCommissionFilterService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.sales.SalesCommissionFilterDto;
import com.crm.rely.backend.core.entity.sales.SalesCommissionFilterUpdateEntity;
import com.crm.rely.backend.exception.ServiceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/service/sales/commission/filter")
public class SalesCommissionFilterMsController {
    
    @Autowired
    private SalesCommissionFilterService salesCommissionFilterService;

    @PostMapping("/search/data")
    public BaseResultDto<SalesCommissionFilterDto> searchData() throws ServiceException {
        return BaseResultDto.success(this.salesCommissionFilterService.searchData());
    }

    @PostMapping("/update")
    public BaseResultDto<Object> update(@RequestBody SalesCommissionFilterUpdateEntity entity) throws ServiceException {
        // Success is returned only if update completes; a ServiceException skips it and leaves the
        // response to Spring's exception handling.
        this.salesCommissionFilterService.update(entity);
        return BaseResultDto.success();
    }
}
