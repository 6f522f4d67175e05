/*
 * Exercises the dashboard endpoints of an agent group against rows it writes straight into the
 * database, then checks the JSON totals per day. `insertGroup` builds the same fixture for both
 * tests: a group of agent 920001 and its sub-agent, an outside agent, and their logins, fund
 * movements, transfers and trades. Each fixture row lies on D, D-1, D-2 or D-3. The expected
 * values show which rows are counted: those of the group, and only the flagged or approved ones.
 * `clean` runs before and after each test so that no fixture rows remain.
 */
package com.crm.ib;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.crm.rely.backend.util.DateUtil;

/**
 * The dashboards of an agent's group (accounts, deposits, withdrawals, volume, transfers, profit per day), for
 * the agent, the manager and the customer service. Today is D; rows lie on D, D-1, D-2 and D-3.
 */
public class IndexTests extends IbTestBase {

    /**
     * JSON fragment that asks the daily endpoint for all six series at once.
     */
    private static final String ALL_TYPES = "\"types\":[1,2,3,4,5,6]";

    /**
     * Runs both before and after each test, so a failed run leaves nothing behind. All fixture ids
     * lie in 920000-929999, so deleting by that range removes only this class's rows.
     */
    @Before
    @After
    public void clean() {
        jdbcTemplate.update("delete from trade_dw where id between 920000 and 929999");
        jdbcTemplate.update("delete from agent_balance_transfer where id between 920000 and 929999");
        AgentRows.clean(jdbcTemplate);
    }

    /** Agent 920001 (stamp 9201) with sub 920002; agent 920003 (9202) outside the group. */
    private void insertGroup() {
        AgentRows.agent(jdbcTemplate, 920001, "9201", null, "GB");
        AgentRows.agent(jdbcTemplate, 920002, "920101", 920001L, "GB");
        AgentRows.agent(jdbcTemplate, 920003, "9202", null, "GB");
        AgentRows.login(jdbcTemplate, 920301, "MT4", 920001, null, 1, 0f);
        AgentRows.login(jdbcTemplate, 920302, "MT5", 920002, null, 1, 0f);
        AgentRows.login(jdbcTemplate, 920303, "MT4", 920003, null, 1, 0f);
        // Moves the sub-agent's MT5 login to D-2, so the group has one new account on D and one on
        // D-2.
        jdbcTemplate.update("update custom_login set add_time = curdate() + interval 1 hour - interval 2 day where login = 920302");
        // Each row is set at 01:00 of its day so that it falls on that date. 920604 belongs to the
        // outside agent and 920605 has special_see = 1, and neither is counted in the expected
        // totals: D shows 500.5, not 500.5 + 999 + 50.
        jdbcTemplate.update("insert into trade_dw (id, login, platform, agent_id, dw_type, deposit, withdrawal, special_see, close_time) values"
                + " (920601, 920301, 'MT4', 920001, 1, 1000, 0, 0, curdate() + interval 1 hour - interval 2 day),"
                + " (920602, 920302, 'MT5', 920002, 1, 500.5, 0, 0, curdate() + interval 1 hour),"
                + " (920603, 920301, 'MT4', 920001, 1, 0, 200, 0, curdate() + interval 1 hour - interval 1 day),"
                + " (920604, 920303, 'MT4', 920003, 1, 999, 0, 0, curdate() + interval 1 hour),"
                + " (920605, 920301, 'MT4', 920001, 1, 50, 0, 1, curdate() + interval 1 hour)");
        // Only the transfer with status 2 is expected in the totals: D shows 30, not 100.
        jdbcTemplate.update("insert into agent_balance_transfer (id, agent_id, amount, platform, status, approve_time) values"
                + " (920651, 920001, 30, 'MT4', 2, curdate() + interval 1 hour), (920652, 920001, 70, 'MT4', 1, curdate() + interval 1 hour)");
        AgentRows.trade(jdbcTemplate, "MT4", 920701, 920301, 920001, 3, 1.5f, 10f);
        AgentRows.trade(jdbcTemplate, "MT5", 920702, 920302, 920002, 0, 2.5f, -4f);
        AgentRows.trade(jdbcTemplate, "MT4", 920703, 920303, 920003, 0, 7f, 7f);
    }

