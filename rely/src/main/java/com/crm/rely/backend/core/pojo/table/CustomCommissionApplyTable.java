/*
 * JPA entity for custom_commission_apply: a request to move a login's point from oldPoint to
 * newPoint for an agentId and cId, with a status and approval time, user and description fields.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 客户佣金变更申请
 */
@Data
@Entity
@Table(name = "custom_commission_apply")
public class CustomCommissionApplyTable extends BaseTable {
    private Long agentId;
    private Long cId;
    private Long login;
    private Long loginType;
    private Float oldPoint;
    private Float newPoint;
    private Integer status;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
}
