/*
 * Besides the login and the two agent ids, carries an Integer status. Common add fields come from
 * BaseAddEntity and count in equals through callSuper.
 */
package com.crm.rely.backend.core.entity.account.belong;

import com.crm.rely.backend.core.entity.base.BaseAddEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 账户归属变更申请: 账户 login 由 oldAgentId 改到 newAgentId
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AccountBelongChangeAddEntity extends BaseAddEntity {
    private Long login;
    private Long oldAgentId;
    private Long newAgentId;
    private Integer status;
}