    /**
     * Returns the date offset days from today as yyyy-MM-dd, for example day(-6) for the first day
     * of the seven-day chart range.
     */
    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(DateUtil.addDate(new Date(), offset));
    }

    @Test
    public void agentsWeekShowsEachSeriesOnItsDay() throws Exception {
        insertGroup();
        jdbcTemplate.update("insert into custom_info (id, c_id, agent_id, status, add_time) values"
                + " (920501, 921501, 920001, 2, now()), (920502, 921502, 920001, 1, now())");
        String token = agentToken(AgentRows.email(920001), AgentRows.PASSWORD);

        // The seven entries run oldest first, so data[6] is D, data[5] D-1, data[4] D-2 and
        // data[3] D-3. On D the group has one account (920301), deposit 500.5, transfer 30, and
        // volume 2.5 and profit -4 from trade 920702. The D-1 withdrawal is 200 and the D-2
        // deposit 1000. On D-3, trade 920701 gives volume 1.5 and profit 10.
        postJson("/index/daily/data", token, "{" + ALL_TYPES + "}")
                .andExpect(jsonPath("$.data", hasSize(7)))
                .andExpect(jsonPath("$.data[6].accountAmount").value(1.0))
                .andExpect(jsonPath("$.data[6].depositAmount").value(500.5))
                .andExpect(jsonPath("$.data[6].transferAmount").value(30.0))
                .andExpect(jsonPath("$.data[6].volumeAmount").value(2.5))
                .andExpect(jsonPath("$.data[6].profitAmount").value(-4.0))
                .andExpect(jsonPath("$.data[5].withdrawAmount").value(200.0))
                .andExpect(jsonPath("$.data[4].accountAmount").value(1.0))
                .andExpect(jsonPath("$.data[4].depositAmount").value(1000.0))
                .andExpect(jsonPath("$.data[3].volumeAmount").value(1.5))
                .andExpect(jsonPath("$.data[3].profitAmount").value(10.0));
        // The agent's own summary and the manager's view for the same agent are expected to agree:
        // one sub-agent, and one of the two customer rows, which differ only in status.
        postJson("/index/account", token, "{}")
                .andExpect(jsonPath("$.data.agentAmount").value(1))
                .andExpect(jsonPath("$.data.accountAmount").value(1));
        postJson("/manage/service/index/account", managerToken(920001L), "{}")
                .andExpect(jsonPath("$.data.agentAmount").value(1))
                .andExpect(jsonPath("$.data.accountAmount").value(1));
    }

    @Test
    public void customerServiceChartCountsOneKindPerDay() throws Exception {
        insertGroup();
        // Calls without a token. The group is chosen by stamp 9201 rather than by login, over the
        // same seven days as the agent chart.
        String body = "\"stamp\":\"9201\",\"startDate\":\"" + day(-6) + "\",\"endDate\":\"" + day(0) + "\"";

        // Type 1 counts new accounts: 920301 on D and 920302 on D-2.
        postJson("/custom/service/index/chart/list", null, "{" + body + ",\"type\":1}")
                .andExpect(jsonPath("$.data", hasSize(7)))
                .andExpect(jsonPath("$.data[6].amount").value(1.0))
                .andExpect(jsonPath("$.data[4].amount").value(1.0));
        // Type 4 with MT4 gives volume. D is 0 because the only MT4 trade on D belongs to the
        // outside agent, 920003.
        postJson("/custom/service/index/chart/list", null, "{" + body + ",\"type\":4,\"platform\":\"MT4\"}")
                .andExpect(jsonPath("$.data[3].amount").value(1.5))
                .andExpect(jsonPath("$.data[6].amount").value(0.0));
        // Type 6 with MT5 gives the profit of trade 920702.
        postJson("/custom/service/index/chart/list", null, "{" + body + ",\"type\":6,\"platform\":\"MT5\"}")
                .andExpect(jsonPath("$.data[6].amount").value(-4.0));
    }

}
