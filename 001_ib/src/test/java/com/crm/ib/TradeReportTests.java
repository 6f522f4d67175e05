/*
 * Integration tests that seed one agent group into the trade tables and check, through the JSON
 * POST endpoints, that each reporting role gets only that group's rows with the expected sums.
 * Each test calls insertGroup and gets a token, either for an agent (by email and password) or for
 * a manager (by agent id and stamp). It then posts a body built from period and PAGE. clean runs
 * before and after every test, so ids and logins in 920000-929999 never carry over. Sums in the
 * expectations are worked out from the seeded numbers, and the rows of agent 920003 are left out
 * of every one of them.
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
 * The trade reports of an agent's group (history, accounts, deposits/withdrawals, positions) for the agent,
 * the manager (lists and exports), the customer service (one login) and over the month tables. Agent 920001 (stamp
 * 9201) with sub 920002; agent 920003 (9202) outside the group.
 */
public class TradeReportTests extends IbTestBase {

    /**
     * Running both before and after each test removes rows left by a failed earlier run as well as
     * this test's own. The history and deposit tables are cleared by id, and the position and
     * account-view tables by login, over the same 920000-929999 range.
     */
    @Before
    @After
    public void clean() {
        for (String table : new String[] {"trade_history_mt4", "trade_dw"}) {
            jdbcTemplate.update("delete from " + table + " where id between 920000 and 929999");
        }
        jdbcTemplate.update("delete from trade_position_mt4 where login between 920000 and 929999");
        jdbcTemplate.update("delete from account_view_MT4 where login between 920000 and 929999");
        AgentRows.clean(jdbcTemplate);
    }

    /**
     * Inserts one closed MT4 EURUSD trade whose order number equals its id. It opens openDaysBack
     * days before today's midnight and closes at one in the morning today, so even a row opened
     * two days back falls in a period that ends today.
     */
    private void history(long id, long login, long agentId, int openDaysBack, float volume, float profit, float commission, float storage) {
        jdbcTemplate.update("insert into trade_history_mt4 (id, `order`, login, agent_id, symbol, cmd, volume, profit, commission, storage,"
                + " open_time, close_time) values (?, ?, ?, ?, 'EURUSD', 0, ?, ?, ?, ?, curdate() - interval ? day, curdate() + interval 1 hour)",
                id, id, login, agentId, volume, profit, commission, storage, openDaysBack);
    }

    /**
     * Seeds agent 920001, its sub 920002 and an outside agent 920003, each with a login, an
     * account-view row, trades and deposit rows. Group figures used below: volumes 1.5 + 0.5 + 1 =
     * 3, profits 10 + 5 - 3 = 12, and commissions -2 and -1. There is a deposit of 1000 on 920301,
     * a withdrawal of 200 on 920302, and a 70 deposit flagged special_see = 1 that the agent
     * report leaves out and the finance report counts.
     */
    private void insertGroup() {
        AgentRows.agent(jdbcTemplate, 920001, "9201", null, "GB");
        AgentRows.agent(jdbcTemplate, 920002, "920101", 920001L, "GB");
        AgentRows.agent(jdbcTemplate, 920003, "9202", null, "GB");
        jdbcTemplate.update("insert into custom_info (id, c_id, agent_id, country, first_name, last_name, status, add_time) values"
                + " (920501, 921501, 920001, 'GB', 'Ada', 'Ray', 2, now())");
        AgentRows.login(jdbcTemplate, 920301, "MT4", 920001, null, 1, 0f);
        AgentRows.login(jdbcTemplate, 920302, "MT4", 920002, null, 1, 0f);
        AgentRows.login(jdbcTemplate, 920303, "MT4", 920003, null, 1, 0f);
        // Links login 920301 to customer 920501, which is where its report rows get the name Ada
        // Ray.
        jdbcTemplate.update("update custom_login set custom_id = 920501 where login = 920301");
        // Balances 100 and 50.5 belong to the group, so the group's balance sum is 150.5. The 999
        // row of login 920303 must not be counted.
        jdbcTemplate.update("insert into account_view_MT4 (login, balance, equity) values (920301, 100, 90), (920302, 50.5, 60), (920303, 999, 999)");
        history(920701, 920301, 920001, 1, 1.5f, 10f, -2f, -1f);
        history(920702, 920302, 920002, 0, 0.5f, 5f, -1f, 0f);
        history(920703, 920303, 920003, 0, 9f, 99f, 0f, 0f);
        history(920704, 920301, 920001, 2, 1f, -3f, 0f, 0f);
        jdbcTemplate.update("insert into trade_dw (id, ticket, login, platform, agent_id, custom_id, dw_type, deposit, withdrawal, special_see,"
                + " close_time) values (920601, 920601, 920301, 'MT4', 920001, 920501, 1, 1000, 0, 0, curdate() + interval 1 hour),"
                + " (920602, 920602, 920302, 'MT4', 920002, null, 1, 0, 200, 0, curdate() + interval 1 hour),"
                + " (920603, 920603, 920301, 'MT4', 920001, 920501, 1, 70, 0, 1, curdate() + interval 1 hour),"
                + " (920604, 920604, 920303, 'MT4', 920003, null, 1, 5, 0, 0, curdate() + interval 1 hour)");
    }

