package com.crm.rely.backend.core.dto.account.belong;

import lombok.Data;

/**
 * 账户归属变更申请
 */
@Data
public class AccountBelongChangeDto {
    private Integer status;
    private String statusName;
}
