/*
 * Base of the JPA table entities: it supplies the database-generated id and, just before each
 * insert, sets addTime to now when the subclass declares it and it is still null.
 */
package com.crm.rely.backend.core.pojo;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

import lombok.Data;

/**
 * 所有表的基类: 自增主键 id; 新增时未设置的 addTime 取当前时间
 */
@Data
@MappedSuperclass
public class BaseTable {
    /**
     * With IDENTITY, id stays null until the database assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @PrePersist
    protected void fillAddTime() {
        // BeanWrapper looks up addTime by name at run time, so subclasses without it, such as
        // AccountTypeCurrencyTable, are skipped instead of failing; a time set by the caller is
        // kept.
        BeanWrapper table = new BeanWrapperImpl(this);
        if (table.isWritableProperty("addTime") && table.getPropertyValue("addTime") == null) {
            table.setPropertyValue("addTime", new Date());
        }
    }
}
