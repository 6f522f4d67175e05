/*
 * Serves manage-side create, read and update over SysPoint records, plus two lookup lists.
 * Handlers take a JSON body, or none for the lookups, call SysPointService and wrap plain service
 * returns with BaseResultDto.success. Only the paged list comes back already wrapped. The
 * single-record endpoint copies its generic id body into the service's own query entity before
 * calling the service.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.SysPointService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseDropDownDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.point.SysPointDto;
import com.crm.rely.backend.core.dto.ib.point.SysPointPointsDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointAddEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointListEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointSingleEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointUpdateEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 地区接口
 */
@RestController
@RequestMapping(value = "/manage/service/sys/point")
public class SysPointMSController {

    /**
     * The only collaborator, and the controller keeps no state between requests.
     */
    @Autowired
    private SysPointService sysPointService;

    /**
     * 地区列表
     *
     * @param entity 实体
     * @return BaseResult
     */
    @PostMapping(value = "/list")
    @FeignClientAnnotation
    public BaseResultWithPagerDto<List<SysPointDto>> getList(@RequestBody SysPointListEntity entity) throws Exception {
        // Returned without extra wrapping because the service already yields a paged result.
        return sysPointService.getList(entity);
    }

    /**
     * 单个地区数据
     *
     * @param entity 实体
     * @return BaseResultDto
     */
    @PostMapping(value = "/single")
    @FeignClientAnnotation
    public BaseResultDto<SysPointDto> getOne(@RequestBody SingleLongEntity entity) throws Exception {
        // The generic SingleLongEntity is copied into a SysPointSingleEntity because getOne takes
        // the latter, and only the id is carried over.
        SysPointSingleEntity sysPointSingleEntity = new SysPointSingleEntity();
        sysPointSingleEntity.setId(entity.getId());
        // This method adds no not-found check, so whatever getOne returns is wrapped as success.
        return BaseResultDto.success(sysPointService.getOne(sysPointSingleEntity));
    }

    /**
     * 更新地区
     *
     * @param entity 实体
     * @return BaseResultDto
     */
    @PostMapping(value = "/update")
    @FeignClientAnnotation
    public BaseResultDto<Object> update(@RequestBody SysPointUpdateEntity entity) throws Exception {
        // Update and add go through managerUpdate and managerAdd, and success follows only when
        // those calls return without throwing.
        sysPointService.managerUpdate(entity);
        return BaseResultDto.success();
    }

    /**
     * 有那些地区点数
     *
     * @return result
     */
    @PostMapping(value = "/points")
    @FeignClientAnnotation
    public BaseResultDto<SysPointPointsDto> points() throws Exception {
        // Takes no body, and the service's points data becomes the success payload.
        return BaseResultDto.success(sysPointService.getPoints());
    }

    /**
     * 地区下拉列表
     *
     * @return 地区
     */
    @PostMapping(value = "/area/ddList")
    @FeignClientAnnotation
    public BaseResultDto<List<BaseDropDownDto>> areaDdList() throws Exception {
        // Also takes no body, and the drop-down entries from the service become the payload
        // unchanged.
        return BaseResultDto.success(sysPointService.getAreaDropDownList());
    }

    /**
     * 添加地区
     *
     * @param entity 实体
     * @return BaseResult
     */
    @PostMapping(value = "/add")
    @FeignClientAnnotation
    public BaseResultDto<Object> add(@RequestBody SysPointAddEntity entity) throws Exception {
        sysPointService.managerAdd(entity);
        return BaseResultDto.success();
    }

}
