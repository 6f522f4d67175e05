/*
 * Adds an exclusion rule by ib number, with the audit IP, time and user inherited from
 * BaseAddEntity.
 */
package com.crm.rely.backend.core.entity.ib.exclude;

import com.crm.rely.backend.core.entity.base.BaseAddEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 不返佣代理规则新增
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AgentPcExcludeAddEntity extends BaseAddEntity {
    private String ibNo;
}
