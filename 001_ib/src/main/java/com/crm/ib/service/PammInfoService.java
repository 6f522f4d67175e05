/*
 * Declares a paged PAMM list search and a lookup of the account info of a PAMM's subs, scoped by a
 * user stamp string; both throw ServiceException.
 */
package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.account.AccountInfoDto;
import com.crm.rely.backend.core.dto.pamm.PammInfoDto;
import com.crm.rely.backend.core.entity.pamm.PammInfoListEntity;
import com.crm.rely.backend.exception.ServiceException;
import java.util.List;

public interface PammInfoService {

    BaseResultWithPagerDto<List<PammInfoDto>> getList(PammInfoListEntity entity) throws ServiceException;

    List<AccountInfoDto> getSubsInfo(Long pammId, String userStamp) throws ServiceException;
}
