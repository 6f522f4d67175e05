/*
 * Maps a role row whose only own field is a code string.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * 用户角色
 */
@Data
@Entity
@Table(name = "user_role")
public class UserRoleTable extends BaseTable {
    private String code;
}
