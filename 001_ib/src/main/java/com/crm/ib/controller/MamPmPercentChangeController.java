/*
 * Records a percent change: the posted body goes to MamPmPercentChangeService.addPercentChange,
 * and its Boolean result is wrapped in a success result.
 */
package com.crm.ib.controller;

import com.crm.ib.service.MamPmPercentChangeService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.mam.MamPmPercentChangeAddEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 经纪商 mam 分成管理
 */
@RestController
@RequestMapping("/pm")
public class MamPmPercentChangeController {

    @Autowired
    private MamPmPercentChangeService mamPmPercentChangeService;

    /**
     * 分成变更记录
     * @param entity
     * @return
     * @throws Exception
     */
    @PostMapping("/percent/change")
    public BaseResultDto<Boolean> percentChange(@RequestBody MamPmPercentChangeAddEntity entity) throws Exception {
        // No InfoEntity is read here, so no agent id is stamped on the entity; it reaches the
        // service with exactly the fields the client posted.
        return BaseResultDto.success(mamPmPercentChangeService.addPercentChange(entity));
    }
}
