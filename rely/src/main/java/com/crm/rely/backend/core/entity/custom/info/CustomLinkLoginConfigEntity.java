package com.crm.rely.backend.core.entity.custom.info;

/**
 * 自定义链接的账户配置 (以 json 存放)
 */
public class CustomLinkLoginConfigEntity {
}
