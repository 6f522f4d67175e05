package com.crm.ib.dao.mapper;

import com.crm.rely.backend.core.entity.ib.info.AgentInfoTreeEntity;
import com.crm.rely.backend.core.entity.ib.info.IbInfoSearchListEntity;
import com.crm.rely.backend.core.entity.ib.info.IbReportNewEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoIbSearchEntity;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.AgentPointView;
import com.crm.rely.backend.core.pojo.view.UserInfoIbNoView;
import com.crm.rely.backend.core.pojo.view.UserInfoView;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 代理基础信息相关管理类
 *
 */
@Component
public interface IbInfoDao {
    /**
     * 根据id获取ib信息
     *
     * @param id
     * @return
     */
    UserInfoTable getById(Long id);

    /**
     * 根据ibNo 获取
     *
     * @param entity
     * @return
     */
    UserInfoIbNoView getByIbNo(UserInfoIbSearchEntity entity);

    /**
     * 根据ibNo 获取
     *
     * @param ibNo
     * @return
     */
    UserInfoTable findByIbNo(String ibNo);

    /**
     * 根据id更新stamp
     *
     * @param id
     * @param stamp
     */
    void updateStampById(@Param("id") Long id, @Param("stamp") String stamp);

    /**
     * 全查询id与pid
     *
     * @return
     */
    List<UserInfoTable> findAllIdAndPid();

    /**
     * 代理基础信息列表计数
     *
     * @param entity
     * @return
     */
    Integer countBySearch(IbInfoSearchListEntity entity);

    /**
     * 代理基础信息列表
     *
     * @param entity
     * @return
     */
    List<UserInfoView> listBySearch(IbInfoSearchListEntity entity);

    /**
     * 根据id查询所有下级代理计数
     *
     * @param entity
     * @return
     * @throws Exception
     */
    Integer countSubsBySearch(IbInfoSearchListEntity entity) throws Exception;

    /**
     * 根据id查询所有下级代理列表
     *
     * @param entity
     * @return
     * @throws Exception
     */
    List<UserInfoView> listSubsBySearch(IbInfoSearchListEntity entity) throws Exception;

    /**
     * 根据pid统计直接下级代理计数
     *
     * @param pid
     * @return
     */
    Integer countDirectSubByPid(Long pid);

    /**
     * 根据stamp统计下级代理计数
     *
     * @param stamp
     * @return
     */
    Integer countAllSubByStamp(@Param("stamp") String stamp);

    /**
     * 查询所有代理积分
     *
     * @return
     */
    List<AgentPointView> findAllAgentPoint();

    /**
     * 根据客户id获取用户信息
     *
     * @param cid
     * @return
     */
    UserInfoView getViewByCId(Long cid);

    /**
     * 新增代理列表
     *
     * @param entity
     * @return
     */
    List<UserInfoView> listNewIbView(IbReportNewEntity entity);

    /**
     * 新增代理列表数量
     *
     * @param entity
     * @return
     */
    Integer countNewIbView(IbReportNewEntity entity);

    /**
     * 获取用户信息
     *
     * @param id
     * @return
     */
    UserInfoView findById(Long id);

    /**
     * 删除代理
     *
     * @param id
     */
    void deleteById(Long id);

    /**
     * 根据id统计代理数量
     *
     * @param id
     * @return
     */
    Integer countById(Long id);

    /**
     * 更改用户总金额
     *
     * @param userInfoTable
     */
    void updateUserBalanceById(UserInfoTable userInfoTable);

    /**
     * 根据stamp查询信息
     *
     * @param stamp
     * @return
     */
    List<UserInfoView> findAllIdAndCIdAndIbNoByStamp(String stamp);

    /**
     * 查询归属树相关信息
     *
     * @param entity
     * @return
     */
    List<UserInfoView> findAgentTreeInfo(AgentInfoTreeEntity entity);

    /**
     * 查询归属树相关信息
     *
     * @param entity
     * @return
     */
    List<UserInfoView> searchAgentTreeInfo(AgentInfoTreeEntity entity);

    /**
     * 查找到直接子级
     *
     * @param id
     * @return
     */
    List<UserInfoView> findAllByPid(Long id);

    /**
     * 根据stamp查詢相關代理
     *
     * @param stamp
     * @return
     */
    List<UserInfoTable> findAllByStamp(String stamp);

    /**
     * 根据pid获取最大stamp
     *
     * @param pid
     * @return
     */
    String getMaxStampByPid(Long pid);

    /**
     * 批量更新
     *
     * @param userInfoTableList
     */
    void updateByBatch(List<UserInfoTable> userInfoTableList);

    /**
     * 批量重置用户等级(用户组等级)
     *
     * @param ids
     */
    void refreshPointIdByIdByBatch(List<Long> ids);

    /**
     * 获取stamp
     *
     * @param id
     * @return
     */
    String findStampById(Long id);

    /**
     * 更新可用余额与冻结金额
     *
     * @param id     代理
     * @param amount 可用余额
     * @param frozen 冻結金額
     */
    void updateAgentBalanceFrozenByIdAndAmount(@Param("id") Long id, @Param("amount") Float amount, @Param("frozen") Float frozen);

    /**
     * 批量修改stamp
     *
     * @param userInfoTableList
     */
    void updateStampByBatch(List<UserInfoTable> userInfoTableList);

    /**
     * 修改用户userInfo级别
     *
     * @param user
     */
    void updatePointIdById(UserInfoTable user);

    /**
     * 批量更新地域
     *
     * @param area
     * @param ids
     */
    void batchUpdateAreaIdById(@Param("ids") List<Long> ids, @Param("areaId") Long area);
}
