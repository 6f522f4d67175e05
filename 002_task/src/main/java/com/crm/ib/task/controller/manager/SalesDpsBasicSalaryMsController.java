/*
 * Offers save, update-by-id and delete-by-id endpoints for sales dps basic salary records, each
 * delegating to SalesDpsBasicSalaryService. Every handler catches ServiceException and returns an
 * error result carrying its message. Runtime exceptions of other types are not caught and pass out
 * of the handler.
 */
package com.crm.ib.task.controller.manager;

import com.crm.ib.task.service.SalesDpsBasicSalaryService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.sales.SalesDpsBasicSalaryAddEntity;
import com.crm.rely.backend.core.entity.sales.SalesDpsBasicSalaryUpdateEntity;
import com.crm.rely.backend.exception.ServiceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/service/sales/dps/basic/salary")
public class SalesDpsBasicSalaryMsController {
    
    @Autowired
    private SalesDpsBasicSalaryService salesDpsBasicSalaryService;

    @PostMapping("/save")
    public BaseResultDto<Object> save(@RequestBody SalesDpsBasicSalaryAddEntity entity) throws ServiceException {
        try {
            this.salesDpsBasicSalaryService.add(entity);
            // Returning from inside the try means a ServiceException thrown by add jumps straight
            // to the catch and never reaches this line.
            return BaseResultDto.success();
        } catch (ServiceException ex) {
            return BaseResultDto.error(ex.getMessage());
        }
    }

    @PostMapping("/update")
    public BaseResultDto<Object> updateById(@RequestBody SalesDpsBasicSalaryUpdateEntity entity) throws ServiceException {
        try {
            this.salesDpsBasicSalaryService.updateById(entity);
            return BaseResultDto.success();
        } catch (ServiceException ex) {
            return BaseResultDto.error(ex.getMessage());
        }
    }

    @PostMapping("/delete")
    BaseResultDto<Object> deleteById(@RequestBody SingleLongEntity entity) throws ServiceException {
        try {
            // The handler does not check the id here, so any validation of a missing or unknown id
            // must happen in deleteById.
            this.salesDpsBasicSalaryService.deleteById(entity.getId());
            return BaseResultDto.success();
        } catch (ServiceException ex) {
            return BaseResultDto.error(ex.getMessage());
        }
    }
}
