/*
 * Accepts requests to change the agent a party belongs to, both from HTTP callers and from the JMS
 * queue AGENT_BELONG_CHANGE, and routes every request into AgentBelongChangeService.add. The
 * single-add and queue entries return the service result directly. The batch entry calls add once
 * per element and collects each outcome into a list.
 */
package com.crm.ib.controller.pay;

import com.alibaba.fastjson.JSON;
import com.crm.ib.service.AgentBelongChangeService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.belong.AgentBelongChangeAddEntity;

import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.annotation.JmsListener;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 代理从属关系-修改
 */
@RequestMapping(value="/pay/service/agent/belong/change")
@RestController
public class AgentBelongChangePSController {
    @Autowired
    private AgentBelongChangeService agentBelongChangeService;

    /**
     * 新增
     * @param addDto
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping(value="/add")
    @FeignClientAnnotation
    public BaseResultDto<Object> save(@RequestBody AgentBelongChangeAddEntity addDto, InfoEntity infoEntity) throws Exception {
       return agentBelongChangeService.add(addDto);
    }

    /**
     * This is the queue entry point for the same add operation. There is no request user here.
     */
    @JmsListener(destination = "AGENT_BELONG_CHANGE")
    public BaseResultDto<Object> mqSave(String mqDto) throws Exception {
        // The message body is JSON text mapped onto the same entity the HTTP add endpoint takes. A
        // message that parses to null produces an error result without calling the service.
        AgentBelongChangeAddEntity addDto= JSON.parseObject(mqDto, AgentBelongChangeAddEntity.class);
        if (addDto == null) {
            return BaseResultDto.error();
        }
        return agentBelongChangeService.add(addDto);
    }


    /**
     * 新增
     * @param addDtos
     * @param infoEntity
     * @return
     * @throws Exception
     */
    @PostMapping(value="/batch/add")
    @FeignClientAnnotation
    public BaseResultDto<List<BaseResultDto>> batchAdd(@RequestBody List<AgentBelongChangeAddEntity> addDtos, InfoEntity infoEntity) throws Exception {
        List<BaseResultDto> dtos= Lists.newArrayList();
        // Each element is added independently: a failure in one element is caught and recorded, so
        // later elements still run, and elements already added are not rolled back here. A null
        // list fails before the loop body runs.
        for(AgentBelongChangeAddEntity addDto: addDtos){
            try{
                BaseResultDto dto= agentBelongChangeService.add(addDto);
                dtos.add(dto);
            }catch (Exception e){
                // The error entry carries the failed element's agentId as its data. The response
                // list matches the input in length and order, so it shows which agents failed.
                BaseResultDto dto=BaseResultDto.error();
                dto.setData(addDto.getAgentId());
                dtos.add(dto);
            }
        }
        return BaseResultDto.success(dtos);
    }
}
