/*
 * A trading login with its platform and registration date.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 新交易账户
 */
@Data
public class TradeAccountView {
    private Long login;
    private String platform;
    private Date registration;
}
