package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * MAM 类型
 */
@Data
@Entity
@Table(name = "mam_type")
public class MamTypeTable extends BaseTable {
}
