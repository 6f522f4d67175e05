/*
 * Carries the agent id and the Integer hide value to store.
 */
package com.crm.rely.backend.core.entity.user.info;

import lombok.Data;

/**
 * 代理隐藏 修改
 */
@Data
public class UserInfoUpdateHideEntity {
    private Long id;
    private Integer hide;
}
