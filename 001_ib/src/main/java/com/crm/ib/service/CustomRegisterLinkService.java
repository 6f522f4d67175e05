/*
 * Declares the register link conversions: getLinkValue and getCustomLinkValue turn a request
 * entity into a link string, while getOrientValue and getCudtomOrientValue turn a link string back
 * into a code DTO. getLinkTypesForAgent lists an agent's link types, and getClue returns a Boolean
 * for an InfoEntity; getClue is the only method that declares no ServiceException.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.custom.info.CustomRegisterLinkCodeDto;
import com.crm.rely.backend.core.dto.custom.info.CustomlinkCodeDto;
import com.crm.rely.backend.core.dto.custom.link.CustomRegisterLinkTypeDto;
import com.crm.rely.backend.core.entity.custom.info.CustomLinkCodeAddEntity;
import com.crm.rely.backend.core.entity.custom.info.CustomRegisterLinkCodeEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.exception.ServiceException;
import java.util.List;

public interface CustomRegisterLinkService {

    String getLinkValue(CustomRegisterLinkCodeEntity customRegisterLinkCodeEntity) throws ServiceException;

    CustomRegisterLinkCodeDto getOrientValue(String linkValue) throws ServiceException;

    List<CustomRegisterLinkTypeDto> getLinkTypesForAgent(Long agentId) throws ServiceException;

    String getCustomLinkValue(CustomLinkCodeAddEntity entity) throws ServiceException;

    CustomlinkCodeDto getCudtomOrientValue(String linkValue) throws ServiceException;

    Boolean getClue(InfoEntity infoEntity);
}
