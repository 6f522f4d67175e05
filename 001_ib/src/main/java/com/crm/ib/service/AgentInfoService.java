package com.crm.ib.service;

import com.crm.rely.backend.core.dto.account.apply.AccountApplyExcludeShowLoginTypesDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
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
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * <p>代理信息业务</p>
 */
public interface AgentInfoService {

  /**
   * <p>根据ibNo查询user_info</p>
   */
  UserInfoIbNoDto getByIbNo(UserInfoIbSearchEntity param) throws ServiceException;

  /**
   * <p>IB登录</p>
   */
  IbInfoDto ibLogin(IbLoginEntity entity) throws Exception;

  /**
   * <p>根据ID获取IB详情</p>
   */
  IbInfoDto findById(Long id) throws Exception;

  /**
   * <p>根据代理ID删除</p>
   */
  void deleteByIds(List<Long> ids) throws Exception;

  /**
   * <p>IB列表隐藏</p>
   */
  void updateHide(UserInfoUpdateHideEntity entity) throws Exception;

  /**
   * <p>IB功能关闭</p>
   */
  void updateCloseFunctions(UserInfoUpdateCloseFunctionsEntity entity) throws Exception;

  /**
   * <p>IB佣金审批</p>
   */
  void updateCommissionApproval(UserInfoUpdateCommissionApprovalEntity entity) throws Exception;

  /**
   * <p>IB勾选注册类型及返佣设置</p>
   */
  void updateSelectLoginTypeAndGroupType(UserInfoUpdateLoginTypeAndGroupTypeEntity entity) throws Exception;

  /**
   * <p>修改IB账号展示MAM系列和copy交易出佣</p>
   */
  void updateExcludeShowLoginType(UserInfoUpdateExcludeShowLoginTypeEntity entity) throws Exception;

  /**
   * <p>更新stamp</p>
   */
  void refreshStamp() throws Exception;

  /**
   * <p>获取代理列表</p>
   */
  BaseResultWithPagerDto<List<IbInfoDto>> getList(IbInfoSearchListEntity entity) throws Exception;

  /**
   * <p>根据客户id获取代理信息</p>
   */
  IbInfoDto getIbInfoByCId(Long cId) throws Exception;

  /**
   * <p>获取代理详情基础信息</p>
   */
  IbDataDto getIbData(IbInfoEntity entity) throws Exception;

  /**
   * <p>代理列表导出</p>
   */
  BaseResultDto<List<IbInfoDto>> getListExport(IbInfoSearchListEntity entity) throws Exception;

  /**
   * <p>代理下级列表</p>
   */
  BaseResultWithPagerDto<List<IbSubsInfoDto>> getSubs(IbInfoSearchListEntity entity) throws Exception;

  /**
   * <p>根据ID查询展示或者勾选注册类型</p>
   */
  AccountApplyExcludeShowLoginTypesDto getExcludeShowLoginTypeById(Long id) throws Exception;

  /**
   * <p>IB账户信息报表总计</p>
   */
  IbBalanceInfoDto getIbBalance(Long agentId) throws Exception;

  /**
   * <p>IB报表</p>
   */
  BaseResultWithPagerDto<List<IbReportNewDto>> getIbReportNew(IbReportNewEntity entity) throws Exception;

  /**
   * <p>根据id删除IB</p>
   */
  void deleteById(Long id) throws Exception;

  /**
   * <p>根据id获取下级或者本级的ib下拉列表</p>
   */
  List<IbDropDownInfoDto> getDropDownByStampOrPid(String stamp, Long id);

  /**
   * <p>根据pId返回stamp</p>
   */
  String getStampByPId(Long pId);

  /**
   * <p>获取代理内部转账初始化数据</p>
   */
  AgentBalanceTransferDataDto getAgentTransferData(Long id) throws Exception;

  /**
   * <p>获取代理树</p>
   */
  BaseResultDto<List<AgentInfoTreeDto>> getAgentTree(AgentInfoTreeEntity entity) throws Exception;


  /**
   * <p>搜索代理树</p>
   */
  BaseResultDto<List<AgentInfoTreeDto>> searchAgentTree(AgentInfoTreeEntity entity) throws Exception;

  /**
   * <p>根据id查询stamp</p>
   */
  String getStampById(Long id) throws Exception;

  /**
   * <p>修改用户是否有创建MAM交易员权限</p>
   */
  void updatePammManagerValid(UserInfoUpdatePammManagerValidEntity entity) throws Exception;

  /**
   * <p>查询用户是否有创建MAM交易员权限</p>
   */
  MamValidDto getAgentPammManagerValidById(Long agentId) throws Exception;

  /**
   * <p>验证用户是否关闭了功能</p>
   */
  void validatedCloseFunction(IbValidatedCloseFunctionEntity entity) throws Exception;

  /**
   * <p>修改是否有使用PAMM权限</p>
   */
  void updatePammValid(UserInfoUpdatePammValidEntity entity) throws Exception;

  /**
   * <p>批量修改代理的地区id</p>
   */
  void batchUpdateAreaIdById(List<Long> ids, Long areaId) throws Exception;

  /**
   * <p>根据id获取代理, 不存在时为 null</p>
   */
  UserInfoTable findDataById(Long id);

  /**
   * <p>根据多个id获取代理</p>
   */
  List<UserInfoTable> findDataByIds(List<Long> ids);

  /**
   * <p>所有代理的id与上级id</p>
   */
  List<UserInfoTable> findAllAgentIdAndPid();

  /**
   * <p>代理本身及其逐级上级代理</p>
   */
  List<UserInfoTable> findUpperAgentByAgentId(Long agentId);

  /**
   * <p>代理的所有下级id</p>
   */
  List<Long> getSubIdsByAgentId(Long agentId);

  /**
   * <p>代理本身及其所有下级的id</p>
   */
  List<Long> findTreeSubIdsById(Long id);
}
