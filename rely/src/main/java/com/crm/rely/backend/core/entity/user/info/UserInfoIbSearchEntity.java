/*
 * Single-field query holding the ibNo string used to look up an agent.
 */
package com.crm.rely.backend.core.entity.user.info;

import lombok.Data;

/**
 * 按 ib 编号查询代理
 */
@Data
public class UserInfoIbSearchEntity {
    private String ibNo;
}
