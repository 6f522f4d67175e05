/*
 * Declares how agent custom links are added and searched: add returns nothing, searchPageList
 * returns a paged result, and both report failures as ServiceException.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.agent.custom.AgentCustomLinkListDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.entity.agent.account.AgentCustomLinkAddEntity;
import com.crm.rely.backend.core.entity.agent.account.AgentCustomLinkSearchEntity;
import com.crm.rely.backend.exception.ServiceException;

public interface AgentCustomLinkService {

    void add(AgentCustomLinkAddEntity entity) throws ServiceException;

    ResultWithPagerDto<AgentCustomLinkListDto> searchPageList(AgentCustomLinkSearchEntity params) throws ServiceException;
}
