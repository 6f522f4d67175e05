/*
 * Handles requests to change the commission point of a trading login under an agent: submitting
 * them, listing them with paging, and approving them. save checks that the login belongs to the
 * agent and records the login's current point and type on the request. It also refuses a second
 * request while one in Constants.APPLY_STATUS is still open. getList counts first, then loads the
 * rows and maps them, adding a localized status name. approve updates the request and, only when
 * the new status equals Constants.PASSED_STATUS, writes the requested point to the login in the
 * same transaction.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.CustomCommissionApplyDao;
import com.crm.ib.dao.repository.CustomCommissionApplyRepository;
import com.crm.ib.dao.repository.CustomLoginRepository;
import com.crm.ib.service.CustomCommissionApplyService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.custom.commission.CustomCommissionApplyDto;
import com.crm.rely.backend.core.entity.custom.commission.CustomCommissionApplyAddEntity;
import com.crm.rely.backend.core.entity.custom.commission.CustomCommissionApplyApproveEntity;
import com.crm.rely.backend.core.entity.custom.commission.CustomCommissionApplyListEntity;
import com.crm.rely.backend.core.pojo.table.CustomCommissionApplyTable;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.view.CustomCommissionApplyView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description 分润申请实现类
 */
@Service
public class CustomCommissionApplyServiceImpl implements CustomCommissionApplyService {
    @Autowired
    private CustomCommissionApplyRepository customCommissionApplyRepository;
    @Autowired
    private CustomLoginRepository customLoginRepository;
    @Autowired
    private CustomCommissionApplyDao customCommissionApplyDao;
    @Autowired
    private LocaleMessage localeMessage;

    @Override
    public BaseResultDto<Object> save(CustomCommissionApplyAddEntity entity) throws Exception {
        //校验是不是代理下的交易账户
        CustomLoginTable customLoginTable = customLoginRepository.getFirstByAgentIdAndLogin(entity.getAgentId(), entity.getLogin());
        // The lookup by agent and login is the ownership check: a login that belongs to another
        // agent gets "not_permit" before anything is written.
        if (customLoginTable == null) {
            throw new ServiceException("not_permit");
        }
        // These values are set on the entity before the bean copy, so the stored request keeps the
        // point and type the login had when the request was submitted, whatever the caller sent
        // for those fields.
        entity.setOldPoint(customLoginTable.getComPoint());
        entity.setLoginType(customLoginTable.getType());
        //校验申请是否存在
        Integer pending = customCommissionApplyRepository.countByAgentIdAndLoginAndStatus(entity.getAgentId(), entity.getLogin(), Constants.APPLY_STATUS);
        // One or more pending requests for the same agent and login block a new one with
        // "apply_exists".
        if (pending >= 1) {
            throw new ServiceException("apply_exists");
        }
        CustomCommissionApplyTable table = new CustomCommissionApplyTable();
        BeanUtils.copyProperties(entity, table);
        // The status is set after copyProperties, so any status the caller supplied is always
        // replaced by APPLY_STATUS.
        table.setStatus(Constants.APPLY_STATUS);
        customCommissionApplyRepository.save(table);
        return BaseResultDto.success();
    }

    @Override
    public BaseResultWithPagerDto<List<CustomCommissionApplyDto>> getList(CustomCommissionApplyListEntity entity) throws Exception {
        Integer count = customCommissionApplyDao.countSearch(entity);
        // The page data is built before the zero check, so an empty search still returns paging
        // information.
        PageDto pageDto = FormatPage.format(entity.getPage(),count);
        // When nothing matches, listSearch is skipped and the result holds page data but no list.
        if(count <= 0){
            return new BaseResultWithPagerDto<>(200,"search_success",pageDto);
        }

        List<CustomCommissionApplyView> views = customCommissionApplyDao.listSearch(entity);
        List<CustomCommissionApplyDto> dtos = Lists.newArrayList();
        views.forEach(item -> {
            CustomCommissionApplyDto dto = new CustomCommissionApplyDto();
            BeanUtils.copyProperties(item, dto);
            //setStatusName
            dto.setStatusName(localeMessage.getMessage(TranslateUtil.statusToName(dto.getStatus())));
            dtos.add(dto);
        });
        return new BaseResultWithPagerDto<List<CustomCommissionApplyDto>>(200,"search_success",pageDto,dtos);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto<Object> approve(CustomCommissionApplyApproveEntity entity) throws Exception{
        CustomCommissionApplyTable table = customCommissionApplyRepository.findOne(entity.getId());
        if(table == null){
            throw new ServiceException("info_not_found");
        }
        // Any status above 1 is rejected, so only requests with status 0 or 1 reach the update
        // below.
        if(table.getStatus() > 1){
            throw new ServiceException("apply_can_not_approve");
        }
        table.setApproveTime(entity.getApproveTime());
        table.setApproveUser(entity.getApproveUser());
        table.setApproveDesc(entity.getApproveDesc());
        // The new status comes straight from the caller's entity. The check below uses it to
        // decide whether the login changes.
        table.setStatus(entity.getStatus());
        customCommissionApplyRepository.save(table);

        // Only the passed status touches the login. Any other status just records the decision on
        // the request.
        if(Constants.PASSED_STATUS.equals(entity.getStatus())){
            // The login is found by number alone, not by agent. If it is missing, the exception
            // rolls back the request save above, because rollbackFor covers Exception.
            CustomLoginTable customLoginTable = customLoginRepository.getTopByLogin(table.getLogin());
            if(customLoginTable == null){
                throw new ServiceException("info_not_found");
            }
            //更改分润
            customLoginTable.setComPoint(table.getNewPoint());
            // loginStatus is reset to 0 in the same save that stores the new commission point.
            customLoginTable.setLoginStatus(0);
            customLoginRepository.save(customLoginTable);
        }
        return BaseResultDto.success();
    }
}
