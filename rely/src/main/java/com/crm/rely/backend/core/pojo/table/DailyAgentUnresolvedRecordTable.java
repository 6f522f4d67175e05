/*
 * JPA entity for daily_agent_unresolved_record: for one agentId, a Float amount and a Float cut,
 * with the time added.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 代理余额切割记录
 */
@Data
@Entity
@Table(name = "daily_agent_unresolved_record")
public class DailyAgentUnresolvedRecordTable extends BaseTable {
    private Long agentId;
    private Float amount;
    private Float cut;
    private Date addTime;

    /**
     * Plain constructor wrapper; every field, amount and cut included, starts null.
     */
    public static DailyAgentUnresolvedRecordTable getInstance() {
        return new DailyAgentUnresolvedRecordTable();
    }
}
