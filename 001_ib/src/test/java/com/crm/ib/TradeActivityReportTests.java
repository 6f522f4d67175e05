/*
 * Checks the manager's trade activity report endpoints. They group activity_apply rows by the
 * agent owning each applying login and add up application counts, trade volumes and deposits per
 * agent. Helpers write agents, logins and applications straight into the tables, with each
 * application dated a chosen number of days back. Each test then posts a date range and a page and
 * checks both the per-agent rows in data and the totals in sum. clean removes the 850000–859999
 * range from every table touched, before and after each test.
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
 * The manager's trade activity reports (/manage/service/trade/activity/*) over ACTIVITY-SERVICE's activity_apply,
 * one row per agent of the applying accounts.
 */
public class TradeActivityReportTests extends IbTestBase {

    @Before
    @After
    public void clean() {
        jdbcTemplate.update("delete from activity_apply where id between 850000 and 859999");
        jdbcTemplate.update("delete from trade_dw where id between 850000 and 859999");
        jdbcTemplate.update("delete from trade_history_mt4 where id between 850000 and 859999");
        jdbcTemplate.update("delete from trade_history_mt5 where id between 850000 and 859999");
        jdbcTemplate.update("delete from custom_login where id between 850000 and 859999");
        jdbcTemplate.update("delete from user_info where id between 850000 and 859999");
    }

    private void insertAgent(long id, String stamp) {
        jdbcTemplate.update("insert into user_info (id, username, password, role_id, valid, ib_no, name, stamp, balance, frozen,"
                + " group_id, fixed_hide, add_time) values (?, ?, 'Secret#1', -1, 1, ?, 'Ann Lee', ?, 0, 0, 1, 0, now())",
                id, "ta" + id + "@example.com", "IB" + id, stamp);
    }

    private void insertLogin(long login, String platform, long agentId) {
        // The custom_login id equals the login, which keeps it inside the range clean removes.
        jdbcTemplate.update("insert into custom_login (id, login, platform, agent_id, add_time) values (?, ?, ?, ?, now())",
                login, login, platform, agentId);
    }

    /**
     * daysBack moves add_time into the past, so a test can place an application inside or outside
     * the requested period.
     */
    private void insertApply(long id, int type, long login, String platform, int status, int daysBack) {
        jdbcTemplate.update("insert into activity_apply (id, type, login, platform, status, add_time)"
                + " values (?, ?, ?, ?, ?, now() - interval ? day)", id, type, login, platform, status, daysBack);
    }

    @Test
    public void listsAndSumsTheApplicationsOfAKind() throws Exception {
        insertAgent(850001, "8501");
        insertLogin(850011, "MT4", 850001);
        insertLogin(850012, "MT5", 850001);
        // Two type-1 applications, one per platform, with statuses 2 and 1, plus a type-2
        // application on the MT4 login. The report counts only the type-1 ones, so mt4Count is 1
        // although login 850011 has two applications.
        insertApply(850101, 1, 850011, "MT4", 2, 0);
        insertApply(850102, 1, 850012, "MT5", 1, 0);
        insertApply(850103, 2, 850011, "MT4", 3, 0);
        // The volumes 1.5 and 2.5 from the two platforms' histories sum to 4.0. trade_dw gives
        // deposits of 1000 + 500 = 1500 in two rows and one withdrawal of 200.5.
        jdbcTemplate.update("insert into trade_history_mt4 (id, login, volume, close_time) values (850201, 850011, 1.5, now())");
        jdbcTemplate.update("insert into trade_history_mt5 (id, login, volume, close_time) values (850202, 850012, 2.5, now())");
        jdbcTemplate.update("insert into trade_dw (id, login, platform, deposit, withdrawal, close_time) values"
                + " (850301, 850011, 'MT4', 1000, 0, now()), (850302, 850012, 'MT5', 500, 0, now()),"
                + " (850303, 850012, 'MT5', 0, 200.5, now())");
        // Start and end are both today, the same yyyy-MM-dd day on which the rows were written.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String body = "{\"startDate\":\"" + today + "\",\"endDate\":\"" + today + "\",\"page\":{\"page\":1,\"row\":10}}";

        postJson("/manage/service/trade/activity/apply", managerToken(850001L), body)
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].ibNo").value("IB850001"))
                .andExpect(jsonPath("$.data[0].mt4Count").value(1))
                .andExpect(jsonPath("$.data[0].mt5Count").value(1))
                .andExpect(jsonPath("$.data[0].passCount").value(1))
                .andExpect(jsonPath("$.data[0].processingCount").value(1))
                .andExpect(jsonPath("$.data[0].rejectCount").value(0))
                .andExpect(jsonPath("$.data[0].sumVolume").value(4.0))
                .andExpect(jsonPath("$.data[0].sumDeposit").value(1500.0))
                .andExpect(jsonPath("$.data[0].sumWithdraw").value(200.5))
                .andExpect(jsonPath("$.data[0].depositCount").value(2))
                .andExpect(jsonPath("$.data[0].withdrawalCount").value(1))
                .andExpect(jsonPath("$.sum.mt4Count").value(1))
                .andExpect(jsonPath("$.sum.sumVolume").value(4.0))
                .andExpect(jsonPath("$.sum.sumDeposit").value(1500.0));

        // The export adds a second row with ibNo "-" that carries the totals, such as passCount 1
        // and sumWithdraw 200.5.
        postJson("/manage/service/trade/activity/apply/export", managerToken(850001L), body)
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[1].ibNo").value("-"))
                .andExpect(jsonPath("$.data[1].passCount").value(1))
                .andExpect(jsonPath("$.data[1].sumWithdraw").value(200.5));
    }

    @Test
    public void listsOnlyTheManagersGroupInThePeriod() throws Exception {
        insertAgent(850001, "8501");
        // 850002's stamp 850101 starts with 8501, the manager's stamp, while 850003's 8502 does
        // not; only the first two agents appear below.
        insertAgent(850002, "850101");
        insertAgent(850003, "8502");
        insertLogin(850011, "MT4", 850001);
        insertLogin(850021, "MT5", 850002);
        insertLogin(850031, "MT4", 850003);
        // All four applications are type 6. 850102 is 40 days old and falls outside the seven-day
        // period, so 850001 counts one completed application. 850103 is 850002's MT5 application
        // from yesterday.
        insertApply(850101, 6, 850011, "MT4", 4, 0);
        insertApply(850102, 6, 850011, "MT4", 4, 40);
        insertApply(850103, 6, 850021, "MT5", 2, 1);
        insertApply(850104, 6, 850031, "MT4", 2, 0);
        String token = managerToken(850001L, "8501");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // With orderColumn 2 in ascending order, the rows come IB850001 first and then IB850002.
        String body = "{\"startDate\":\"" + format.format(DateUtil.addDate(new Date(), -7)) + "\",\"endDate\":\""
                + format.format(new Date()) + "\",\"orderColumn\":\"2\",\"orderType\":\"asc\",\"page\":{\"page\":1,\"row\":10}}";

        // sum covers only the rows in the group and period: one MT4 application, one passed and
        // one completed.
        postJson("/manage/service/trade/activity/deposit/give", token, body)
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[0].ibNo").value("IB850001"))
                .andExpect(jsonPath("$.data[0].completedCount").value(1))
                .andExpect(jsonPath("$.data[1].ibNo").value("IB850002"))
                .andExpect(jsonPath("$.data[1].mt5Count").value(1))
                .andExpect(jsonPath("$.sum.mt4Count").value(1))
                .andExpect(jsonPath("$.sum.passCount").value(1))
                .andExpect(jsonPath("$.sum.completedCount").value(1));
    }
}
