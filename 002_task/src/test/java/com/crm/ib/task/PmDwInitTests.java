/*
 * Checks two trade_dw behaviours against the shared Spring context. The first is the /pm/dw/init
 * request, which fills is_pm, pm_type and pm_no on rows whose comment starts with PAMM:. The
 * second is the /manual/dw date-range rebuild, which turns trade_view_MT4 trades into trade_dw
 * rows. Every row written or read uses ids or logins in 840000-849999. clean runs both before and
 * after each test, so rows left by a failed run never reach the next test's assertions.
 */
package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.crm.rely.backend.util.DateUtil;

/**
 * PAMM deposit kinds in trade_dw: /pm/dw/init marks PAMM: rows, and the D/W rebuild
 * gives PWR rows dw type 9 and PAMM investor rows their kind (ids and logins 840000-849999).
 */
public class PmDwInitTests extends TaskTestBase {

    @Before
    @After
    public void clean() {
        // The login condition also removes rows the rebuild creates, whose ids the test does not
        // choose.
        jdbcTemplate.update("delete from trade_dw where id between 840000 and 849999 or login between 840000 and 849999");
        jdbcTemplate.update("delete from trade_view_MT4 where login between 840000 and 849999");
        jdbcTemplate.update("delete from finance_withdraw where id between 840000 and 849999");
    }

    /**
     * queryForMap throws when no row or more than one row matches, so each comment must be unique
     * within the test login range.
     */
    private Map<String, Object> row(String comment) {
        return jdbcTemplate.queryForMap("select is_pm, pm_type, pm_no, dw_type, withdrawal, pamm_type, pamm_sub_no from trade_dw"
                + " where login between 840000 and 849999 and comment = ?", comment);
    }

    /**
     * Returns the three PAMM columns in a fixed order, so a test can compare them with a single
     * list.
     */
    private List<Object> pm(String comment) {
        Map<String, Object> row = row(comment);
        return Arrays.asList(row.get("is_pm"), row.get("pm_type"), row.get("pm_no"));
    }

    @Test
    public void initMarksAPammDepositRowOfEachForm() throws Exception {
        // Five forms: two deposits with a numeric # suffix, a management fee, an unrecognised
        // kind, and a suffix that is not a number. The fee is expected to get pm_no 0, and the bad
        // suffix pm_no -1.
        String[] comments = {"PAMM:Investor Deposit #123", "PAMM:Investor Deposit #124 web", "PAMM:Management Fee monthly", "PAMM:Other Kind #5",
                "PAMM:Investor Deposit #12x"};
        for (int i = 0; i < comments.length; i++) {
            // The ids run 840401..840405 with the array index. Every row starts with is_pm 0, so
            // any 1 read afterwards was set by init.
            jdbcTemplate.update("insert into trade_dw (id, login, platform, comment, deposit, withdrawal, dw_type, is_pm, close_time)"
                    + " values (?, 840501, 'MT4', ?, 10, 0, 1, 0, now())", 840401 + i, comments[i]);
        }
        mockMvc.perform(get("/pm/dw/init")).andExpect(jsonPath("$.code").value(200));
        assertEquals(Arrays.asList(1, 1, 123), pm(comments[0]));
        assertEquals(Arrays.asList(1, 1, 124), pm(comments[1]));
        assertEquals(Arrays.asList(1, 6, 0), pm(comments[2]));
        // Only is_pm is checked here: the unrecognised kind must stay unmarked.
        assertEquals(0, pm(comments[3]).get(0));
        assertEquals(Arrays.asList(1, 1, -1), pm(comments[4]));
    }

    @Test
    public void rebuildGivesPwrRowsType9AndPammRowsTheirKind() throws Exception {
        // Yesterday at noon, so all three trades fall inside the one-day range from yyyyMMdd(day)
        // to yyyyMMdd(day + 1) sent below.
        Date day = DateUtil.addDate(DateUtil.getPureDate(new Date()), -1);
        Date at = new Date(day.getTime() + 12 * 3600000L);
        jdbcTemplate.update("insert into trade_view_MT4 (`order`, login, comment, cmd, profit, close_time) values"
                + " (840411, 840501, 'pwr840001_77', 6, 20, ?), (840412, 840501, 'PAMM Deposit:12', 6, 30, ?), (840413, 840501, 'PAMM:Investor Withdrawal #9', 6, -5, ?)",
                at, at, at);
        // This row shares serial pwr840001 and ticket 77 with the comment pwr840001_77. The test
        // expects its amount, negated to -12.5, as the withdrawal rather than the trade profit of
        // 20.
        jdbcTemplate.update("insert into finance_withdraw (id, serial, withdraw_ticket, amount) values (840411, 'pwr840001', 77, 12.5)");
        String ymd = DateUtil.format("yyyyMMdd", day);
        // The response is not checked; the assertions read only the rows the rebuild leaves.
        mockMvc.perform(get("/manual/dw/" + ymd + "/" + DateUtil.format("yyyyMMdd", DateUtil.addDate(day, 1))));

        Map<String, Object> pwr = row("pwr840001_77");
        assertEquals(9, pwr.get("dw_type"));
        assertEquals(-12.5f, ((Number) pwr.get("withdrawal")).floatValue(), 0.001);
        Map<String, Object> pamm = row("PAMM Deposit:12");
        // A 'PAMM Deposit:12' comment is expected to give dw_type 1, pamm_type 1 and pamm_sub_no
        // 12.
        assertEquals(Arrays.asList(1, 1, 12), Arrays.asList(pamm.get("dw_type"), pamm.get("pamm_type"), pamm.get("pamm_sub_no")));
        assertEquals(Arrays.asList(1, 2, 9), pm("PAMM:Investor Withdrawal #9"));
    }
}
