/*
 * Maps a trading symbol: code and originalCode, the Float pointSize and contractSize, a Long type
 * and the baseCurrency string.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 交易品种
 */
@Data
@Entity
@Table(name = "sys_symbol")
public class SysSymbolTable extends BaseTable {
    private String code;
    private String originalCode;
    private Float pointSize;
    private Float contractSize;
    private Long type;
    private String baseCurrency;
}
