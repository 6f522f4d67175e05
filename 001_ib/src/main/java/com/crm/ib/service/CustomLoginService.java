package com.crm.ib.service;

import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * 用户账户service
 *
 */
public interface CustomLoginService {

    /**
     * 更新mam待确认功能
     *
     * @param ids loginIds
     */
    void updateMamUnconfirmedFunctions(List<Long> ids) throws Exception;

    /**
     * 更新mam确认功能
     *
     * @param id 用户账户id
     */
    void updateMamConfirmFunctions(Long id) throws Exception;

    /**
     * 取消转移pamm账号操作
     *
     * @param ids loginIds
     */
    void setPammLoginUnTransfer(List<Long> ids) throws Exception;

    /**
     * 转移pamm账号操作
     *
     * @param ids loginIds
     */
    void setPammLoginTransfer(List<Long> ids) throws Exception;

    /**
     * 转移pamm账号取消操作
     *
     * @param id loginId
     */
    void setLoginUnFunction(Long id) throws Exception;

    /**
     * 恢复 setLoginUnFunction 关闭的转账出金功能
     *
     * @param id loginId
     */
    void setLoginFunction(Long id) throws Exception;

    /**
     * 获取该层有效下线用户账户
     *
     * @param stamp 代理关系值
     * @return 用户账户集合
     */
    List<Long> getAllLoginsByAgentStamp(String stamp) throws ServiceException;
}
