/*
 * Serves agent accounts stored as user_info rows through login, lookups, single-field updates,
 * paged searches and tree queries. Reads and searches go through IbInfoDao. The update methods
 * load the row through getTable, which throws ib_not_found for a null or unknown id, then change
 * fields and save through UserInfoRepository. The hierarchy is held twice, as a parent id and as a
 * stamp string each child derives from its parent's stamp, and refreshStamp rebuilds the stamps
 * from the parent ids. Login state lives in Redis under a per-customer key that ibLogin writes and
 * updateCloseFunctions patches.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.IbInfoDao;
import com.crm.ib.dao.repository.CustomInfoRepository;
import com.crm.ib.dao.repository.IbInfoRepository;
import com.crm.ib.dao.repository.UserInfoRepository;
import com.crm.ib.service.AgentInfoService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.dto.account.apply.AccountApplyExcludeShowLoginTypesDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceTransferDataDto;
import com.crm.rely.backend.core.dto.ib.info.AgentInfoTreeDto;
import com.crm.rely.backend.core.dto.ib.info.IbDataDto;
import com.crm.rely.backend.core.dto.ib.info.IbDropDownInfoDto;
import com.crm.rely.backend.core.dto.ib.info.IbInfoDto;
import com.crm.rely.backend.core.dto.ib.info.IbReportNewDto;
import com.crm.rely.backend.core.dto.ib.info.IbSubsInfoDto;
import com.crm.rely.backend.core.dto.mam.MamValidDto;
import com.crm.rely.backend.core.dto.user.info.UserInfoIbNoDto;
import com.crm.rely.backend.core.entity.custom.info.IbInfoEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.balance.IbBalanceInfoDto;
import com.crm.rely.backend.core.entity.ib.info.AgentInfoTreeEntity;
import com.crm.rely.backend.core.entity.ib.info.IbInfoSearchListEntity;
import com.crm.rely.backend.core.entity.ib.info.IbLoginEntity;
import com.crm.rely.backend.core.entity.ib.info.IbReportNewEntity;
import com.crm.rely.backend.core.entity.ib.info.IbValidatedCloseFunctionEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoIbSearchEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoUpdateCloseFunctionsEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoUpdateCommissionApprovalEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoUpdateExcludeShowLoginTypeEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoUpdateHideEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoUpdateLoginTypeAndGroupTypeEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoUpdatePammManagerValidEntity;
import com.crm.rely.backend.core.entity.user.info.UserInfoUpdatePammValidEntity;
import com.crm.rely.backend.core.pojo.table.CustomInfoTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.UserInfoIbNoView;
import com.crm.rely.backend.core.pojo.view.UserInfoView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.AESUtil;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.StampUtil;
import com.crm.rely.backend.util.UUIDUtil;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * <p>代理信息业务实现</p>
 */
@Service
public class AgentInfoServiceImpl implements AgentInfoService {

    /**
     * 登录令牌的来源: Access-Token = AES(token + "!@#" + 来源)
     */
    private static final String TOKEN_SOURCE = "IB";

    @Autowired
    private IbInfoDao ibInfoDao;
    @Autowired
    private IbInfoRepository ibInfoRepository;
    @Autowired
    private UserInfoRepository userInfoRepository;
    @Autowired
    private CustomInfoRepository customInfoRepository;
    /**
     * Holds the login entries: ibLogin writes both the token mapping and the cached InfoEntity,
     * and updateCloseFunctions rewrites that entity in place.
     */
    @Autowired
    private RedisService redisService;

    /**
     * Copies the matching view into the DTO by property name; when nothing matches, it throws
     * ib_not_found instead of returning null.
     */
    @Override
    public UserInfoIbNoDto getByIbNo(UserInfoIbSearchEntity param) throws ServiceException {
        UserInfoIbNoView view = ibInfoDao.getByIbNo(param);
        if (view == null) {
            throw new ServiceException("ib_not_found");
        }
        UserInfoIbNoDto dto = new UserInfoIbNoDto();
        BeanUtils.copyProperties(view, dto);
        return dto;
    }

