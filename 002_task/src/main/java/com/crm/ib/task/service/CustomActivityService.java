/*
 * Returns the login numbers of all hundred-times accounts as a list.
 */
package com.crm.ib.task.service;

import java.util.List;

public interface CustomActivityService {

    /**
     * 查询全部百倍账号的登录号
     * @return 全部百倍账号的登录号
     */
    List<Long> getAllHundredLogins() throws Exception;

}
