/*
 * Tests the agent balance endpoints: transfers from the agent balance to the agent's own trading
 * logins, manager approval of those transfers, and commission transfers between agents. The Before
 * method gives 910001 a balance of 100 and two logins, one MT5 in EUR and one MT4 in USD. It gives
 * sub 910002 a balance of 5 and adds an EUR to USD rate of 0.5. The remote login-close check is a
 * Mockito mock, and each test that calls the transfer-to-login endpoint stubs it first. Results
 * are read back from user_info.balance and from the transfer and balance-record tables.
 */
package com.crm.ib;

import static org.junit.Assert.assertEquals;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.hamcrest.Matchers;
import org.junit.Before;
import org.junit.Test;

import com.crm.rely.backend.core.dto.base.BaseResultDto;

/** Balance transfer to a login and commission transfer between agents. */
public class BalanceTransferTests extends AgentRowsTestBase {

    @Before
    public void agentsAndLogins() {
        agent(910001, null, "9110", 100);
        agent(910002, 910001L, "911001", 5);
        jdbcTemplate.update("insert into custom_login (login, custom_id, c_id, agent_id, platform, currency, add_time) values"
                + " (910101, 910001, 910001, 910001, 'MT5', 'EUR', now()), (910102, 910001, 910001, 910001, 'MT4', 'USD', now())");
        // Only EUR has a rate, so a login in any other non-USD currency has no rate to convert
        // with.
        jdbcTemplate.update("insert into finance_rate (id, type, currency, transform_currency, rate) values (910001, 0, 'EUR', 'USD', 0.5)");
    }

    private float balance(long id) {
        return jdbcTemplate.queryForObject("select balance from user_info where id = ?", Float.class, id);
    }

    @Test
    public void agentTransfersToALoginInItsCurrencyAndARefusalGivesTheAmountBack() throws Exception {
        // The mocked close check must return success, or transfers to a login are refused with its
        // message.
        when(customActivityFeignService.validatedLoginCloseFunction(any())).thenReturn(BaseResultDto.success());
        String token = signIn(910001);
        postJson("/agent/balance/transfer/add", token, "{\"to\":910101,\"amount\":40}").andExpect(jsonPath("$.code").value(200));
        postJson("/agent/balance/transfer/add", token, "{\"to\":910102,\"amount\":10}");
        // Both amounts are deducted when the request is made, before any approval, so 100 − 40 −
        // 10 = 50.
        assertEquals(50f, balance(910001), 0.001);
        // Forty at the rate 0.5 gives a deposit of 20.00 EUR on the MT5 login, with status 1 and a
        // PACT serial.
        assertEquals("MT5 20.00 EUR 1", jdbcTemplate.queryForObject("select concat(platform, ' ', round(deposit_amount, 2), ' ',"
                + " deposit_currency, ' ', status) from agent_balance_transfer where agent_id = 910001 and serial like 'PACT%' and amount = 40",
                String.class));
        Long id = jdbcTemplate.queryForObject("select id from agent_balance_transfer where agent_id = 910001 and amount = 40", Long.class);
        // Rows come newest first: the 10 transfer is at index 0, and the 40 transfer is at index
        // 1.
        postJson("/agent/balance/transfer/search/list", token, PAGE).andExpect(jsonPath("$.page.total").value(2))
                .andExpect(jsonPath("$.data[*].name", Matchers.contains("Ada Ray910001", "Ada Ray910001")))
                .andExpect(jsonPath("$.data[1].id").value(id.intValue())).andExpect(jsonPath("$.data[0].amount").value(10.0))
                .andExpect(jsonPath("$.data[0].ibNo").value("IB910001")).andExpect(jsonPath("$.data[0].statusName", Matchers.not("status_1")));
        postJson("/agent/balance/transfer/from", token, "{}").andExpect(jsonPath("$.data.balance").value(50.0));
        String manager = managerToken(910001L, "9110");
        postJson("/manage/service/agent/balance/transfer/search/single", manager, "{\"id\":" + id + "}")
                .andExpect(jsonPath("$.data.to").value(910101)).andExpect(jsonPath("$.data.depositAmount").value(20.0));
        // Status 3 gives the 40 back, so the balance goes from 50 to 90.
        postJson("/manage/service/agent/balance/transfer/approve", manager, "{\"id\":" + id + ",\"status\":3}")
                .andExpect(jsonPath("$.code").value(200));
        assertEquals(90f, balance(910001), 0.001);
        // A transfer that has already been decided cannot be approved again.
        postJson("/manage/service/agent/balance/transfer/approve", manager, "{\"id\":" + id + ",\"status\":2}")
                .andExpect(jsonPath("$.msg").value("Apply can not approve"));
        Long other = jdbcTemplate.queryForObject("select id from agent_balance_transfer where agent_id = 910001 and amount = 10", Long.class);
        // Status 2 sets the deposit status to 2 as well, and the 10 stays deducted, so the balance
        // remains 90.
        postJson("/manage/service/agent/balance/transfer/approve", manager, "{\"id\":" + other + ",\"status\":2}");
        assertEquals("2 2", jdbcTemplate.queryForObject("select concat(status, ' ', deposit_status) from agent_balance_transfer where id = ?",
                String.class, other));
        assertEquals(90f, balance(910001), 0.001);
    }

