/*
 * A plain Lombok holder, not a JPA entity, for a login, its platform and a closeTime.
 */
package com.crm.rely.backend.core.pojo.view;

import java.util.Date;

import lombok.Data;

/**
 * 账户时间段内最后一笔交易/充提的时间
 */
@Data
public class AccountActivityView {
    private Long login;
    private String platform;
    private Date closeTime;
}
