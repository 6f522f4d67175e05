package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 账户归属变更列表
 */
@Data
public class AccountBelongChangeView {
    private Integer status;
}
