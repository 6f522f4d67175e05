package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 代理及其上级, 固定隐藏返佣, 等级
 */
@Data
public class UserInfoView {
    private Long id;
    private Long pid;
    private Integer fixedHide;
    private Integer levelNum;
}
