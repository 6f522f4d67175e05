/*
 * Maps an email template row that holds a code and its content.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 邮件模板
 */
@Data
@Entity
@Table(name = "sys_email_template")
public class SysEmailTemplateTable extends BaseTable {
    private String code;
    /**
     * Declaring a text column keeps generated schema from using JPA's default 255-character string
     * length.
     */
    @Column(columnDefinition = "text")
    private String content;
}
