package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * MAM 佣金
 */
@Data
@Entity
@Table(name = "mam_commission")
public class MamCommissionTable extends BaseTable {
}
