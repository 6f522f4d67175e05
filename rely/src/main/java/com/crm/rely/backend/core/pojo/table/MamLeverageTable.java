package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * MAM 杠杆
 */
@Data
@Entity
@Table(name = "mam_leverage")
public class MamLeverageTable extends BaseTable {
}
