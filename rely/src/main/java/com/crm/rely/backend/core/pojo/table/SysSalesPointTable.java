/*
 * Maps one sales person's commission points as a custom/agent pair of Float values for each of
 * seven kinds: classic, vip, org, instant, instant index, dc and standard. No factory zeroes them,
 * so unset pairs stay null.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 销售提成点数
 */
@Data
@Entity
@Table(name = "sys_sales_point")
public class SysSalesPointTable extends BaseTable {
    private Long salesId;
    private Float classicCustom;
    private Float classicAgent;
    private Float vipCustom;
    private Float vipAgent;
    private Float orgCustom;
    private Float orgAgent;
    private Float instantCustom;
    private Float instantAgent;
    private Float instantIndexCustom;
    private Float instantIndexAgent;
    private Float dcCustom;
    private Float dcAgent;
    private Float standardCustom;
    private Float standardAgent;
}
