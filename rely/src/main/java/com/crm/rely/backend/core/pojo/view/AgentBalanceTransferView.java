package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 代理余额转账列表
 */
@Data
public class AgentBalanceTransferView {
    private Integer status;
    private String country;
    private String firstName;
    private String middle;
    private String lastName;
}
