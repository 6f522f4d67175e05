/*
 * Checks manager balance records, frozen amounts and agent withdrawals against the balance and
 * frozen columns of user_info. The @Before step gives agent 910001 a starting balance of 100, as
 * the "100.00 0.00" assertions show, and adds sub 910002 with 0. balanceAndFrozen reads both
 * columns as one string, so each step's effect can be traced with exact numbers. Withdrawal
 * requests are checked only through the mocked pay service, by capturing the entity it receives.
 */
package com.crm.ib;

import static org.junit.Assert.assertEquals;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.hamcrest.Matchers;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.test.web.servlet.ResultActions;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.entity.finance.withdraw.FinanceAgentWithdrawBankAddEntity;
import com.crm.rely.backend.core.entity.finance.withdraw.FinanceAgentWithdrawSearchListEntity;
import com.google.common.collect.Lists;

/** Balance records, frozen amounts and the withdrawal through the pay service. */
public class AgentBalanceTests extends AgentRowsTestBase {

    @Before
    public void agents() {
        agent(910001, null, "9110", 100);
        agent(910002, 910001L, "911001", 0);
    }

    private String balanceAndFrozen() {
        // Rounds both columns to two decimals and joins them with a space, e.g. "74.50 0.00".
        return jdbcTemplate.queryForObject("select concat(round(balance, 2), ' ', round(frozen, 2)) from user_info where id = 910001", String.class);
    }

    @Test
    public void managerBalanceRecordsChangeTheBalanceAndAreRemovedWithoutChangingIt() throws Exception {
        String token = managerToken(910001L, "9110");
        // A type 1 record of 25 raises the balance and stores balanceType and comment.
        postJson("/manage/service/agent/balance/record/add", token,
                "{\"agentId\":910001,\"type\":1,\"balanceType\":2,\"amount\":25,\"comment\":\"bonus\"}")
                .andExpect(jsonPath("$.code").value(200));
        assertEquals("2 bonus", jdbcTemplate.queryForObject("select concat(balance_type, ' ', comment) from agent_balance_record"
                + " where agent_id = 910001", String.class));
        // A type 2 record lowers the balance: 100 + 25 − 50.5 = 74.50.
        postJson("/manage/service/agent/balance/record/add", token, "{\"agentId\":910001,\"type\":2,\"amount\":50.5}");
        assertEquals("74.50 0.00", balanceAndFrozen());
        Long id = jdbcTemplate.queryForObject("select id from agent_balance_record where agent_id = 910001 and type = 2", Long.class);
        postJson("/manage/service/agent/balance/record/search/single", token, "{\"id\":" + id + "}")
                .andExpect(jsonPath("$.data.amount").value(50.5)).andExpect(jsonPath("$.data.agentId").value(910001));
        // Deleting the type 2 record removes the row but leaves the balance at 74.50. A second
        // delete gets "Record not found", and only the type 1 record is left.
        postJson("/manage/service/agent/balance/record/delete/single", token, "{\"id\":" + id + "}").andExpect(jsonPath("$.code").value(200));
        postJson("/manage/service/agent/balance/record/delete/single", token, "{\"id\":" + id + "}")
                .andExpect(jsonPath("$.msg").value("Record not found"));
        assertEquals("74.50 0.00", balanceAndFrozen());
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from agent_balance_record where agent_id = 910001", Integer.class).intValue());
    }

    @Test
    public void balanceRecordsAddedAtTheSameTimeAllCount() throws Exception {
        String token = managerToken(910001L, "9110");
        String add10 = "{\"agentId\":910001,\"type\":1,\"amount\":10}";
        // Eight requests add 10 at once, so a final 100 + 8 × 10 = 180 shows that no concurrent
        // update was lost.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<ResultActions>> adds = Lists.newArrayList();
        for (int i = 0; i < 8; i++) {
            adds.add(pool.submit(() -> postJson("/manage/service/agent/balance/record/add", token, add10)));
        }
        for (Future<ResultActions> add : adds) {
            // get() waits for each request and rethrows any failure before the code is checked.
            add.get().andExpect(jsonPath("$.code").value(200));
        }
        pool.shutdown();
        assertEquals("180.00 0.00", balanceAndFrozen());
    }

    @Test
    public void balanceRecordsRefuseAnUnknownAgentAndAnUncoveredAmount() throws Exception {
        String token = managerToken(910001L, "9110");
        postJson("/manage/service/agent/balance/record/add", token, "{\"agentId\":919999,\"type\":1,\"amount\":5}")
                .andExpect(jsonPath("$.msg").value("Agent not found"));
        // Taking 100.5 from a balance of 100 is refused. An amount of 0 gets the same
        // "Insufficient funds" message, and the balance stays at 100.
        postJson("/manage/service/agent/balance/record/add", token, "{\"agentId\":910001,\"type\":2,\"amount\":100.5}")
                .andExpect(jsonPath("$.msg").value("Insufficient funds"));
        postJson("/manage/service/agent/balance/record/add", token, "{\"agentId\":910001,\"type\":1,\"amount\":0}")
                .andExpect(jsonPath("$.msg").value("Insufficient funds"));
        assertEquals("100.00 0.00", balanceAndFrozen());
    }

