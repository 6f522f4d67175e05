/*
 * Maps one deposit/withdrawal commission detail row. It copies the trade's identifiers (ticket,
 * login, platform, group) together with the agent and sales ownership stamps and the rule id that
 * go with the amount.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 销售出入金提成明细 (按月分表 sales_dw_commission_yyyyMM)
 */
@Data
@Entity
@Table(name = "sales_dw_commission")
public class SalesDwCommissionTable extends BaseTable {
    private String ym;
    private Long ticket;
    private Long login;
    private Long cId;
    private String comment;
    private Date closeTime;
    /**
     * group is a SQL keyword, so the backticks quote the column name in generated SQL.
     */
    @Column(name = "`group`")
    private String group;
    private Long groupType;
    private String platform;
    private Long agentId;
    private String ibNo;
    private String idStamp;
    private Long salesId;
    private String salesIdStamp;
    private Long salesLeaderId;
    private String salesNo;
    private Long salesCommissionRuleId;
    private Integer salesKpiType;
    private Float deposit;
    private Float withdrawal;
    private Float amount;

    /**
     * 新实例
     */
    public static SalesDwCommissionTable newInstance() {
        // Every field starts null, including deposit, withdrawal and amount.
        return new SalesDwCommissionTable();
    }
}
