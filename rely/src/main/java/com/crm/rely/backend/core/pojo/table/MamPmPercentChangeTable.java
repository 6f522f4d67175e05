/*
 * JPA entity for mam_pm_percent_change: for a mamListId with its agent, cId, ibNo, account and
 * owner, an oldPercent and newPercent pair and a status.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * PM 分成比例修改申请
 */
@Data
@Entity
@Table(name = "mam_pm_percent_change")
public class MamPmPercentChangeTable extends BaseTable {
    private Long mamListId;
    private Long agentId;
    private Long cId;
    private String ibNo;
    private Long accountId;
    private Long ownerId;
    private Float oldPercent;
    private Float newPercent;
    private Integer status;
}