    @Test
    public void managerListsTheBalanceRecordsOfAPeriodWithTheAgentsNames() throws Exception {
        // Record 910003 is 40 days old and falls outside today's range, so only the record of 10
        // is listed for 910001.
        jdbcTemplate.update("insert into agent_balance_record (id, agent_id, type, balance_type, amount, add_time) values"
                + " (910001, 910001, 1, 1, 10, now()), (910003, 910001, 1, 1, 40, now() - interval 40 day)");
        String token = managerToken(910001L, "9110");
        postJson("/manage/service/agent/balance/record/add", token, "{\"agentId\":910002,\"type\":1,\"amount\":25}");
        String today = LocalDate.now().toString();
        // WIDE.substring(1) drops the leading brace so WIDE's fields join the date fields in one
        // JSON object.
        postJson("/manage/service/agent/balance/record/search/list", token,
                "{\"startDate\":\"" + today + "\",\"endDate\":\"" + today + "\"," + WIDE.substring(1))
                .andExpect(jsonPath("$.data[?(@.agentId == 910001)].amount", Matchers.contains(10.0)))
                .andExpect(jsonPath("$.data[?(@.agentId == 910002)].amount", Matchers.contains(25.0)))
                .andExpect(jsonPath("$.data[?(@.agentId == 910002)].name", Matchers.contains("Ada Ray910002")));
    }

    @Test
    public void frozenAmountsMoveBetweenBalanceAndFrozen() throws Exception {
        String token = managerToken(910001L, "9110");
        // Type 1 moves 30 from balance to frozen (70 / 30), and type 2 moves 10 back (80 / 20).
        postJson("/manage/service/agent/balance/frozen/add", token, "{\"agentId\":910001,\"type\":1,\"amount\":30}")
                .andExpect(jsonPath("$.code").value(200));
        postJson("/manage/service/agent/balance/frozen/add", token, "{\"agentId\":910001,\"type\":2,\"amount\":10}");
        assertEquals("80.00 20.00", balanceAndFrozen());
        // Refusals: 25 exceeds frozen 20, 90 exceeds balance 80, type 3 and negative amounts are
        // invalid, and an unknown agent is not found. None of them changes the columns or adds a
        // row.
        postJson("/manage/service/agent/balance/frozen/add", token, "{\"agentId\":910001,\"type\":2,\"amount\":25}")
                .andExpect(jsonPath("$.msg").value("Insufficient funds"));
        postJson("/manage/service/agent/balance/frozen/add", token, "{\"agentId\":910001,\"type\":1,\"amount\":90}")
                .andExpect(jsonPath("$.msg").value("Insufficient funds"));
        postJson("/manage/service/agent/balance/frozen/add", token, "{\"agentId\":910001,\"type\":3,\"amount\":1}")
                .andExpect(jsonPath("$.msg").value("Invalid params"));
        postJson("/manage/service/agent/balance/frozen/add", token, "{\"agentId\":910001,\"type\":1,\"amount\":-5}")
                .andExpect(jsonPath("$.msg").value("Invalid params"));
        postJson("/manage/service/agent/balance/frozen/add", token, "{\"agentId\":919999,\"type\":1,\"amount\":1}")
                .andExpect(jsonPath("$.msg").value("Info not found"));
        assertEquals("80.00 20.00", balanceAndFrozen());
        assertEquals(2, jdbcTemplate.queryForObject("select count(*) from agent_balance_frozen where agent_id = 910001", Integer.class).intValue());
    }

    @Test
    public void withdrawalRequestsGoToThePayServiceForTheSignedInAgent() throws Exception {
        when(financeAgentWithdrawFeignService.bank(any())).thenReturn(BaseResultDto.success("queued", null));
        when(financeAgentWithdrawFeignService.searchList(any())).thenReturn(new BaseResultWithPagerDto<>(200, "listed"));
        String token = signIn(910002);
        // The body names agentId 910001, but the signed-in agent is 910002, and the captured
        // entity carries 910002.
        postJson("/finance/agent/withdraw/apply/bank", token, "{\"amount\":12.5,\"bankName\":\"B\",\"agentId\":910001}")
                .andExpect(jsonPath("$.msg").value("queued"));
        ArgumentCaptor<FinanceAgentWithdrawBankAddEntity> bank = ArgumentCaptor.forClass(FinanceAgentWithdrawBankAddEntity.class);
        verify(financeAgentWithdrawFeignService).bank(bank.capture());
        assertEquals(910002L, bank.getValue().getAgentId().longValue());

        LocalDate today = LocalDate.now();
        postJson("/finance/agent/withdraw/search/list", token, "{\"startDate\":\"" + today + "\",\"endDate\":\"" + today + "\"," + P + "}")
                .andExpect(jsonPath("$.msg").value("listed"));
        ArgumentCaptor<FinanceAgentWithdrawSearchListEntity> list = ArgumentCaptor.forClass(FinanceAgentWithdrawSearchListEntity.class);
        verify(financeAgentWithdrawFeignService).searchList(list.capture());
        assertEquals(910002L, list.getValue().getAgentId().longValue());
        // The end date forwarded to the pay service is one day later than the requested one.
        assertEquals(today.plusDays(1), list.getValue().getEndDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }
}
