/*
 * Paged search of agent promotion links, filtered by the language code lang and the valid value.
 */
package com.crm.rely.backend.core.entity.market.agent.link;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;

/**
 * 代理推广链接查询条件
 */
@Data
public class MarketAgentLinkSearchPageEntity {
    private PageEntity page;
    private String lang;
    private Integer valid;
}
