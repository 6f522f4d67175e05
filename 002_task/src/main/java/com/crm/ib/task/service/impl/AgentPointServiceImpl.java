/*
 * Keeps each agent's thirteen point values in line with the agent tree read by mapViews, where
 * every view gives an agent id, its parent id (pid) and its points. getPoints reports, for each
 * agent, its own points plus a chain of spreads up to the top. refreshPoints drops rows whose ids
 * are no longer in the tree and recomputes percent-type rows from the parent's points, parents
 * first. It then hands agents whose points now exceed the parent's to dealSubPointGtSuperPoint,
 * which files pending change records capped at the parent's values. The approve methods turn
 * pending records into the agent's point row and mark them passed. The array helpers share one
 * index order, and every converter depends on it.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.AgentPointDao;
import com.crm.ib.task.dao.mapper.AgentPointRecordDao;
import com.crm.ib.task.dao.repository.AgentPointRecordRepository;
import com.crm.ib.task.dao.repository.AgentPointRepository;
import com.crm.ib.task.service.AgentPointService;
import com.crm.ib.task.service.UserInfoService;
import com.crm.ib.task.util.ListSplitUtil;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.entity.ib.point.AgentPointEntity;
import com.crm.rely.backend.core.pojo.table.AgentPointRecordTable;
import com.crm.rely.backend.core.pojo.table.AgentPointTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.AgentPointView;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 代理点差: 读取逐级点差、刷新比例点差、审核点差变更
 * 点数顺序: classicFx, classicCfd, classicIndex, classicMetal, vipFx, vipCfd, vipIndex, vipMetal,
 * instantFx, instantMetal, instantIndex, comPointOne, comPointTwo
 */
