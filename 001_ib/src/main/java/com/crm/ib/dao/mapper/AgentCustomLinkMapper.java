/*
 * Pairs a count with a page query over one search entity, so a caller can return a page of custom
 * link rows with the total for paging.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.agent.account.AgentCustomLinkSearchEntity;
import com.crm.rely.backend.core.pojo.view.AgentCustomLinkListView;

import java.util.List;

public interface AgentCustomLinkMapper {

    Integer countList(AgentCustomLinkSearchEntity entity);

    List<AgentCustomLinkListView> pageList(AgentCustomLinkSearchEntity entity);
}
