/*
 * Row of account_trading_activity per login and platform, holding the registration, ticket and
 * deposit times; BaseTable fills addTime on insert when null but never touches modifyTime.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 账户交易活跃记录
 */
@Data
@Entity
@Table(name = "account_trading_activity")
public class AccountTradingActivityTable extends BaseTable {
    private Long login;
    private String platform;
    private Date registration;
    private Date ticketTime;
    private Date depositTime;
    private Date addTime;
    private Date modifyTime;
}
