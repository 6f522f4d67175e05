/*
 * Tests /account/trading/activity/calc for a month ym. For each account in custom_login, the call
 * stores in account_trading_activity the platform, the registration time, and the latest counted
 * trade close time and deposit time within that month. Trades come from trade_view_MT4 or
 * trade_view_MT5, chosen by platform, and deposits come from trade_dw. The tests check which
 * trades and deposits count, that stored times never go back, and that a month with no activity
 * adds no row.
 */
package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
 * The month's last trade and last deposit of each account (/account/trading/activity/calc).
 */
public class AccountTradingActivityTests extends TaskTestBase {

    /**
     * The first day of the current month; ym formatted from it picks that month for the call.
     */
    private final Date monthStart = DateUtil.getMonthStart(new Date());
    private final String ym = DateUtil.formatToYm(monthStart);

    @Before
    @After
    public void clean() {
        jdbcTemplate.update("delete from custom_login where login between 930101 and 930109");
        jdbcTemplate.update("delete from account_trading_activity where login between 930101 and 930109");
        jdbcTemplate.update("delete from trade_view_MT4 where login between 930101 and 930109");
        jdbcTemplate.update("delete from trade_view_MT5 where login between 930101 and 930109");
        jdbcTemplate.update("delete from trade_dw where login between 930101 and 930109");
    }

    /**
     * Hour offsets from the month start: at(-48) is two days before the month, which the tests use
     * as the registration time.
     */
    private Timestamp at(int hours) {
        return new Timestamp(monthStart.getTime() + hours * 3600000L);
    }

    private void login(long login, String platform) {
        jdbcTemplate.update("insert into custom_login (login, platform, add_time) values (?, ?, ?)", login, platform, at(-48));
    }

    private void trade(String platform, long order, long login, int cmd, int hours) {
        // order is quoted with backticks because it is an SQL keyword; volume is always 1.
        jdbcTemplate.update("insert into trade_view_" + platform + " (`order`, login, cmd, volume, close_time) values (?, ?, ?, 1, ?)",
                order, login, cmd, at(hours));
    }

    private void dw(long login, String platform, float deposit, int hours) {
        jdbcTemplate.update("insert into trade_dw (login, platform, deposit, withdrawal, dw_type, close_time) values (?, ?, ?, 0, 1, ?)",
                login, platform, deposit, at(hours));
    }

    private Map<String, Object> activity(long login) {
        return jdbcTemplate.queryForMap("select * from account_trading_activity where login = ?", login);
    }

    @Test
    public void newAccountsGetTheirLastTradeAndLastDepositOfTheMonth() throws Exception {
        login(930101, "MT4");
        login(930102, "MT5");
        // Trades with cmd 0 at hour 1, cmd 1 at hour 2, and cmd 6 at hour 3. ticket_time is
        // expected at hour 2, so the cmd 6 trade is not counted.
        trade("MT4", 930101, 930101, 0, 1);
        trade("MT4", 930102, 930101, 1, 2);
        trade("MT4", 930103, 930101, 6, 3);
        // Deposits of 100 at hour 3 and 0 at hour 4. deposit_time is expected at hour 3, so a zero
        // deposit is not counted.
        dw(930102, "MT5", 100, 3);
        dw(930102, "MT5", 0, 4);

        mockMvc.perform(get("/account/trading/activity/calc").param("ym", ym)).andExpect(content().string("success"));

        Map<String, Object> first = activity(930101);
        assertEquals("MT4", first.get("platform"));
        assertEquals(at(2), first.get("ticket_time"));
        assertNull(first.get("deposit_time"));
        // registration is copied from the custom_login add_time.
        assertEquals(at(-48), first.get("registration"));
        Map<String, Object> second = activity(930102);
        assertEquals("MT5", second.get("platform"));
        assertNull(second.get("ticket_time"));
        assertEquals(at(3), second.get("deposit_time"));
    }

    @Test
    public void storedTimesOnlyMoveForward() throws Exception {
        login(930103, "MT4");
        // A stored ticket_time at hour 5 is later than the new trade at hour 1, so it must survive
        // the run.
        jdbcTemplate.update("insert into account_trading_activity (login, platform, ticket_time) values (930103, 'MT4', ?)", at(5));
        trade("MT4", 930104, 930103, 0, 1);
        dw(930103, "MT4", 50, 2);

        mockMvc.perform(get("/account/trading/activity/calc").param("ym", ym)).andExpect(content().string("success"));

        Map<String, Object> row = activity(930103);
        assertEquals(at(5), row.get("ticket_time"));
        assertEquals(at(2), row.get("deposit_time"));
        // The existing row is updated in place; a second row for the login would fail this check.
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from account_trading_activity where login = 930103", Integer.class).intValue());
    }

    @Test
    public void aMonthWithoutTradesOrDepositsRecordsNoNewAccount() throws Exception {
        login(930105, "MT4");

        // The month 200001 has no trades or deposits for this login, so nothing is written for it.
        mockMvc.perform(get("/account/trading/activity/calc").param("ym", "200001")).andExpect(content().string("success"));

        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from account_trading_activity where login = 930105", Integer.class).intValue());
    }
}
