/*
 * Feign client that sends agent point delete and refresh requests as HTTP POSTs to TASK-SERVICE
 * under the /ib/service path.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

@FeignClient(name = "TASK-SERVICE", path = "/ib/service")
public interface AgentPointIbTaskService {

  @PostMapping("/agent/point/delete")
  BaseResultDto<Object> delete(SingleLongEntity entity) throws Exception;

  /**
   * Has no parameters, so the POST carries no request body.
   */
  @PostMapping("/agent/point/refresh")
  BaseResultDto<Object> refresh() throws Exception;
}
