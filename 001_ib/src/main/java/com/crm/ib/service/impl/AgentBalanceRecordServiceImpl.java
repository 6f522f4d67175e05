/*
 * Keeps a ledger of manual changes to an agent's balance. `add` checks the agent and the amount,
 * changes the agent's balance by the operation type, writes the new balance and then saves a
 * record copied from the request, all in one transaction. `getById` reads a record through the
 * repository. Lists and reports read joined views through the mapper and pass each row to
 * `transferFromView`, which builds localized labels and a display name. The paged reads count
 * first and skip the row query when nothing matches.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AgentBalanceRecordDao;
import com.crm.ib.dao.mapper.IbInfoDao;
import com.crm.ib.dao.repository.AgentBalanceRecordRepository;
import com.crm.ib.dao.repository.IbInfoRepository;
import com.crm.ib.service.AgentBalanceRecordService;
import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceRecordDto;
import com.crm.rely.backend.core.dto.ib.balance.AgentBalanceReportSumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceRecordAddEntity;
import com.crm.rely.backend.core.entity.ib.balance.AgentBalanceRecordListEntity;
import com.crm.rely.backend.core.pojo.table.AgentBalanceRecordTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;
import com.crm.rely.backend.core.pojo.view.AgentBalanceRecordView;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.util.FormatPage;
import com.crm.rely.backend.util.NameUtil;
import com.crm.rely.backend.util.TranslateUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AgentBalanceRecordServiceImpl implements AgentBalanceRecordService {

    @Autowired
    private AgentBalanceRecordRepository agentBalanceRecordRepository;

    /**
     * Despite its name this is an `IbInfoRepository`; `add` loads the agent's `UserInfoTable` row
     * from it by id.
     */
    @Autowired
    private IbInfoRepository userInfoRepository;

    @Autowired
    private AgentBalanceRecordDao agentBalanceRecordDao;

    @Autowired
    private IbInfoDao ibInfoDao;

    @Autowired
    private LocaleMessage localeMessage;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto<Object> add(AgentBalanceRecordAddEntity entity) throws Exception {
        // An unknown agent id fails with agent_not_found before any balance or record is touched.
        // The row is read with a write lock, so a concurrent change of the same balance waits for
        // this transaction instead of overwriting it.
        UserInfoTable agent = userInfoRepository.findFirstById(entity.getAgentId());
        if (agent == null) {
            throw new ServiceException("agent_not_found");
        }
        // A null or non-positive amount is rejected before any arithmetic, so later unboxing of
        // the amount never sees null here.
        if (entity.getAmount() == null || entity.getAmount() <= 0) {
            throw new ServiceException("insufficient_funds");
        }
        // Only type 2 lowers the balance, so only it needs a covering check, and a null balance
        // counts as 0: with no balance, an amount of 5 gives 0 < 5 and is rejected.
        if (entity.getType() == 2 && (agent.getBalance() == null ? 0F : agent.getBalance()) < entity.getAmount()) {
            throw new ServiceException("insufficient_funds");
        }
        // The null balance is normalized before the arithmetic below unboxes it. With a balance of
        // 100 and an amount of 25, type 1 gives 125 and type 2 gives 75. Any other type leaves the
        // balance unchanged, but the update and the record are still written.
        agent.setBalance(agent.getBalance() == null ? 0F : agent.getBalance());
        if (entity.getType() == 1) {
            agent.setBalance(agent.getBalance() + entity.getAmount());
        } else if (entity.getType() == 2) {
            agent.setBalance(agent.getBalance() - entity.getAmount());
        }
        // The balance goes through the mapper and the record through the repository. Both writes
        // sit inside this method's transaction, which is marked to roll back on any exception.
        ibInfoDao.updateUserBalanceById(agent);
        AgentBalanceRecordTable table = new AgentBalanceRecordTable();
        // Copies only the properties whose names match. Record fields with no counterpart on the
        // request keep their defaults.
        BeanUtils.copyProperties(entity, table);
        agentBalanceRecordRepository.save(table);
        return BaseResultDto.success();
    }

    @Override
    public AgentBalanceRecordDto getById(Long id) throws Exception {
        AgentBalanceRecordTable table = agentBalanceRecordRepository.getFirstById(id);
        if (table == null) {
            throw new ServiceException("record_not_found");
        }
        AgentBalanceRecordDto dto = new AgentBalanceRecordDto();
        BeanUtils.copyProperties(table, dto);
        // Type codes become names through `TranslateUtil` only. Unlike `transferFromView`, they
        // are not passed through `localeMessage`, and no display name is set.
        dto.setBalanceTypeName(TranslateUtil.balanceTypeToName(dto.getBalanceType()));
        dto.setTypeName(TranslateUtil.balanceOperateTypeToName(dto.getType()));
        return dto;
    }

    @Override
    public BaseResultWithPagerDto<List<AgentBalanceRecordDto>> getList(AgentBalanceRecordListEntity entity) throws Exception {
        // `FormatPage` builds the pager from the requested page and the total. A zero count
        // returns that pager with no data and skips the row query.
        Integer count = agentBalanceRecordDao.countList(entity);
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        if (count <= 0) {
            return new BaseResultWithPagerDto<>(200, "search_success", pageDto);
        }
        List<AgentBalanceRecordView> views = agentBalanceRecordDao.getList(entity);
        List<AgentBalanceRecordDto> dtos = Lists.newArrayList();
        views.forEach(view -> dtos.add(transferFromView(view, entity.getLang())));
        return new BaseResultWithPagerDto<>(200, "search_success", pageDto, dtos);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteById(Long id) throws Exception {
        // The existence check reports a missing id as record_not_found. Deleting a record never
        // changes the agent's balance.
        AgentBalanceRecordTable table = agentBalanceRecordRepository.getFirstById(id);
        if (table == null) {
            throw new ServiceException("record_not_found");
        }
        agentBalanceRecordRepository.delete(id);
    }

    @Override
    public BaseReportResultDto<List<AgentBalanceRecordDto>, AgentBalanceReportSumDto> getAgentBalanceReport(BaseIbReportListEntity entity) throws Exception {
        // Runs in order: count, pager, page rows, then a separate sum query built from the same
        // filter entity.
        Integer count = agentBalanceRecordDao.countReport(entity);
        PageDto pageDto = FormatPage.format(entity.getPage(), count);
        if (count <= 0) {
            return new BaseReportResultDto<>(200, "search_success", pageDto);
        }
        List<AgentBalanceRecordView> views = agentBalanceRecordDao.listReport(entity);
        List<AgentBalanceRecordDto> dtos = Lists.newArrayList();
        views.forEach(view -> dtos.add(transferFromView(view, entity.getLang())));
        // `sumView` is used without a null check, so this relies on `sumReport` returning a row
        // whenever the count is positive.
        AgentBalanceRecordView sumView = agentBalanceRecordDao.sumReport(entity);
        AgentBalanceReportSumDto sumDto = new AgentBalanceReportSumDto();
        sumDto.setAmount(sumView.getAmount());
        return new BaseReportResultDto<>(200, "search_success", dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<AgentBalanceRecordDto>> getAgentBalanceReportExportList(BaseIbReportListEntity entity) throws Exception {
        // Export skips the count, pager and sum and returns whatever `listReport` yields. An empty
        // result still succeeds with an empty list.
        List<AgentBalanceRecordView> views = agentBalanceRecordDao.listReport(entity);
        List<AgentBalanceRecordDto> dtos = Lists.newArrayList();
        views.forEach(view -> dtos.add(transferFromView(view, entity.getLang())));
        return BaseResultDto.success(dtos);
    }

    /**
     * Copies matching properties from the view, then turns both codes into message keys with
     * `TranslateUtil`. Those keys are localized in the caller's language. The name is built from
     * country, first, middle and last name.
     */
    private AgentBalanceRecordDto transferFromView(AgentBalanceRecordView view, String lang) {
        AgentBalanceRecordDto dto = new AgentBalanceRecordDto();
        BeanUtils.copyProperties(view, dto);
        dto.setBalanceTypeName(localeMessage.getMessageByLang(TranslateUtil.balanceTypeToName(dto.getBalanceType()), lang));
        dto.setTypeName(localeMessage.getMessageByLang(TranslateUtil.balanceOperateTypeToName(dto.getType()), lang));
        dto.setName(NameUtil.getName(view.getCountry(), view.getFirstName(), view.getMiddle(), view.getLastName()));
        return dto;
    }

}
