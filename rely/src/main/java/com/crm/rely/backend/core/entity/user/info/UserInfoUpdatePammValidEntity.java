package com.crm.rely.backend.core.entity.user.info;

import lombok.Data;

/**
 * 代理 PAMM 有效 修改
 */
@Data
public class UserInfoUpdatePammValidEntity {
    private Long id;
    private Integer pammValid;
}
