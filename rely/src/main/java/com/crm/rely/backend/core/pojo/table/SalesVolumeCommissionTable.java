/*
 * Maps one volume commission row that holds both a personal and a team volume/commission pair for
 * a sales person. The row is keyed by login, close time and groupType and tagged with the leader
 * and rule ids.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 销售交易量提成明细 (按月分表 sales_volume_commission_yyyyMM)
 */
@Data
@Entity
@Table(name = "sales_volume_commission")
public class SalesVolumeCommissionTable extends BaseTable {
    private Long login;
    private Long cId;
    private String idStamp;
    private Long salesId;
    private Long salesLeaderId;
    private Long salesCommissionRuleId;
    private Date closeTime;
    private Long groupType;
    private Float personalVolume;
    private Float personalCommission;
    private Float teamVolume;
    private Float teamCommission;

    /**
     * 金额字段都为 0 的新实例, 供逐项累加
     */
    public static SalesVolumeCommissionTable getInstance() {
        SalesVolumeCommissionTable table = new SalesVolumeCommissionTable();
        // Only the four volume and commission fields are zeroed, so they can be summed at once;
        // the id, stamp and time fields stay null.
        table.setPersonalVolume(0f);
        table.setPersonalCommission(0f);
        table.setTeamVolume(0f);
        table.setTeamCommission(0f);
        return table;
    }
}
