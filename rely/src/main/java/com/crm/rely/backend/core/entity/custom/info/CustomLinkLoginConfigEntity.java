package com.crm.rely.backend.core.entity.custom.info;

import lombok.Data;

/**
 * 自定义链接的账户配置 (以 json 存放)
 */
@Data
public class CustomLinkLoginConfigEntity {
    private Long loginType;
    private Long groupType;
}
