/*
 * Stores and checks spread and rebate templates (SysPointTable rows), and builds the value lists
 * the front end offers for them. Agent writes (agentAdd, updateById) first check the name, then
 * check that the template is not assigned to any user, then check each value against a parent
 * limit before saving. That limit comes from the agent's AgentPointTable row, or for agentAdd,
 * when there is none, from the platform template linked to the user's area through
 * getInfoByAreaId. Manager writes skip the limit check, and getInfoByAreaId also feeds
 * getPointsByAgentId and getChangeData.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.SysPointDao;
import com.crm.ib.dao.repository.AgentPointRepository;
import com.crm.ib.dao.repository.SysAreaRepository;
import com.crm.ib.dao.repository.SysPointRepository;
import com.crm.ib.dao.repository.UserInfoRepository;
import com.crm.ib.service.SysPointService;
import com.crm.rely.backend.core.dto.base.BaseDropDownDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.point.SysPointChangeDto;
import com.crm.rely.backend.core.dto.ib.point.SysPointDto;
import com.crm.rely.backend.core.dto.ib.point.SysPointPointsDto;
import com.crm.rely.backend.core.dto.ib.point.SysPointSelectDto;
import com.crm.rely.backend.core.entity.custom.info.IbInfoEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointAddEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointDeleteEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointListEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointSingleEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointUpdateEntity;
import com.crm.rely.backend.core.pojo.table.AgentPointTable;
import com.crm.rely.backend.core.pojo.table.SysAreaTable;
import com.crm.rely.backend.core.pojo.table.SysPointTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.SysPointView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysPointServiceImpl implements SysPointService {

    @Autowired
    private SysPointRepository sysPointRepository;

    @Autowired
    private AgentPointRepository agentPointRepository;

    @Autowired
    private UserInfoRepository userInfoRepository;

    @Autowired
    private SysPointDao sysPointDao;

    @Autowired
    private SysAreaRepository sysAreaRepository;

    /**
     * Adds an agent template. It rejects a name already used by any template, then builds a parent
     * limit from the agent's own rebate row, or from the area's platform template if the agent has
     * none. It saves only when no value exceeds that limit.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void agentAdd(SysPointAddEntity entity) throws Exception {

        // 产品模板名验证
        Integer nameExists = sysPointRepository.countByName(entity.getName());
        // countByName is not filtered by agent, so names must be unique across all templates,
        // including platform ones.
        if (nameExists >= 1) {
            throw new ServiceException("name_duplicate");
        }

        // 检查代理返点设置：如果有设置，就跟代理返点对比，如果没有设置，就跟平台返点对比
        // 最大返点
        AgentPointTable agentPointTable = this.agentPointRepository.findFirstByAgentId(entity.getAgentId());
        SysPointTable parentPoint = new SysPointTable();
        if (agentPointTable != null) {
            // copyProperties copies properties that have the same name, so the rebate row's
            // product fields become the comparable parent values.
            BeanUtils.copyProperties(agentPointTable, parentPoint);
        } else {
            // 代理返点未设置
            UserInfoTable userInfoTable = this.userInfoRepository.getOne(entity.getAgentId());
            // getInfoByAreaId throws system_error when the area or its template is missing, so
            // agentAdd fails before any save.
            SysPointTable sysPointTable = this.getInfoByAreaId(userInfoTable.getAreaId());
            BeanUtils.copyProperties(sysPointTable, parentPoint);
        }

        // 当前返点
        SysPointTable childPoint = new SysPointTable();
        BeanUtils.copyProperties(entity, childPoint);
        // comparePointToParent is true when any child value is strictly greater, so equal values
        // pass: with parent classicFx 4, a child value of 4 is saved and 4.5 is rejected.
        if (this.comparePointToParent(parentPoint, childPoint)) {
            throw new ServiceException("child_point_greater_than_parent_point");
        }

        // 保存
        this.sysPointRepository.save(childPoint);
    }

    /**
     * Builds one list of selectable values for each product field, from 0 up to the limit in the
     * agent's rebate row. When that row is absent, the area's platform template supplies the
     * limits.
     */
    @Override
    public SysPointPointsDto getPointsByAgentId(Long agentId) throws Exception {
        // 直属代理的返点
        AgentPointTable agentPointTable = this.agentPointRepository.findFirstByAgentId(agentId);

        SysPointPointsDto sysPointPointsDto = new SysPointPointsDto();

        if (agentPointTable != null) {
            // 拼装返回前端
            sysPointPointsDto.setClassicFx(this.getPointsByAgentPoint(agentPointTable.getClassicFx(), 1F));
            sysPointPointsDto.setClassicCfd(this.getPointsByAgentPoint(agentPointTable.getClassicCfd(), 1F));
            sysPointPointsDto.setClassicIndex(this.getPointsByAgentPoint(agentPointTable.getClassicIndex(), 1F));
            sysPointPointsDto.setClassicMetal(this.getPointsByAgentPoint(agentPointTable.getClassicMetal(), 1F));
            // VIP fields step by 0.1, so they offer ten choices per unit of limit instead of one.
            sysPointPointsDto.setVipFx(this.getPointsByAgentPoint(agentPointTable.getVipFx(), 0.1F));
            sysPointPointsDto.setVipCfd(this.getPointsByAgentPoint(agentPointTable.getVipCfd(), 0.1F));
            sysPointPointsDto.setVipIndex(this.getPointsByAgentPoint(agentPointTable.getVipIndex(), 0.1F));
            sysPointPointsDto.setVipMetal(this.getPointsByAgentPoint(agentPointTable.getVipMetal(), 0.1F));
            sysPointPointsDto.setInstantFx(this.getPointsByAgentPoint(agentPointTable.getInstantFx(), 1F));
            sysPointPointsDto.setInstantMetal(this.getPointsByAgentPoint(agentPointTable.getInstantMetal(), 1F));
            sysPointPointsDto.setInstantIndex(this.getPointsByAgentPoint(agentPointTable.getInstantIndex(), 1F));
            sysPointPointsDto.setComPointOne(this.getPointsByAgentPoint(agentPointTable.getComPointOne(), 1F));
            sysPointPointsDto.setComPointTwo(this.getPointsByAgentPoint(agentPointTable.getComPointTwo(), 1F));
        } else {
            UserInfoTable userInfoTable = this.userInfoRepository.getOne(agentId);
            // roleId -1 is marked as the super administrator and gets a DTO with no lists set,
            // because no area template is looked up.
            if (userInfoTable.getRoleId() == -1) { // 超管
                return sysPointPointsDto;
            }

            // 平台返点
            SysPointTable sysPointTable = this.getInfoByAreaId(userInfoTable.getAreaId());

            // 拼装返回前端
            sysPointPointsDto.setClassicFx(this.getPointsByAgentPoint(sysPointTable.getClassicFx(), 1F));
            sysPointPointsDto.setClassicCfd(this.getPointsByAgentPoint(sysPointTable.getClassicCfd(), 1F));
            sysPointPointsDto.setClassicIndex(this.getPointsByAgentPoint(sysPointTable.getClassicIndex(), 1F));
            sysPointPointsDto.setClassicMetal(this.getPointsByAgentPoint(sysPointTable.getClassicMetal(), 1F));
            sysPointPointsDto.setVipFx(this.getPointsByAgentPoint(sysPointTable.getVipFx(), 0.1F));
            sysPointPointsDto.setVipCfd(this.getPointsByAgentPoint(sysPointTable.getVipCfd(), 0.1F));
            sysPointPointsDto.setVipIndex(this.getPointsByAgentPoint(sysPointTable.getVipIndex(), 0.1F));
            sysPointPointsDto.setVipMetal(this.getPointsByAgentPoint(sysPointTable.getVipMetal(), 0.1F));
            sysPointPointsDto.setInstantFx(this.getPointsByAgentPoint(sysPointTable.getInstantFx(), 1F));
            sysPointPointsDto.setInstantMetal(this.getPointsByAgentPoint(sysPointTable.getInstantMetal(), 1F));
            sysPointPointsDto.setInstantIndex(this.getPointsByAgentPoint(sysPointTable.getInstantIndex(), 1F));
            sysPointPointsDto.setComPointOne(this.getPointsByAgentPoint(sysPointTable.getComPointOne(), 1F));
            sysPointPointsDto.setComPointTwo(this.getPointsByAgentPoint(sysPointTable.getComPointTwo(), 1F));
        }

        return sysPointPointsDto;
    }

    /**
     * Deletes an agent template only when it is not a main template, belongs to the requesting
     * agent and is not assigned to any user.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto<Object> deleteSysPoint(SysPointDeleteEntity entity) throws Exception {
        Long id = entity.getId();
        SysPointTable sysPointTable = this.getInfoById(id);
        // A null main is treated as 0, so the main == 1 test below cannot fail on unboxing a null.
        if (sysPointTable.getMain() == null) {
            sysPointTable.setMain(0);
        }
        // entity.getAgentId() is dereferenced here, so callers must supply an agent id.
        if (sysPointTable.getMain() == 1 || !entity.getAgentId().equals(sysPointTable.getAgentId())) { // 无权限删除
            throw new ServiceException("not_permit");
        }

        // The in-use check runs before delete so that users whose pointId refers to this template
        // are never left pointing at a removed row.
        this.templateInUsing(id);
        this.sysPointRepository.delete(id);
        return BaseResultDto.success();
    }

    /**
     * Gives the user's current template name and the templates they may switch to: the area's
     * platform template followed by the templates whose agentId equals the entity's id, minus the
     * current one.
     */
    @Override
    public SysPointChangeDto getChangeData(IbInfoEntity entity) throws Exception {
        SysPointChangeDto sysPointChangeDto = new SysPointChangeDto();

        // 获取用户信息
        UserInfoTable userInfoTable = this.userInfoRepository.getFirstById(entity.getId());
        if (userInfoTable == null) {
            throw new ServiceException("record_not_found");
        }

        // 获取用户当前点差
        Long pointId = userInfoTable.getPointId();
        // Without a pointId, current stays unset and no template is filtered out below.
        if (pointId != null) {
            SysPointTable sysPointTable = this.sysPointRepository.findOne(pointId);
            if (sysPointTable == null) {
                throw new ServiceException("record_not_found");
            }
            sysPointChangeDto.setCurrent(sysPointTable.getName()); // 当前
        }

        // 获取直属代理点差以及平台默认点差
        List<SysPointTable> tables = Lists.newArrayList();
        tables.add(this.getInfoByAreaId(userInfoTable.getAreaId()));
        tables.addAll(this.sysPointRepository.findAllByAgentId(entity.getId()));

        // 设置下拉
        List<SysPointSelectDto> dtos = Lists.newArrayList();
        for (SysPointTable table : tables) {
            // Objects.equals copes with a null pointId; in that case a template is dropped only if
            // its own id is also null.
            if (!Objects.equals(table.getId(), pointId)) {
                SysPointSelectDto sysPointSelectDto = new SysPointSelectDto();
                sysPointSelectDto.setId(table.getId());
                sysPointSelectDto.setName(table.getName());
                dtos.add(sysPointSelectDto);
            }
        }
        sysPointChangeDto.setPoints(dtos);

        return sysPointChangeDto;
    }

    /**
     * Counts first and returns an empty page when the count is zero or less, so listSearch runs
     * only when rows exist.
     */
    @Override
    public BaseResultWithPagerDto<List<SysPointDto>> getList(SysPointListEntity entity) throws Exception {
        // 统计总数量
        Integer count = this.sysPointDao.countSearch(entity);
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        if (count <= 0) {
            return new BaseResultWithPagerDto<>(200, "search_success", pageDto);
        }

        List<SysPointDto> dtos = Lists.newArrayList();
        List<SysPointView> views = this.sysPointDao.listSearch(entity);
        views.forEach((item) -> {
            SysPointDto dto = new SysPointDto();
            BeanUtils.copyProperties(item, dto);
            dtos.add(dto);
        });

        return new BaseResultWithPagerDto<>(200, "search_success", pageDto, dtos);
    }

    /**
     * Returns a single template after an access check. A null or non-positive agentId skips the
     * check. Any other agent may read only its own templates or those with main equal to 1.
     */
    @Override
    public SysPointDto getOne(SysPointSingleEntity entity) throws Exception {
        // 获取点差数据
        SysPointView view = this.sysPointDao.getOne(entity.getId());
        if (view == null) {  // 无数据
            throw new ServiceException("info_not_found");
        }

        if (entity.getAgentId() != null) { // 普通代理登录
            if (entity.getAgentId() > 0) { // 登录非超管，数据校验
                if (!entity.getAgentId().equals(view.getAgentId()) && view.getMain() != 1) { // 不是自己或者平台点差
                    throw new ServiceException("not_permit");
                }
            }
        }

        SysPointDto sysPointDto = new SysPointDto();
        BeanUtils.copyProperties(view, sysPointDto);
        return sysPointDto;
    }

    /**
     * Updates an agent template in this order: ownership, name, usage, then the limit from the
     * agent's rebate row. Unlike agentAdd, there is no fallback to the area's platform template.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto<Object> updateById(SysPointUpdateEntity entity) throws Exception {
        // 获取数据校验
        SysPointTable table = this.getInfoById(entity.getId());

        // 登录类型非-1，校验数据
        if (entity.getAgentId() != null && entity.getAgentId() > 0) {
           if (!entity.getAgentId().equals(table.getAgentId())) {
               throw new ServiceException("not_permit");
           }
        }

        // The name check runs only when the name really changes, ignoring case: renaming "Gold" to
        // "gold" skips it, so the row does not clash with itself.
        if (!table.getName().equalsIgnoreCase(entity.getName())) {
            this.nameExists(entity.getName());
        }

        // A template already assigned to a user cannot be edited, even if the new values stay
        // within the limits.
        this.templateInUsing(entity.getId());

        // 更新数据
        // 检查代理返点设置：未设置则无效，有设置就跟代理返点对比
        // 最大返点
        SysPointTable childPoint = new SysPointTable();
        BeanUtils.copyProperties(entity, childPoint);
        AgentPointTable agentPointTable = this.agentPointRepository.findFirstByAgentId(entity.getAgentId());
        // The agent must have its own rebate row; otherwise sys_point_add_invalid is thrown.
        if (agentPointTable == null) {
            throw new ServiceException("sys_point_add_invalid");
        }

        SysPointTable parentPoint = new SysPointTable();
        BeanUtils.copyProperties(agentPointTable, parentPoint);

        if (this.comparePointToParent(parentPoint, childPoint)) {
            throw new ServiceException("child_point_greater_than_parent_point");
        }

        // Fields are copied one by one onto the loaded row, so id, agentId, main, isSys and type
        // keep their stored values.
        table.setName(entity.getName());
        table.setClassicFx(entity.getClassicFx());
        table.setClassicCfd(entity.getClassicCfd());
        table.setClassicIndex(entity.getClassicIndex());
        table.setClassicMetal(entity.getClassicMetal());
        table.setVipFx(entity.getVipFx());
        table.setVipCfd(entity.getVipCfd());
        table.setVipIndex(entity.getVipIndex());
        table.setVipMetal(entity.getVipMetal());
        table.setInstantFx(entity.getInstantFx());
        table.setInstantMetal(entity.getInstantMetal());
        table.setInstantIndex(entity.getInstantIndex());
        table.setComPointOne(entity.getComPointOne());
        table.setComPointTwo(entity.getComPointTwo());
        table.setModifyIp(entity.getModifyIp());
        table.setModifyTime(entity.getModifyTime());
        table.setModifyUser(entity.getModifyUser());

        this.sysPointRepository.save(table);
        return BaseResultDto.success();
    }

    /**
     * Uses fixed limits instead of a stored template; classicFx with limit 4 and step 1 gives 0,
     * 1, 2, 3, 4. classicIndex, classicMetal, vipIndex and vipMetal are left unset.
     */
    @Override
    public SysPointPointsDto getPoints() throws Exception {
        SysPointPointsDto sysPointPointsDto = new SysPointPointsDto();
        sysPointPointsDto.setClassicFx(this.getPointsByAgentPoint(4F, 1F));
        sysPointPointsDto.setClassicCfd(this.getPointsByAgentPoint(6F, 1F));
        sysPointPointsDto.setVipFx(this.getPointsByAgentPoint(1F, 0.1F));
        sysPointPointsDto.setVipCfd(this.getPointsByAgentPoint(1F, 0.1F));
        sysPointPointsDto.setInstantFx(this.getPointsByAgentPoint(15F, 1F));
        sysPointPointsDto.setInstantMetal(this.getPointsByAgentPoint(25F, 1F));
        sysPointPointsDto.setInstantIndex(this.getPointsByAgentPoint(6F, 1F));
        sysPointPointsDto.setComPointOne(this.getPointsByAgentPoint(10F, 1F));
        sysPointPointsDto.setComPointTwo(this.getPointsByAgentPoint(20F, 1F));
        return sysPointPointsDto;
    }

    /**
     * 地区下拉
     */
    @Override
    public List<BaseDropDownDto> getAreaDropDownList() throws Exception {
        // isSys 1 marks the templates that managerAdd creates, so this list holds platform
        // templates.
        List<SysPointTable> tables = this.sysPointRepository.findAllByIsSys(1);
        List<BaseDropDownDto> dtos = Lists.newArrayList();
        for (SysPointTable table: tables) {
            BaseDropDownDto dto = new BaseDropDownDto();
            dto.setId(table.getId());
            dto.setName(table.getName());
            dtos.add(dto);
        }
        return dtos;
    }

    /**
     * 平台管理根据地区id获取数据
     */
    @Override
    public SysPointTable getInfoByAreaId(Long areaId) throws Exception {
        // Resolves area to pointId and then to the template, with system_error if either lookup
        // returns null.
        SysAreaTable sysAreaTable = this.sysAreaRepository.getOne(areaId);
        if (sysAreaTable == null) {
            throw new ServiceException("system_error");
        }
        Long pointId = sysAreaTable.getPointId();
        SysPointTable sysPointTable = this.sysPointRepository.getOne(pointId);
        if (sysPointTable == null) {
            throw new ServiceException("system_error");
        }
        return sysPointTable;
    }

    /**
     * 平台点差模板--添加点差
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void managerAdd(SysPointAddEntity entity) throws Exception {
        // Platform templates share the same global name check as agent templates.
        Integer nameExists = sysPointRepository.countByName(entity.getName());
        if (nameExists >= 1) {
            throw new ServiceException("name_duplicate");
        }
        SysPointTable sysPointTable = new SysPointTable();
        BeanUtils.copyProperties(entity, sysPointTable);
        // isSys 1 and type 1 are set here so that the area dropdown lists this template; no parent
        // limit is checked.
        sysPointTable.setIsSys(1);
        sysPointTable.setType(1);
        this.sysPointRepository.save(sysPointTable);
    }

    /**
     * 平台点差设置--修改点差
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void managerUpdate(SysPointUpdateEntity entity) throws Exception {
        SysPointTable table = this.getInfoById(entity.getId()); // 获取产品信息
        if (!table.getName().equalsIgnoreCase(entity.getName())) {
            this.nameExists(entity.getName());
        }
        this.templateInUsing(entity.getId());
        // Unlike updateById, copyProperties overwrites every property that has the same name on
        // the loaded row. No owner check or limit check is applied.
        BeanUtils.copyProperties(entity, table);

        this.sysPointRepository.save(table);
    }

    /**
     * 平台点差管理--删除点差
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void managerDelete(Long id) throws Exception {
        // Only the usage check guards this delete; no ownership or main test applies.
        this.templateInUsing(id);
        this.sysPointRepository.delete(id);
    }

    /**
     * Returns true if any of the thirteen child values is greater than the parent's. The values
     * are unboxed, so each of them must be non-null on both objects.
     */
    private Boolean comparePointToParent(SysPointTable parent, SysPointTable child) throws Exception {
        return parent.getClassicFx() < child.getClassicFx()
                || parent.getClassicCfd() < child.getClassicCfd()
                || parent.getClassicIndex() < child.getClassicIndex()
                || parent.getClassicMetal() < child.getClassicMetal()
                || parent.getVipFx() < child.getVipFx()
                || parent.getVipCfd() < child.getVipCfd()
                || parent.getVipIndex() < child.getVipIndex()
                || parent.getVipMetal() < child.getVipMetal()
                || parent.getInstantFx() < child.getInstantFx()
                || parent.getInstantMetal() < child.getInstantMetal()
                || parent.getComPointOne() < child.getComPointOne()
                || parent.getComPointTwo() < child.getComPointTwo()
                || parent.getInstantIndex() < child.getInstantIndex();
    }

    /**
     * 处理代理点差，生成给前端的下拉数据
     */
    private List<Float> getPointsByAgentPoint(Float limitPoint, Float step) throws Exception {
        // A null limit is treated as 0, giving the single choice 0; a negative limit gives an
        // empty list.
        if (limitPoint == null) {
            limitPoint = 0F;
        }

        List<Float> points = Lists.newArrayList();
        for (Float i = 0F; i <= limitPoint; i += step) {
            // Each value is formatted to one decimal before it is added, and the loop continues
            // from the formatted value.
            i = FloatFormat.formatFloat(i, 1);
            points.add(i);
        }
        return points;
    }

    /**
     * IB模板是否被使用
     */
    private void templateInUsing(Long id) throws Exception {
        // Counts users whose pointId is this template; a count of one or more blocks the calling
        // change.
        Integer using = this.userInfoRepository.countByPointId(id);
        if (using >= 1) {
            throw new ServiceException("point_using");
        }
    }

    /**
     * 检查点差模板是否存在
     */
    private void nameExists(String name) throws Exception {
        // Checks the name across all templates, like agentAdd and managerAdd.
        Integer nameExists = sysPointRepository.countByName(name);
        if (nameExists >= 1) {
            throw new ServiceException("name_duplicate");
        }
    }

    private SysPointTable getInfoById(Long id) throws Exception {
        // Used by the update and delete paths, so a missing id fails with info_not_found before
        // any permission or usage check.
        SysPointTable table = sysPointRepository.findOne(id);
        if (table == null) {
            throw new ServiceException("info_not_found");
        }
        return table;
    }
}
