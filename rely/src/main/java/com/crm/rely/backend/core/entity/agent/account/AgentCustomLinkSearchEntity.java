/*
 * Extends PageEntity, so it inherits page, row and the derived offset, and adds an ib id filter;
 * equals and hashCode include the parent's fields.
 */
package com.crm.rely.backend.core.entity.agent.account;

import com.crm.rely.backend.core.entity.base.PageEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 代理自定义开户链接 分页查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AgentCustomLinkSearchEntity extends PageEntity {
    private Long ibId;
}
