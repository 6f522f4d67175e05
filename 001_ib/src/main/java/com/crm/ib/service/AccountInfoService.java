package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.ib.account.AccountBalanceDto;
import com.crm.rely.backend.core.dto.ib.account.AccountInfoDto;
import com.crm.rely.backend.core.dto.ib.account.AccountInfoSumDto;
import com.crm.rely.backend.core.entity.account.info.AccountInfoSingleEntity;
import com.crm.rely.backend.core.entity.ib.account.AccountInfoCustomListEntity;
import com.crm.rely.backend.core.entity.ib.account.AccountInfoListEntity;
import com.crm.rely.backend.core.entity.ib.account.CustomAccountLoginsEntity;

import java.util.List;
import java.util.Map;

/**
 * <p>账户信息公共接口</p>
 */
public interface AccountInfoService {

  /**
   * <p>账户列表</p>
   */
  BaseReportResultDto<List<AccountInfoDto>, AccountInfoSumDto> findAccountList(AccountInfoListEntity entity) throws Exception;

  /**
   * <p>客户账户列表</p>
   */
  List<AccountInfoDto> findAccountCustomList(AccountInfoCustomListEntity entity) throws Exception;

  /**
   * <p>获取客户多账户基本信息</p>
   */
  BaseResultDto<List<AccountInfoDto>> getCustomLoginsInfo(List<CustomAccountLoginsEntity> entities) throws Exception;

  /**
   * <p>批量获取账户余额</p>
   */
  BaseResultDto<List<AccountBalanceDto>> getBalanceLoginsInfo(List<CustomAccountLoginsEntity> entities) throws Exception;

  /**
   * <p>取余额map</p>
   */
  Map<String, AccountBalanceDto> mapBalanceByLogins(List<CustomAccountLoginsEntity> entities) throws Exception ;

  /**
   * <p>根据账户取客户信息</p>
   */
  Map<Long, AccountInfoDto> mapCustomInfoDtoByLogins(List<Long> logins) throws Exception ;

  /**
   * <p>根据账户ID及账户后台地址取账户信息</p>
   */
  AccountInfoDto getInfoByIdAndPlatform(AccountInfoSingleEntity entity) throws Exception;

  /**
   * <p>根据登陆账户取所属IBID</p>
   */
  String getIbStampByLogin(Long login) throws Exception;

  /**
   * <p>取客户账号下拉列表</p>
   */
  List<AccountInfoDto> getAccountDropDownList(AccountInfoListEntity entity) throws Exception;

  /**
   * <p>获取所有无效出佣账户</p>
   */
  List<Long> getAllPointInValidLogins() throws Exception;

  /**
   * <p>获取所有无效出佣账户(存储)</p>
   */
  List<Long> getAllStorageInValidLogins() throws Exception;
}
