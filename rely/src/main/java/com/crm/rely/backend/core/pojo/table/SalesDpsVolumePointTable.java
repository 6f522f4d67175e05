/*
 * Maps a Float point for each pair of salesId and groupType; with no factory, all three fields
 * start null until they are set or loaded.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * DPS 每手提成点数
 */
@Data
@Entity
@Table(name = "sales_dps_volume_point")
public class SalesDpsVolumePointTable extends BaseTable {
    private Long salesId;
    private Long groupType;
    private Float point;
}
