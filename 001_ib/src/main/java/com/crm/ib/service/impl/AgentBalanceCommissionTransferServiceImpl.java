/*
 * Moves commission balance from one agent to another and lists past transfers. saveForm runs in
 * one transaction. It loads both agents, checks the funds and the amount, debits one agent and
 * credits the other, and stores a transfer row already marked passed. It then writes two balance
 * records through balanceRecordAdd, and any exception rolls back all of these saves. getList and
 * export share getListItem to map query views to DTOs, and getList adds a count-based pager.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AgentBalanceCommissionTransferDao;
import com.crm.ib.dao.repository.AgentBalanceCommissionTransferRepository;
import com.crm.ib.dao.repository.AgentBalanceRecordRepository;
import com.crm.ib.dao.repository.UserInfoRepository;
import com.crm.ib.service.AgentBalanceCommissionTransferService;
import com.crm.ib.service.AgentInfoService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceCommissionTransferDto;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceCommissionTransferListEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceTransferAddEntity;
import com.crm.rely.backend.core.pojo.table.AgentBalanceCommissionTransferTable;
import com.crm.rely.backend.core.pojo.table.AgentBalanceRecordTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.AgentBalanceCommissionTransferView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.GetRandom;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AgentBalanceCommissionTransferServiceImpl implements AgentBalanceCommissionTransferService {

    @Autowired
    private AgentBalanceCommissionTransferRepository agentBalanceTransferRepository;

    @Autowired
    private UserInfoRepository userInfoRepository;

    @Autowired
    private AgentBalanceCommissionTransferDao agentBalanceTransferDao;

    @Autowired
    private LocaleMessage localeMessage;

    @Autowired
    private AgentInfoService agentInfoService;

    @Autowired
    private AgentBalanceRecordRepository agentBalanceRecordRepository;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Long saveForm(AgentBalanceTransferAddEntity transferEntity) throws Exception {
        // 查询提现上级
        UserInfoTable withdrawAgent = userInfoRepository.findFirstById(transferEntity.getAgentId());
        // Both agents are looked up before anything changes, so a missing one aborts the transfer
        // with no balance touched.
        if (withdrawAgent == null) {
            throw new ServiceException("withdraw_agent_not_fount");
        }
        // 查询入金上级
        UserInfoTable depositAgent = userInfoRepository.findFirstById(transferEntity.getTo());
        if (depositAgent == null) {
            throw new ServiceException("deposit_agent_not_fount");
        }
        // 进行提现申请
        Float balance = withdrawAgent.getBalance()==null?0:withdrawAgent.getBalance();
        // 判断提现金额
        if (balance < transferEntity.getAmount()) {
            // Funds are checked before the amount's sign. A null balance counts as 0, so an agent
            // with no balance fails here for any positive amount.
            throw new ServiceException("insufficient_funds");
        }
        // 判断金额
        if (transferEntity.getAmount() <= 0) {
            // A zero or negative amount passes the funds check whenever the balance is
            // non-negative, so this test is what refuses it.
            throw new ServiceException("amount_not_zero");
        }
        // Example: a balance of 100 and an amount of 30 leave the sender at 70. The receiver's
        // balance, with null taken as 0, then rises by 30.
        withdrawAgent.setBalance(balance - transferEntity.getAmount());
        userInfoRepository.save(withdrawAgent);
        //进行入金申请
        Float depositBalance = depositAgent.getBalance()==null?0:depositAgent.getBalance();
        depositAgent.setBalance(depositBalance + transferEntity.getAmount());
        userInfoRepository.save(depositAgent);
        // 保存转账数据
        AgentBalanceCommissionTransferTable transferTable = new AgentBalanceCommissionTransferTable();
        // Copying happens first so the explicit sets below take precedence over any entity
        // property with the same name.
        BeanUtils.copyProperties(transferEntity, transferTable);
        transferTable.setSerial(getOrderNo());
        transferTable.setWithdrawAgentId(withdrawAgent.getId());
        // Both sides use the same amount and currency, and there is no conversion between them.
        transferTable.setWithdrawAmount(new BigDecimal(transferEntity.getAmount()));
        transferTable.setWithdrawCurrency(transferEntity.getCurrency());
        transferTable.setWithdrawSalesId(withdrawAgent.getSalesId());
        transferTable.setDepositAmount(new BigDecimal(transferEntity.getAmount()));
        transferTable.setDepositCurrency(transferEntity.getCurrency());
        transferTable.setDepositAgentId(depositAgent.getId());
        transferTable.setDepositSalesId(depositAgent.getSalesId());
        //默认直接审核
        transferTable.setStatus(Constants.PASSED_STATUS);
        // Reassigned to the saved row so the generated id is available to the balance records and
        // to the return value.
        transferTable = agentBalanceTransferRepository.save(transferTable);
        // 添加余额记录
        balanceRecordAdd(transferTable.getWithdrawAgentId(), 1, transferTable.getWithdrawAmount().floatValue() * -1);
        // The sender's record carries the negated amount and the receiver's record the positive
        // one, both with type 1.
        balanceRecordAdd(transferTable.getDepositAgentId(), 1, transferTable.getDepositAmount().floatValue());
        // The caller gets the id of the new transfer row.
        return transferTable.getId();
    }

    // 添加user info余额记录
    public void balanceRecordAdd(Long agentId, Integer type, Float amout) {
        // Writes one balance change for an agent with balance type 5, a fixed comment and the
        // current time. When saveForm calls it, it runs inside saveForm's transaction, so a failed
        // save here rolls back the whole transfer.
        AgentBalanceRecordTable balanceRecordTable = new AgentBalanceRecordTable();
        balanceRecordTable.setAgentId(agentId);
        balanceRecordTable.setType(type);
        balanceRecordTable.setAmount(amout);
        balanceRecordTable.setBalanceType(5);
        balanceRecordTable.setComment("Agent Balance Commission Transfer");
        balanceRecordTable.setAddTime(new Date());
        agentBalanceRecordRepository.save(balanceRecordTable);
    }

    @Override
    public BaseResultWithPagerDto<List<AgentBalanceCommissionTransferDto>> getList(AgentBalanceCommissionTransferListEntity query) throws Exception {
        // Counting first lets an empty result skip the list query entirely.
        Integer count = agentBalanceTransferDao.countList(query);

        PageDto pageDto = FormatPage.format(query.getPage(), count);
        // A null or zero count returns only the pager, with no list.
        if (count != null && count > 0) {
            return new BaseResultWithPagerDto(200, "search_success", pageDto, getListItem(query));
        } else {
            return ResultWithPagerDto.success(pageDto);
        }
    }

    @Override
    public BaseResultDto<List<AgentBalanceCommissionTransferDto>> export(AgentBalanceCommissionTransferListEntity query) throws Exception {

        // Export skips counting and paging and returns whatever the list query yields for the same
        // filters.
        return BaseResultDto.success(getListItem(query));
    }

    private List<AgentBalanceCommissionTransferDto> getListItem(AgentBalanceCommissionTransferListEntity query) throws ServiceException {
        // Each view is copied property by property into a new DTO, keeping the query's order.
        List<AgentBalanceCommissionTransferView> agentBalanceTransferViews = agentBalanceTransferDao.getList(query);

        List<AgentBalanceCommissionTransferDto> agentBalanceTransferDtos = Lists.newArrayList();

        agentBalanceTransferViews.forEach((agentBalanceTransferView) -> {
            AgentBalanceCommissionTransferDto dto = new AgentBalanceCommissionTransferDto();
            BeanUtils.copyProperties(agentBalanceTransferView, dto);
            agentBalanceTransferDtos.add(dto);
        });
        return agentBalanceTransferDtos;
    }

    private String getOrderNo() {
        // The serial is a random order number with a fixed prefix, stored on the transfer row.
        return GetRandom.getOrderNo("PBCT");
    }

}
