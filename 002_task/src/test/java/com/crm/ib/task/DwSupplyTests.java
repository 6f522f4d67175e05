/*
 * Tests for filling trade_dw. One test checks that the agent-withdrawal supply copies
 * finance_agent_withdrawal rows as dw_type 18 and totals them into account_daily_summary. One
 * calls TradeDwService.calc directly with a pointer map. One rebuilds a day's deposits and
 * withdrawals from trade_view_MT4. Setup adds agent 860011 with sales 860021, whose ids the copied
 * rows are expected to carry.
 */
package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.crm.ib.task.service.TradeDwService;
import com.crm.rely.backend.util.DateUtil;

/** The DW rebuild from the platform and the agent-withdrawal supply. */
public class DwSupplyTests extends TaskTestBase {

    @Autowired
    private TradeDwService tradeDwService;

    private final Date today = DateUtil.getPureDate(new Date());
    private final Date yesterday = DateUtil.addDate(today, -1);
    private final SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");

    @After
    public void clean() {
        jdbcTemplate.update("delete from user_info where id = 860011");
        jdbcTemplate.update("delete from custom_login where id = 860001");
        jdbcTemplate.update("delete from finance_agent_withdrawal where id in (860051, 860052)");
        jdbcTemplate.update("delete from trade_view_MT4 where `order` in (860061, 860062)");
        // Withdrawal serials end up as trade_dw comments, so both are matched here.
        jdbcTemplate.update("delete from trade_dw where login = 860001 or comment in ('AW860051', 'AW860052')");
        jdbcTemplate.update("delete from account_daily_summary where agent_id = 860011");
    }

    @Before
    public void insertRows() {
        clean();
        jdbcTemplate.update("insert into user_info (id, ib_no, id_stamp, stamp, role_id, sales_id) values (860011, 'IB860011', '8600', '8600', -1, 860021)");
    }

    @Test
    public void agentWithdrawSupplyRunTwiceAddsNothingTheSecondTime() throws Exception {
        // One withdrawal is called back the next day, the other the same day.
        jdbcTemplate.update("insert into finance_agent_withdrawal (id, serial, agent_id, amount, submit_time, callback_time) values"
                + " (860051, 'AW860051', 860011, 30, ?, ?), (860052, 'AW860052', 860011, 20, ?, ?)",
                new Date(yesterday.getTime() + 23 * 3600000L), new Date(today.getTime() + 3600000L),
                new Date(yesterday.getTime() + 10 * 3600000L), new Date(yesterday.getTime() + 11 * 3600000L));
        // Serial AW860051 runs from 23:00 yesterday to 01:00 today and AW860052 from 10:00 to
        // 11:00 yesterday; both fall in this range.
        String url = "/manual/agentWithdrawSupply/" + day.format(yesterday) + "/" + day.format(today);
        mockMvc.perform(get(url)).andExpect(content().string("SUCCESS"));
        // The second run must add nothing: the count stays 2 and the sum stays 30 + 20 = 50.
        mockMvc.perform(get(url)).andExpect(content().string("SUCCESS"));

        Map<String, Object> dw = jdbcTemplate.queryForMap("select count(*) n, sum(withdrawal) w from trade_dw"
                + " where comment in ('AW860051', 'AW860052') and dw_type = 18 and agent_id = 860011");
        assertEquals(2, ((Number) dw.get("n")).intValue());
        assertEquals(50.0, ((Number) dw.get("w")).doubleValue(), 0.001);
        // The summary receives the same 50.
        assertEquals(50.0, jdbcTemplate.queryForObject("select sum(withdrawal) from account_daily_summary where agent_id = 860011",
                Double.class), 0.001);
    }

    @Test
    public void dwCollectsAWithdrawalSubmittedBeforeThePointerAndCalledBackAfterIt() throws Exception {
        // Submitted at 10:00 yesterday and called back at 01:00 today.
        jdbcTemplate.update("insert into finance_agent_withdrawal (id, serial, agent_id, amount, submit_time, callback_time) values"
                + " (860051, 'AW860051', 860011, 30, ?, ?)", new Date(yesterday.getTime() + 10 * 3600000L), new Date(today.getTime() + 3600000L));
        // The pointer at 12:00 yesterday lies after the submit and before the callback, and the
        // row must still be collected.
        tradeDwService.calc(Collections.singletonMap("AGENT_REBATE_WITHDRAWAL", new Date(yesterday.getTime() + 12 * 3600000L)));
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from trade_dw where comment = 'AW860051' and dw_type = 18",
                Integer.class).intValue());
    }

    @Test
    public void dwRebuildsTheDaysPlatformDepositsAndWithdrawals() throws Exception {
        // The login's agent 860011 and group_type 1 are expected on the rebuilt rows.
        jdbcTemplate.update("insert into custom_login (id, login, custom_id, agent_id, platform, group_code, group_type) values"
                + " (860001, 860001, 860101, 860011, 'MT4', 'G1', 1)");
        // Two cmd 6 rows with profit +100 and -40, at 01:00 and 02:00 yesterday.
        jdbcTemplate.update("insert into trade_view_MT4 (`order`, login, comment, cmd, profit, close_time) values"
                + " (860061, 860001, 'Deposit 860061', 6, 100, ?), (860062, 860001, 'Withdraw 860062', 6, -40, ?)",
                new Date(yesterday.getTime() + 3600000L), new Date(yesterday.getTime() + 7200000L));
        mockMvc.perform(get("/manual/dw/" + day.format(yesterday) + "/" + day.format(today))).andExpect(content().string("SUCCESS"));

        // The assertions rely on the deposit row sorting first by ticket.
        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select * from trade_dw where login = 860001 order by ticket");
        assertEquals(2, rows.size());
        assertEquals(100.0, ((Number) rows.get(0).get("deposit")).doubleValue(), 0.001);
        // A negative profit becomes a positive withdrawal of 40.
        assertEquals(40.0, ((Number) rows.get(1).get("withdrawal")).doubleValue(), 0.001);
        assertEquals(860011L, ((Number) rows.get(1).get("agent_id")).longValue());
        // The sales id comes from the agent's user_info row, not from the login.
        assertEquals(860021L, ((Number) rows.get(0).get("sales_id")).longValue());
        assertEquals(1L, ((Number) rows.get(0).get("group_type")).longValue());
    }
}
