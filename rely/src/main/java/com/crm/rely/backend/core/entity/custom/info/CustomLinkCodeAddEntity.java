/*
 * Create request for a link code: ib id, Integer hide value and the list of per-account login
 * configs.
 */
package com.crm.rely.backend.core.entity.custom.info;

import java.util.List;

import lombok.Data;

/**
 * 自定义开户链接码 新增
 */
@Data
public class CustomLinkCodeAddEntity {
    private Long ibId;
    private Integer hide;
    private List<CustomLinkLoginConfigEntity> loginConfig;
}
