/*
 * Moves an agent's funds between balance and frozen amount: type 1 freezes, type 2 unfreezes. Each
 * branch checks that the source side covers the amount, adjusts both columns in one DAO call with
 * opposite signed amounts, and records the request as a frozen-balance row. Any other type returns
 * an error result without writing. The method runs in a transaction that rolls back on any
 * Exception.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.IbInfoDao;
import com.crm.ib.dao.repository.AgentBalanceFrozenRepository;
import com.crm.ib.dao.repository.UserInfoRepository;
import com.crm.ib.service.AgentBalanceFrozenService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceFrozenAddEntity;
import com.crm.rely.backend.core.pojo.table.AgentBalanceFrozenTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.exception.ServiceException;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @ClassName : AgentBalanceFrozenServiceImpl
 * @Description : 账户冻结余额服务实现
 */
@Service
public class AgentBalanceFrozenServiceImpl implements AgentBalanceFrozenService {

    @Autowired
    private AgentBalanceFrozenRepository agentBalanceFrozenRepository;
    @Autowired
    private UserInfoRepository userInfoRepository;
    @Autowired
    private LocaleMessage localeMessage;
    @Autowired
    private IbInfoDao ibInfoDao;

    /**
     *
     * @param entity 冻结余额信息
     * @return 结果
     * @throws Exception 异常
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto<Object> add(AgentBalanceFrozenAddEntity entity) throws Exception {
        // The agent must exist, and the amount must be non-null and not negative; zero passes and
        // records a row with no net change.
        UserInfoTable userInfoTable = userInfoRepository.findOne(entity.getAgentId());
        if (userInfoTable == null) {
            throw new ServiceException(localeMessage.getMessage("info_not_found"));
        }
        if (entity.getAmount() == null || entity.getAmount() < 0) {
            throw ServiceException.exception(localeMessage.getMessage("invalid_params"));
        }
        // Type is compared after unboxing, so a null type ends in a NullPointerException.
        if (entity.getType() == 1) {
            Float balance = userInfoTable.getBalance();
            // Checked against the balance on the loaded row; e.g. balance 100 and amount 30 pass,
            // giving balance -30 and frozen +30.
            if(balance == null || balance < entity.getAmount()) {
                throw ServiceException.exception(localeMessage.getMessage("insufficient_funds"));
            }
            // 走到这就是可以冻结，余额减少，待冻结增加的逻辑
            ibInfoDao.updateAgentBalanceFrozenByIdAndAmount(entity.getAgentId(), entity.getAmount() * -1, entity.getAmount());
            AgentBalanceFrozenTable agentBalanceFrozenTable = new AgentBalanceFrozenTable();
            BeanUtils.copyProperties(entity, agentBalanceFrozenTable);
            agentBalanceFrozenRepository.save(agentBalanceFrozenTable);

        } else if (entity.getType() == 2) {
            Float frozen = userInfoTable.getFrozen();
            // E.g. frozen 50: an amount of 20 passes, giving balance +20 and frozen -20, while 60
            // is refused.
            if(frozen == null || frozen < entity.getAmount()) {
                throw ServiceException.exception(localeMessage.getMessage("insufficient_funds"));
            }
            // 走到这就是可以解冻，余额增加，待冻结减少的逻辑
            ibInfoDao.updateAgentBalanceFrozenByIdAndAmount(entity.getAgentId(), entity.getAmount(), entity.getAmount() * -1);
            AgentBalanceFrozenTable agentBalanceFrozenTable = new AgentBalanceFrozenTable();
            BeanUtils.copyProperties(entity, agentBalanceFrozenTable);
            agentBalanceFrozenRepository.save(agentBalanceFrozenTable);

        } else {
            // Returning an error result instead of throwing lets the transaction commit with
            // nothing written.
            return BaseResultDto.error(localeMessage.getMessage("invalid_params"));
        }
        return BaseResultDto.success();
    }
}
