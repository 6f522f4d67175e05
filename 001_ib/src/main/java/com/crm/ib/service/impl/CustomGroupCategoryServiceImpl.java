/*
 * Manages customer group categories and keeps each linked agent's point-ladder rows in step with
 * them. A category row stores its rebate and commission symbol lists as JSON text and its agent
 * ids as a comma-joined string. add, update and delete convert these fields and then call addPoint
 * or deletePoint, which load the agents' AgentPointUnionTable rows, edit the JSON lists of group
 * entries keyed by the category id, and write each row back. update must remove the old entries
 * before it adds new ones, because addPoint appends without checking for an existing entry. The
 * read methods turn the stored strings back into lists for the DTOs.
 */
package com.crm.ib.service.impl;

import com.alibaba.fastjson.JSON;
import com.crm.ib.dao.mapper.AgentPointUnionDao;
import com.crm.ib.dao.mapper.CustomGroupCategoryDao;
import com.crm.ib.dao.mapper.CustomGroupCategoryMapper;
import com.crm.ib.dao.repository.CustomGroupCategoryRepository;
import com.crm.ib.service.CustomGroupCategoryService;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.custom.group.Category.CustomGroupCategoryDto;
import com.crm.rely.backend.core.entity.agent.point.AgentPointCommissionGroupEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointRebateGroupEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointSymbolCategoryEntity;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.group.category.CustomGroupCategoryAddEntity;
import com.crm.rely.backend.core.entity.custom.group.category.CustomGroupCategoryDeleteEntitys;
import com.crm.rely.backend.core.entity.custom.group.category.CustomGroupCategorySearchEntity;
import com.crm.rely.backend.core.entity.custom.group.category.CustomGroupCategoryUpdateEntity;
import com.crm.rely.backend.core.pojo.BaseTable;
import com.crm.rely.backend.core.pojo.table.AgentPointUnionTable;
import com.crm.rely.backend.core.pojo.table.CustomGroupCategoryTable;
import com.crm.rely.backend.core.pojo.view.CustomGroupCategoryView;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 客户组等级 服务实现类
 */
