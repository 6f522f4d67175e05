/*
 * Looks up customer logins in bulk from a list of login numbers. mapByLogins returns the login
 * rows themselves, while mapCIdByLogins returns views that also carry the customer id. Both maps
 * are keyed by login number, so duplicate logins in the input collapse into one entry.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.view.CustomInfoLoginView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;
import java.util.Map;

public interface CustomLoginService {

    /**
     * 根据登录账号查找信息
     * @param logins logins
     * @return 返回Map
     * @throws ServiceException ServiceException
     */
    Map<Long, CustomLoginTable> mapByLogins(List<Long> logins) throws ServiceException;

    /**
     * 根据登录号列表查询出来，包括客户ID，返回Map
     * @param logins 登录号列表
     * @return 以登录号为Key的CustomInfoLoginView Map
     * @throws ServiceException ServiceException
     */
    Map<Long, CustomInfoLoginView> mapCIdByLogins(List<Long> logins) throws ServiceException;

}
