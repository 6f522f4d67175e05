package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.web.activity.WebActivityDropdownDto;
import com.crm.rely.backend.core.entity.web.activity.WebActivityDropdownEntity;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * 官网活动相关
 *
 */
@FeignClient(name = "ACTIVITY-SERVICE", path = "/web/activity/ib")
public interface WebActivityFeignService {

    /**
     * 活动下拉
     * @param entity 入参
     * @return 录入数据
     * @throws Exception 错误
     */
    @PostMapping("/dropdown")
    BaseResultDto<List<WebActivityDropdownDto>> dropdown(WebActivityDropdownEntity entity) throws Exception;
}
