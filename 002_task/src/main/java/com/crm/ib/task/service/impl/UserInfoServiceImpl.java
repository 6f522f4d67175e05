/*
 * Reads user and agent rows through UserInfoDao and AgentLevelDao, reshapes them into id-keyed
 * maps, lists and hierarchy walks, and writes balance and stamp changes back in batches. Most
 * lookups turn a DAO list into a map, either through convertTablesToIdMap or Collectors.toMap.
 * Most of them log a failure and rethrow it as ServiceException. The agent tree is walked in
 * memory from flat id/pid lists: recursiveUpperAgent climbs through parents, and recurseFixHide
 * climbs to the level-1 ancestor. recurseStamp descends through children to assign new stamps,
 * which resetUserTreeStampByUserId then saves. findLowerAgentIdByAgentId selects descendants by
 * querying on the agent's stored stamp.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.AgentLevelDao;
import com.crm.ib.task.dao.mapper.UserInfoDao;
import com.crm.ib.task.service.UserInfoService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.pojo.BaseTable;
import com.crm.rely.backend.core.pojo.table.AgentLevelTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.SalesPerformanceFreshAmountView;
import com.crm.rely.backend.core.pojo.view.UserInfoView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.StampUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class UserInfoServiceImpl implements UserInfoService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private UserInfoDao userInfoDao;
    @Autowired
    private AgentLevelDao agentLevelDao;


    @Override
    public Map<Long, UserInfoTable> mapAll() {
        // Loads every row; if two rows share an id, the later one wins in convertTablesToIdMap.
        List<UserInfoTable> all = userInfoDao.findAll();
        return convertTablesToIdMap(all);
    }

    @Override
    public UserInfoTable findByIbNo(String ibNo) {
        return userInfoDao.findFirstByIbNo(ibNo);
    }

    @Override
    public List<UserInfoTable> findAllSalesData() {
        return null;
    }

    @Override
    public List<SalesPerformanceFreshAmountView> findAllFreshByDateBt(Date startDate, Date endDate) throws ServiceException {
        return userInfoDao.findAmountByDateBt(startDate, endDate);
    }

    @Override
    public Map<Long, UserInfoTable> mapAllByIdIn(List<Long> ids) throws ServiceException {
        try {
            // Null or empty ids return an empty map without a query; any DAO failure is rethrown
            // as ServiceException carrying only its message.
            if (ids == null || ids.isEmpty()) {
                return Maps.newHashMap();
            }
            List<UserInfoTable> tables = userInfoDao.findAllByIdIn(ids);
            return convertTablesToIdMap(tables);
        } catch (Exception e) {
            e.printStackTrace();
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addUserBalance(List<UserInfoTable> tables) throws ServiceException {
        // Rows are written in chunks of at most Constants.MAX_INSERT_SIZE. Because the method is
        // transactional with rollbackFor Exception, a failure in any chunk also undoes the chunks
        // already written.
        List<List<UserInfoTable>> batchLists = ListSplitUtil.split(tables, Constants.MAX_INSERT_SIZE);
        for (List<UserInfoTable> batchList : batchLists) {
            userInfoDao.updateBalanceByBatch(batchList);
        }
    }

    @Override
    public Map<Long, Long> mapSalesCommissionRuleIdByIdIn(List<Long> ids) throws ServiceException {
        // There is no empty-input guard here, so the ids go straight to the DAO; the HashMap
        // accepts a null rule id as a value.
        List<UserInfoTable> tables = userInfoDao.findSalesCommissionIdByIds(ids);
        Map<Long, Long> map = Maps.newHashMap();
        for (UserInfoTable userInfoTable : tables) {
            map.put(userInfoTable.getId(), userInfoTable.getSalesCommissionRuleId());
        }
        return map;
    }

    @Override
    public List<String> findIdStampByIbNoIn(List<String> ibNos) throws ServiceException {
        List<String> stamp = userInfoDao.findIdStampByIbNos(ibNos);
        // A null or empty DAO result becomes a new mutable empty list, so callers never receive
        // null.
        return CollectionUtils.isEmpty(stamp) ? Lists.newArrayList() : stamp;
    }

    @Override
    public List<Long> findAllSalesSalaryLogin() throws ServiceException {
        List<Long> logins = userInfoDao.findAllSalesSalaryLogin();
        return CollectionUtils.isEmpty(logins) ? Lists.newArrayList() : logins;
    }

    @Override
    public Map<String, UserInfoTable> mapAllByIbNoIn(List<String> ibNos) throws ServiceException {
        // The map is created before the guard so that null or empty input returns it empty; a
        // repeated ibNo keeps the last row.
        Map<String, UserInfoTable> map = Maps.newHashMap();
        if (CollectionUtils.isEmpty(ibNos)) {
            return map;
        }
        List<UserInfoTable> tables = userInfoDao.findAllByIbNoIn(ibNos);
        for (UserInfoTable table : tables) {
            map.put(table.getIbNo(), table);
        }
        return map;
    }

    @Override
    public String getIbNoById(Long id) throws ServiceException {
        return userInfoDao.findIbNoById(id);
    }

    @Override
    public Map<Long, Long> mapAllAgentFixedHidden() throws ServiceException {
        List<UserInfoView> views = userInfoDao.findAllAgentIdAndPidAndFixedHide();
        Map<Long, Long> map = Maps.newHashMap();
        for (UserInfoView view : views) {
            // Each agent's value comes from climbing the same in-memory list, so there is no query
            // inside the loop; the cost is one list scan per ancestor for each agent.
            map.put(view.getId(), recurseFixHide(view, views));
        }
        return map;
    }

    @Override
    public Map<Long, String> mapAllIbNo() throws ServiceException {
        Map<Long, String> map = Maps.newHashMap();
        List<UserInfoTable> tables = userInfoDao.findAllIdAndIbNo();
        for (UserInfoTable table : tables) {
            map.put(table.getId(), table.getIbNo());
        }
        return map;
    }

    @Override
    public Map<Long, UserInfoTable> mapAllCnSalesCalcInfo() throws ServiceException {
        // Collectors.toMap throws IllegalStateException on a duplicate id, and with no try here
        // that exception reaches the caller unwrapped.
        return userInfoDao.findAllSalesIdAndRuleId().stream().collect(Collectors.toMap(BaseTable::getId, Function.identity()));
    }

    @Override
    public Map<Long, UserInfoTable> mapIbNoByIdIn(List<Long> ids) throws ServiceException {
        try {
            if (CollectionUtils.isEmpty(ids)) {
                return Maps.newHashMap();
            }
            // A null DAO result is treated as empty. Unlike mapAllByIdIn, a duplicate id makes
            // toMap throw, and the catch rethrows it as ServiceException.
            return Optional.ofNullable(userInfoDao.findAllByIdIn(ids)).orElse(Lists.newArrayList()).stream()
                    .collect(Collectors.toMap(BaseTable::getId, Function.identity()));
        } catch (Exception e) {
            logger.error("mapIbNoByIdIn error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void resetUserTreeStampByUserId(Long userId) throws ServiceException {
        try {
            // mateData---------------------
            Map<Long, List<UserInfoTable>> userMap;
            Map<Long, List<Long>> allMap;
            Map<Long, String> stampMap;
            List<UserInfoTable> users;

            // value------------------------
            UserInfoTable currentUser = userInfoDao.findOne(userId);
            // An unknown userId ends quietly and nothing is written.
            if (currentUser == null) {
                return;
            }
            userMap = Maps.newHashMap();
            allMap = Maps.newHashMap();
            stampMap = Maps.newHashMap();
            // Builds a parent id to child ids adjacency map from every user, so recurseStamp can
            // walk downward without further queries.
            List<UserInfoTable> tables = Optional.ofNullable(userInfoDao.findAllUserForStampReset()).orElse(Lists.newArrayList());
            for (UserInfoTable table : tables) {
                if (table.getPid() == null) {
                    // 0级代理
                    continue;
                }
                allMap.computeIfAbsent(table.getPid(), k -> Lists.newArrayList());
                allMap.get(table.getPid()).add(table.getId());
            }
            // 递归计算stamp
            recurseStamp(currentUser, allMap, userMap, stampMap);
            // userMap holds only descendants of currentUser; the starting user's own stamp is read
            // but never rewritten.
            ArrayList<List<UserInfoTable>> values = new ArrayList<>(userMap.values());
            // 更新到数据库
            users = Lists.newArrayList();
            for (List<UserInfoTable> value : values) {
                users.addAll(value);
            }
            // All batches run inside one transaction, so a failed batch rolls back the batches
            // written before it.
            List<List<UserInfoTable>> split = ListSplitUtil.split(users);
            for (List<UserInfoTable> userInfoTables : split) {
                userInfoDao.batchUpdateStamp(userInfoTables);
            }
        } catch (Exception e) {
            logger.error("resetUserTreeStampByUserId error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public Map<Long, Long> mapAllAgentIdAndPid() throws ServiceException {
        try {
            // This is a lookup from level id to levelNum; toMap throws on a duplicate level id,
            // which the catch wraps.
            Map<Long, Integer> agentLevelMap = agentLevelDao.findAllAgentLevel().stream().collect(Collectors.toMap(BaseTable::getId, AgentLevelTable::getLevelNum));
            // get id and pid
            List<UserInfoTable> userInfoTables = userInfoDao.findAllAgentIdAndPid();
            Map<Long, Long> map = Maps.newHashMap();
            for (UserInfoTable table : userInfoTables) {
                // 若不存在这个level 某些异常数据可能有这种情况
                if (table.getAgentLevel() == null || !agentLevelMap.containsKey(table.getAgentLevel())) {
                    continue;
                }
                // Level-1 agents are given 0L as parent, which makes them roots; other agents keep
                // their stored pid. Example: agent 7 with pid 3 maps to 7→0 when its level's
                // levelNum is 1, and to 7→3 when it is 2.
                map.put(table.getId(), agentLevelMap.get(table.getAgentLevel()).equals(1) ? 0L : table.getPid());
            }
            return map;
        } catch (Exception e) {
            logger.error("mapAllAgentIdAndPid error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public Map<Long, UserInfoTable> mapForAccountDailyReport(List<Long> agentIds) throws ServiceException {
        try {
            // A null DAO result is treated as empty. A duplicate id makes toMap throw, and the
            // catch rethrows it with the cause attached.
            return Optional.ofNullable(userInfoDao.findForAccountDailyReportByIds(agentIds)).orElse(Lists.newArrayList())
                    .stream().collect(Collectors.toMap(BaseTable::getId, Function.identity()));
        } catch (Exception e) {
            logger.error("mapForAccountDailyReport error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage(), e);
        }
    }

    @Override
    public List<UserInfoTable> findUpperAgentByAgentId(Long agentId) throws ServiceException {
        try {
            // 先找到当前代理
            List<UserInfoTable> userInfoTables = userInfoDao.findAllAgentIdAndPid();
            List<UserInfoTable> result = Lists.newArrayList();
            for (UserInfoTable userInfoTable : userInfoTables) {
                if (userInfoTable.getId().equals(agentId)) {
                    result.add(userInfoTable);
                    // 递归找到所有上级代理
                    recursiveUpperAgent(userInfoTables, result, userInfoTable.getPid());
                    break;
                }
            }
            return result;
        } catch (Exception e) {
            logger.error("findUpperAgentByAgentId error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage(), e);
        }
    }

    @Override
    public List<Long> findLowerAgentIdByAgentId(Long agentId) throws ServiceException {
        try {
            // 先找到当前代理
            UserInfoTable table = userInfoDao.findOne(agentId);
            if (table == null) {
                // Because this is thrown inside the try, the catch wraps it again; the
                // "info_not_found" message survives as the new message.
                throw new ServiceException("info_not_found");
            }
            // Returns whatever ids the DAO matches against this agent's stored stamp, with no
            // filtering here.
            return userInfoDao.findAllIdByStampLike(table.getStamp());
        } catch (Exception e) {
            logger.error("findLowerAgentByAgentId error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * 递归找到所有上级代理
     * @param userInfoTables 所有代理
     * @param result 结果
     * @param agentId 当前代理id
     * @throws ServiceException 递归异常
     */
    private void recursiveUpperAgent(List<UserInfoTable> userInfoTables, List<UserInfoTable> result, Long agentId) throws ServiceException {
        try {
            // Each call appends the row whose id equals agentId and recurses on that row's pid, so
            // the result is ordered agent, parent, grandparent. The walk stops when the pid is
            // null, because Long.equals(null) is false, or when the pid matches no row. Example:
            // for chain 5→3→1 where 1 has a null pid, the result is [5, 3, 1].
            for (UserInfoTable userInfoTable : userInfoTables) {
                if (userInfoTable.getId().equals(agentId)) {
                    result.add(userInfoTable);
                    recursiveUpperAgent(userInfoTables, result, userInfoTable.getPid());
                    break;
                }
            }
        } catch (Exception e) {
            logger.error("recursiveUpperAgent error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * 递归计算stamp
     * @param currentUser 当前用户
     * @param allMap 全部用户树
     * @param userMap 最终结果
     * @param stampMap 当前stamp
     */
    private void recurseStamp(UserInfoTable currentUser,
                                 Map<Long, List<Long>> allMap,
                                 Map<Long, List<UserInfoTable>> userMap,
                                 Map<Long, String> stampMap) throws ServiceException {
        try {
            // A parent with no adjacency entry is a leaf, and the recursion stops there.
            List<Long> subIds = Optional.ofNullable(allMap.get(currentUser.getId())).orElse(Lists.newArrayList());
            for (Long subId : subIds) {
                UserInfoTable user = new UserInfoTable();
                user.setId(subId);
                user.setPid(currentUser.getId());
                // pStamp records the parent's stamp as it is at this point; for the starting user
                // that is the stored stamp, and deeper down it is the newly computed one.
                user.setPStamp(currentUser.getStamp());
                // 设置stamp
                String stamp = stampMap.get(currentUser.getId());
                if (stamp == null) {
                    stamp = StampUtil.getStamp((currentUser.getStamp() + "00"));
                } else {
                    stamp = StampUtil.getStamp(stamp);
                }
                stampMap.put(currentUser.getId(), stamp);
                user.setStamp(stamp);
                // 添加到userMap
                userMap.putIfAbsent(currentUser.getId(), Lists.newArrayList());
                userMap.get(currentUser.getId()).add(user);
                // The recursion passes the new object, whose stamp was just computed, so
                // grandchildren derive their stamps from updated values rather than stored ones.
                recurseStamp(user, allMap, userMap, stampMap);
            }
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
    }

    private Long recurseFixHide(UserInfoView view, List<UserInfoView> views) throws ServiceException {
        try {
            // Level 1 is where the climb stops. It returns this view's own id only when fixedHide
            // is non-null and non-zero, and 0L otherwise.
            if (view.getLevelNum().equals(1)) {
                return view.getFixedHide() == null || view.getFixedHide().equals(0) ? 0L : view.getId();
            }
            // Below level 1 the climb moves to the parent row. Example: agent 9 (level 3) → 4
            // (level 2) → 2 (level 1, fixedHide 1) maps 9→2; with fixedHide 0 or null it maps 9→0.
            for (UserInfoView userInfoView : views) {
                if (userInfoView.getId().equals(view.getPid())) {
                    return recurseFixHide(userInfoView, views);
                }
            }
            // Returns 0L when the parent id matches no row in views.
            return 0L;
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 将多个用户根据id组成一个map
     *
     * @param userInfoTables 多个用户数据
     * @return userTable.id -> userTable  UserInfoTable集合
     */
    private Map<Long, UserInfoTable> convertTablesToIdMap(List<UserInfoTable> userInfoTables) {
        // Uses put, so a repeated id silently keeps the last row instead of throwing as
        // Collectors.toMap does in other methods.
        Map<Long, UserInfoTable> map = Maps.newHashMap();
        for (UserInfoTable userInfoTable : userInfoTables) {
            map.put(userInfoTable.getId(), userInfoTable);
        }
        return map;
    }
}
