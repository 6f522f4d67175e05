/*
 * Provides CRUD endpoints for custom group categories under /custom/group/category/manage. Add,
 * delete, update and single lookup validate their bodies with @Validated before calling
 * CustomGroupCategoryService, so constraint violations are rejected before the service runs. The
 * paged list endpoint binds its search entity without validation. Write operations return an empty
 * success result, while the read endpoints return the service's data.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.CustomGroupCategoryService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.custom.group.Category.CustomGroupCategoryDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.group.category.CustomGroupCategoryAddEntity;
import com.crm.rely.backend.core.entity.custom.group.category.CustomGroupCategoryDeleteEntitys;
import com.crm.rely.backend.core.entity.custom.group.category.CustomGroupCategorySearchEntity;
import com.crm.rely.backend.core.entity.custom.group.category.CustomGroupCategoryUpdateEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/custom/group/category")
public class CustomGroupCategoryController {

    @Autowired
    private CustomGroupCategoryService customGroupCategoryService;

    /**
     * 新增信息
     *
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/manage/add")
    @FeignClientAnnotation
    public BaseResultDto add(@RequestBody @Validated CustomGroupCategoryAddEntity entity) throws Exception {

        // Nothing from the service call is returned, so the client only learns that no exception
        // occurred.
        customGroupCategoryService.add(entity);
        return BaseResultDto.success();
    }

    /**
     * 删除信息
     *
     * @param entitys
     * @return
     * @throws Exception
     */
    @PostMapping("/manage/delete")
    @FeignClientAnnotation
    public BaseResultDto delete(@RequestBody @Validated CustomGroupCategoryDeleteEntitys entitys) throws Exception {

        // As with add, success is returned only after delete returns, and an exception thrown by
        // delete propagates instead.
        customGroupCategoryService.delete(entitys);
        return BaseResultDto.success();
    }

    /**
     * 更新信息
     *
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/manage/update")
    @FeignClientAnnotation
    public BaseResultDto update(@RequestBody @Validated CustomGroupCategoryUpdateEntity entity) throws Exception {

        // The update entity is validated before this call, so the service sees only bodies that
        // passed their constraints.
        customGroupCategoryService.update(entity);
        return BaseResultDto.success();
    }

    /**
     * 列表信息
     *
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/manage/search/list")
    @FeignClientAnnotation
    public ResultWithPagerDto<CustomGroupCategoryDto> pageList(@RequestBody CustomGroupCategorySearchEntity entity) throws Exception {
        // The search entity is not @Validated, so paging and filter fields arrive exactly as sent.
        // The service's pager DTO is returned directly, without a BaseResultDto wrapper.
        return customGroupCategoryService.searchPageList(entity);
    }

    /**
     * 单条信息
     *
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/manage/search/single")
    @FeignClientAnnotation
    public BaseResultDto searchSingle(@RequestBody @Validated SingleLongEntity entity) throws Exception {

        // If searchSingle returns null, that null is handed to BaseResultDto.success without a
        // check.
        CustomGroupCategoryDto result = customGroupCategoryService.searchSingle(entity);
        return BaseResultDto.success(result);
    }
}
