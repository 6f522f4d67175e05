/*
 * JPA entity for mam_repwd holding only agentId, cId, login, loginType, platform and status;
 * unlike MamPwdResetTable it stores no password strings.
 */
package com.crm.rely.backend.core.pojo.table;

import com.crm.rely.backend.core.pojo.BaseTable;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

/**
 * MAM 修改密码申请
 */
@Data
@Entity
@Table(name = "mam_repwd")
public class MamRepwdTable extends BaseTable {
    private Long agentId;
    private Long cId;
    private Long login;
    private Long loginType;
    private String platform;
    private Integer status;
}
