/*
 * Checks the TW cooperate settlement request /manual/twCooperate/{start}/{end}. The agents come
 * from the sys_config value TW_COOPERATE_AGENTS. Agent 930701 has a sub-agent 930702, whose stamp
 * extends its own. The first test expects one daily row (summary_type 1) for 930701, built from
 * the current month's trade history, daily volume, hidden rebate and trade_dw rows of both agents.
 * The second expects a weekly row (summary_type 2) that sums the week's daily rows when the range
 * ends on a Monday.
 */
package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.crm.rely.backend.util.DateUtil;

/**
 * The daily (and on Mondays weekly) settlement of the TW cooperating agents over their own and their subs' business.
 */
public class TwCooperateTests extends TaskTestBase {

    private final Date today = DateUtil.getPureDate(new Date());
    private final String ym = DateUtil.formatToYm(today);

    @Before
    public void insert() throws Exception {
        clean();
        mockMvc.perform(get("/manual/tables"));
        jdbcTemplate.update("insert into user_info (id, pid, role_id, ib_no, stamp) values (930701, null, -1, 'IB930701', '930701'),"
                + " (930702, 930701, -1, 'IB930702', '93070101')");
        // The list has a space after the comma, and 930709 has no user row; neither of these must
        // stop 930701 being settled.
        jdbcTemplate.update("insert into sys_config (id, code, value) values (930701, 'TW_COOPERATE_AGENTS', '930701, 930709')");
    }

    @After
    public void clean() {
        jdbcTemplate.update("delete from user_info where id between 930701 and 930709");
        jdbcTemplate.update("delete from sys_config where id = 930701");
        jdbcTemplate.update("delete from trade_history_mt4_" + ym + " where agent_id between 930701 and 930709");
        jdbcTemplate.update("delete from daily_volume_" + ym + " where agent_id between 930701 and 930709");
        jdbcTemplate.update("delete from trade_hidden_rebate_" + ym + " where agent_id between 930701 and 930709");
        jdbcTemplate.update("delete from trade_dw where agent_id between 930701 and 930709");
        jdbcTemplate.update("delete from tw_cooperate_daily where agent_id between 930701 and 930709");
    }

    /**
     * Hours after today's midnight, so every fixture falls on today.
     */
    private Timestamp at(int hours) {
        return new Timestamp(today.getTime() + hours * 3600000L);
    }

    private String calc(Date start, Date end) throws Exception {
        return mockMvc.perform(get("/manual/twCooperate/" + DateUtil.format("yyyyMMdd", start) + "/" + DateUtil.format("yyyyMMdd", end)))
                .andReturn().getResponse().getContentAsString();
    }

    private float floatOf(Map<String, Object> row, String column) {
        return ((Number) row.get(column)).floatValue();
    }

    /**
     * Inserts a finished tw_cooperate_daily row for 930701 with only final_profit set, for the
     * weekly sum to read.
     */
    private void daily(Date day, int summaryType, float finalProfit) {
        jdbcTemplate.update("insert into tw_cooperate_daily (agent_id, ib_no, summary_type, summary_date, final_profit) values (930701, 'IB930701', ?, ?, ?)",
                summaryType, day, finalProfit);
    }

