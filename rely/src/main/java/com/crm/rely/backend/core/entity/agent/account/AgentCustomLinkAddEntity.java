/*
 * Lombok holder pairing an ib id with a list of CustomLinkLoginConfigEntity items, one per account
 * configuration of the link.
 */
package com.crm.rely.backend.core.entity.agent.account;

import java.util.List;

import com.crm.rely.backend.core.entity.custom.info.CustomLinkLoginConfigEntity;

import lombok.Data;

/**
 * 代理自定义开户链接 新增
 */
@Data
public class AgentCustomLinkAddEntity {
    private Long ibId;
    private List<CustomLinkLoginConfigEntity> loginConfig;
}