    /**
     * Builds the startDate/endDate JSON fragment, both in yyyy-MM-dd. The end is today and the
     * start is DateUtil.addDate of now by -startBack. Tests pass 0 for the insertGroup rows, which
     * close today, and 45 for the month-table trades.
     */
    private static String period(int startBack) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return "\"startDate\":\"" + format.format(DateUtil.addDate(new Date(), -startBack)) + "\",\"endDate\":\"" + format.format(new Date()) + "\"";
    }

    /**
     * Starts with a comma so it can follow another field. When it is the only field, as for
     * /trade/account, substring(1) drops that comma.
     */
    private static final String PAGE = ",\"page\":{\"page\":1,\"row\":10}";

    @Test
    public void agentsReportsCoverItsGroupOrASub() throws Exception {
        insertGroup();
        String token = agentToken(AgentRows.email(920001), AgentRows.PASSWORD);

        // Expected rows follow open time, newest first: 920702 (opened today), then 920701 (opened
        // a day back). totalProfit is profit + commission + storage from the stored values: 5 - 1
        // + 0 = 4 and 10 - 2 - 1 = 7, giving a sum of 12 - 3 - 1 = 8. The commission itself is
        // shown positive (1.0, sum 3.0).
        postJson("/trade/history", token, "{\"platform\":\"MT4\"," + period(0) + PAGE + "}")
                .andExpect(jsonPath("$.data", hasSize(3)))
                .andExpect(jsonPath("$.data[0].ibNo").value("IB920002"))
                .andExpect(jsonPath("$.data[0].totalProfit").value(4.0))
                .andExpect(jsonPath("$.data[0].commission").value(1.0))
                .andExpect(jsonPath("$.data[1].totalProfit").value(7.0))
                .andExpect(jsonPath("$.sum.volume").value(3.0))
                .andExpect(jsonPath("$.sum.profit").value(12.0))
                .andExpect(jsonPath("$.sum.commission").value(3.0))
                .andExpect(jsonPath("$.sum.totalProfit").value(8.0));
        // Narrowing to sub 920002 leaves only its own trade, profit 5.
        postJson("/trade/history", token, "{\"agentId\":920002,\"platform\":\"MT4\"," + period(0) + PAGE + "}")
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.sum.profit").value(5.0));
        // Two logins of the group are returned; 920301 comes second and takes its name from
        // customer 920501.
        postJson("/trade/account", token, "{" + PAGE.substring(1) + "}")
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[1].login").value(920301))
                .andExpect(jsonPath("$.data[1].name").value("Ada Ray"))
                .andExpect(jsonPath("$.data[1].leverage").value("1:100"))
                .andExpect(jsonPath("$.sum.balance").value(150.5));
        // Only the two rows with special_see = 0 count for the agent, so the 70 deposit stays out
        // of the 1000 sum.
        postJson("/trade/dw", token, "{" + period(0) + PAGE + "}")
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[?(@.login == 920301)].name").value("Ada Ray"))
                .andExpect(jsonPath("$.sum.deposit").value(1000.0))
                .andExpect(jsonPath("$.sum.withdrawal").value(200.0));
        // Asking for agent 920003, which is outside the caller's group, is refused with a message
        // rather than an empty list.
        postJson("/trade/history", token, "{\"agentId\":920003,\"platform\":\"MT4\"," + period(0) + PAGE + "}")
                .andExpect(jsonPath("$.msg").value("Not permit"));
    }

    @Test
    public void managerReportsAndExportsKeepToItsStamp() throws Exception {
        insertGroup();
        // Manager token for agent 920001 with stamp 9201; its reports cover the same three group
        // trades as the agent's.
        String token = managerToken(920001L, "9201");

        // Sorting on profit ascending puts the -3 trade of 920704 first, while the totalProfit sum
        // stays 8.
        postJson("/manage/service/trade/history", token, "{\"platform\":\"MT4\",\"orderColumn\":\"profit\",\"orderType\":\"asc\"," + period(0) + PAGE + "}")
                .andExpect(jsonPath("$.data", hasSize(3)))
                .andExpect(jsonPath("$.data[0].profit").value(-3.0))
                .andExpect(jsonPath("$.sum.totalProfit").value(8.0));
        // Export requests carry no page, and all three rows come back.
        postJson("/manage/service/trade/history/export", token, "{\"platform\":\"MT4\"," + period(0) + "}")
                .andExpect(jsonPath("$.data", hasSize(3)));
        // With isFinance set, the special_see row is counted too, giving three rows and deposits
        // of 1000 + 70 = 1070.
        postJson("/manage/service/trade/dw", token, "{\"isFinance\":1," + period(0) + PAGE + "}")
                .andExpect(jsonPath("$.data", hasSize(3)))
                .andExpect(jsonPath("$.sum.deposit").value(1070.0));
        // Without isFinance the export keeps to the two rows with special_see = 0.
        postJson("/manage/service/trade/dw/export", token, "{" + period(0) + "}")
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[?(@.login == 920302)].withdrawal").value(200.0));
        // Filtering the account export by login returns only that login's account-view row.
        postJson("/manage/service/trade/account/export", token, "{\"login\":920302}")
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].balance").value(50.5));
    }

    @Test
    public void customerServiceSeesOneLoginSortedByTotalProfit() throws Exception {
        insertGroup();
        // Column 8 ascending sorts login 920301's two trades by totalProfit, -3 before 7. The sums
        // are profit 10 - 3 = 7 and commission 2, shown positive.
        postJson("/custom/service/trade/history", managerToken(920001L, "9201"),
                "{\"login\":920301,\"platform\":\"MT4\",\"orderColumn\":\"8\",\"orderType\":\"asc\"," + period(0) + PAGE + "}")
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[0].totalProfit").value(-3.0))
                .andExpect(jsonPath("$.data[1].totalProfit").value(7.0))
                .andExpect(jsonPath("$.sum.profit").value(7.0))
                .andExpect(jsonPath("$.sum.commission").value(2.0));
        // A manager with the outside stamp 9202 gets no data for a login of the 9201 group.
        postJson("/custom/service/trade/history", managerToken(920003L, "9202"),
                "{\"login\":920301,\"platform\":\"MT4\"," + period(0) + PAGE + "}")
                .andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    public void monthTableReportsPageAcrossMonths() throws Exception {
        insertGroup();
        // Three month-table trades, one per agent. With the 920003 row left out, the group total
        // is two rows: volumes 2 + 1 = 3 and profits 20 - 5 = 15. The insertGroup history rows are
        // not part of these figures.
        AgentRows.trade(jdbcTemplate, "MT4", 920711, 920301, 920001, 40, 2f, 20f);
        AgentRows.trade(jdbcTemplate, "MT4", 920712, 920302, 920002, 0, 1f, -5f);
        AgentRows.trade(jdbcTemplate, "MT4", 920713, 920303, 920003, 0, 7f, 7f);
        // Page 2 with one row per page: the total stays 2 while data holds only the -5 trade, and
        // the sum still covers both rows.
        String body = "{\"platform\":\"MT4\"," + period(45) + ",\"page\":{\"page\":2,\"row\":1}}";

        postJson("/trade/sharding/history", agentToken(AgentRows.email(920001), AgentRows.PASSWORD), body)
                .andExpect(jsonPath("$.page.total").value(2))
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].profit").value(-5.0))
                .andExpect(jsonPath("$.sum.volume").value(3.0))
                .andExpect(jsonPath("$.sum.totalProfit").value(15.0));
        // The export has no page and returns both group rows.
        postJson("/manage/service/trade/sharding/history/export", managerToken(920001L, "9201"), "{\"platform\":\"MT4\"," + period(45) + "}")
                .andExpect(jsonPath("$.data", hasSize(2)));
        // Login 920301 has only the volume 2, profit 20 month-table trade in this range.
        postJson("/custom/service/trade/sharding/history", managerToken(920001L, "9201"),
                "{\"login\":920301,\"platform\":\"MT4\"," + period(45) + PAGE + "}")
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].volume").value(2.0))
                .andExpect(jsonPath("$.sum.profit").value(20.0));
    }

    @Test
    public void positionReportsSumTheGroupsOpenTrades() throws Exception {
        insertGroup();
        // Open positions in the group are 920301 (volume 1, profit 10) and 920302 (volume 2,
        // profit -4), so the sums are 3 and 6. The 920303 row belongs to the outside agent.
        jdbcTemplate.update("insert into trade_position_mt4 (`order`, login, agent_id, symbol, cmd, volume, profit, commission, storage, open_time)"
                + " values (920801, 920301, 920001, 'EURUSD', 0, 1, 10, -1, 0, now()), (920802, 920302, 920002, 'GBPUSD', 1, 2, -4, 0, 0, now()),"
                + " (920803, 920303, 920003, 'EURUSD', 0, 5, 5, 0, 0, now())");
        postJson("/manage/service/trade/position", managerToken(920001L, "9201"), "{\"platform\":\"MT4\"" + PAGE + "}")
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[?(@.login == 920302)].symbol").value("GBPUSD"))
                .andExpect(jsonPath("$.sum.volume").value(3.0))
                .andExpect(jsonPath("$.sum.profit").value(6.0));
    }

    @Test
    public void historyRowsCarryLoginTicketAndSymbol() throws Exception {
        insertGroup();
        // The first row is again the sub's trade opened today. It carries the login, the order
        // number (equal to the history id) and the symbol.
        postJson("/trade/history", agentToken(AgentRows.email(920001), AgentRows.PASSWORD), "{\"platform\":\"MT4\"," + period(0) + PAGE + "}")
                .andExpect(jsonPath("$.data[0].login").value(920302))
                .andExpect(jsonPath("$.data[0].order").value(920702))
                .andExpect(jsonPath("$.data[0].symbol").value("EURUSD"));
    }
}
