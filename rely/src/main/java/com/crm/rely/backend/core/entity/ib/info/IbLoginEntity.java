/*
 * Username and password submitted for agent login.
 */
package com.crm.rely.backend.core.entity.ib.info;

import lombok.Data;

/**
 * 代理登录
 */
@Data
public class IbLoginEntity {
    private String username;
    private String password;
}
