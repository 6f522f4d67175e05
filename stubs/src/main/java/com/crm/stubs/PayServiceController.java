// Stands in for PAY-SERVICE: the agent's withdrawal requests (001_ib FinanceAgentWithdrawFeignService),
// kept in the stubs app's table stub_agent_withdraw, and the pay service's message to IB-SERVICE on
// the JMS queue AGENT_BELONG_CHANGE.
package com.crm.stubs;

import com.alibaba.fastjson.JSON;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.finance.withdraw.FinanceAgentWithdrawDto;
import com.crm.rely.backend.core.entity.base.PageEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.finance.withdraw.FinanceAgentWithdrawBankAddEntity;
import com.crm.rely.backend.core.entity.finance.withdraw.FinanceAgentWithdrawDigitalCurrencyAddEntity;
import com.crm.rely.backend.core.entity.finance.withdraw.FinanceAgentWithdrawSearchListEntity;
import com.crm.rely.backend.core.entity.finance.withdraw.FinanceWithdrawCancelEntity;
import com.crm.rely.backend.core.entity.ib.belong.AgentBelongChangeAddEntity;
import com.crm.rely.backend.exception.ControllerException;
import com.crm.rely.backend.util.FormatPage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.jms.TextMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PayServiceController {

    /** stub_agent_withdraw.status: applied, cancelled */
    private static final int APPLIED = 0;
    private static final int CANCELLED = 1;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private JmsTemplate jmsTemplate;

    @PostMapping("/ib/service/finance/agent/withdraw/apply/bank")
    public BaseResultDto bank(@RequestBody FinanceAgentWithdrawBankAddEntity entity) {
        return apply("BANK", entity.getAgentId(), entity.getAmount(), entity);
    }

    @PostMapping("/ib/service/finance/agent/withdraw/apply/bank/telegraphic")
    public BaseResultDto bankTelegraphic(@RequestBody FinanceAgentWithdrawBankAddEntity entity) {
        return apply("BANK_TELEGRAPHIC", entity.getAgentId(), entity.getAmount(), entity);
    }

    @PostMapping("/ib/service/finance/agent/withdraw/apply/digital/currency")
    public BaseResultDto digitalCurrency(@RequestBody FinanceAgentWithdrawDigitalCurrencyAddEntity entity) {
        return apply("DIGITAL_CURRENCY", entity.getAgentId(), entity.getAmount(), entity);
    }

    /**
     * Stores the request: its amount in a column, the whole request as detail
     */
    private BaseResultDto apply(String type, Long agentId, BigDecimal amount, Object entity) {
        jdbc.update("insert into stub_agent_withdraw (agent_id, type, amount, status, detail, add_time) values (?, ?, ?, ?, ?, now())",
                agentId, type, amount, APPLIED, JSON.toJSONString(entity));
        return BaseResultDto.success();
    }

    /**
     * The agent's requests from startDate (inclusive) to endDate (exclusive), newest first, one page
     */
    @PostMapping("/ib/service/finance/agent/withdraw/search/list")
    public BaseResultWithPagerDto<List<FinanceAgentWithdrawDto>> searchList(@RequestBody FinanceAgentWithdrawSearchListEntity entity) {
        PageEntity page = entity.getPage() == null ? new PageEntity() : entity.getPage();
        StringBuilder where = new StringBuilder(" from stub_agent_withdraw where agent_id = ?");
        List<Object> args = new ArrayList<>();
        args.add(entity.getAgentId());
        if (entity.getStartDate() != null) {
            where.append(" and add_time >= ?");
            args.add(entity.getStartDate());
        }
        if (entity.getEndDate() != null) {
            where.append(" and add_time < ?");
            args.add(entity.getEndDate());
        }
        Integer count = jdbc.queryForObject("select count(*)" + where, Integer.class, args.toArray());
        args.add(page.getOffset());
        args.add(page.getRow());
        List<FinanceAgentWithdrawDto> list = jdbc.query("select id, agent_id agentId, type, amount, status, add_time addTime"
                + where + " order by id desc limit ?, ?", BeanPropertyRowMapper.newInstance(FinanceAgentWithdrawDto.class), args.toArray());
        return new BaseResultWithPagerDto<>(200, "success", FormatPage.format(page, count), list);
    }

    /**
     * Cancels one applied request (id) of the signed-in agent
     */
    @PostMapping("/ib/service/finance/agent/withdraw/cancel")
    public BaseResultDto cancel(@RequestBody FinanceWithdrawCancelEntity entity, InfoEntity infoEntity) throws ControllerException {
        if (infoEntity == null || infoEntity.getIbInfo() == null) {
            throw new ControllerException("not_permit");
        }
        int rows = jdbc.update("update stub_agent_withdraw set status = ? where id = ? and agent_id = ? and status = ?",
                CANCELLED, entity.getId(), infoEntity.getIbInfo().getId(), APPLIED);
        if (rows == 0) {
            throw new ControllerException("invalid_params");
        }
        return BaseResultDto.success();
    }

    /**
     * Puts the body on the queue AGENT_BELONG_CHANGE as a JSON text message, as the pay service does;
     * the listener's result goes to the reply queue AGENT_BELONG_CHANGE_REPLY
     */
    @PostMapping("/pay/mq/agent/belong/change")
    public BaseResultDto agentBelongChange(@RequestBody AgentBelongChangeAddEntity entity) {
        jmsTemplate.send("AGENT_BELONG_CHANGE", session -> {
            TextMessage message = session.createTextMessage(JSON.toJSONString(entity));
            message.setJMSReplyTo(session.createQueue("AGENT_BELONG_CHANGE_REPLY"));
            return message;
        });
        return BaseResultDto.success();
    }
}