    @Test
    public void theDailyRowSettlesTheAgentTreesProfitRebatesAndDwFees() throws Exception {
        // 100 - 10 - 5 = 85 for 930701, plus 50 for 930702, gives total_profit 135; settlement_pl
        // is expected to be its negation, -135.
        jdbcTemplate.update("insert into trade_history_mt4_" + ym + " (login, agent_id, profit, commission, storage, close_time)"
                + " values (930701, 930701, 100, -10, -5, ?), (930702, 930702, 50, 0, 0, ?)", at(1), at(2));
        // Rebate 10 plus commission 4 from the sub, plus hidden rebate 6 from the agent, give
        // sum_rebate 20.
        jdbcTemplate.update("insert into daily_volume_" + ym + " (agent_id, rebate_amount, commission_amount, close_time) values (930702, 10, 4, ?)", at(1));
        jdbcTemplate.update("insert into trade_hidden_rebate_" + ym + " (agent_id, rebate, close_time) values (930701, 6, ?)", at(1));
        // Each entry is {agent_id, dw_type, deposit, withdrawal}; all four rows share the same
        // close time.
        for (Object[] dw : new Object[][]{{930701, 1, 1000, 0}, {930702, 9, 0, 1000}, {930701, 17, 30, 0}, {930701, 6, 500, 0}}) {
            jdbcTemplate.update("insert into trade_dw (agent_id, dw_type, deposit, withdrawal, close_time) values (?, ?, ?, ?, ?)",
                    dw[0], dw[1], dw[2], dw[3], at(3));
        }

        assertEquals("SUCCESS", calc(today, DateUtil.addDate(today, 1)));

        Map<String, Object> row = jdbcTemplate.queryForMap("select * from tw_cooperate_daily where agent_id = 930701 and summary_type = 1");
        assertEquals("IB930701", row.get("ib_no"));
        assertEquals(135f, floatOf(row, "total_profit"), 0.001f);
        assertEquals(-135f, floatOf(row, "settlement_pl"), 0.001f);
        assertEquals(20f, floatOf(row, "sum_rebate"), 0.001f);
        assertEquals(25f, floatOf(row, "deposit_fee"), 0.001f);
        assertEquals(5f, floatOf(row, "withdrawal_fee"), 0.001f);
        assertEquals(30f, floatOf(row, "ptc"), 0.001f);
        // The expected dba of 80 equals 20 + 25 + 5 + 30 (sum_rebate, deposit_fee, withdrawal_fee,
        // ptc).
        assertEquals(80f, floatOf(row, "dba"), 0.001f);
        // -135 - 80 = -215, and final_profit is expected to be half of that, -107.5.
        assertEquals(-215f, floatOf(row, "ass_base"), 0.001f);
        assertEquals(-107.5f, floatOf(row, "final_profit"), 0.001f);
        // Only the configured top agent gets a row: none for sub 930702 or for the user-less
        // 930709.
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tw_cooperate_daily where agent_id in (930702, 930709)", Integer.class).intValue());
    }

    @Test
    public void aMondayEndAddsTheWeeksSumOfDailyRows() throws Exception {
        // Starts from the second day of the month and walks forward to the first Monday.
        Date monday = DateUtil.addDate(DateUtil.getMonthStart(today), 1);
        while (!DateUtil.isMonday(monday)) {
            monday = DateUtil.addDate(monday, 1);
        }
        // At Monday - 8 this row falls outside the week; with the type-2 row of 500, it must not
        // count, leaving 10 + 20 = 30.
        daily(DateUtil.addDate(monday, -8), 1, 1000);
        daily(DateUtil.addDate(monday, -7), 1, 10);
        daily(DateUtil.addDate(monday, -3), 1, 20);
        daily(DateUtil.addDate(monday, -3), 2, 500);

        // A range ending on that Monday triggers the sum for the week from Monday - 7 to Monday -
        // 1.
        assertEquals("SUCCESS", calc(DateUtil.addDate(monday, -1), monday));

        Map<String, Object> week = jdbcTemplate.queryForMap("select * from tw_cooperate_daily where agent_id = 930701 and summary_type = 2"
                + " and summary_date = ?", DateUtil.addDate(monday, -7));
        assertEquals(30f, floatOf(week, "final_profit"), 0.001f);
        // The weekly row's summary_date and start_date are both the week's first day.
        assertEquals(DateUtil.addDate(monday, -7), week.get("start_date"));
        assertEquals(DateUtil.addDate(monday, -1), week.get("end_date"));
        assertEquals("IB930701", week.get("ib_no"));
    }
}
