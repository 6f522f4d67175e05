/*
 * Declares one lookup: the register link types for a list of category ids, as seen by a given
 * agent.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.custom.link.CustomRegisterLinkTypeDto;
import com.crm.rely.backend.exception.ServiceException;
import java.util.List;

public interface CustomGroupService {

    List<CustomRegisterLinkTypeDto> getCustomRegisterLinkTypesByCategoryIds(List<Long> categoryIds, Long agentId) throws ServiceException;
}
