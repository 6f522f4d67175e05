/*
 * JPA entity for follow_deal_subscribe recording a subscribeLogin and an Integer status.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 跟单订阅
 */
@Data
@Entity
@Table(name = "follow_deal_subscribe")
public class FollowDealSubscribeTable extends BaseTable {
    private Long subscribeLogin;
    private Integer status;
}