    @Test
    public void transferToALoginIsRefusedWhenClosedUncoveredUnknownOrUnrated() throws Exception {
        // The close check fails first, and its message is passed through unchanged.
        when(customActivityFeignService.validatedLoginCloseFunction(any())).thenReturn(BaseResultDto.error("Not permit"));
        String token = signIn(910001);
        postJson("/agent/balance/transfer/add", token, "{\"to\":910101,\"amount\":1}").andExpect(jsonPath("$.msg").value("Not permit"));
        when(customActivityFeignService.validatedLoginCloseFunction(any())).thenReturn(BaseResultDto.success());
        // 100.5 is just over the balance of 100. The JPY login below has no rate row.
        postJson("/agent/balance/transfer/add", token, "{\"to\":910101,\"amount\":100.5}").andExpect(jsonPath("$.msg").value("Insufficient funds"));
        postJson("/agent/balance/transfer/add", token, "{\"to\":919999,\"amount\":1}").andExpect(jsonPath("$.msg").value("Login not exist error"));
        jdbcTemplate.update("update custom_login set currency = 'JPY' where login = 910101");
        postJson("/agent/balance/transfer/add", token, "{\"to\":910101,\"amount\":1}")
                .andExpect(jsonPath("$.msg").value("Finance deposit rate not empty"));
        // None of the refused requests changed the balance.
        assertEquals(100f, balance(910001), 0.001);
        postJson("/manage/service/agent/balance/transfer/approve", managerToken(910001L, "9110"), "{\"id\":919999,\"status\":2}")
                .andExpect(jsonPath("$.msg").value("Record not found"));
    }

    @Test
    public void agentTransfersCommissionToAnotherAgentWithTwoBalanceRecords() throws Exception {
        // activityGive is sent as 3, but the stored row is expected to hold 1.
        postJson("/agent/balance/commission/add", signIn(910001), "{\"to\":910002,\"amount\":30,\"currency\":\"USD\",\"activityGive\":3}")
                .andExpect(jsonPath("$.code").value(200));
        assertEquals(70f, balance(910001), 0.001);
        // The amount moves at once, with no approval step: 100 − 30 = 70, and 5 + 30 = 35.
        assertEquals(35f, balance(910002), 0.001);
        assertEquals("910001 910002 2 1", jdbcTemplate.queryForObject("select concat(withdraw_agent_id, ' ', deposit_agent_id, ' ', status,"
                + " ' ', activity_give) from agent_balance_commission_transfer where withdraw_agent_id = 910001", String.class));
        // A commission transfer writes two balance_type 5 records, −30 for the sender and +30 for
        // the receiver.
        assertEquals("-30 30", jdbcTemplate.queryForObject("select group_concat(round(amount) order by amount separator ' ')"
                + " from agent_balance_record where balance_type = 5 and agent_id in (910001, 910002)", String.class));
    }

    @Test
    public void commissionTransferIsRefusedWhenClosedUncoveredOrNotPositive() throws Exception {
        String token = signIn(910001);
        // The receiver's close_functions list blocks commission transfers to it until the list is
        // cleared.
        jdbcTemplate.update("update user_info set close_functions = '6,9' where id = 910002");
        postJson("/agent/balance/commission/add", token, "{\"to\":910002,\"amount\":1}").andExpect(jsonPath("$.msg")
                .value("Commission transfer is prohibited"));
        jdbcTemplate.update("update user_info set close_functions = null where id = 910002");
        postJson("/agent/balance/commission/add", token, "{\"to\":910002,\"amount\":100.5}").andExpect(jsonPath("$.msg").value("Insufficient funds"));
        // A negative amount is refused with the zero-amount message. An unknown receiver is
        // refused as not found.
        postJson("/agent/balance/commission/add", token, "{\"to\":910002,\"amount\":-1}").andExpect(jsonPath("$.msg").value("Amount not zero"));
        postJson("/agent/balance/commission/add", token, "{\"to\":919999,\"amount\":1}").andExpect(jsonPath("$.msg").value("Info not found"));
        assertEquals(100f, balance(910001), 0.001);
    }

    @Test
    public void commissionTransfersAreListedForTheAgentAndTheManager() throws Exception {
        // Rows 910001 and 910002 go in opposite directions between the two agents, with amounts 3
        // and 4.
        jdbcTemplate.update("insert into agent_balance_commission_transfer (id, withdraw_agent_id, deposit_agent_id, withdraw_amount, status)"
                + " values (910001, 910001, 910002, 3, 2), (910002, 910002, 910001, 4, 2)");
        // The agent list shows only the signed-in agent's outgoing transfer.
        postJson("/agent/balance/commission/search/list", signIn(910001), PAGE).andExpect(jsonPath("$.page.total").value(1))
                .andExpect(jsonPath("$.data[0].depositIbNo").value("IB910002"));
        // The manager list for 910001 shows both rows, with ids in descending order.
        postJson("/agent/balance/commission/manager/search/list", signIn(910001), PAGE).andExpect(jsonPath("$.page.total").value(2))
                .andExpect(jsonPath("$.data[*].id", Matchers.contains(910002, 910001)));
        // The export for 910002 holds only its own outgoing amount of 4.
        postJson("/agent/balance/commission/manager/search/export", signIn(910002), "{}").andExpect(jsonPath("$.data[*].withdrawAmount",
                Matchers.contains(4.0)));
    }
}
