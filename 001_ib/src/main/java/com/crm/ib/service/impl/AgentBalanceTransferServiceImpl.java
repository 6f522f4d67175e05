/*
 * Handles transfers from an agent's balance to a trading login, plus the approval step that
 * follows. `saveForm` debits the agent at submission time and converts the amount into the login's
 * currency with `financeRateService`. It then stores the transfer with a generated serial.
 * `approve` decides only records still in status 1, and for status 3 it credits the amount back.
 * The agent's balance on `UserInfoTable` is shared state changed by both methods, each inside a
 * transaction that rolls back on any exception.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AgentBalanceTransferDao;
import com.crm.ib.dao.repository.AgentBalanceTransferRepository;
import com.crm.ib.dao.repository.CustomLoginRepository;
import com.crm.ib.dao.repository.UserInfoRepository;
import com.crm.ib.service.AgentBalanceTransferService;
import com.crm.ib.service.FinanceRateService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceTransferDto;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceTransferAddEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceTransferApproveEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceTransferListEntity;
import com.crm.rely.backend.core.pojo.table.AgentBalanceTransferTable;
import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.AgentBalanceTransferView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.GetRandom;
import com.crm.rely.backend.util.NameUtil;
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AgentBalanceTransferServiceImpl implements AgentBalanceTransferService {

    @Autowired
    private AgentBalanceTransferRepository agentBalanceTransferRepository;
    @Autowired
    private CustomLoginRepository customLoginRepository;
    @Autowired
    private UserInfoRepository userInfoRepository;
    @Autowired
    private AgentBalanceTransferDao agentBalanceTransferDao;
    @Autowired
    private FinanceRateService financeRateService;
    @Autowired
    private LocaleMessage localeMessage;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveForm(AgentBalanceTransferAddEntity entity) throws Exception {
        // The target login is found by `entity.getTo()`. Its platform replaces any platform the
        // request carried, and its currency is used for conversion below.
        CustomLoginTable customLoginTable = customLoginRepository.getTopByLogin(entity.getTo());
        if (customLoginTable == null) {
            throw ServiceException.exception("login_not_exist_error");
        }
        entity.setPlatform(customLoginTable.getPlatform());
        UserInfoTable agent = userInfoRepository.findFirstById(entity.getAgentId());
        if (agent == null) {
            throw new ServiceException("agent_not_fount");
        }
        // A null balance counts as 0. With a balance of 50, an amount of 60 is rejected, while an
        // amount of 50 passes and leaves 0.
        Float balance = agent.getBalance() == null ? 0F : agent.getBalance();
        if (balance < entity.getAmount() || entity.getAmount() <= 0) {
            throw new ServiceException("insufficient_funds");
        }
        // The debit happens before any approval, so the stored balance already excludes pending
        // transfers. `approve` gives the money back only on rejection.
        agent.setBalance(balance - entity.getAmount());
        userInfoRepository.save(agent);
        // `new BigDecimal(float)` takes the exact binary value of the float widened to double, so
        // an amount of 0.1F converts as 0.100000001490116119384765625.
        BigDecimal depositAmount = financeRateService.getRateAmount("USD", customLoginTable.getCurrency(), 0, new BigDecimal(entity.getAmount()));
        AgentBalanceTransferTable transferTable = new AgentBalanceTransferTable();
        // Deposit amount, currency and serial are set after the bulk copy, so they override any
        // same-named values copied from the request.
        BeanUtils.copyProperties(entity, transferTable);
        transferTable.setDepositAmount(depositAmount);
        transferTable.setDepositCurrency(customLoginTable.getCurrency());
        transferTable.setSerial(getOrderNo());
        agentBalanceTransferRepository.save(transferTable);
    }

    @Override
    public BaseResultWithPagerDto<List<AgentBalanceTransferDto>> getList(AgentBalanceTransferListEntity entity) throws Exception {
        Integer count = agentBalanceTransferDao.countList(entity);
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        if (count <= 0) {
            return new BaseResultWithPagerDto<>(200, "search_success", pageDto);
        }
        List<AgentBalanceTransferView> views = agentBalanceTransferDao.getList(entity);
        List<AgentBalanceTransferDto> dtos = Lists.newArrayList();
        views.forEach(item -> {
            AgentBalanceTransferDto dto = new AgentBalanceTransferDto();
            BeanUtils.copyProperties(item, dto);
            // The status label is localized without a language argument.
            dto.setName(NameUtil.getName(item.getCountry(), item.getFirstName(), item.getMiddle(), item.getLastName()));
            dto.setStatusName(localeMessage.getMessage(TranslateUtil.statusToName(item.getStatus())));
            dtos.add(dto);
        });
        return new BaseResultWithPagerDto<>(200, "search_success", pageDto, dtos);
    }

    @Override
    public AgentBalanceTransferDto getById(Long id) throws Exception {
        // Returns the bare view copy; unlike `getList`, no name or status label is filled in.
        AgentBalanceTransferView view = agentBalanceTransferDao.getById(id);
        if (view == null) {
            throw new ServiceException("record_not_found");
        }
        AgentBalanceTransferDto dto = new AgentBalanceTransferDto();
        BeanUtils.copyProperties(view, dto);
        return dto;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto<Object> approve(AgentBalanceTransferApproveEntity entity) throws Exception {
        AgentBalanceTransferTable table = agentBalanceTransferRepository.getFirstById(entity.getId());
        if (table == null) {
            throw new ServiceException("record_not_found");
        }
        // Only status 1 can be decided, so a second approve on the same record fails with
        // apply_can_not_approve.
        if (!table.getStatus().equals(Constants.APPLY_STATUS)) {
            throw new ServiceException("apply_can_not_approve");
        }
        // The new status is taken from the request as is, with no check on its value.
        table.setStatus(entity.getStatus());
        table.setApproveDesc(entity.getApproveDesc());
        table.setApproveTime(entity.getApproveTime());
        table.setApproveUser(entity.getApproveUser());
        // When the request passes the transfer, the deposit is marked manager pending. Other
        // outcomes leave the deposit status unchanged.
        if (Constants.PASSED_STATUS.equals(table.getStatus())) {
            table.setDepositStatus(Constants.MANAGER_PENDING_STATUS);
        }
        agentBalanceTransferRepository.save(table);
        // A rejected transfer returns the amount to the agent's balance
        if (table.getStatus().equals(Constants.REJECTED_STATUS)) {
            // The balance is normalized to 0 before the refund. Rejecting a 30 transfer while the
            // agent holds 20 leaves 50; with a null balance it leaves exactly 30.
            Float amount = table.getAmount();
            UserInfoTable userInfoTable = userInfoRepository.findFirstById(table.getAgentId());
            if (userInfoTable == null) {
                // Throwing here rolls back the status change already saved above, because the
                // transaction is marked to roll back on any exception.
                throw new ServiceException("user_not_found");
            }
            if (userInfoTable.getBalance() == null) {
                userInfoTable.setBalance(0F);
            }
            userInfoTable.setBalance(userInfoTable.getBalance() + amount);
            userInfoRepository.save(userInfoTable);
        }
        return BaseResultDto.success();
    }

    /**
     * The serial comes from `GetRandom` with the "PACT" prefix.
     */
    private String getOrderNo() {
        return GetRandom.getOrderNo("PACT");
    }
}