@Service
public class AgentPointServiceImpl implements AgentPointService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /** 点差类型: 1 主返点, 2 比例返点 */
    private static final Integer PERCENT_TYPE = 2;

    @Autowired
    private AgentPointDao agentPointDao;

    @Autowired
    private AgentPointRecordDao agentPointRecordDao;

    @Autowired
    private AgentPointRepository agentPointRepository;

    @Autowired
    private AgentPointRecordRepository agentPointRecordRepository;

    @Autowired
    private UserInfoService userInfoService;

    /**
     * 每个代理一条: 自身点数, 上级链上每级为上级点数减下级点数 (不足0按0)
     */
    @Override
    public List<AgentPointEntity> getPoints() throws Exception {
        try {
            Map<Long, AgentPointView> viewMap = mapViews();
            List<AgentPointEntity> entities = Lists.newArrayList();
            // Chains are built per agent, so a parent shared by several agents appears as a
            // separate entity object in each of their chains.
            for (AgentPointView view : viewMap.values()) {
                AgentPointEntity entity = AgentPointEntity.getInstance();
                entity.setAgentId(view.getAgentId());
                setEntityPoints(entity, pointsOf(view));
                entities.add(entity);

                // 逐级向上, 已经过的代理不再经过 (防止 pid 成环)
                Set<Long> passed = Sets.newHashSet(view.getAgentId());
                AgentPointView current = view;
                AgentPointEntity currentEntity = entity;
                // Example for one index: agent A has 5, its parent B has 8 and B's parent C has
                // 10. A's entity holds 5, its super entity 8 - 5 = 3, and the next one 10 - 8 = 2;
                // a parent lower than its child gives 0. The chain stops at a pid that is not a
                // key, including a null pid.
                AgentPointView superView = viewMap.get(current.getPid());
                while (superView != null && passed.add(superView.getAgentId())) {
                    Float[] superPoints = pointsOf(superView);
                    Float[] subPoints = pointsOf(current);
                    Float[] spread = new Float[superPoints.length];
                    for (int i = 0; i < spread.length; i++) {
                        // The spread compares the parent's view with the child's view, not with
                        // the spread computed one level down.
                        spread[i] = Math.max(nz(superPoints[i]) - nz(subPoints[i]), 0F);
                    }
                    AgentPointEntity superEntity = AgentPointEntity.getInstance();
                    superEntity.setAgentId(superView.getAgentId());
                    setEntityPoints(superEntity, spread);
                    currentEntity.setSuperAgent(superEntity);

                    current = superView;
                    currentEntity = superEntity;
                    superView = viewMap.get(current.getPid());
                }
            }
            return entities;
        } catch (Exception e) {
            logger.error("getPoints error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * 删除已不是代理的点差; 比例返点按上级(已刷新的)点数乘比例重算; 下级点数高于上级的交给 dealSubPointGtSuperPoint
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void refreshPoints() throws Exception {
        try {
            Map<Long, AgentPointView> viewMap = mapViews();
            Map<Long, AgentPointTable> pointMap = Maps.newHashMap();
            List<Long> removedAgentIds = Lists.newArrayList();
            // Rows for ids missing from the tree are collected for deletion. For the rest, only
            // the first row per agent id is kept in pointMap.
            for (AgentPointTable table : agentPointRepository.findAll()) {
                if (!viewMap.containsKey(table.getAgentId())) {
                    removedAgentIds.add(table.getAgentId());
                    continue;
                }
                pointMap.putIfAbsent(table.getAgentId(), table);
            }
            if (!CollectionUtils.isEmpty(removedAgentIds)) {
                agentPointDao.removeByAgentIdList(removedAgentIds);
            }

            List<AgentPointTable> changed = Lists.newArrayList();
            List<AgentPointTable> gtPoints = Lists.newArrayList();
            Set<Long> done = Sets.newHashSet();
            // Iterates over a copy of the keys because refreshPoint replaces values in pointMap
            // while it runs. done makes each agent be handled once, even when it is also reached
            // as another agent's parent.
            for (Long agentId : Lists.newArrayList(pointMap.keySet())) {
                refreshPoint(agentId, viewMap, pointMap, done, changed, gtPoints);
            }

            // Changed agents are saved as replacements: all their existing rows are deleted first,
            // then the new rows with null ids are inserted in the batches ListSplitUtil.split
            // returns.
            if (!CollectionUtils.isEmpty(changed)) {
                List<Long> agentIds = Lists.newArrayList();
                changed.forEach(table -> agentIds.add(table.getAgentId()));
                agentPointDao.removeByAgentIdList(agentIds);
                for (List<AgentPointTable> batch : ListSplitUtil.split(changed)) {
                    agentPointDao.batchSave(batch);
                }
            }

            // Called directly on this object, so Spring's proxy is bypassed and it runs inside
            // this method's transaction. A failure there rolls back the deletions and saves above
            // as well.
            dealSubPointGtSuperPoint(gtPoints);
        } catch (Exception e) {
            logger.error("refreshPoints error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByAgentId(Long agentId) throws Exception {
        agentPointRepository.deleteAllByAgentId(agentId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void approveAllPointChange() throws Exception {
        // Every record still in APPLY_STATUS, across all agents, is approved in one call.
        approve(agentPointRecordDao.findAllByStatus(Constants.APPLY_STATUS));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void approvePointByIbNos(List<String> ibNos) throws Exception {
        // User ids found for the given ibNos are used as agent ids. ibNos with no user are
        // skipped, and an empty result approves nothing.
        Map<String, UserInfoTable> userMap = userInfoService.mapAllByIbNoIn(ibNos);
        if (userMap.isEmpty()) {
            return;
        }
        List<Long> agentIds = Lists.newArrayList();
        userMap.values().forEach(user -> agentIds.add(user.getId()));
        approve(agentPointRecordDao.findAllByAgentIdsAndStatus(agentIds, Constants.APPLY_STATUS));
    }

    /**
     * 为每个下级生成一条待审核的点差变更: 新点数取自身与上级的较小值; 已有待审核变更的代理跳过
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void dealSubPointGtSuperPoint(List<AgentPointTable> points) throws Exception {
        try {
            if (CollectionUtils.isEmpty(points)) {
                return;
            }
            Map<Long, AgentPointView> viewMap = mapViews();
            List<Long> agentIds = Lists.newArrayList();
            points.forEach(point -> agentIds.add(point.getAgentId()));
            Set<Long> pendingAgentIds = Sets.newHashSet();
            // Agents that already have a pending record are skipped, so repeated refreshes do not
            // pile up records for the same agent.
            agentPointRecordDao.findAllByAgentIdsAndStatus(agentIds, Constants.APPLY_STATUS)
                    .forEach(record -> pendingAgentIds.add(record.getAgentId()));

            Date now = new Date();
            List<AgentPointRecordTable> records = Lists.newArrayList();
            for (AgentPointTable point : points) {
                AgentPointView view = viewMap.get(point.getAgentId());
                // An agent is also skipped when it or its parent has no view, because there are
                // then no parent points to cap against.
                if (pendingAgentIds.contains(point.getAgentId()) || view == null || viewMap.get(view.getPid()) == null) {
                    continue;
                }
                Float[] oldPoints = pointsOf(point);
                Float[] superPoints = pointsOf(viewMap.get(view.getPid()));
                Float[] newPoints = new Float[oldPoints.length];
                for (int i = 0; i < newPoints.length; i++) {
                    // Example: own 6 with parent 4 gives 4, and own 3 with parent 4 keeps 3. Null
                    // counts as 0, so the record's new values are never null.
                    newPoints[i] = Math.min(nz(oldPoints[i]), nz(superPoints[i]));
                }
                AgentPointRecordTable record = new AgentPointRecordTable();
                record.setAgentId(point.getAgentId());
                // Type 1 with a new percent of 0 makes the approved row a non-percent row, since
                // approve keeps the percent only for type 2.
                record.setType(1);
                record.setStatus(Constants.APPLY_STATUS);
                record.setOldPercent(point.getPercent());
                record.setNewPercent(0F);
                setRecordOldPoints(record, oldPoints);
                setRecordNewPoints(record, newPoints);
                record.setAddTime(now);
                record.setAddUser(-1L);
                record.setAddIp("127.0.0.1");
                records.add(record);
                // Marking the agent pending here means a second entry for the same agent in points
                // yields no second record.
                pendingAgentIds.add(point.getAgentId());
            }
            for (List<AgentPointRecordTable> batch : ListSplitUtil.split(records)) {
                agentPointRecordDao.batchSave(batch);
            }
        } catch (Exception e) {
            logger.error("dealSubPointGtSuperPoint error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void approvePointById(Long id) throws Exception {
        // findOne gives null for an unknown id. Only a record still in APPLY_STATUS may be
        // approved, so approving the same record twice fails on the status check.
        AgentPointRecordTable record = agentPointRecordRepository.findOne(id);
        if (record == null) {
            throw new ServiceException("record_not_found");
        }
        if (!Constants.APPLY_STATUS.equals(record.getStatus())) {
            throw new ServiceException("record_cannot_process_under_status");
        }
        approve(Lists.newArrayList(record));
    }

    /**
     * 以变更的新点数替换代理点差 (同一代理多条时后一条为准), 变更记录置为通过
     */
    private void approve(List<AgentPointRecordTable> records) throws Exception {
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        Date now = new Date();
        // Keyed by agent id in record order, so when one agent has several records the last one's
        // points win. Every record, including the overridden ones, is still marked passed.
        Map<Long, AgentPointTable> pointMap = Maps.newLinkedHashMap();
        for (AgentPointRecordTable record : records) {
            AgentPointTable table = new AgentPointTable();
            table.setAgentId(record.getAgentId());
            table.setType(record.getType());
            // Only a type 2 record keeps its percent; any other type stores 0.
            table.setPercent(PERCENT_TYPE.equals(record.getType()) ? record.getNewPercent() : 0F);
            setTablePoints(table, newPointsOf(record));
            table.setValidTime(now);
            table.setAddTime(now);
            pointMap.put(record.getAgentId(), table);

            record.setStatus(Constants.PASSED_STATUS);
            record.setValidTime(now);
        }
        // Existing rows for these agents are removed before the new ones are saved, so the new row
        // does not sit beside an old one.
        agentPointDao.removeByAgentIdList(Lists.newArrayList(pointMap.keySet()));
        for (List<AgentPointTable> batch : ListSplitUtil.split(Lists.newArrayList(pointMap.values()))) {
            agentPointDao.batchSave(batch);
        }
        // Status and valid time were set on each record in the loop above; batchUpdateStatus
        // writes them back.
        for (List<AgentPointRecordTable> batch : ListSplitUtil.split(records)) {
            agentPointRecordDao.batchUpdateStatus(batch);
        }
    }

    /**
     * 先刷新上级再刷新自身; 变动的点差以新对象替换 (不改动 JPA 读出的对象)
     */
    private void refreshPoint(Long agentId, Map<Long, AgentPointView> viewMap, Map<Long, AgentPointTable> pointMap,
                              Set<Long> done, List<AgentPointTable> changed, List<AgentPointTable> gtPoints) {
        // done is updated before the parent check, so an agent without a parent row is still
        // marked as handled and is not revisited. This also stops the recursion on a pid cycle.
        if (!done.add(agentId)) {
            return;
        }
        // viewMap.get cannot miss here: pointMap only holds agents that refreshPoints found in
        // viewMap, and recursion only follows ids present in pointMap.
        Long superId = viewMap.get(agentId).getPid();
        // An agent with no parent, or whose parent has no point row, keeps its row unchanged and
        // is never checked against a parent.
        if (superId == null || pointMap.get(superId) == null) {
            return;
        }
        // The parent is refreshed first, so superPoints below already holds the parent's new
        // values when the parent is itself a percent row.
        refreshPoint(superId, viewMap, pointMap, done, changed, gtPoints);
        AgentPointTable table = pointMap.get(agentId);
        Float[] superPoints = pointsOf(pointMap.get(superId));

        if (PERCENT_TYPE.equals(table.getType()) && table.getPercent() != null) {
            Float[] oldPoints = pointsOf(table);
            Float[] newPoints = new Float[superPoints.length];
            boolean different = false;
            for (int i = 0; i < newPoints.length; i++) {
                // Example: a parent value of 8 with percent 50 gives 8 * 50 / 100 = 4, and a null
                // parent value gives 0. Old null values compare as 0, so only a real change marks
                // the row as different.
                newPoints[i] = nz(superPoints[i]) * table.getPercent() / 100F;
                different = different || Float.compare(newPoints[i], nz(oldPoints[i])) != 0;
            }
            if (different) {
                AgentPointTable newTable = new AgentPointTable();
                // The copy keeps the type, percent and agent id. A null id makes the later save
                // insert a new row after refreshPoints removes the old ones.
                BeanUtils.copyProperties(table, newTable);
                newTable.setId(null);
                setTablePoints(newTable, newPoints);
                newTable.setValidTime(new Date());
                pointMap.put(agentId, newTable);
                changed.add(newTable);
                table = newTable;
            }
        }

        // Any single value above the parent's sends the row to gtPoints once; this is the
        // replacement row if one was made. The break stops it from being added again.
        Float[] points = pointsOf(table);
        for (int i = 0; i < points.length; i++) {
            if (nz(points[i]) > nz(superPoints[i])) {
                gtPoints.add(table);
                break;
            }
        }
    }

    /**
     * 所有代理 (含上级id及点数), 以代理id为键
     */
    private Map<Long, AgentPointView> mapViews() {
        // The linked map keeps the DAO's order, and a repeated agent id keeps its first view.
        Map<Long, AgentPointView> viewMap = Maps.newLinkedHashMap();
        for (AgentPointView view : agentPointDao.findAll()) {
            viewMap.putIfAbsent(view.getAgentId(), view);
        }
        return viewMap;
    }

    /**
     * Treats a missing point as 0, so the arithmetic and comparisons never unbox a null.
     */
    private float nz(Float value) {
        return value == null ? 0F : value;
    }

    /**
     * The index order here must match every setter below; note that the instant values run Fx,
     * Metal, Index.
     */
    private Float[] pointsOf(AgentPointView v) {
        return new Float[]{v.getClassicFx(), v.getClassicCfd(), v.getClassicIndex(), v.getClassicMetal(),
                v.getVipFx(), v.getVipCfd(), v.getVipIndex(), v.getVipMetal(),
                v.getInstantFx(), v.getInstantMetal(), v.getInstantIndex(), v.getComPointOne(), v.getComPointTwo()};
    }

    private Float[] pointsOf(AgentPointTable t) {
        return new Float[]{t.getClassicFx(), t.getClassicCfd(), t.getClassicIndex(), t.getClassicMetal(),
                t.getVipFx(), t.getVipCfd(), t.getVipIndex(), t.getVipMetal(),
                t.getInstantFx(), t.getInstantMetal(), t.getInstantIndex(), t.getComPointOne(), t.getComPointTwo()};
    }

    /**
     * Reads the proposed values of a change record in the same order.
     */
    private Float[] newPointsOf(AgentPointRecordTable r) {
        return new Float[]{r.getNewClassicFx(), r.getNewClassicCfd(), r.getNewClassicIndex(), r.getNewClassicMetal(),
                r.getNewVipFx(), r.getNewVipCfd(), r.getNewVipIndex(), r.getNewVipMetal(),
                r.getNewInstantFx(), r.getNewInstantMetal(), r.getNewInstantIndex(), r.getNewComPointOne(), r.getNewComPointTwo()};
    }

    /**
     * 未设置的点数 (null) 为 0
     */
    private void setEntityPoints(AgentPointEntity e, Float[] p) {
        e.setClassicFx(nz(p[0]));
        e.setClassicCfd(nz(p[1]));
        e.setClassicIndex(nz(p[2]));
        e.setClassicMetal(nz(p[3]));
        e.setVipFx(nz(p[4]));
        e.setVipCfd(nz(p[5]));
        e.setVipIndex(nz(p[6]));
        e.setVipMetal(nz(p[7]));
        e.setInstantFx(nz(p[8]));
        e.setInstantMetal(nz(p[9]));
        e.setInstantIndex(nz(p[10]));
        e.setComPointOne(nz(p[11]));
        e.setComPointTwo(nz(p[12]));
    }

    /**
     * Unlike setEntityPoints, null values are stored as they are.
     */
    private void setTablePoints(AgentPointTable t, Float[] p) {
        t.setClassicFx(p[0]);
        t.setClassicCfd(p[1]);
        t.setClassicIndex(p[2]);
        t.setClassicMetal(p[3]);
        t.setVipFx(p[4]);
        t.setVipCfd(p[5]);
        t.setVipIndex(p[6]);
        t.setVipMetal(p[7]);
        t.setInstantFx(p[8]);
        t.setInstantMetal(p[9]);
        t.setInstantIndex(p[10]);
        t.setComPointOne(p[11]);
        t.setComPointTwo(p[12]);
    }

    /**
     * Writes the values the agent had before the change.
     */
    private void setRecordOldPoints(AgentPointRecordTable r, Float[] p) {
        r.setOldClassicFx(p[0]);
        r.setOldClassicCfd(p[1]);
        r.setOldClassicIndex(p[2]);
        r.setOldClassicMetal(p[3]);
        r.setOldVipFx(p[4]);
        r.setOldVipCfd(p[5]);
        r.setOldVipIndex(p[6]);
        r.setOldVipMetal(p[7]);
        r.setOldInstantFx(p[8]);
        r.setOldInstantMetal(p[9]);
        r.setOldInstantIndex(p[10]);
        r.setOldComPointOne(p[11]);
        r.setOldComPointTwo(p[12]);
    }

    /**
     * Writes the capped values that approval will apply through newPointsOf.
     */
    private void setRecordNewPoints(AgentPointRecordTable r, Float[] p) {
        r.setNewClassicFx(p[0]);
        r.setNewClassicCfd(p[1]);
        r.setNewClassicIndex(p[2]);
        r.setNewClassicMetal(p[3]);
        r.setNewVipFx(p[4]);
        r.setNewVipCfd(p[5]);
        r.setNewVipIndex(p[6]);
        r.setNewVipMetal(p[7]);
        r.setNewInstantFx(p[8]);
        r.setNewInstantMetal(p[9]);
        r.setNewInstantIndex(p[10]);
        r.setNewComPointOne(p[11]);
        r.setNewComPointTwo(p[12]);
    }
}
