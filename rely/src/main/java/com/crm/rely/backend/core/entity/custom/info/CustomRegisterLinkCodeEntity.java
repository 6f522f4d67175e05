/*
 * Registration link parameters: an id, Integer commission and hide values, and a list of login
 * type names left out of the display.
 */
package com.crm.rely.backend.core.entity.custom.info;

import java.util.List;

import lombok.Data;

/**
 * 开户链接参数: 佣金, 隐藏, 不展示的账户类型
 */
@Data
public class CustomRegisterLinkCodeEntity {
    private Long id;
    private Integer commission;
    private Integer hide;
    private List<String> excludeShowLoginTypes;
}
