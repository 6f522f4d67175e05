package com.crm.rely.backend.core.entity.user.info;

import lombok.Data;

/**
 * 代理 PAMM 管理员有效 修改
 */
@Data
public class UserInfoUpdatePammManagerValidEntity {
    private Long id;
    private Integer pammManagerValid;
}
