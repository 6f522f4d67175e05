/*
 * JPA entity for custom_operate_record logging one change to a customer: a type with old and new
 * values stored as text, plus the operator and time. build fills a new record from a
 * CustomInfoTable.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 客户操作记录
 */
@Data
@Entity
@Table(name = "custom_operate_record")
public class CustomOperateRecordTable extends BaseTable {
    private Long customId;
    private Long cId;
    private Integer type;
    @Column(columnDefinition = "text")
    private String oldValue;
    @Column(columnDefinition = "text")
    private String newValue;
    private String operateName;
    private Integer operateUser;
    private Long addUser;
    private Date addTime;

    /**
     * Returns null for a null customer, so callers must check before saving. customId takes the
     * customer's getId() and cId its getCId(); addTime is the moment of the call, while
     * operateName, operateUser and addUser stay null for the caller to set. type and the values
     * are stored as given, with no checks.
     */
    public static CustomOperateRecordTable build(CustomInfoTable custom, Integer type, String oldValue, String newValue) {
        if (custom == null) {
            return null;
        }
        CustomOperateRecordTable table = new CustomOperateRecordTable();
        table.setCustomId(custom.getId());
        table.setCId(custom.getCId());
        table.setType(type);
        table.setOldValue(oldValue);
        table.setNewValue(newValue);
        table.setAddTime(new Date());
        return table;
    }
}
