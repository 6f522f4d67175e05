/*
 * Cleans redundant logins in two phases. First it marks recent logins that are absent from trade
 * flows and the point table, and long-standing logins that are absent from trade flows. Then
 * deleteMarkedLogin removes the qualifying marked rows, so the marking has to run before the
 * deletion.
 */
package com.crm.ib.task.service;

import com.crm.rely.backend.exception.ServiceException;

public interface RedundantLoginClearService {

    /**
     * 标记近期不存在于所有交易流水中并且不存在于点差表的冗余登录号
     * @throws ServiceException ServiceException
     */
    void markRecentlyRedundantLogin() throws ServiceException;

    /**
     * 标记长期存在且不存在于所有交易流水中的冗余登录号
     * @throws ServiceException ServiceException
     */
    void markLongExistRedundantLogin() throws ServiceException;

    /**
     * 将符合条件标记进删除表中的数据进行删除
     * @throws ServiceException ServiceException
     */
    void deleteMarkedLogin() throws ServiceException;
}
