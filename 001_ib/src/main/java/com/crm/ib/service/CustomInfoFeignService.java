package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.custom.info.CustomBelongsInfoDto;
import com.crm.rely.backend.core.entity.custom.info.CustomBelongsListEntity;
import com.crm.rely.backend.core.entity.custom.info.CustomIbInvalidUpdateEntity;
import com.crm.rely.backend.core.entity.custom.info.CustomInfoUpdateHideEntity;
import com.crm.rely.backend.core.entity.custom.info.CustomPermissionDisplayUpdateEntity;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 用户账号相关
 *
 */
@FeignClient(name = "CUSTOM-SERVICE", path = "/ib/service/custom/info")
public interface CustomInfoFeignService {

    /**
     * ib端获取下线归属列表
     */
    @PostMapping("/belongs")
    BaseResultWithPagerDto<List<CustomBelongsInfoDto>> customBelongs(CustomBelongsListEntity entity) throws Exception;

    /**
     * ib端更新下线隐藏
     */
    @PostMapping("/update/hide")
    BaseResultDto ibUpdateHide(CustomInfoUpdateHideEntity entity) throws Exception;

    /**
     * 更新有效无效
     *
     * @param entity 入参
     * @return 结果
     * @throws Exception 错误
     */
    @PostMapping("/update/ibInvalid")
    BaseResultDto<Object> updateIBInvalid(@RequestBody CustomIbInvalidUpdateEntity entity) throws Exception;

    /**
     * 关注-跟单可见/不可见更新
     *
     * @param entity 入参
     * @return 更新数据
     */
    @PostMapping("/update/follow/permissionDisplay")
    BaseResultDto<Object> updateFollowPermissionDisplay(@RequestBody CustomPermissionDisplayUpdateEntity entity) throws Exception;
}
