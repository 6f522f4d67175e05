/*
 * Manages requests to move a trading login from one agent to another. add validates and stores a
 * request, searchSingle and searchList read requests back through the view-based DAO with a
 * translated status name, and approve settles a request. On a passed approval the login record
 * itself is reassigned to the new agent and the agent_pc_exclude data is adjusted through
 * AgentPcExcludeService. managerAdd chains add and approve so that an administrator's request is
 * stored and passed in one transaction.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AccountBelongChangeDao;
import com.crm.ib.dao.repository.AccountBelongChangeRepository;
import com.crm.ib.dao.repository.CustomLoginRepository;
import com.crm.ib.dao.repository.UserInfoRepository;
import com.crm.ib.service.AccountBelongChangeService;
import com.crm.ib.service.AgentPcExcludeService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.account.belong.AccountBelongChangeDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.entity.account.belong.AccountBelongChangeAddEntity;
import com.crm.rely.backend.core.entity.account.belong.AccountBelongChangeListEntity;
import com.crm.rely.backend.core.entity.base.BaseApproveEntity;
import com.crm.rely.backend.core.pojo.table.AccountBelongChangeTable;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.AccountBelongChangeView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AccountBelongChangeServiceImpl implements AccountBelongChangeService {

    @Autowired
    private AccountBelongChangeRepository accountBelongChangeRepository;
    @Autowired
    private CustomLoginRepository customLoginRepository;
    @Autowired
    private UserInfoRepository userInfoRepository;
    @Autowired
    private AccountBelongChangeDao accountBelongChangeDao;
    @Autowired
    private AgentPcExcludeService agentPcExcludeService;

    /**
     * Three checks run before saving, each throwing a ServiceException keyed by a message code.
     * The new agent id must exist in user info, the login must currently belong to the old agent,
     * and no request for the same login may already have the status the new request carries. For
     * example, a second request for a login while an earlier one with the same status is stored
     * fails with apply_exists.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Long add(AccountBelongChangeAddEntity ed) throws Exception {
        // 查询新渠道商id是否存在
        Integer exists = 0;
        exists = userInfoRepository.countById(ed.getNewAgentId());
        if (exists <= 0) {
            throw new ServiceException("agent_not_found");
        }
        // 查询账户是否属于老渠道商id
        exists = customLoginRepository.countByAgentIdAndLogin(ed.getOldAgentId(), ed.getLogin());
        if (exists <= 0) {
            throw new ServiceException("invalid_login");
        }
        // 查询申请是否存在
        exists = accountBelongChangeRepository.countByLoginAndStatus(ed.getLogin(), ed.getStatus());
        if (exists >= 1) {
            throw new ServiceException("apply_exists");
        }
        // The custom id comes from the first login row found for the login, whichever agent owns
        // it, and stays null if none is found.
        Long customId = null;
        CustomLoginTable customLoginTable = customLoginRepository.getTopByLogin(ed.getLogin());
        if (customLoginTable != null) {
            customId = customLoginTable.getCustomId();
        }
        // 保存
        AccountBelongChangeTable accountBelongChangeTable = new AccountBelongChangeTable();
        // Properties with matching names, including status and both agent ids, are copied from the
        // request; taskStatus starts at 0, and the generated id is read back after save.
        BeanUtils.copyProperties(ed, accountBelongChangeTable);
        accountBelongChangeTable.setCustomId(customId);
        accountBelongChangeTable.setTaskStatus(0);
        accountBelongChangeTable.setCId(customLoginTable.getCId());
        accountBelongChangeRepository.save(accountBelongChangeTable);
        return accountBelongChangeTable.getId();
    }

    @Override
    public AccountBelongChangeDto searchSingle(Long id) throws Exception {
        AccountBelongChangeView view = accountBelongChangeDao.getById(id);
        if (view == null) {
            throw new ServiceException("record_not_found");
        }
        AccountBelongChangeDto dto = new AccountBelongChangeDto();
        BeanUtils.copyProperties(view, dto);
        dto.setStatusName(TranslateUtil.statusToName(dto.getStatus()));
        return dto;
    }

    @Override
    public BaseResultWithPagerDto<List<AccountBelongChangeDto>> searchList(AccountBelongChangeListEntity ed) throws Exception {
        // When nothing matches, the result carries the page info and no data list, and the list
        // query is skipped.
        Integer count = accountBelongChangeDao.countList(ed);
        PageDto pageDto = FormatPage.format(ed.getPage(), count);
        if (count <= 0) {
            return new BaseResultWithPagerDto<>(200, "search_success", pageDto);
        }
        List<AccountBelongChangeView> views = accountBelongChangeDao.getList(ed);
        List<AccountBelongChangeDto> dtos = Lists.newArrayList();
        views.forEach(item -> {
            AccountBelongChangeDto dto = new AccountBelongChangeDto();
            BeanUtils.copyProperties(item, dto);
            dto.setStatusName(TranslateUtil.statusToName(dto.getStatus()));
            dtos.add(dto);
        });
        return new BaseResultWithPagerDto<>(200, "search_success", pageDto, dtos);
    }

    /**
     * Only a record whose status is 1 can be decided; any other status, including one already
     * decided, raises apply_can_not_approve. The decision fields are written and taskStatus is
     * reset to 0 whatever the outcome.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void approve(BaseApproveEntity ed) throws Exception {
        AccountBelongChangeTable table = accountBelongChangeRepository.getFirstById(ed.getId());
        if (table == null) {
            throw new ServiceException("record_not_found");
        }
        if (!table.getStatus().equals(Constants.APPLY_STATUS)) {
            throw new ServiceException("apply_can_not_approve");
        }
        table.setStatus(ed.getStatus());
        table.setApproveUser(ed.getApproveUser());
        table.setApproveTime(ed.getApproveTime());
        table.setApproveDesc(ed.getApproveDesc());
        table.setTaskStatus(0);
        accountBelongChangeRepository.save(table);

        // Only a passed decision moves the account. The login row owned by the old agent gets the
        // new agent id and takes the new agent's hide flag, which is 0 when the agent or its flag
        // is missing. Its login status is set to Constants.MANAGER_PENDING_STATUS with a zero
        // counter, and the row is stamped with the approver. Because the method rolls back on any
        // Exception, a failure in dealAccountBelongChange also undoes the status change and the
        // login update.
        if (Constants.PASSED_STATUS.equals(ed.getStatus())) {
            // 更新账户表
            CustomLoginTable customLoginTable = customLoginRepository.getFirstByAgentIdAndLogin(table.getOldAgentId(), table.getLogin());
            customLoginTable.setAgentId(table.getNewAgentId());
            Integer hide = 0;
            UserInfoTable userInfoTable = userInfoRepository.getFirstById(table.getNewAgentId());
            if(userInfoTable != null && userInfoTable.getHide() != null) {
                hide = userInfoTable.getHide();
            }
            customLoginTable.setHide(hide);
            customLoginTable.setLoginStatusNumber(0);
            customLoginTable.setLoginStatus(Constants.MANAGER_PENDING_STATUS);
            customLoginTable.setModifyTime(new Date());
            customLoginTable.setModifyUser(ed.getApproveUser());
            customLoginRepository.save(customLoginTable);
            // 修正agent_pc_exclude表数据
            AccountBelongChangeAddEntity accountBelongChangeAddEntity = new AccountBelongChangeAddEntity();
            accountBelongChangeAddEntity.setLogin(table.getLogin());
            accountBelongChangeAddEntity.setNewAgentId(table.getNewAgentId());
            agentPcExcludeService.dealAccountBelongChange(accountBelongChangeAddEntity);
        }
    }

    /**
     * add and approve are called on this, so they run inside managerAdd's own transaction, and a
     * failure in either discards both. approve accepts only status 1, so the request passed in
     * must carry status 1 for the approval step to succeed. The add user and add time double as
     * approver and approval time.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto<Object> managerAdd(AccountBelongChangeAddEntity ed) throws Exception {
        // 保存申请
        Long id = this.add(ed);
        // 审批
        BaseApproveEntity approveEntity = new BaseApproveEntity();
        approveEntity.setApproveTime(ed.getAddTime());
        approveEntity.setApproveUser(ed.getAddUser());
        approveEntity.setApproveDesc("admin");
        approveEntity.setStatus(Constants.PASSED_STATUS);
        approveEntity.setId(id);
        this.approve(approveEntity);
        return BaseResultDto.success();
    }
}