@Service
public class CustomGroupCategoryServiceImpl implements CustomGroupCategoryService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Saves, deletes and loads category rows by id for the write paths and searchSingle.
     */
    @Autowired
    private CustomGroupCategoryRepository repository;
    /**
     * Runs the count and page queries for searchPageList, both with the same search entity.
     */
    @Autowired
    private CustomGroupCategoryMapper mapper;
    /**
     * Serves the country-based lookups and findDataById.
     */
    @Autowired
    private CustomGroupCategoryDao customGroupCategoryDao;
    /**
     * Loads and rewrites the per-agent rows whose rebates and commissions columns hold JSON arrays
     * of group entries.
     */
    @Autowired
    private AgentPointUnionDao agentPointUnionDao;

    /**
     * 根据国家查询出所有用户组等级(id, name)映射
     * @param country 国家(CN/EN)
     * @return id，name
     * @throws ServiceException Exception
     */
    @Override
    public Map<Long, String> mapAllCustomGroupCategoryNameByCountry(String country) throws ServiceException {
        try {
            // A null result from the DAO becomes an empty list, so the map is empty rather than
            // failing. Collectors.toMap throws on a duplicate id or a null category name, and that
            // exception is logged and rethrown as a ServiceException below.
            return Optional.ofNullable(customGroupCategoryDao.findAllIdAndCategoryNameByCountry(country))
                    .orElse(Lists.newArrayList()).stream()
                    .collect(Collectors.toMap(BaseTable::getId, CustomGroupCategoryTable::getCategoryName));
        } catch (Exception e) {
            logger.error("mapAllCustomGroupCategoryNameByCountry," + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 根据国家获取所有显示的节点数据
     *
     * @param country String
     * @return List
     * @throws ServiceException Exception
     */
    @Override
    public List<CustomGroupCategoryTable> findAllDisplayDataByCountry(String country, Long agentId) throws ServiceException {
        try {
            // A null DAO result is returned as an empty list, so callers can iterate without a
            // null check.
            return Optional.ofNullable(customGroupCategoryDao.findAllDisplayByCountry(country, agentId)).orElse(Lists.newArrayList());
        } catch (Exception e) {
            logger.error("findAllDataByCountry," + e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    /**
     * 添加客户组等级
     * 交易币对，存AgentPointSymbolCategoryEntity 集合的json
     * 代理Id，用List<Long>转字符串，英文逗号拼接
     *
     * @param entity
     * @throws ServiceException
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void add(CustomGroupCategoryAddEntity entity) throws ServiceException {
        CustomGroupCategoryTable table = new CustomGroupCategoryTable();
        // Spring's copyProperties copies only properties with assignable types, so the list-typed
        // rebates, commissions and agentId are converted by hand below. The lists become JSON text
        // and the agent ids become a comma string, e.g. [3, 8] becomes "3,8".
        BeanUtils.copyProperties(entity, table);
        if (entity.getRebates() != null) {
            table.setRebates(JSON.toJSONString(entity.getRebates()));
        }
        if (entity.getCommissions() != null) {
            table.setCommissions(JSON.toJSONString(entity.getCommissions()));
        }
        if (entity.getAgentId() != null) {
            table.setAgentId(StringUtils.join(entity.getAgentId(), ","));
        }
        // Saving comes first because addPoint writes table.getId() into each agent's point entry,
        // so the id is read from the row after the save.
        repository.save(table);
        //代理点差阶梯模块代码
        if (entity.getAgentId() != null && entity.getAgentId().size() > 0) {
            addPoint(table, entity.getRebates(), entity.getCommissions(), entity.getAgentId());
        }
    }

    /**
     * 添加点差阶梯
     * @param rebates 返佣币对
     * @param commissions 分佣币对
     * @param agentIds 代理id
     */
    @Transactional(rollbackFor = Exception.class)
    public void addPoint(CustomGroupCategoryTable table, List<AgentPointSymbolCategoryEntity> rebates,
                         List<AgentPointSymbolCategoryEntity> commissions, List<Long> agentIds) {
        // Only agents that already have a union row are touched; an agent id with no row is passed
        // over and no row is created for it.
        List<AgentPointUnionTable> pointTables = agentPointUnionDao.findByAgentIdIn(agentIds);
        if (pointTables != null && pointTables.size() > 0) {
            for (AgentPointUnionTable pointTable : pointTables) {
                if (rebates != null && rebates.size() > 0) {
                    List<AgentPointRebateGroupEntity> rebateEntitys;
                    // A null or empty rebates column starts a fresh list; otherwise the stored
                    // array is parsed and extended. Example: a row holding entries for categories
                    // 5 and 6 gets a third entry for the new category 7, carrying the given symbol
                    // points, with valid set to the category's display flag.
                    if (Strings.isNullOrEmpty(pointTable.getRebates())) {
                        rebateEntitys = new ArrayList<>();
                    } else {
                        rebateEntitys = JSON.parseArray(pointTable.getRebates(), AgentPointRebateGroupEntity.class);
                    }
                    AgentPointRebateGroupEntity agentPointRebateGroupEntity = new AgentPointRebateGroupEntity();
                    agentPointRebateGroupEntity.setGroupCategory(table.getId());
                    agentPointRebateGroupEntity.setSymbolPoints(rebates);
                    agentPointRebateGroupEntity.setValid(table.getDisplay());
                    rebateEntitys.add(agentPointRebateGroupEntity);
                    pointTable.setRebates(JSON.toJSONString(rebateEntitys));
                }
                // Commissions follow the same append pattern as rebates, and each list is changed
                // only when the incoming list is non-empty.
                if (commissions != null && commissions.size() > 0) {
                    List<AgentPointCommissionGroupEntity> commissionEntitys;
                    if (Strings.isNullOrEmpty(pointTable.getCommissions())) {
                        commissionEntitys = new ArrayList<>();
                    } else {
                        commissionEntitys = JSON.parseArray(pointTable.getCommissions(), AgentPointCommissionGroupEntity.class);
                    }
                    AgentPointCommissionGroupEntity agentPointCommissionGroupEntity = new AgentPointCommissionGroupEntity();
                    agentPointCommissionGroupEntity.setGroupCategory(table.getId());
                    agentPointCommissionGroupEntity.setSymbolPoints(commissions);
                    agentPointCommissionGroupEntity.setValid(table.getDisplay());
                    commissionEntitys.add(agentPointCommissionGroupEntity);
                    pointTable.setCommissions(JSON.toJSONString(commissionEntitys));
                }
                // The row is written back for every matched agent, even when both incoming lists
                // were empty and nothing changed.
                agentPointUnionDao.updateAgentPointUnion(pointTable);
            }
        }
    }

    /**
     * 删除客户组等级
     *
     * @param entity 删除的实体
     * @throws ServiceException Exception
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(CustomGroupCategoryDeleteEntitys entity) throws ServiceException {
        List<CustomGroupCategoryTable> tables = repository.findAllByIdIn(entity.getIds());
        if (tables == null) {
            throw ServiceException.exception("info_not_found");
        }
        // The rows are deleted before their point entries are cleaned up; the in-memory tables
        // still carry the ids and agent strings that deletePoint needs.
        repository.delete(tables);
        for (CustomGroupCategoryTable table : tables) {
            if (!Strings.isNullOrEmpty(table.getAgentId())) {
                // The stored comma string is split back into ids, e.g. "3,8" gives [3, 8]. A
                // segment that is not a number makes Long.parseLong throw, which rolls back the
                // whole delete.
                List<Long> agentIds = Arrays.stream(table.getAgentId().split(",")).map(Long::parseLong).collect(Collectors.toList());
                deletePoint(table, agentIds);
            }
        }
    }

    /**
     * 删除点差阶梯
     * @param agentIds
     */
    @Transactional(rollbackFor = Exception.class)
    public void deletePoint(CustomGroupCategoryTable table, List<Long> agentIds) {
        List<AgentPointUnionTable> pointTables = agentPointUnionDao.findByAgentIdIn(agentIds);
        if (pointTables != null && pointTables.size() > 0) {
            for (AgentPointUnionTable pointTable : pointTables) {
                if (!Strings.isNullOrEmpty(pointTable.getRebates())) {
                    List<AgentPointRebateGroupEntity> rebateEntitys = JSON.parseArray(pointTable.getRebates(), AgentPointRebateGroupEntity.class);
                    // Only the first entry whose groupCategory equals the category id is removed
                    // from each list. The break stops the for-each right after the removal, so the
                    // iterator never advances over the changed list.
                    for(AgentPointRebateGroupEntity rebateEntity : rebateEntitys){
                        if(rebateEntity.getGroupCategory().equals(table.getId())){
                            rebateEntitys.remove(rebateEntity);
                            break;
                        }
                    }
                    pointTable.setRebates(JSON.toJSONString(rebateEntitys));
                }
                // Commissions are cleaned the same way; a blank column is left as it is.
                if (!Strings.isNullOrEmpty(pointTable.getCommissions())) {
                    List<AgentPointCommissionGroupEntity> commissionEntitys = JSON.parseArray(pointTable.getCommissions(), AgentPointCommissionGroupEntity.class);
                    for(AgentPointCommissionGroupEntity commissionEntity : commissionEntitys){
                        if(commissionEntity.getGroupCategory().equals(table.getId())){
                            commissionEntitys.remove(commissionEntity);
                            break;
                        }
                    }
                    pointTable.setCommissions(JSON.toJSONString(commissionEntitys));
                }
                // Each matched row is rewritten even if it held no entry for this category.
                agentPointUnionDao.updateAgentPointUnion(pointTable);
            }
        }
    }

    /**
     * 修改客户组等级
     *
     * @param entity 更新的实体
     * @throws ServiceException Exception
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update(CustomGroupCategoryUpdateEntity entity) throws ServiceException {
        CustomGroupCategoryTable table = repository.findFirstById(entity.getId());
        if (table == null) {
            throw ServiceException.exception("info_not_found");
        }
        // Entries for the old agent list are removed first, while table still holds the stored
        // agent string. Without this step the re-add below would append a second entry for the
        // same category on each agent.
        if (!Strings.isNullOrEmpty(table.getAgentId())) {
            List<Long> agentIds = Arrays.stream(table.getAgentId().split(",")).map(Long::parseLong).collect(Collectors.toList());
            deletePoint(table, agentIds);
        }
        // Same-named, type-compatible fields from the request overwrite the row. The JSON and
        // comma fields are set by hand next, and a null list in the request keeps the stored
        // value.
        BeanUtils.copyProperties(entity, table);
        if (entity.getRebates() != null) {
            table.setRebates(JSON.toJSONString(entity.getRebates()));
        }
        if (entity.getCommissions() != null) {
            table.setCommissions(JSON.toJSONString(entity.getCommissions()));
        }
        // When the new agentId is null, the old comma string is kept in the row. Its point
        // entries, removed above, are then added again below from the stored row.
        if (entity.getAgentId() != null) {
            table.setAgentId(StringUtils.join(entity.getAgentId(), ","));
        }
        repository.save(table);
        //代理点差阶梯模块代码
        if (!Strings.isNullOrEmpty(table.getAgentId())) {
            List<Long> agentIds = Arrays.stream(table.getAgentId().split(",")).map(Long::parseLong).collect(Collectors.toList());
            List<AgentPointSymbolCategoryEntity> rebates = Strings.isNullOrEmpty(table.getRebates()) ? null
                    : JSON.parseArray(table.getRebates(), AgentPointSymbolCategoryEntity.class);
            List<AgentPointSymbolCategoryEntity> commissions = Strings.isNullOrEmpty(table.getCommissions()) ? null
                    : JSON.parseArray(table.getCommissions(), AgentPointSymbolCategoryEntity.class);
            addPoint(table, rebates, commissions, agentIds);
        }
    }

    /**
     * 根据条件搜索列表
     *
     * @param entity 搜索条件
     * @return List
     * @throws ServiceException Exception
     */
    @Override
    public ResultWithPagerDto<CustomGroupCategoryDto> searchPageList(CustomGroupCategorySearchEntity entity) throws ServiceException {

        // The rows are only fetched when the count is positive. If the count is positive but the
        // page query returns nothing, the page comes back with an empty list.
        Integer count = mapper.countList(entity);
        PageDto pageDto = PageDto.format(entity, count);

        // 统计总数大于0，才进入查询
        if (count != null && count > 0) {
            List<CustomGroupCategoryView> tables = mapper.pageList(entity);
            if (tables != null && tables.size() > 0) {
                List<CustomGroupCategoryDto> dtos = new ArrayList<>(tables.size());

                for (CustomGroupCategoryView table : tables) {
                    // Each view row goes through the same string-to-list conversion that
                    // searchSingle uses.
                    CustomGroupCategoryDto dto = transformSearchListDto(table);
                    dtos.add(dto);
                }
                return ResultWithPagerDto.success(pageDto, dtos);
            } else {
                return ResultWithPagerDto.success(pageDto, new ArrayList<CustomGroupCategoryDto>());
            }
        } else {
            // 统计为0，则不需要进行查询
            return ResultWithPagerDto.success(pageDto);
        }
    }

    /**
     * 根据ID查询单个实体
     *
     * @param entity SingleLongEntity
     * @return CustomGroupCategoryDto
     * @throws ServiceException Exception
     */
    @Override
    public CustomGroupCategoryDto searchSingle(SingleLongEntity entity) throws ServiceException {
        CustomGroupCategoryTable table = repository.getFirstById(entity.getId());

        if (table == null) {
            throw ServiceException.exception("info_not_found");
        }

        CustomGroupCategoryDto dto = new CustomGroupCategoryDto();

        BeanUtils.copyProperties(table, dto);

        // This reverses the storage format used by add and update: JSON text becomes symbol lists
        // and the comma string becomes agent ids. A blank column leaves the DTO field as
        // copyProperties left it.
        if (!Strings.isNullOrEmpty(table.getRebates())) {
            dto.setRebates(JSON.parseArray(table.getRebates(), AgentPointSymbolCategoryEntity.class));
        }
        if (!Strings.isNullOrEmpty(table.getCommissions())) {
            dto.setCommissions(JSON.parseArray(table.getCommissions(), AgentPointSymbolCategoryEntity.class));
        }
        if (!Strings.isNullOrEmpty(table.getAgentId())) {
            List<Long> agentIds = Arrays.stream(table.getAgentId().split(",")).map(Long::parseLong).collect(Collectors.toList());
            dto.setAgentId(agentIds);
        }

        return dto;
    }

    @Override
    public List<Long> getAllValidCategoryIdsForDifferentCountry(String country) throws ServiceException {
        try {
            // Only categories whose display flag equals 1 are returned, as ids in DAO order; an
            // empty or null result gives an empty list.
            List<CustomGroupCategoryTable> tables = customGroupCategoryDao.findAllIdsByCountryAndDisplay(country, 1);
            if (CollectionUtils.isEmpty(tables)) {
                return Lists.newArrayList();
            }
            List<Long> ids = new ArrayList<>(tables.size());
            for (CustomGroupCategoryTable table : tables) {
                ids.add(table.getId());
            }
            return ids;
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    public List<Long> getAllValidCategoryIdsForDifferentCountry() throws ServiceException {
        try {
            // The country is fixed to "CN". A ServiceException from the delegate is caught again
            // here and rewrapped with the same message.
            return getAllValidCategoryIdsForDifferentCountry("CN");
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    public CustomGroupCategoryTable findDataById(Long id) throws ServiceException {
        try {
            // The not-found ServiceException thrown here is caught by the catch below, logged, and
            // rethrown as a new ServiceException with the same message.
            CustomGroupCategoryTable table = customGroupCategoryDao.findOne(id);
            if (table == null) {
                throw new ServiceException("info_not_found");
            }
            return table;
        } catch (Exception e) {
            logger.error("findDataById error: {}", e.getMessage(), e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Builds a list DTO from a view row the same way searchSingle builds one from a table row: it
     * copies matching properties, then parses the JSON and comma columns when they are present.
     */
    private CustomGroupCategoryDto transformSearchListDto(CustomGroupCategoryView table) {
        CustomGroupCategoryDto dto = new CustomGroupCategoryDto();

        //复制属性
        BeanUtils.copyProperties(table, dto);

        if (!Strings.isNullOrEmpty(table.getRebates())) {
            dto.setRebates(JSON.parseArray(table.getRebates(), AgentPointSymbolCategoryEntity.class));
        }
        if (!Strings.isNullOrEmpty(table.getCommissions())) {
            dto.setCommissions(JSON.parseArray(table.getCommissions(), AgentPointSymbolCategoryEntity.class));
        }
        if (!Strings.isNullOrEmpty(table.getAgentId())) {
            List<Long> agentIds = Arrays.stream(table.getAgentId().split(",")).map(Long::parseLong).collect(Collectors.toList());
            dto.setAgentId(agentIds);
        }

        return dto;
    }
}
