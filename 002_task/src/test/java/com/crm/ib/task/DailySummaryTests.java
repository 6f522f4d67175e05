/*
 * Tests for the account_daily_summary rebuilds: a per-login summary and a summary of agents'
 * commission withdrawals. Setup calls /manual/tables so this month's trade_history_mt4 and
 * daily_volume_vn tables exist. It then adds customer 930501 with MT4 login 930501 and agent user
 * 930511 whose c_id is 930521. Each test inserts today's rows for agent 930511 and sales 930512,
 * runs one endpoint over today to tomorrow, and reads the summary row for a login, the agent and
 * today.
 */
package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.crm.rely.backend.util.DateUtil;

/**
 * One summary row per login, agent, sales and day from trades, rebates and deposits/withdrawals
 * (/manual/account/daily/summary/{s}/{e}), and the agents' commission withdrawals (/agent/{s}/{e}).
 */
public class DailySummaryTests extends TaskTestBase {

    private final Date today = DateUtil.getPureDate(new Date());
    private final String ym = DateUtil.formatToYm(today);
    /**
     * Path segment of the form yyyyMMdd/yyyyMMdd covering today to tomorrow.
     */
    private final String days = DateUtil.format("yyyyMMdd", today) + "/" + DateUtil.format("yyyyMMdd", DateUtil.addDate(today, 1));

    @Before
    public void insert() throws Exception {
        clean();
        // Creates this month's trade and volume tables that the inserts below write into.
        mockMvc.perform(get("/manual/tables"));
        jdbcTemplate.update("insert into custom_info (id, c_id, country, first_name, last_name) values (930501, 930501, 'GB', 'Ada', 'Ray')");
        jdbcTemplate.update("insert into custom_login (login, c_id, custom_id, platform) values (930501, 930501, 930501, 'MT4')");
        // This user's c_id and name are what the agent summary row is expected to carry.
        jdbcTemplate.update("insert into user_info (id, role_id, c_id, name) values (930511, -1, 930521, 'Ann Lee')");
    }

    @After
    public void clean() {
        jdbcTemplate.update("delete from custom_info where id = 930501");
        jdbcTemplate.update("delete from custom_login where login = 930501");
        jdbcTemplate.update("delete from user_info where id = 930511");
        jdbcTemplate.update("delete from trade_history_mt4_" + ym + " where agent_id = 930511");
        jdbcTemplate.update("delete from daily_volume_vn_" + ym + " where agent_id = 930511");
        jdbcTemplate.update("delete from trade_dw where agent_id = 930511");
        jdbcTemplate.update("delete from account_daily_summary where agent_id = 930511");
    }

    private Timestamp at(int hours) {
        // Hours past today's midnight, so every fixture falls on today.
        return new Timestamp(today.getTime() + hours * 3600000L);
    }

    private void dw(long login, int dwType, float deposit, float withdrawal, int specialSee) {
        // Every row gets agent 930511, sales 930512, credit 0 and a close time of 02:00.
        jdbcTemplate.update("insert into trade_dw (login, agent_id, sales_id, dw_type, deposit, withdrawal, credit, special_see, close_time)"
                + " values (?, 930511, 930512, ?, ?, ?, 0, ?, ?)", login, dwType, deposit, withdrawal, specialSee, at(2));
    }

    private Map<String, Object> summary(long login) {
        return jdbcTemplate.queryForMap("select * from account_daily_summary where login = ? and agent_id = 930511 and summary_date = ?",
                login, today);
    }

    private float floatOf(Map<String, Object> row, String column) {
        return ((Number) row.get(column)).floatValue();
    }

    @Test
    public void tradesRebatesAndDwsOfALoginMeetInOneRowOfTheDay() throws Exception {
        // Volume 1 + 2 = 3; the expected profit 3.5 is 10 - 4 plus commissions -1 and -1 plus
        // storage -0.5, so the summary's profit nets commission and storage.
        jdbcTemplate.update("insert into trade_history_mt4_" + ym + " (login, agent_id, sales_id, volume, profit, commission, storage, close_time)"
                + " values (930501, 930511, 930512, 1, 10, -1, -0.5, ?), (930501, 930511, 930512, 2, -4, -1, 0, ?)", at(1), at(3));
        // Rebate 2 + 3 = 5, commission 1 + 0 = 1, and the expected sum_rebate is 5 + 1 = 6.
        jdbcTemplate.update("insert into daily_volume_vn_" + ym + " (login, agent_id, sales_id, rebate_amount, commission_amount, close_time)"
                + " values (930501, 930511, 930512, 2, 1, ?), (930501, 930511, 930512, 3, 0, ?)", at(1), at(3));
        dw(930501, 1, 500, 0, 0);
        dw(930501, 1, 0, 200, 0);
        // The expected deposit of 500 leaves out both this special_see 1 deposit of 1000 and the
        // dw_type 6 deposit of 50 below.
        dw(930501, 1, 1000, 0, 1);
        dw(930501, 6, 50, 0, 0);

        mockMvc.perform(get("/manual/account/daily/summary/" + days)).andExpect(content().string("SUCCESS"));

        Map<String, Object> row = summary(930501);
        assertEquals(3f, floatOf(row, "volume"), 0.001f);
        assertEquals(-0.5f, floatOf(row, "storage"), 0.001f);
        assertEquals(3.5f, floatOf(row, "profit"), 0.001f);
        assertEquals(5f, floatOf(row, "rebate"), 0.001f);
        assertEquals(1f, floatOf(row, "commission"), 0.001f);
        assertEquals(6f, floatOf(row, "sum_rebate"), 0.001f);
        assertEquals(500f, floatOf(row, "deposit"), 0.001f);
        assertEquals(200f, floatOf(row, "withdrawal"), 0.001f);
        // Net deposit 500 - 200 = 300.
        assertEquals(300f, floatOf(row, "net_deposit"), 0.001f);
        assertEquals(930501L, ((Number) row.get("c_id")).longValue());
        assertEquals("MT4", row.get("platform"));
        // The customer name is first and last name joined by a space.
        assertEquals("Ada Ray", row.get("custom_name"));
        // All of today's data for the agent collapses into one row.
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from account_daily_summary where agent_id = 930511", Integer.class).intValue());
    }

    @Test
    public void agentCommissionWithdrawalsSumUnderTheAgentsCustomer() throws Exception {
        // Login 0 rows of dw_type 18 sum to 150; the dw_type 1 withdrawal of 70 is not counted.
        dw(0, 18, 0, 100, 0);
        dw(0, 18, 0, 50, 0);
        dw(0, 1, 0, 70, 0);

        mockMvc.perform(get("/manual/account/daily/summary/agent/" + days)).andExpect(content().string("SUCCESS"));

        Map<String, Object> row = summary(0);
        assertEquals(150f, floatOf(row, "withdrawal"), 0.001f);
        assertEquals(-150f, floatOf(row, "net_deposit"), 0.001f);
        assertEquals(0f, floatOf(row, "sum_rebate"), 0f);
        // c_id, platform and name come from the agent's user_info, not from a login.
        assertEquals(930521L, ((Number) row.get("c_id")).longValue());
        assertEquals("MT4", row.get("platform"));
        assertEquals("Ann Lee", row.get("custom_name"));
    }
}
