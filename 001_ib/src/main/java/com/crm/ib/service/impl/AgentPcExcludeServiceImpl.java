/*
 * Manages IB no-rebate rules and keeps the per-login account exclusion rows in step with them. A
 * rule row is keyed by an IB number and stores that agent's stamp; every login found for that
 * stamp gets an account_pc_exclude row pointing at the rule id. Adding, renaming or deleting a
 * rule rewrites those child rows in the same transaction. The deal* methods react to new accounts
 * and ownership moves by matching the owning agent's stamp against every rule's stamp as a prefix
 * and, on a match, adding exclusion rows that carry the rule id.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AccountPcExcludeDao;
import com.crm.ib.dao.mapper.AgentPcExcludeDao;
import com.crm.ib.dao.mapper.CustomLoginDao;
import com.crm.ib.dao.mapper.IbInfoDao;
import com.crm.ib.dao.repository.AgentPcExcludeRepository;
import com.crm.ib.service.AgentInfoService;
import com.crm.ib.service.AgentPcExcludeService;
import com.crm.ib.service.CustomLoginService;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.exclude.AgentPcExcludeDto;
import com.crm.rely.backend.core.entity.account.belong.AccountBelongChangeAddEntity;
import com.crm.rely.backend.core.entity.custom.login.CustomLoginAddEntity;
import com.crm.rely.backend.core.entity.ib.belong.AgentBelongChangeAddEntity;
import com.crm.rely.backend.core.entity.ib.exclude.AgentPcExcludeAddEntity;
import com.crm.rely.backend.core.entity.ib.exclude.AgentPcExcludeListEntity;
import com.crm.rely.backend.core.entity.ib.exclude.AgentPcExcludeUpdateEntity;
import com.crm.rely.backend.core.pojo.table.AccountPcExcludeTable;
import com.crm.rely.backend.core.pojo.table.AgentPcExcludeTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.FormatPage;
import com.crm.ib.task.util.ListSplitUtil;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * IB不返佣规则
 */
@Service("agentPcExcludeService")
public class AgentPcExcludeServiceImpl implements AgentPcExcludeService {
    private Logger logger = LoggerFactory.getLogger(AgentPcExcludeServiceImpl.class);

    @Autowired
    private AgentPcExcludeDao agentPcExcludeDao;
    @Autowired
    private AgentInfoService agentInfoService;
    @Autowired
    private IbInfoDao ibInfoDao;
    @Autowired
    private CustomLoginService customLoginService;
    @Autowired
    private AccountPcExcludeDao accountPcExcludeDao;
    @Autowired
    private CustomLoginDao customLoginDao;
    @Autowired
    private AgentPcExcludeRepository agentPcExcludeRepository;

