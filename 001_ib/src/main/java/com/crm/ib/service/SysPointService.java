/*
 * Declares the sys point configuration service. agentAdd, getList, getOne, updateById and
 * deleteSysPoint manage entries through entity wrappers, and most of them return BaseResultDto
 * results. Point totals come from getPointsByAgentId for a given agent, or from getPoints without
 * any argument. managerAdd, managerUpdate and managerDelete take an add entity, an update entity
 * or a bare id and return nothing. Area support comes from getAreaDropDownList and from
 * getInfoByAreaId, which returns the raw SysPointTable row for one area.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseDropDownDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.point.SysPointChangeDto;
import com.crm.rely.backend.core.dto.ib.point.SysPointDto;
import com.crm.rely.backend.core.dto.ib.point.SysPointPointsDto;
import com.crm.rely.backend.core.entity.custom.info.IbInfoEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointAddEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointDeleteEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointListEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointSingleEntity;
import com.crm.rely.backend.core.entity.ib.point.SysPointUpdateEntity;
import com.crm.rely.backend.core.pojo.table.SysPointTable;

import java.util.List;

/**
 * getPoints takes no agent id, so whatever it returns cannot be chosen by its arguments. agentAdd
 * and managerAdd share SysPointAddEntity, and updateById and managerUpdate share
 * SysPointUpdateEntity. A field added to either entity therefore reaches both paths.
 */
public interface SysPointService {
    /**
    * 企点
    *
    * @param entity 新增入参
    */
    void agentAdd(SysPointAddEntity entity) throws Exception;

    /**
     * 根据agentId获取当前剩余积分和累计积分
     *
     * @param agentId ib
     * @return 积分记录
     */
    SysPointPointsDto getPointsByAgentId(Long agentId) throws Exception;

    /**
     * 企点版块 删除
     *
     * @param entity 入参
     * @return 结果
     * @exception Exception 错误
     */
    BaseResultDto<Object> deleteSysPoint(SysPointDeleteEntity entity) throws Exception;

    /**
     * 获取代理商信息
     *
     * @param entity entity
     * @return 代理商信息
     * @throws Exception 错误
     */
     SysPointChangeDto getChangeData(IbInfoEntity entity) throws Exception;

    /**
     * 企点列表
     *
     * @param entity 企点列表
     * @return 企点列表
     */
    BaseResultWithPagerDto<List<SysPointDto>> getList(SysPointListEntity entity) throws Exception;

    /**
     * 企点实体类获取
     *
     * @param entity id
     * @return 实体类
     * @exception Exception 错误
     */
    SysPointDto getOne(SysPointSingleEntity entity) throws Exception;

    /**
     * 企点更新
     *
     * @param entity 入参
     * @return 结果
     * @exception Exception 异常
     */
    BaseResultDto<Object> updateById(SysPointUpdateEntity entity) throws Exception;

    /**
     * pc端获取企点信息
     *
     * @return pc端企点信息
     * @throws Exception 错误
     */
    SysPointPointsDto getPoints() throws Exception;

    /**
     * 区域下拉列表
     *
     * @return area ids列表
     * @exception Exception 错误
     */
    List<BaseDropDownDto> getAreaDropDownList() throws Exception;

    /**
     * 获取当前area的sys point数据
     *
     * @param areaId areaId
     * @return 父信息
     * @exception Exception 错误
     */
    SysPointTable getInfoByAreaId(Long areaId) throws Exception;

    /**
     * 管理后台新增
     * @param entity 表格入库参数
     */
    void managerAdd(SysPointAddEntity entity) throws Exception;

    /**
     * 管理后台更新
     * @param entity 表单更新参数
     */
    void managerUpdate(SysPointUpdateEntity entity) throws Exception;

    /**
     * 管理后台删除
     * @param id 企点区域配置id
     */
    void managerDelete(Long id) throws Exception;

}