    /**
     * 账号密码与 user_info 比对 (密码按提交值原样比对), 只允许有效的代理 (role_id = -1, valid = 1) 登录;
     * 登录信息存 Redis: 令牌 -> "CUSTOM_" + 客户id, "CUSTOM_" + 客户id -> InfoEntity
     */
    @Override
    public IbInfoDto ibLogin(IbLoginEntity entity) throws Exception {
        // Null and empty credentials are rejected before any query, with the same invalid_login
        // code that a wrong password gets.
        if (Strings.isNullOrEmpty(entity.getUsername()) || Strings.isNullOrEmpty(entity.getPassword())) {
            throw new ServiceException("invalid_login");
        }
        // Checking the username alone first lets an unknown name report user_not_found, while a
        // known name with the wrong password falls through to invalid_login.
        if (ibInfoRepository.findFirstByUsername(entity.getUsername()) == null) {
            throw new ServiceException("user_not_found");
        }
        UserInfoTable user = ibInfoRepository.findFirstByUsernameAndPassword(entity.getUsername(), entity.getPassword());
        if (user == null) {
            throw new ServiceException("invalid_login");
        }
        // Long.valueOf(-1L).equals and Integer.valueOf(1).equals tolerate null fields, so a row
        // with a null role or a null valid flag fails with not_permit instead of throwing. A null
        // customId is refused too, because the session key is built from it.
        if (!Long.valueOf(-1L).equals(user.getRoleId()) || !Integer.valueOf(1).equals(user.getValid()) || user.getCustomId() == null) {
            throw new ServiceException("not_permit");
        }
        // The IbInfoEntity is filled from the DTO rather than from the table, so it carries
        // closeFunctions already split into a list.
        IbInfoDto dto = toIbInfoDto(user);
        IbInfoEntity ibInfoEntity = new IbInfoEntity();
        BeanUtils.copyProperties(dto, ibInfoEntity);

        InfoEntity infoEntity = new InfoEntity();
        infoEntity.setPrefix(PrefixEnum.PREFIX_CUSTOM);
        infoEntity.setId(user.getCustomId());
        infoEntity.setIbInfo(ibInfoEntity);
        // A missing customer row is tolerated: the session is still stored, just without
        // customInfo or lang.
        CustomInfoTable custom = customInfoRepository.findOne(user.getCustomId());
        if (custom != null) {
            InfoEntity.CustomInfo customInfo = new InfoEntity.CustomInfo();
            BeanUtils.copyProperties(custom, customInfo);
            infoEntity.setCustomInfo(customInfo);
            infoEntity.setLang(custom.getLang());
        }
        // The key depends only on the customer id, so a repeat login overwrites the cached entity,
        // and any older token still stored resolves to that same refreshed entry.
        String key = PrefixEnum.PREFIX_CUSTOM.getCode() + user.getCustomId();
        String token = UUIDUtil.getUUID();
        // The entity is written before the token mapping, so a token is never stored pointing at a
        // key that has no entity yet.
        redisService.save(key, infoEntity);
        redisService.save(token, key);
        dto.setAccessToken(AESUtil.encrypt(token + "!@#" + TOKEN_SOURCE));
        return dto;
    }

