package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.custom.activity.CustomActivityValidatedCloseFunctionEntity;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * 系统活动相关
 *
 */
@FeignClient(name = "ACTIVITY-SERVICE", path = "/custom/activity/ib")
public interface CustomActivityFeignService {

    /**
     * 校验登陆账户的活动关闭功能
     * @param entity 入参
     * @return 校验结果
     */
    @PostMapping("/validated/login")
    BaseResultDto validatedLoginCloseFunction(CustomActivityValidatedCloseFunctionEntity entity) throws Exception;

    /**
     * 录入活动关闭的功能
     * @param ids 登陆账户ids
     * @return 关闭功能
     */
    @PostMapping("/close/functions")
    Map<String, List<String>> getActivityLoginCloseFunctions(List<Long> ids) throws Exception;
}
