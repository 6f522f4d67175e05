package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.account.info.AccountInfoSingleEntity;
import com.crm.rely.backend.core.entity.ib.account.AccountBalanceListEntity;
import com.crm.rely.backend.core.entity.ib.account.AccountInfoCustomListEntity;
import com.crm.rely.backend.core.entity.ib.account.AccountInfoListEntity;
import com.crm.rely.backend.core.entity.ib.account.CustomAccountLoginsEntity;
import com.crm.rely.backend.core.pojo.view.AccountBalanceView;
import com.crm.rely.backend.core.pojo.view.AccountInfoView;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 账户信息
 *
 */
@Component
public interface AccountInfoDao {
    /**
     * 查询数量
     * @param entity
     * @return
     */
    Integer getAccountListCount(AccountInfoListEntity entity);

    /**
     * 查询账户列表
     * @param entity
     * @return
     */
    List<AccountInfoView> getAccountList(AccountInfoListEntity entity);

    /**
     * 客户分组查询查询账户列表
     *
     * @param entity
     * @return
     */
    List<AccountInfoView> getAccountCustomList(AccountInfoCustomListEntity entity);

    /**
     * 查询账户总和
     * @param entity
     * @return
     */
    AccountInfoView getAccountListSum(AccountInfoListEntity entity);

    /**
     * 根据平台与登陆号查询账户基本数据
     *
     * @param excludeLoginSaveEntities
     * @param platform
     * @return
     */
    List<AccountInfoView> getAccountListByLoginsAndPlatform(@Param("excludeLoginSaveEntities") List<CustomAccountLoginsEntity> excludeLoginSaveEntities,
                                                            @Param("platform") String platform);

    /**
     * 客户分组根据平台与登陆号查询账户信息
     *
     * @param entity
     * @return
     */
    List<AccountBalanceView> getAccountBalanceListByLoginsAndPlatform(AccountBalanceListEntity entity);

    /**
     * 根据代理id直接下级客户账户数量
     *
     * @param agentId
     * @return
     */
    Integer countDirectSubByAgentId(@Param("agentId") Long agentId);


    /**
     * 根据代理stamp全部下级客户账户数量
     *
     * @param stamp
     * @return
     */
    Integer countAllSubByAgentStamp(@Param("stamp") String stamp);

    /**
     * 根据平台查询账户号基础信息
     *
     * @param entity
     * @return
     */
    AccountInfoView getByAccountViewByLoginAndPlatform(AccountInfoSingleEntity entity);

    /**
     * 下拉列表
     *
     * @param entity
     * @return
     */
    List<AccountInfoView> getAccountDropDown(AccountInfoListEntity entity);

    /**
     * 根据积分和平台查询所有登陆号
     *
     * @param pointValid
     * @param platform
     * @return
     */
    List<Long> getAllLoginsByPointValidAndPlatform(@Param("pointValid") Integer pointValid, @Param("platform") String platform);

    /**
     * 根据储值和平台查询所有登陆号
     *
     * @param pointValid
     * @param platform
     * @return
     */
    List<Long> getAllLoginsByStorageValidAndPlatform(@Param("pointValid") Integer pointValid, @Param("platform") String platform);
}
