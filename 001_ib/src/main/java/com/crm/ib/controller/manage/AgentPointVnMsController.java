/*
 * Provides manage-side endpoints for agent points backed by AgentPointVnService. /init uses only
 * the agentId from the request entity, /points reads by agentId and customId, and /save adds
 * points. The /points and /save endpoints also pass the IB info from a second InfoEntity argument,
 * which is not part of the JSON body. Every handler declares ServiceException, which propagates
 * unchanged from the service.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.AgentPointVnService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.agent.point.AgentPointUnionDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionAddEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointUnionPointsSearchSingleEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/service/agent/point/vn")
public class AgentPointVnMsController {

    @Autowired
    private AgentPointVnService agentPointVnService;

    /**
     * 初始化主商户的代理商点位
     *
     * @param entity
     * @return
     * @throws ServiceException
     */
    @PostMapping("/init")
    @FeignClientAnnotation
    public BaseResultDto<Object> initMasterPoints(@RequestBody AgentPointUnionPointsSearchSingleEntity entity) throws ServiceException{
        // Only agentId is read from the entity, and a null agentId is passed to the service
        // unchecked.
        agentPointVnService.initMasterAgentPoint(entity.getAgentId());
        return BaseResultDto.success();
    }


    /**
     * 点位查看
     *
     * @param entity
     * @param infoEntity
     * @return
     * @throws ServiceException
     */
    @PostMapping("/points")
    @FeignClientAnnotation
    public BaseResultDto<List<AgentPointUnionDto>> points(@RequestBody AgentPointUnionPointsSearchSingleEntity entity, InfoEntity infoEntity) throws ServiceException {
        // The service receives the IB info together with the two ids, and the returned list is
        // wrapped in a success result.
        return BaseResultDto.success(agentPointVnService.getPointsByAgentId(entity.getAgentId(), entity.getCustomId(), infoEntity.getIbInfo()));
    }

    /**
     * 点位保存
     *
     * @param entity
     * @param infoEntity
     * @return
     * @throws ServiceException
     */
    @PostMapping("/save")
    @FeignClientAnnotation
    public BaseResultDto<Object> savePoints(@RequestBody AgentPointUnionAddEntity entity, InfoEntity infoEntity) throws ServiceException {
        // The service builds the BaseResultDto itself, so the service decides whether the response
        // reports success or failure, not this handler.
        return agentPointVnService.addPoint(entity, infoEntity.getIbInfo());
    }
}
