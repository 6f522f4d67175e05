/*
 * Accepts a commission change request from the calling IB. It replaces the body's agent id with
 * the caller's id and starts the request in APPLY_STATUS before IbCommissionChangeService saves
 * it.
 */
package com.crm.ib.controller;

import com.crm.ib.service.IbCommissionChangeService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.commission.IbCommissionChangeAddEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/commission")
public class AgentCommissionController {

	@Autowired
	private IbCommissionChangeService ibCommissionChangeService;


	@PostMapping("/change")
	public BaseResultDto<Object> commissionChange(@RequestBody IbCommissionChangeAddEntity ibCommissionChangeAddEntity,
												  InfoEntity infoEntity) throws Exception {
		// The saved request's agent is always the caller; any agentId sent in the body is
		// discarded.
		ibCommissionChangeAddEntity.setAgentId(infoEntity.getIbInfo().getId());
		ibCommissionChangeAddEntity.setStatus(Constants.APPLY_STATUS);
		ibCommissionChangeService.save(ibCommissionChangeAddEntity);
		return BaseResultDto.success();
	}
}
