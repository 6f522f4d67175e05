/*
 * Builds a map from agent id to that agent's hidden-point entity, parsed from stored JSON. Each
 * entry gets a chain of copied parent entities, found by following pid. For each parent in the
 * chain, the parent's point minus the child's point is computed per type. The result is capped so
 * that the running total never passes the integer value of the type key.
 */
package com.crm.ib.task.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.crm.ib.task.dao.mapper.AgentHiddenPointDao;
import com.crm.ib.task.service.AgentHiddenPointService;
import com.crm.rely.backend.core.entity.agent.hidden.AgentHiddenPointEntity;
import com.crm.rely.backend.core.pojo.table.AgentHiddenPointTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 代理商点差修正
 *
 */
@Service
public class AgentHiddenPointServiceImpl implements AgentHiddenPointService {

    @Autowired
    private AgentHiddenPointDao agentHiddenPointDao;

    @Override
    public Map<Long, AgentHiddenPointEntity> getHiddenPointLevelMap() throws ServiceException {

        List<AgentHiddenPointEntity> entities = Lists.newArrayList();
        List<AgentHiddenPointTable> tables = agentHiddenPointDao.findAll();

        for (AgentHiddenPointTable table : tables) {
            AgentHiddenPointEntity entity = AgentHiddenPointEntity.getInstance();
            entity.setAgentId(table.getAgentId());
            entity.setPId(table.getPid());
            // The points column is JSON that is parsed into a map from integer type to float
            // point.
            entity.setSelfPoint(JSON.parseObject(table.getPoints(), new TypeReference<Map<Integer, Float>>() {
            }));

            entities.add(entity);
        }


        Map<Long, AgentHiddenPointEntity> map = Maps.newHashMap();
        // 构建要分发的修正点差字段信息
        for (AgentHiddenPointEntity entity : entities) {
            // calcPoint shares the selfPoint map object, while cumulativePoint gets its own copy
            // so that totals added up the chain do not alter selfPoint.
            entity.setCalcPoint(entity.getSelfPoint());
            Map<Integer, Float> cumulativePoint = Maps.newHashMap();
            cumulativePoint.putAll(entity.getSelfPoint());
            entity.setCumulativePoint(cumulativePoint);
            map.put(entity.getAgentId(), entity);
            // The parent chain is attached to this entity through superEntity links built by the
            // recursion.
            recursive(entity, entities);
        }

        return map;

    }

    private void recursive(AgentHiddenPointEntity loop, List<AgentHiddenPointEntity> entities) {
        for (AgentHiddenPointEntity entity : entities) {
            // Only the first entity whose agentId equals the child's pid is used, because the loop
            // breaks after it.
            if (entity.getAgentId().equals(loop.getPId())) {

                AgentHiddenPointEntity superEntity = AgentHiddenPointEntity.copyOf(entity);
                superEntity.setCalcPoint(Maps.newHashMap());
                superEntity.setCumulativePoint(Maps.newHashMap());
                // The parent's running totals start from the child's totals, so the cap applies to
                // the sum along the whole chain.
                superEntity.getCumulativePoint().putAll(loop.getCumulativePoint());
                loop.setSuperEntity(superEntity);

                superEntity.getSelfPoint().forEach((type, point) -> {
                    // A type that the child has no point for counts as 0 for the child.
                    float sPoint = loop.getSelfPoint().getOrDefault(type, 0f);
                    float cPoint = point - sPoint;

                    /**
                     * 累计点差如果超出上限，只补齐到上限的部分。
                     */
                    float cumulative = superEntity.getCumulativePoint().getOrDefault(type, 0f) + cPoint;
                    // Example with type 3: child 1 and parent 2.5 give cPoint 1.5 and total 2.5; a
                    // grandparent of 4 gives cPoint 1.5 and total 4, trimmed to 0.5.
                    if (cumulative > type.intValue()) {
                        cPoint = cPoint - (cumulative - type.intValue());
                    }

                    // A type whose difference is zero or negative, or whose total had already
                    // reached the cap, gets calcPoint 0 and its total is left unchanged.
                    if (cPoint <= 0 || superEntity.getCumulativePoint().getOrDefault(type, 0f) >= type.intValue()) {
                        superEntity.getCalcPoint().put(type, 0f);
                    } else {
                        superEntity.getCumulativePoint().put(type, cumulative);
                        superEntity.getCalcPoint().put(type, cPoint);
                    }

                });

                recursive(superEntity, entities);
                break;
            }
        }
    }
}
