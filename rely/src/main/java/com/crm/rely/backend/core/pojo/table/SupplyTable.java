/*
 * Maps one supplemented ticket record: the ticket number, its ticketTime and addTime. The fixed
 * @Table name is only the default mapping.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 补单记录 (表名由调用方给出)
 */
@Data
@Entity
@Table(name = "supply")
public class SupplyTable extends BaseTable {
    private Long ticket;
    private Date ticketTime;
    private Date addTime;
}
