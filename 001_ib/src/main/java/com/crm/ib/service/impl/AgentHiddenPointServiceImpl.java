/*
 * Keeps a hidden-point record for each agent, linked to its parent agent (pid), and checks it
 * against the agent hierarchy. The record's points field holds JSON mapping integer keys 5, 10,
 * 15, 20 and 30 to float values. add fills in missing keys, checks the target agent and the
 * caller's rights, and keeps only the key matching the agent's platform hide value. It then
 * requires the new values to fit between the parent's record and every child's record before it
 * updates or inserts. getByAgentList returns those records reduced to the platform key.
 * dealPointAfterFixedHideUpdate either deletes the records of an agent and all its descendants, or
 * saves a top-level record.
 */
package com.crm.ib.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.crm.ib.dao.mapper.AgentHiddenPointDao;
import com.crm.ib.service.AgentHiddenPointService;
import com.crm.ib.service.AgentInfoService;
import com.crm.ib.service.CustomInfoService;
import com.crm.rely.backend.core.dto.agent.hidden.AgentHiddenPointDto;
import com.crm.rely.backend.core.dto.agent.hidden.AgentHiddenPointKVDto;
import com.crm.rely.backend.core.entity.agent.hidden.AgentHiddenPointAddEntity;
import com.crm.rely.backend.core.entity.agent.hidden.AgentHiddenPointKVEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.pojo.table.AgentHiddenPointTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AgentHiddenPointServiceImpl implements AgentHiddenPointService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private AgentHiddenPointDao agentHiddenPointDao;

    @Autowired
    private AgentInfoService agentInfoService;

    @Autowired
    private CustomInfoService customInfoService;

    /**
     * Any failure inside the try block is logged and thrown again as a ServiceException carrying
     * only the original message, so callers receive keys such as info_not_found or not_permit.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void add(AgentHiddenPointAddEntity entity, Long operationalAgentId) throws ServiceException {
        // completeHiddenPoint changes entity.getPoints() in place and must run before the map is
        // built, so that every default key reaches the map and the bound checks; the list must
        // therefore be mutable.
        try {
            /**
             * 补全隐藏点数
             */
            completeHiddenPoint(entity.getPoints());
            /**
             * 当前代理信息
             */
            UserInfoTable currentAgent = agentInfoService.findDataById(entity.getAgentId());
            // 判断代理信息是否为null
            if (currentAgent == null) {
                throw ServiceException.exception("info_not_found");
            }
            // 判断当前代理隐佣状态
            if (currentAgent.getFixedHide() == null || currentAgent.getFixedHide() <= 0) {
                throw ServiceException.exception("not_permit");
            }
            // 判断操作权限
            if (!currentAgent.getPid().equals(operationalAgentId)) {
                throw ServiceException.exception("not_permit");
            }
            // If a key appears twice in the request, the later entry wins; the appended defaults
            // only cover keys that are absent, so they never overwrite submitted values.
            Map<Integer, Float> points = Maps.newHashMap();
            for (AgentHiddenPointKVEntity point : entity.getPoints()) {
                points.put(point.getPoint(), point.getValue());
            }

            // 根据代理商cid获取平台隐佣点数，当前代理不隐藏的点数归0
            Integer currentAgentHide = customInfoService.getHideByCId(currentAgent.getCId());
            // Replacing the value of an existing key is not a structural change, so changing the
            // map inside forEach does not fail. For example, with platform hide 10 and a request
            // of {10:3}, the map becomes {5:0,10:3,15:0,20:0,30:0}. If the hide value is null,
            // every key becomes 0.
            points.forEach((k, v) -> {
                if (!k.equals(currentAgentHide)) {
                    points.put(k, 0F);
                }
            });

            /**
             * 上级代理隐佣点数
             */
            AgentHiddenPointTable superPoint = agentHiddenPointDao.getOneByAgentId(operationalAgentId);
            // The operating agent must have its own record, because that record is the upper bound
            // for the new values.
            if (superPoint == null) {
                throw ServiceException.exception("not_permit");
            }
            // Fails if any key of the new map is strictly greater than the parent's stored value.
            // For example, a parent holding 10:5 rejects 10:6 and accepts 10:5.
            if (isSubPointGreaterThanSuperPoint(points, JSON.parseObject(superPoint.getPoints(), new TypeReference<Map<Integer, Float>>() {
            }))) {
                throw ServiceException.exception("not_permit");
            }

            // 获取当前代理下面的所有下级代理隐佣信息
            List<AgentHiddenPointTable> subPoints = agentHiddenPointDao.getByPid(entity.getAgentId());
            // Checks the other direction: no existing child of the target may hold more than the
            // new values, so a value cannot be lowered below what a child already has.
            if (!CollectionUtils.isEmpty(subPoints)) {
                for (AgentHiddenPointTable subPoint : subPoints) {
                    if (isSubPointGreaterThanSuperPoint(JSON.parseObject(subPoint.getPoints(), new TypeReference<Map<Integer, Float>>() {
                    }), points)) {
                        throw ServiceException.exception("not_permit");
                    }
                }
            }
            /**
             * 当前代理隐佣点数
             */
            AgentHiddenPointTable oldPoint = agentHiddenPointDao.getOneByAgentId(entity.getAgentId());

            // 编辑还是新增
            if (oldPoint != null) {
                // copyProperties takes the matching fields from the request, then pid, the modify
                // fields and the filtered points are set explicitly on top.
                BeanUtils.copyProperties(entity, oldPoint);
                oldPoint.setPid(operationalAgentId);
                // An edit records its time, user and IP from the request's add fields.
                oldPoint.setModifyTime(entity.getAddTime());
                oldPoint.setModifyUser(entity.getAddUser());
                oldPoint.setModifyIp(entity.getAddIp());
                oldPoint.setPoints(JSON.toJSONString(points));
                agentHiddenPointDao.modifyById(oldPoint);
            } else {
                oldPoint = new AgentHiddenPointTable();
                BeanUtils.copyProperties(entity, oldPoint);
                oldPoint.setPid(operationalAgentId);
                oldPoint.setPoints(JSON.toJSONString(points));
                agentHiddenPointDao.save(oldPoint);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Wraps one id for the batch lookup; returns null when no DTO comes back, for example when the
     * agent record is not found.
     */
    @Override
    public AgentHiddenPointDto getByAgentId(Long agentId, InfoEntity infoEntity) throws ServiceException {
        List<AgentHiddenPointDto> dtos = getByAgentList(Lists.newArrayList(agentId), infoEntity);
        return CollectionUtils.isEmpty(dtos) ? null : dtos.get(0);
    }

    @Override
    public List<AgentHiddenPointDto> getByAgentList(List<Long> agentIdList, InfoEntity infoEntity) throws ServiceException {
        List<AgentHiddenPointDto> dtos = Lists.newArrayList();

        // 获取登录代理隐藏点数据,没有则报错
        Long operationalAgentId = infoEntity.getIbInfo().getId();
        AgentHiddenPointTable superPoint = agentHiddenPointDao.getOneByAgentId(operationalAgentId);
        if (superPoint == null) {
            throw ServiceException.exception("info_not_found");
        }
        UserInfoTable operationalAgent = agentInfoService.findDataById(operationalAgentId);
        // 检查权限
        if (operationalAgent.getFixedHide() == null || operationalAgent.getFixedHide() <= 0) {
            for (Long l : agentIdList) {
                AgentHiddenPointDto dto = new AgentHiddenPointDto();
                dto.setAgentId(l);
                dto.setPid(operationalAgentId);
                dto.setSuperPoints("");
                dto.setSubPoints(Lists.newArrayList());
                dtos.add(dto);
            }
            return dtos;
        }
        // DTOs are built per agent record returned here, not per requested id, so an unknown id
        // produces no DTO.
        List<UserInfoTable> currentAgents = agentInfoService.findDataByIds(agentIdList);
        // 获取下级代理隐藏点数据,没有则初始化
        Map<Long, AgentHiddenPointTable> subPointMap = mapOrInitSubAgentHiddenPoint(agentIdList, operationalAgentId);
        List<Long> cIds = Lists.newArrayList();
        for (UserInfoTable currentAgent : currentAgents) {
            cIds.add(currentAgent.getCId());
        }
        // Looks up the platform hide value for all agents' cids in one call, so the loop does not
        // query once per agent.
        Map<Long, Integer> hideMap = customInfoService.mapHideByCId(cIds);
        for (UserInfoTable currentAgent : currentAgents) {
            AgentHiddenPointDto dto = new AgentHiddenPointDto();
            // 变量赋值
            AgentHiddenPointTable subPoint = subPointMap.get(currentAgent.getId());
            // Copies the record fields, such as agentId and pid, into the DTO; subPoints is then
            // rebuilt from the JSON in the points field.
            BeanUtils.copyProperties(subPoint, dto);
            dto.setSubPoints(Lists.newArrayList());
            Map<Integer, Float> subPointJson = JSON.parseObject(subPoint.getPoints(), new TypeReference<Map<Integer, Float>>() {
            });
            subPointJson.forEach((k, v) -> {
                AgentHiddenPointKVDto kvDto = new AgentHiddenPointKVDto();
                kvDto.setPoint(k);
                kvDto.setValue(v);
                dto.getSubPoints().add(kvDto);
            });
            // The parent's JSON is parsed again on each pass because retainAll below changes the
            // map, and each agent may have a different hide key.
            Map<Integer, Float> superPointsMap = JSON.parseObject(superPoint.getPoints(), new TypeReference<Map<Integer, Float>>() {
            });

            // 筛选出自己平台的hide点
            Integer hide = hideMap.get(currentAgent.getCId());
            // Keeps only the entry for this agent's platform hide key. For example, with hide 10
            // the list becomes [{point:10,value:v}].
            dto.setSubPoints(dto.getSubPoints().stream().filter(e -> e != null && e.getPoint().equals(hide)).collect(Collectors.toList()));
            // Reduces the parent map to the same key, so superPoints serializes as, for example,
            // {"10":5.0}, or {} when the parent has no such key.
            superPointsMap.keySet().retainAll(Collections.singletonList(hide));
            // A null subPoints marks the DTO as read-only. This happens when the parent has no
            // positive value for the key, when the child has hiding disabled, or when the caller
            // is not the child's direct parent.
            if (superPointsMap.get(hide) == null || superPointsMap.get(hide) <= 0) {
                dto.setSubPoints(null);
            }
            // 校验当前代理隐藏停用、编辑权限
            if (currentAgent.getFixedHide() == null || currentAgent.getFixedHide() <= 0) {
                dto.setSubPoints(null);
            }
            // 判断操作权限
            if (!currentAgent.getPid().equals(operationalAgentId)) {
                dto.setSubPoints(null);
            }
            // The JSON is written after the parent map has been reduced to the platform key, so
            // only that entry is sent.
            dto.setSuperPoints(JSON.toJSONString(superPointsMap));
            dtos.add(dto);
        }
        return dtos;
    }

    /**
     * 判断 隐藏反佣对象中是否存在比另一对象数据 大
     *
     * @param subPoints   下级代理
     * @param superPoints 上级代理
     * @return 大于：TRUE 小于：FALSE
     * @throws ServiceException 服务异常
     */
    private boolean isSubPointGreaterThanSuperPoint(Map<Integer, Float> subPoints, Map<Integer, Float> superPoints) throws ServiceException {
        // Only the keys of the first map are visited. Each value is unboxed, so a key missing from
        // the second map throws, and the catch block turns that into a ServiceException.
        try {
            boolean result = false;
            for (Integer key : subPoints.keySet()) {
                float subPoint = subPoints.get(key);
                float superPoint = superPoints.get(key);
                // The comparison is strict: equal values pass, and the first greater value ends
                // the loop.
                if (subPoint > superPoint) {
                    result = true;
                    break;
                }
            }
            return result;
        } catch (Exception e) {
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Appends an entry with value 0 for each default key not yet in the list. For example,
     * [{10:3}] gains 5, 15, 20 and 30. The list must be mutable, and its entries need a non-null
     * point.
     */
    @Override
    public void completeHiddenPoint(List<AgentHiddenPointKVEntity> points) throws ServiceException {
        Map<Integer, Float> initPointMap = getInitPointMap();
        initPointMap.forEach((k, v) -> {
            boolean exists = false;
            for (AgentHiddenPointKVEntity point : points) {
                if (point.getPoint().equals(k)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                AgentHiddenPointKVEntity newPoint = new AgentHiddenPointKVEntity();
                newPoint.setPoint(k);
                newPoint.setValue(v);
                points.add(newPoint);
            }
        });
    }

    @Override
    public Map<Integer, Float> getInitPointMap() throws ServiceException {
        try {
            // A new mutable map is created on each call, because callers change it; for example,
            // the master variant overwrites its values.
            Map<Integer, Float> map = Maps.newHashMap();
            map.put(5, 0F);
            map.put(10, 0f);
            map.put(15, 0f);
            map.put(20, 0f);
            map.put(30, 0f);
            return map;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Builds the top-level default map, where each value equals its key:
     * {5:5.0,10:10.0,15:15.0,20:20.0,30:30.0}.
     */
    public Map<Integer, Float> getInitPointMapForMasterAgent() throws ServiceException {
        try {
            Map<Integer, Float> map = getInitPointMap();
            // Putting a value back under a key the map already holds does not change its
            // structure, so the keySet iteration continues.
            map.keySet().forEach((k) -> {
                map.put(k, k.floatValue());
            });
            return map;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void initAgentHiddenPoint(Long agentId, Long pid) throws ServiceException {
        try {
            AgentHiddenPointTable table = new AgentHiddenPointTable();
            table.setAddTime(new Date());
            table.setAgentId(agentId);
            table.setPid(pid);
            table.setPoints(JSON.toJSONString(getInitPointMap()));
            agentHiddenPointDao.save(table);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void dealPointAfterFixedHideUpdate(Long agentId, Integer fixedHide) throws ServiceException {
        // Null is treated as 0, which is the disable case.
        fixedHide = (fixedHide == null ? 0 : fixedHide);
        // fixedHide为0,为停用隐藏
        if (fixedHide == 0) {
            // Disabling deletes the records of the agent and of all its descendants.
            clearPointsBySuperAgentId(agentId);
            return;
        }
        // 启用隐藏
        AgentHiddenPointTable table = new AgentHiddenPointTable();
        table.setAddTime(new Date());
        table.setAgentId(agentId);
        table.setPid(0L);
        table.setPoints(JSON.toJSONString(getInitPointMapForMasterAgent()));
        agentHiddenPointDao.save(table);
    }

    /**
     * 清除指定代理及其所有下级的隐藏点
     */
    @Transactional(rollbackFor = Exception.class)
    public void clearPointsBySuperAgentId(Long agentId) throws ServiceException {
        // The list starts with the agent itself, so its own record is deleted even when it has no
        // descendants.
        List<Long> agentIds = new ArrayList<>();
        agentIds.add(agentId);
        List<UserInfoTable> userInfoTables = agentInfoService.findAllAgentIdAndPid();
        // Descendants are collected only when the agent appears in the full id/pid listing.
        for (UserInfoTable userInfoTable : userInfoTables) {
            if (userInfoTable.getId().equals(agentId)) {
                recursiveAgentId(userInfoTables, agentIds, agentId);
                break;
            }
        }
        if (!CollectionUtils.isEmpty(agentIds)) {
            agentHiddenPointDao.removeByAgentIdIn(agentIds);
        }
    }


    /**
     * 递归获取指定代理的所有下级数据
     *
     * @param userInfoTables 所有代理的id与上级数据
     * @param agentIds 用以存储递归校验结果数据
     * @param pid 上级代理
     * @throws ServiceException 服务异常
     */
    private void recursiveAgentId(List<UserInfoTable> userInfoTables, List<Long> agentIds, Long pid) throws ServiceException {
        try {
            // Walks depth-first through the flat id/pid list, adding each child and then its
            // children. For example, with A above B above C, starting from A gives [A,B,C].
            for (UserInfoTable userInfoTable : userInfoTables) {
                if (userInfoTable.getPid().equals(pid)) {
                    agentIds.add(userInfoTable.getId());
                    recursiveAgentId(userInfoTables, agentIds, userInfoTable.getId());
                }
            }
        } catch (ServiceException e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 获取子代理隐藏点数据,不存在的初始化
     *
     * @param agentIdList 子代理列表
     * @param pid 上级代理信息
     * @return 子代理id与隐藏点数据的映射
     * @throws ServiceException 异常信息
     */
    private Map<Long, AgentHiddenPointTable> mapOrInitSubAgentHiddenPoint(List<Long> agentIdList, Long pid) throws ServiceException {
        try {
            // Existing records are indexed by agentId; if an agent has more than one record, the
            // last one returned wins.
            List<AgentHiddenPointTable> subPoints = agentHiddenPointDao.findAllByAgentIdIn(agentIdList);
            Map<Long, AgentHiddenPointTable> subPointMap = Maps.newHashMap();
            for (AgentHiddenPointTable subPoint : subPoints) {
                subPointMap.put(subPoint.getAgentId(), subPoint);
            }
            // Each requested id without a record gets an unsaved default record under pid, so
            // every id in agentIdList has an entry.
            for (Long agentId : agentIdList) {
                if (subPointMap.get(agentId) == null) {
                    subPointMap.put(agentId, initPointTable(agentId, pid));
                }
            }
            return subPointMap;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Does the same lookup for a single agent: returns the stored record, or an unsaved default
     * one.
     */
    public AgentHiddenPointTable mapOrInitSubAgentHiddenPoint(Long agentId, Long pid) throws ServiceException {
        try {
            AgentHiddenPointTable subPoint = agentHiddenPointDao.getOneByAgentId(agentId);
            if (subPoint == null) {
                subPoint = initPointTable(agentId, pid);
            }
            return subPoint;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * Builds the default record in memory only, with addTime set to now and every key at 0;
     * callers decide whether to save it.
     */
    private AgentHiddenPointTable initPointTable(Long agentId, Long pid) throws ServiceException {
        try {
            AgentHiddenPointTable table = new AgentHiddenPointTable();
            table.setAddTime(new Date());
            table.setAgentId(agentId);
            table.setPid(pid);
            table.setPoints(JSON.toJSONString(getInitPointMap()));
            return table;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw ServiceException.exception(e.getMessage());
        }
    }
}
