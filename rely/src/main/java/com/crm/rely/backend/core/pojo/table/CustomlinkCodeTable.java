/*
 * JPA entity for customlink_code: a code string bound to an ibId, with an Integer hide, a
 * loginConfig string and creation time.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 客户自定义开户链接码
 */
@Data
@Entity
@Table(name = "customlink_code")
public class CustomlinkCodeTable extends BaseTable {
    private String code;
    private Long ibId;
    private Integer hide;
    private String loginConfig;
    private Date addTime;
}
