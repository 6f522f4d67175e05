/*
 * Loads every user role row in one unfiltered read.
 */
package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.pojo.table.UserRoleTable;

import java.util.List;

public interface UserRoleDao {


    List<UserRoleTable> findAll();


}
