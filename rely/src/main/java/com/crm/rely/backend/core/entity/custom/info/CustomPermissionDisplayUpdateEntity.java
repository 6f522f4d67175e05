package com.crm.rely.backend.core.entity.custom.info;

import lombok.Data;

/**
 * 修改 盈亏跟单 和 统计排名 可见 (转交客户服务)
 */
@Data
public class CustomPermissionDisplayUpdateEntity {
    private Long userId;
    private Long id;
    private Integer permissionDisplay;
}