    /**
     * Rejects a second rule for the same IB number before looking up the agent, so a duplicate
     * fails with ib_no_exists even when the agent also exists.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void add(AgentPcExcludeAddEntity entity) throws ServiceException {
        if (this.ibNoExists(entity.getIbNo())) {
            throw new ServiceException("ib_no_exists");
        }

        UserInfoTable agent = this.ibInfoDao.findByIbNo(entity.getIbNo());

        if (agent == null) {
            throw new ServiceException("ib_not_found");
        }

        // Logins are collected before the rule is saved, but they can only be written afterwards,
        // because each child row needs the generated rule id.
        List<Long> logins = this.customLoginService.getAllLoginsByAgentStamp(agent.getStamp());

        AgentPcExcludeTable table = new AgentPcExcludeTable();
        BeanUtils.copyProperties(entity, table);
        table.setStamp(agent.getStamp());

        // The saved instance is kept because its id is only known after the insert.
        table = this.agentPcExcludeRepository.save(table);

        if (!CollectionUtils.isEmpty(logins)) {
            // Existing exclusion rows for these logins are cleared first, so a login already
            // excluded under another rule is moved to this one instead of getting a second row.
            this.accountPcExcludeDao.removeByLogins(logins);

            // 存储 account_pc_exclude
            this.batchSaveLogins(logins, agent.getStamp(), table.getId(), entity.getAddTime(), entity.getAddUser(), "ADD_IB_NO");
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateById(AgentPcExcludeUpdateEntity entity) throws ServiceException {

        // Only a change of IB number touches the child rows; otherwise just the modify audit
        // fields are written, and any other values in the request are ignored.
        AgentPcExcludeTable table = this.agentPcExcludeDao.getById(entity.getId());
        if (table == null) {
            throw new ServiceException("info_not_found");
        }

        if (!entity.getIbNo().equals(table.getIbNo())) {
            // The uniqueness check runs only when the number really changes, so saving a rule with
            // its own unchanged number never trips it.
            if (this.ibNoExists(entity.getIbNo())) {
                throw new ServiceException("ib_no_exists");
            }

            UserInfoTable agent = this.ibInfoDao.findByIbNo(entity.getIbNo());

            if (agent == null) {
                throw new ServiceException("ib_not_found");
            }

            List<Long> logins = this.customLoginService.getAllLoginsByAgentStamp(agent.getStamp());

           // 删除 account_pc_exclude
            this.accountPcExcludeDao.removeByAgentPcExcludeId(table.getId());
            if (!CollectionUtils.isEmpty(logins)) {
                this.accountPcExcludeDao.removeByLogins(logins);
            }

            // 存储 account_pc_exclude
            this.batchSaveLogins(logins, agent.getStamp(), table.getId(), entity.getModifyTime(), entity.getModifyUser(), "UPDATE_IB_NO");

            table.setIbNo(entity.getIbNo());
            table.setStamp(agent.getStamp());
        }

        table.setModifyTime(entity.getModifyTime());
        table.setModifyUser(entity.getModifyUser());
        table.setModifyIp(entity.getModifyIp());
        this.agentPcExcludeDao.updateById(table);

    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void deleteById(Long id) throws ServiceException {
        // Child rows go first and the rule last, both in one transaction, so a failure leaves
        // neither half removed; no existence check is made on the id.
        this.accountPcExcludeDao.removeByAgentPcExcludeId(id);

        this.agentPcExcludeDao.removeById(id);
    }

    @Override
    public BaseResultWithPagerDto<List<AgentPcExcludeDto>> searchList(AgentPcExcludeListEntity entity) throws ServiceException {
        Integer count = this.agentPcExcludeDao.countList(entity);
        PageDto pageDto = FormatPage.format(entity.getPage(), count);

        // With no matches the list query is skipped and the page comes back without a data list.
        if (count <= 0) {
            return new BaseResultWithPagerDto<>(200, "search_success", pageDto);
        }

        List<AgentPcExcludeTable> tables = this.agentPcExcludeDao.getList(entity);
        List<AgentPcExcludeDto> dtos = Lists.newArrayList();
        for (AgentPcExcludeTable table : tables) {
            dtos.add(this.convertTableToDto(table));
        }
        return new BaseResultWithPagerDto<>(200, "search_success", pageDto, dtos);
    }

    @Override
    public AgentPcExcludeDto searchById(Long id) throws ServiceException {
        AgentPcExcludeTable table = this.agentPcExcludeDao.getById(id);

        if (table == null) {
            throw new ServiceException("info_not_found");
        }

        return this.convertTableToDto(table);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void dealNewAccount(CustomLoginAddEntity entity) throws ServiceException {
        // 判断有没有属于ib
        if (entity == null || entity.getAgentId() == null) {
            // Accounts with no agent, or with an agent id that is not found, are left alone
            // without an error.
            return;
        }
        UserInfoTable userInfoTable = this.ibInfoDao.getById(entity.getAgentId());
        if (userInfoTable == null) {
            return;
        }

        AgentPcExcludeTable excludedByStamp = this.getExcludedByStamp(userInfoTable.getStamp());
        if (excludedByStamp != null) {
            // 将此账户设置成 不返佣模式
            AccountPcExcludeTable accountPcExcludeTable = new AccountPcExcludeTable();
            accountPcExcludeTable.setLogin(entity.getLogin());
            accountPcExcludeTable.setAgentPcExcludeId(excludedByStamp.getId());
            // The trigger stamp stored here is the matched rule's stamp, which can be shorter than
            // the agent's own stamp.
            accountPcExcludeTable.setTriggerStamp(excludedByStamp.getStamp());
            accountPcExcludeTable.setAddTime(new Date());
            accountPcExcludeTable.setNote("NEW ACCOUNT");
            this.accountPcExcludeDao.save(accountPcExcludeTable);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void dealAccountBelongChange(AccountBelongChangeAddEntity entity) throws ServiceException {
        // 直接删除账户的 不返佣标识
        this.accountPcExcludeDao.removeByLogin(entity.getLogin());

        if (entity.getNewAgentId() == null) {
            return;
        }
        // 判断新代理是不是在不返佣规则中
        UserInfoTable newAgent = this.ibInfoDao.getById(entity.getNewAgentId());
        if (newAgent == null) {
            return;
        }
        AgentPcExcludeTable excluded = this.getExcludedByStamp(newAgent.getStamp());
        if (excluded != null) {
            // 将此账户设置成 不返佣模式
            AccountPcExcludeTable accountPcExcludeTable = new AccountPcExcludeTable();
            accountPcExcludeTable.setLogin(entity.getLogin());
            accountPcExcludeTable.setAgentPcExcludeId(excluded.getId());
            accountPcExcludeTable.setTriggerStamp(excluded.getStamp());
            accountPcExcludeTable.setAddTime(new Date());
            accountPcExcludeTable.setNote("ACCOUNT BELONG CHANGE");
            this.accountPcExcludeDao.save(accountPcExcludeTable);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void dealAgentBelongChange(AgentBelongChangeAddEntity entity) throws ServiceException {
        UserInfoTable agent = this.ibInfoDao.getById(entity.getAgentId());
        // 找到老 用户属于的所有的账户
        List<Long> logins = this.customLoginService.getAllLoginsByAgentStamp(agent.getStamp());
        if (!CollectionUtils.isEmpty(logins)) {
            this.accountPcExcludeDao.removeByLogins(logins);
        }

        // From here on agent holds the new parent, whose stamp decides whether the same logins are
        // excluded again.
        agent = this.ibInfoDao.getById(entity.getNewAgentId());

        // 判断新代理是不是在不返佣规则中
        AgentPcExcludeTable excluded = this.getExcludedByStamp(agent.getStamp());
        if (excluded == null) {
            // Rules of the moved agent or its subs still cover their logins: rebuild every rule's
            // rows from the stamps they have now.
            this.refresh();
            return;
        }

        // 将此账户设置成 不返佣模式
        Date now = new Date();
        List<AccountPcExcludeTable> tables = Lists.newArrayList();
        for (Long login : logins) {
            AccountPcExcludeTable table = new AccountPcExcludeTable();
            table.setLogin(login);
            table.setAgentPcExcludeId(excluded.getId());
            // Unlike dealNewAccount, the trigger stamp is the new parent's own stamp rather than
            // the rule's stamp.
            table.setTriggerStamp(agent.getStamp());
            table.setAddTime(now);
            table.setNote("AGENT_BELONG_CHANGE");
            tables.add(table);
        }
        // 分片插入
        List<List<AccountPcExcludeTable>> lists = ListSplitUtil.split(tables);
        for (List<AccountPcExcludeTable> list : lists) {
            this.accountPcExcludeDao.batchSave(list);
        }
    }

    /**
     * Rebuilds every rule's account_pc_exclude rows from the logins its IB has now, and keeps the
     * rule's stamp in step with the IB's current stamp. A rule whose IB is gone keeps no rows.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void refresh() throws ServiceException {
        Date now = new Date();
        for (AgentPcExcludeTable table : this.agentPcExcludeDao.getAll()) {
            this.accountPcExcludeDao.removeByAgentPcExcludeId(table.getId());

            UserInfoTable agent = this.ibInfoDao.findByIbNo(table.getIbNo());
            if (agent == null) {
                continue;
            }

            List<Long> logins = this.customLoginService.getAllLoginsByAgentStamp(agent.getStamp());
            if (!CollectionUtils.isEmpty(logins)) {
                this.accountPcExcludeDao.removeByLogins(logins);
                this.batchSaveLogins(logins, agent.getStamp(), table.getId(), now, null, "REFRESH");
            }

            if (!agent.getStamp().equals(table.getStamp())) {
                table.setStamp(agent.getStamp());
                this.agentPcExcludeDao.updateById(table);
            }
        }
    }

    // 存储 account_pc_exclude
    @Transactional(rollbackFor = Exception.class)
    public void batchSaveLogins(List<Long> logins, String triggerStamp, Long agentPcExcludeId, Date addTime, Long addUser, String type) throws ServiceException {
        List<AccountPcExcludeTable> tables = Lists.newArrayList();
        for (Long login : logins) {
            AccountPcExcludeTable table = new AccountPcExcludeTable();
            table.setLogin(login);
            table.setTriggerStamp(triggerStamp);
            table.setAgentPcExcludeId(agentPcExcludeId);
            table.setAddTime(addTime);
            table.setAddUser(addUser);
            table.setNote(type);
            tables.add(table);
        }
        // 分片插入
        List<List<AccountPcExcludeTable>> lists = ListSplitUtil.split(tables);
        for (List<AccountPcExcludeTable> list : lists) {
            this.accountPcExcludeDao.batchSave(list);
        }
    }

    private Boolean ibNoExists(String ibNo) throws ServiceException {
        Integer count = this.agentPcExcludeDao.countByIbNo(ibNo);
        // A null count from the DAO is treated the same as zero, meaning the number is free.
        if (count != null && count != 0) {
            return true;
        }
        return false;
    }

    private AgentPcExcludeDto convertTableToDto(AgentPcExcludeTable table) {
        AgentPcExcludeDto dto = new AgentPcExcludeDto();
        BeanUtils.copyProperties(table, dto);
        return dto;
    }

    // 找出 stamp 以规则 stamp 为前缀的第一条规则
    private AgentPcExcludeTable getExcludedByStamp(String stamp) throws ServiceException {
        AgentPcExcludeTable result = null;

        // 找出所有的规则
        List<AgentPcExcludeTable> all = this.agentPcExcludeDao.getAll();
        for (AgentPcExcludeTable table : all) {
            if (stamp.startsWith(table.getStamp())) {
                result = table;
                break;
            }
        }

        return result;
    }

}
