/*
 * Exposes endpoints to request account ownership changes, list them and pick target agents. Each
 * endpoint is anchored to the calling IB taken from the InfoEntity argument. The caller's agent id
 * overwrites the request body's oldAgentId before the body reaches AccountBelongChangeService. As
 * a result, requests are recorded and listed with the caller as the old agent.
 */
package com.crm.ib.controller;

import com.crm.ib.service.AccountBelongChangeService;
import com.crm.ib.service.AgentInfoService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.account.belong.AccountBelongChangeDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.info.IbDropDownInfoDto;
import com.crm.rely.backend.core.entity.account.belong.AccountBelongChangeAddEntity;
import com.crm.rely.backend.core.entity.account.belong.AccountBelongChangeListEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/account/belong/change")
public class AccountBelongChangeController {

	@Autowired
	private AccountBelongChangeService accountBelongChangeService;

	@Autowired
	private AgentInfoService agentInfoService;

	@PostMapping("/add")
	public BaseResultDto<Object> accountBelongChangeAdd(@RequestBody AccountBelongChangeAddEntity entity,
														   InfoEntity infoEntity) throws Exception {
		entity.setOldAgentId(infoEntity.getIbInfo().getId());
		// New requests start in APPLY_STATUS regardless of any status the client sent.
		entity.setStatus(Constants.APPLY_STATUS);
		accountBelongChangeService.add(entity);
		return BaseResultDto.success();
	}

	@PostMapping("/agents")
	public BaseResultDto<List<IbDropDownInfoDto>> getAgents(InfoEntity infoEntity) throws Exception {
		// The drop-down of target agents is built from the caller's own stamp and id, not from
		// anything in the request.
		return BaseResultDto.success(agentInfoService.getDropDownByStampOrPid(infoEntity.getIbInfo().getStamp(), infoEntity.getIbInfo().getId()));
	}

	@PostMapping("/search/list")
	BaseResultWithPagerDto<List<AccountBelongChangeDto>> searchList(@RequestBody AccountBelongChangeListEntity entity,
																		   InfoEntity infoEntity) throws Exception {
		// Forcing oldAgentId restricts the listing to requests where the caller is the old agent.
		entity.setOldAgentId(infoEntity.getIbInfo().getId());
		return accountBelongChangeService.searchList(entity);
	}

}
