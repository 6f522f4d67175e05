/*
 * Declares access to pamm list entries: a paged query, an ownership check, a single-login lookup
 * and two batch deletions. mamLoginValidate and getMamLogin take the same loginId and agentId
 * pair. The first answers whether that login belongs to the agent, and the second returns the
 * stored MamListTable row.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.mam.MamListDto;
import com.crm.rely.backend.core.entity.base.BaseDeleteEntities;
import com.crm.rely.backend.core.entity.mam.MamListSearchEntity;
import com.crm.rely.backend.core.pojo.table.MamListTable;

import java.util.List;

/**
 * deleteByBatch and deletePm both take a BaseDeleteEntities of ids, but deletePm reports a Boolean
 * payload while deleteByBatch reports Object.
 */
public interface MamListService {
    /**
     * 获取我的pamm列表
     *
     * @param entity pamm列表
     * @return pamm列表
     */
    BaseResultWithPagerDto<List<MamListDto>> getList(MamListSearchEntity entity) throws Exception;

    /**
     * 验证登录账号是否是自己的
     *
     * @param loginId 登录账号id
     * @param agentId ibid
     * @return 是否是自己的
     */
    Boolean mamLoginValidate(Long loginId, Long agentId) throws Exception;

    /**
     * 获取pamm用户账户信息
     *
     * @param loginId 用户账户id
     * @param agentId 代理商id
     * @return pamm用户账户信息
     */
    MamListTable getMamLogin(Long loginId, Long agentId) throws Exception;

    /**
     * 管理人删除
     *
     * @param entity id集合
     * @exception Exception 错误
     * @return 结果
     */
    BaseResultDto<Object> deleteByBatch(BaseDeleteEntities entity) throws Exception;

    /**
     * 删除跟单估值
     *
     * @param entity 入参
     * @return 结果
     */
    BaseResultDto<Boolean> deletePm(BaseDeleteEntities entity) throws Exception;

}
