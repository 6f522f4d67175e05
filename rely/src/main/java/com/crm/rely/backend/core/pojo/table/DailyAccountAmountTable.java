/*
 * JPA entity for daily_account_amount declaring only a ticketTime date and a platform string
 * beyond what BaseTable adds.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 每日账户金额
 */
@Data
@Entity
@Table(name = "daily_account_amount")
public class DailyAccountAmountTable extends BaseTable {
    private Date ticketTime;
    private String platform;
}
