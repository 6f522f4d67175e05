/*
 * Feign client for FOLLOW-TASK-SERVICE. When agent commission withdrawals are split, dwSignal
 * notifies the copy-trading system by POSTing the TradeDwTable list as the request body to
 * /ib/task/service/follow/cpt/sign/dw/signal, and it returns the remote BaseResultDto.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "FOLLOW-TASK-SERVICE", path = "/ib/task/service/follow/cpt/sign")
public interface FollowCptSignFeignService {

    /**
     * 代理佣金提现计算分成，需要通知跟单系统
     * @param entityList 类列表
     * @return 结果
     * @throws Exception Exception
     */
    @PostMapping("/dw/signal")
    BaseResultDto<Object> dwSignal(@RequestBody List<TradeDwTable> entityList) throws Exception;
}
