/*
 * Feign client for CUSTOM-SERVICE. managerBatchUpdateBalance sends one POST to
 * /custom/manager/batch/update/balance carrying the whole list of balance update entities, so many
 * customers' fund balances go out in a single request. The remote outcome comes back as a
 * BaseResultDto.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.custom.info.CustomInfoUpdateBalanceEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

@FeignClient(name = "CUSTOM-SERVICE", path = "/custom")
public interface CustomInfoFeignService {

    /**
     * 批量更新客户信息资金余额
     * @param list 入参
     * @throws ServiceException ServiceException
     */
    @PostMapping("/manager/batch/update/balance")
    BaseResultDto managerBatchUpdateBalance(List<CustomInfoUpdateBalanceEntity> list) throws ServiceException;

}