    @Override
    public IbInfoDto findById(Long id) throws Exception {
        UserInfoTable table = ibInfoDao.getById(id);
        if (table == null) {
            throw new ServiceException("ib_not_found");
        }
        return toIbInfoDto(table);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByIds(List<Long> ids) throws Exception {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        // Each id goes through deleteById, so one unknown id throws ib_not_found. Because the
        // whole loop runs in one transaction that rolls back on any Exception, the deletes already
        // made for earlier ids are undone too.
        for (Long id : ids) {
            deleteById(id);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateHide(UserInfoUpdateHideEntity entity) throws Exception {
        // getTable throws for a null or unknown id before anything is saved; the other single-row
        // update methods follow the same load, set and save pattern.
        UserInfoTable table = getTable(entity.getId());
        table.setHide(entity.getHide());
        userInfoRepository.save(table);
    }

    /**
     * 关闭功能以逗号分隔存放; 已登录代理缓存中的关闭功能一并更新
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateCloseFunctions(UserInfoUpdateCloseFunctionsEntity entity) throws Exception {
        UserInfoTable table = getTable(entity.getId());
        List<String> functions = entity.getCloseFunctions();
        // A null or empty list stores null rather than an empty string, and toIbInfoDto turns
        // either back into an empty list. Example: the list a, b is stored as a,b.
        table.setCloseFunctions(CollectionUtils.isEmpty(functions) ? null : Joiner.on(",").join(functions));
        userInfoRepository.save(table);
        // Only an existing cached session is patched. If the agent has no cached entity, or the
        // entity has no ibInfo, nothing is created, and the new value arrives with the next login,
        // which rebuilds from the table.
        if (table.getCustomId() != null) {
            String key = PrefixEnum.PREFIX_CUSTOM.getCode() + table.getCustomId();
            InfoEntity infoEntity = redisService.getEntity(key, InfoEntity.class);
            if (infoEntity != null && infoEntity.getIbInfo() != null) {
                // toIbInfoDto re-splits the string just saved, so the cache holds the same list
                // form that ibLogin stores.
                infoEntity.getIbInfo().setCloseFunctions(toIbInfoDto(table).getCloseFunctions());
                redisService.save(key, infoEntity);
            }
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateCommissionApproval(UserInfoUpdateCommissionApprovalEntity entity) throws Exception {
        UserInfoTable table = getTable(entity.getId());
        table.setCommissionApproval(entity.getCommissionApproval());
        userInfoRepository.save(table);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateSelectLoginTypeAndGroupType(UserInfoUpdateLoginTypeAndGroupTypeEntity entity) throws Exception {
        UserInfoTable table = getTable(entity.getId());
        // All four fields are overwritten together, so a null in the request clears that column
        // instead of keeping the old value.
        table.setSelectLoginTypes(entity.getSelectLoginTypes());
        table.setExcludeLoginTypes(entity.getExcludeLoginTypes());
        table.setSelectGroupType(entity.getSelectGroupType());
        table.setDefaultGroupType(entity.getDefaultGroupType());
        userInfoRepository.save(table);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateExcludeShowLoginType(UserInfoUpdateExcludeShowLoginTypeEntity entity) throws Exception {
        UserInfoTable table = getTable(entity.getId());
        table.setExcludeShowLoginTypes(entity.getExcludeShowLoginTypes());
        userInfoRepository.save(table);
    }

    /**
     * 按上下级关系重算所有下级的 stamp: 顶级 (无上级或上级不存在) 保留原值, 其下级依 id 顺序为上级 stamp + 两位序号
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void refreshStamp() throws Exception {
        // One pass builds the set of known ids and a map from parent id to children. Children keep
        // the order in which the dao returned them, and that order decides their numbering.
        List<UserInfoTable> all = ibInfoDao.findAllIdAndPid();
        Set<Long> ids = new HashSet<>();
        Map<Long, List<UserInfoTable>> children = Maps.newHashMap();
        for (UserInfoTable table : all) {
            ids.add(table.getId());
            if (table.getPid() != null) {
                children.computeIfAbsent(table.getPid(), k -> Lists.newArrayList()).add(table);
            }
        }
        List<UserInfoTable> updating = Lists.newArrayList();
        Set<Long> done = new HashSet<>();
        for (UserInfoTable table : all) {
            // A row is a root when its parent is null, not positive, or absent from the loaded
            // ids. Roots keep their own stamp. A root with a null or empty stamp is skipped, so
            // its whole subtree keeps its old stamps.
            boolean root = table.getPid() == null || table.getPid() <= 0 || !ids.contains(table.getPid());
            if (root && !Strings.isNullOrEmpty(table.getStamp())) {
                // Marking the root done keeps it from being renumbered if it also appears in some
                // parent's child list.
                done.add(table.getId());
                setSubsStamp(table, children, updating, done);
            }
        }
        // Updates are sent in slices of Constants.MAX_INSERT_SIZE: with a size of 1000, 2500
        // changed rows go out as 1000, 1000 and 500, and an empty list makes no dao call.
        for (List<UserInfoTable> batch : Lists.partition(updating, Constants.MAX_INSERT_SIZE)) {
            ibInfoDao.updateStampByBatch(batch);
        }
    }

    @Override
    public BaseResultWithPagerDto<List<IbInfoDto>> getList(IbInfoSearchListEntity entity) throws Exception {
        // A zero count returns the pager alone and skips the list query; getSubs and
        // getIbReportNew use the same count-then-list shape.
        Integer count = ibInfoDao.countBySearch(entity);
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        if (count <= 0) {
            return new BaseResultWithPagerDto<>(200, "search_success", pageDto);
        }
        List<IbInfoDto> dtos = copyViews(ibInfoDao.listBySearch(entity), IbInfoDto.class);
        return new BaseResultWithPagerDto<>(200, "search_success", pageDto, dtos);
    }

    @Override
    public IbInfoDto getIbInfoByCId(Long cId) throws Exception {
        // The view only resolves the customer id to an agent id. The full row is then reloaded so
        // that toIbInfoDto can split closeFunctions, and a miss at either step returns null rather
        // than throwing.
        UserInfoView view = ibInfoDao.getViewByCId(cId);
        if (view == null) {
            return null;
        }
        UserInfoTable table = ibInfoDao.getById(view.getId());
        return table == null ? null : toIbInfoDto(table);
    }

    @Override
    public IbDataDto getIbData(IbInfoEntity entity) throws Exception {
        UserInfoTable table = getTable(entity.getId());
        IbDataDto dto = new IbDataDto();
        BeanUtils.copyProperties(table, dto);
        // The direct count is keyed on the parent id, while the total count is keyed on the
        // agent's stamp.
        dto.setDirectSubCount(ibInfoDao.countDirectSubByPid(table.getId()));
        dto.setAllSubCount(ibInfoDao.countAllSubByStamp(table.getStamp()));
        return dto;
    }

    @Override
    public BaseResultDto<List<IbInfoDto>> getListExport(IbInfoSearchListEntity entity) throws Exception {
        // Clearing the page changes the caller's entity, and it stays cleared after the call.
        entity.setPage(null);
        return BaseResultDto.success(copyViews(ibInfoDao.listBySearch(entity), IbInfoDto.class));
    }

    @Override
    public BaseResultWithPagerDto<List<IbSubsInfoDto>> getSubs(IbInfoSearchListEntity entity) throws Exception {
        Integer count = ibInfoDao.countSubsBySearch(entity);
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        if (count <= 0) {
            return new BaseResultWithPagerDto<>(200, "search_success", pageDto);
        }
        List<IbSubsInfoDto> dtos = copyViews(ibInfoDao.listSubsBySearch(entity), IbSubsInfoDto.class);
        return new BaseResultWithPagerDto<>(200, "search_success", pageDto, dtos);
    }

    @Override
    public AccountApplyExcludeShowLoginTypesDto getExcludeShowLoginTypeById(Long id) throws Exception {
        AccountApplyExcludeShowLoginTypesDto dto = new AccountApplyExcludeShowLoginTypesDto();
        BeanUtils.copyProperties(getTable(id), dto);
        return dto;
    }

    @Override
    public IbBalanceInfoDto getIbBalance(Long agentId) throws Exception {
        IbBalanceInfoDto dto = new IbBalanceInfoDto();
        BeanUtils.copyProperties(getTable(agentId), dto);
        return dto;
    }

    @Override
    public BaseResultWithPagerDto<List<IbReportNewDto>> getIbReportNew(IbReportNewEntity entity) throws Exception {
        Integer count = ibInfoDao.countNewIbView(entity);
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        if (count <= 0) {
            return new BaseResultWithPagerDto<>(200, "search_success", pageDto);
        }
        List<IbReportNewDto> dtos = copyViews(ibInfoDao.listNewIbView(entity), IbReportNewDto.class);
        return new BaseResultWithPagerDto<>(200, "search_success", pageDto, dtos);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteById(Long id) throws Exception {
        // Existence is checked with countById first, so an unknown id throws ib_not_found instead
        // of deleting nothing.
        Integer count = ibInfoDao.countById(id);
        if (count == null || count <= 0) {
            throw new ServiceException("ib_not_found");
        }
        ibInfoDao.deleteById(id);
    }

    /**
     * 有 stamp 时取本级及所有下级, 否则取 id 的直接下级
     */
    @Override
    public List<IbDropDownInfoDto> getDropDownByStampOrPid(String stamp, Long id) {
        // An empty stamp counts as missing, just like null.
        List<UserInfoView> views = Strings.isNullOrEmpty(stamp) ? ibInfoDao.findAllByPid(id) : ibInfoDao.findAllIdAndCIdAndIbNoByStamp(stamp);
        return copyViews(views, IbDropDownInfoDto.class);
    }

    /**
     * 上级的新下级 stamp: 上级现有直接下级的最大 stamp 加 1, 没有下级时为上级 stamp + "01"
     */
    @Override
    public String getStampByPId(Long pId) {
        // The parent's own stamp is read only when the parent has no child yet; if that stamp is
        // null, the method returns null rather than throwing.
        String maxStamp = ibInfoDao.getMaxStampByPid(pId);
        if (maxStamp == null) {
            String parentStamp = ibInfoDao.findStampById(pId);
            if (parentStamp == null) {
                return null;
            }
            // Seeding with the parent's stamp plus 00 lets the same StampUtil.getStamp step that
            // advances an existing maximum also yield the first child's stamp; for parent stamp 01
            // the seed is 0100.
            maxStamp = parentStamp + "00";
        }
        return StampUtil.getStamp(maxStamp);
    }

    @Override
    public AgentBalanceTransferDataDto getAgentTransferData(Long id) throws Exception {
        AgentBalanceTransferDataDto dto = new AgentBalanceTransferDataDto();
        BeanUtils.copyProperties(getTable(id), dto);
        return dto;
    }

    @Override
    public BaseResultDto<List<AgentInfoTreeDto>> getAgentTree(AgentInfoTreeEntity entity) throws Exception {
        return BaseResultDto.success(copyViews(ibInfoDao.findAgentTreeInfo(entity), AgentInfoTreeDto.class));
    }

    /**
     * 按代理 id 搜索: 返回当前 stamp 下从顶端到该代理的各级代理
     */
    @Override
    public BaseResultDto<List<AgentInfoTreeDto>> searchAgentTree(AgentInfoTreeEntity entity) throws Exception {
        // Without both an id and a stamp, the search is not run and an empty success list is
        // returned.
        if (entity.getId() == null || Strings.isNullOrEmpty(entity.getStamp())) {
            return BaseResultDto.success(Lists.newArrayList());
        }
        return BaseResultDto.success(copyViews(ibInfoDao.searchAgentTreeInfo(entity), AgentInfoTreeDto.class));
    }

    @Override
    public String getStampById(Long id) throws Exception {
        return ibInfoDao.findStampById(id);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updatePammManagerValid(UserInfoUpdatePammManagerValidEntity entity) throws Exception {
        UserInfoTable table = getTable(entity.getId());
        table.setPammManagerValid(entity.getPammManagerValid());
        userInfoRepository.save(table);
    }

    @Override
    public MamValidDto getAgentPammManagerValidById(Long agentId) throws Exception {
        MamValidDto dto = new MamValidDto();
        BeanUtils.copyProperties(getTable(agentId), dto);
        return dto;
    }

    /**
     * 代理的关闭功能 (逗号分隔) 含所查功能时拒绝
     */
    @Override
    public void validatedCloseFunction(IbValidatedCloseFunctionEntity entity) throws Exception {
        UserInfoTable table = getTable(entity.getAgentId());
        // The match is on whole list entries: with closeFunctions a,b, asking for b is refused,
        // but asking for a,b or for an empty string is not.
        if (toIbInfoDto(table).getCloseFunctions().contains(entity.getCloseFunction())) {
            throw new ServiceException("not_permit");
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updatePammValid(UserInfoUpdatePammValidEntity entity) throws Exception {
        UserInfoTable table = getTable(entity.getId());
        table.setPammValid(entity.getPammValid());
        userInfoRepository.save(table);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchUpdateAreaIdById(List<Long> ids, Long areaId) throws Exception {
        // The ids are passed to the dao without the existence check the single-row updates make.
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        ibInfoDao.batchUpdateAreaIdById(ids, areaId);
    }

    /**
     * 根据id获取代理, 不存在时为 null
     */
    @Override
    public UserInfoTable findDataById(Long id) {
        return id == null ? null : userInfoRepository.findOne(id);
    }

    /**
     * 根据多个id获取代理
     */
    @Override
    public List<UserInfoTable> findDataByIds(List<Long> ids) {
        // A null or empty id list returns a fresh empty list without querying.
        return CollectionUtils.isEmpty(ids) ? Lists.newArrayList() : userInfoRepository.findAll(ids);
    }

    /**
     * 所有代理 (role_id = -1) 的 id 与上级 id
     */
    @Override
    public List<UserInfoTable> findAllAgentIdAndPid() {
        List<UserInfoTable> agents = Lists.newArrayList();
        for (UserInfoTable table : ibInfoDao.findAllIdAndPid()) {
            // The filter runs in memory and needs roleId populated on these rows; a row with a
            // null roleId is dropped.
            if (Long.valueOf(-1L).equals(table.getRoleId())) {
                agents.add(table);
            }
        }
        return agents;
    }

    /**
     * 代理本身及其逐级上级代理 (代理, 上级, 上上级 ...)
     */
    @Override
    public List<UserInfoTable> findUpperAgentByAgentId(Long agentId) {
        List<UserInfoTable> result = Lists.newArrayList();
        Set<Long> visited = new HashSet<>();
        UserInfoTable current = findDataById(agentId);
        // The walk stops at a missing row, at a non-agent, or at an id already seen, so a parent
        // cycle cannot loop forever. Example: agent 5, whose parent is 3, whose parent is null,
        // gives 5 then 3.
        while (current != null && Long.valueOf(-1L).equals(current.getRoleId()) && visited.add(current.getId())) {
            result.add(current);
            current = findDataById(current.getPid());
        }
        return result;
    }

    /**
     * 代理的所有下级 id (不含本身)
     */
    @Override
    public List<Long> getSubIdsByAgentId(Long agentId) {
        // The list is kept mutable because findTreeSubIdsById inserts into it.
        List<Long> ids = Lists.newArrayList();
        // A null id, or a null or empty stamp, returns an empty list, since without a stamp there
        // is nothing to match descendants on.
        String stamp = agentId == null ? null : ibInfoDao.findStampById(agentId);
        if (Strings.isNullOrEmpty(stamp)) {
            return ids;
        }
        for (UserInfoTable sub : ibInfoDao.findAllByStamp(stamp)) {
            ids.add(sub.getId());
        }
        return ids;
    }

    /**
     * 代理本身及其所有下级的 id
     */
    @Override
    public List<Long> findTreeSubIdsById(Long id) {
        List<Long> ids = getSubIdsByAgentId(id);
        // The id is put first only when its row exists. Example: agent 7 with descendants 8 and 9
        // gives 7 followed by 8 and 9, while an unknown id gives an empty list.
        if (id != null && ibInfoDao.countById(id) > 0) {
            ids.add(0, id);
        }
        return ids;
    }

    /**
     * Shared loader for the update and getter methods: a null id throws without querying, and so
     * does an id with no row.
     */
    private UserInfoTable getTable(Long id) throws ServiceException {
        UserInfoTable table = id == null ? null : userInfoRepository.findOne(id);
        if (table == null) {
            throw new ServiceException("ib_not_found");
        }
        return table;
    }

    private IbInfoDto toIbInfoDto(UserInfoTable table) {
        IbInfoDto dto = new IbInfoDto();
        BeanUtils.copyProperties(table, dto);
        // The comma-separated column becomes a list, and null or empty gives an empty list, so
        // callers such as validatedCloseFunction can call contains without a null check.
        dto.setCloseFunctions(Strings.isNullOrEmpty(table.getCloseFunctions())
                ? Lists.newArrayList() : Lists.newArrayList(Splitter.on(",").split(table.getCloseFunctions())));
        return dto;
    }

    /**
     * Each DTO is built through its no-arg constructor and filled by matching property names; a
     * null list of views gives an empty result rather than null.
     */
    private <T> List<T> copyViews(List<?> views, Class<T> clazz) {
        List<T> dtos = Lists.newArrayList();
        if (views == null) {
            return dtos;
        }
        for (Object view : views) {
            T dto = BeanUtils.instantiateClass(clazz);
            BeanUtils.copyProperties(view, dto);
            dtos.add(dto);
        }
        return dtos;
    }

    private void setSubsStamp(UserInfoTable parent, Map<Long, List<UserInfoTable>> children, List<UserInfoTable> updating, Set<Long> done) {
        // Recursion goes depth-first, so each child's whole subtree is numbered before its next
        // sibling, and the recursion depth equals the tree depth.
        List<UserInfoTable> subs = children.get(parent.getId());
        if (subs == null) {
            return;
        }
        // The counter starts at the parent's stamp plus 00 and is advanced once per child, so
        // siblings get consecutive values derived from the parent's stamp.
        String stamp = parent.getStamp() + "00";
        for (UserInfoTable sub : subs) {
            // A child already numbered is skipped without advancing the counter, so the numbering
            // stays gap-free and a cycle cannot recurse forever.
            if (!done.add(sub.getId())) {
                continue;
            }
            stamp = StampUtil.getStamp(stamp);
            sub.setStamp(stamp);
            // pStamp takes the parent's stamp as refreshed in this run, since each parent is
            // renumbered before its children.
            sub.setPStamp(parent.getStamp());
            updating.add(sub);
            setSubsStamp(sub, children, updating, done);
        }
    }
}
