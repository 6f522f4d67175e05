/*
 * Handles balance transfers for the calling IB: submitting a transfer, listing the caller's
 * transfers and fetching the caller's source data. Before a submission is saved, it asks the
 * custom activity service over Feign to validate the customer and target login against close
 * function "6". The form is stamped with the caller's agent id and APPLY_STATUS and saved only if
 * that reply is present with code 200. A failed check therefore stores nothing.
 */
package com.crm.ib.controller;

import com.crm.ib.service.AgentBalanceTransferService;
import com.crm.ib.service.AgentInfoService;
import com.crm.ib.service.CustomActivityFeignService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceTransferDataDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceTransferDto;
import com.crm.rely.backend.core.entity.custom.activity.CustomActivityValidatedCloseFunctionEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceTransferAddEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceTransferListEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/agent/balance/transfer")
public class AgentBalanceTransferController {


	@Autowired
	private AgentBalanceTransferService agentBalanceTransferService;

	@Autowired
	private AgentInfoService agentInfoService;

	@Autowired
	private CustomActivityFeignService customActivityFeignService;

	private final Logger logger = LoggerFactory.getLogger(AgentBalanceTransferController.class);


	@PostMapping("/add")
	public BaseResultDto<Object> add(@RequestBody AgentBalanceTransferAddEntity agentBalanceTransferAddEntity,
			InfoEntity infoEntity) throws Exception {
		// Validation uses the caller's customer id and the transfer's to value as the login. An
		// exception here aborts before any field is set or the form is saved.
		validatedCloseFunction(infoEntity.getCustomInfo().getId(), agentBalanceTransferAddEntity.getTo(),
				"6");
		agentBalanceTransferAddEntity.setAgentId(infoEntity.getIbInfo().getId());
		agentBalanceTransferAddEntity.setStatus(Constants.APPLY_STATUS);
		agentBalanceTransferService.saveForm(agentBalanceTransferAddEntity);
		return BaseResultDto.success();
	}



	@PostMapping("/search/list")
	public BaseResultWithPagerDto<List<AgentBalanceTransferDto>> searchList(@RequestBody AgentBalanceTransferListEntity agentBalanceTransferListEntity,
																			InfoEntity infoEntity) throws Exception {
		// Forcing agentId to the caller keeps the listing to that IB's own transfers.
		agentBalanceTransferListEntity.setAgentId(infoEntity.getIbInfo().getId());
		return agentBalanceTransferService.getList(agentBalanceTransferListEntity);
	}

	@PostMapping("/from")
	public BaseResultDto<AgentBalanceTransferDataDto> getFromData(InfoEntity infoEntity) throws Exception {
		return BaseResultDto.success(agentInfoService.getAgentTransferData(infoEntity.getIbInfo().getId()));
	}


	/**
	 * Builds the validation request and translates the reply into an exception or a normal return.
	 * A null reply becomes system_error. Any code other than 200 is thrown with the remote msg;
	 * for example, code 500 with msg m throws m.
	 */
	protected void validatedCloseFunction(Long customId, Long login, String closeFunction)
			throws Exception {

		CustomActivityValidatedCloseFunctionEntity customActivityValidatedCloseFunctionEntity = new CustomActivityValidatedCloseFunctionEntity();

		customActivityValidatedCloseFunctionEntity.setCloseFunction(closeFunction);
		customActivityValidatedCloseFunctionEntity.setCustomId(customId);
		customActivityValidatedCloseFunctionEntity.setLogin(login);

		// The Feign call passes through FeignConfiguration, so it carries the caller's
		// Access-Token and Language headers.
		BaseResultDto baseResultDto = customActivityFeignService
				.validatedLoginCloseFunction(customActivityValidatedCloseFunctionEntity);
		if (baseResultDto == null) {
			throw ServiceException.exception("system_error");
		} else if (baseResultDto.getCode() != 200) {
			throw ServiceException.exception(baseResultDto.getMsg());
		}
	}
}
