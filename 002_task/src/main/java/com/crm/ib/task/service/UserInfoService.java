package com.crm.ib.task.service;

import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.SalesPerformanceFreshAmountView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * User info lookups: maps keyed by id or ibNo, sales and agent lists, balance creation, and agent
 * hierarchy queries. mapAllIbNo maps every id to its ibNo, while mapIbNoByIdIn returns whole user
 * records only for the given ids. findUpperAgentByAgentId walks up the agent tree and
 * findLowerAgentIdByAgentId collects the agents below.
 */
public interface UserInfoService {
    /**
     * id和userinfo映射
     *
     * @return id与用户信息的映射
     */
    Map<Long, UserInfoTable> mapAll();

    /**
     * 根据ibNo查询用户信息
     *
     * @param ibNo IB编号
     * @return {@link UserInfoTable }
     */
    public UserInfoTable findByIbNo(String ibNo);

    /**
     * 获取销售信息
     *
     * @return {@link List }<{@link UserInfoTable }>
     */
    List<UserInfoTable> findAllSalesData();

    /**
     * 获取指定时间段的新入金数据
     * @param startDate 开始时间
     * @param endDate     结束时间
     * @return {@link List }<{@link SalesPerformanceFreshAmountView }>
     * @throws ServiceException 异常
     */
    List<SalesPerformanceFreshAmountView> findAllFreshByDateBt(Date startDate, Date endDate) throws ServiceException;

    /**
     * 根据ids 查询所有映射
     *
     * @param ids IDS
     * @return {@link Map }<{@link Long }, {@link UserInfoTable }>
     */
    Map<Long, UserInfoTable> mapAllByIdIn(List<Long> ids) throws ServiceException;

    /**
     * 添加用户余额
     *
     * @param userInfoTables 用户信息表
     * @throws ServiceException 业务异常
     */
    void addUserBalance(List<UserInfoTable> userInfoTables) throws ServiceException;

    /**
     * 根据ids获取SalesCommissionRule id
     *
     * @param ids IDS
     * @return {@link Map }<{@link Long }, {@link Long }>
     * @throws ServiceException 异常
     */
    Map<Long,Long> mapSalesCommissionRuleIdByIdIn(List<Long> ids) throws ServiceException;

    /**
     * 根据ibNo列表查询idStamp
     * @param ibNos IB编号列表
     * @return idStamp列表
     * @throws ServiceException 业务异常
     */
    List<String> findIdStampByIbNoIn(List<String> ibNos) throws ServiceException;

    /**
     * 查询所有销售
     * @return 销售id列表
     */
    public List<Long> findAllSalesSalaryLogin() throws ServiceException;

    /**
     * login与表映射
     *
     * @param ibNos IB编号
     * @return {@link Map }<{@link String }, {@link UserInfoTable }>
     * @throws ServiceException 异常
     */
    Map<String, UserInfoTable> mapAllByIbNoIn(List<String> ibNos) throws ServiceException;

    /**
     * 根据id获取ibNo
     *
     * @param id ID
     * @return {@link String }
     * @throws ServiceException 异常
     */
    String getIbNoById(Long id) throws ServiceException;

    /**
     * 获取所有代理的agentFixedHidden
     *
     * @return Map
     * @throws ServiceException 异常
     */
    Map<Long, Long> mapAllAgentFixedHidden() throws ServiceException;

    /**
     * 映射全部id_ibNo
     *
     * @return {@link Map }<{@link Long }, {@link String }>
     * @throws ServiceException 业务异常
     */
    Map<Long, String> mapAllIbNo() throws ServiceException;

    /**
     * 获取中国区销售计算信息
     *
     * @return Map
     * @throws ServiceException 业务异常
     */
    Map<Long, UserInfoTable> mapAllCnSalesCalcInfo() throws ServiceException;

    /**
     * 基于id 查询到ibno（有别于mapAllIbNo）
     * @param sId id列表
     * @return id与用户信息的映射
     * @throws ServiceException 业务异常
     */
    public Map<Long, UserInfoTable> mapIbNoByIdIn(List<Long> sId) throws ServiceException;


    /**
     * 重置用户树
     *
     * @param targetUid 用户id
     */
    void resetUserTreeStampByUserId(Long targetUid) throws ServiceException;

    /**
     * 获取所有代理商id和top父级pid的映射
     *
     * @return 代理商id与父级id的映射
     * @throws ServiceException 业务异常
     */
    Map<Long, Long> mapAllAgentIdAndPid() throws ServiceException;

    /**
     * 获取账户日报所需的用户信息映射
     *
     * @param userIds 用户id列表
     * @return id与用户信息的映射
     * @throws ServiceException 业务异常
     */
    Map<Long, UserInfoTable> mapForAccountDailyReport(List<Long> userIds) throws ServiceException;

    /**
     * 查询代理商的上级代理商
     *
     * @param userId 用户ID
     * @return {@link List }<{@link UserInfoTable }>
     * @throws ServiceException 业务异常
     */
    List<UserInfoTable> findUpperAgentByAgentId(Long userId) throws ServiceException;

    /**
     * 查询所有下属代理商id
     *
     * @param userId 用户ID
     * @return {@link List }<{@link Long }>
     * @throws ServiceException 业务异常
     */
    List<Long> findLowerAgentIdByAgentId(Long userId) throws ServiceException;
}
