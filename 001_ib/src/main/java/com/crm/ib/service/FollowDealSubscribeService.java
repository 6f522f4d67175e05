/*
 * Declares one check that reduces a list of login ids to a single boolean about follow status.
 */
package com.crm.ib.service;

import java.util.List;

public interface FollowDealSubscribeService {
    /**
     * 判断用户账户是否在跟单中
     * @param loginIds 用户账户id
     * @return 标识为真: 在跟单中
     * @throws Exception 错误
     */
    boolean loginExistsInFollow(List<Long> loginIds) throws Exception;
}
