/*
 * Checks rules of the agent and manager reports against rows with ids 840000-849999 written
 * straight into the tables. Dates are built from midnight today through day() and ym(), so rows
 * fall on known days and in the monthly trade_history tables. clean creates those monthly tables
 * when they are missing and deletes the id range before and after each test. Agent sessions come
 * from /ib/login and manager sessions from Redis through manager(). Each test then posts to an
 * endpoint and compares the JSON with sums worked out from the seeded values.
 */
package com.crm.ib;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.dto.ib.tcg.TcgDailyProfitDto;
import com.crm.rely.backend.core.entity.custom.info.IbInfoEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.util.AESUtil;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.UUIDUtil;

/**
 * Rules of the agent and manager reports: balance record names, a sub-agent filter, the new-agents
 * report, dashboard periods, profit ranking buckets and the PM deposit kinds (ids 840000-849999).
 */
public class IbReportRulesTests extends IbTestBase {

    /**
     * The number of milliseconds in one day.
     */
    private static final long DAY = 86400000L;
    /**
     * Midnight of the current day; every test date is an offset from it, so a row stays on the day
     * it is meant for.
     */
    private final Date today = DateUtil.getPureDate(new Date());

    /**
     * offset * DAY is computed as a long, so even day(-400) does not overflow.
     */
    private Date day(int offset) {
        return new Date(today.getTime() + offset * DAY);
    }

    /**
     * Gives the yyyyMM month of that day, which names the monthly trade history table, e.g.
     * trade_history_mt4_ plus that month.
     */
    private String ym(int offset) {
        return DateUtil.format("yyyyMM", day(offset));
    }

    @Before
    @After
    public void clean() {
        jdbcTemplate.update("delete from user_info where id between 840000 and 849999");
        jdbcTemplate.update("delete from custom_info where id between 840000 and 849999");
        jdbcTemplate.update("delete from agent_balance_record where id between 840000 and 849999");
        jdbcTemplate.update("delete from custom_login where id between 840000 and 849999");
        jdbcTemplate.update("delete from trade_dw where id between 840000 and 849999");
        jdbcTemplate.update("delete from agent_balance_transfer where id between 840000 and 849999");
        // D-4 through D+1 span only six days, so the months of D-4 and D+1 also hold D-3 and D;
        // creating these two months covers every row the dashboard test writes.
        for (int offset : new int[]{-4, 1}) {
            for (String platform : new String[]{"mt4", "mt5"}) {
                jdbcTemplate.execute("create table if not exists trade_history_" + platform + "_" + ym(offset) + " like trade_history_mt4");
            }
            // Only the mt4 tables are cleared, because the tests insert only into mt4.
            jdbcTemplate.update("delete from trade_history_mt4_" + ym(offset) + " where id between 840000 and 849999");
        }
        // Removes the cached daily-profit list of login 840601 that the ranking test writes.
        redisService.remove("TCG_DAILY_PROFIT_PREFIX_840601");
    }

    /** Agent A 840001 (Ada Ray, stamp 84) with the subs B 840002 (stamp 8401) and C 840003 (stamp 8402). */
    private void insertAgents() {
        // The customers are tied to A and B by ib_id; C has no customer and no username, so it
        // cannot sign in.
        jdbcTemplate.update("insert into custom_info (id, c_id, ib_id, country, email, first_name, last_name, status, add_time) values"
                + " (840101, 840201, 840001, 'GB', 'h4a@example.com', 'Ada', 'Ray', 2, now()),"
                + " (840102, 840202, 840002, 'GB', 'h4b@example.com', 'Bob', 'Fox', 2, now())");
        jdbcTemplate.update("insert into user_info (id, username, password, role_id, valid, custom_id, c_id, ib_no, stamp, pid,"
                + " balance, frozen, group_id, fixed_hide, add_time) values"
                + " (840001, 'h4a@example.com', 'Secret#1', -1, 1, 840101, 840201, 'IB840001', '84', null, 0, 0, 1, 0, now()),"
                + " (840002, 'h4b@example.com', 'Secret#1', -1, 1, 840102, 840202, 'IB840002', '8401', 840001, 0, 0, 1, 0, now()),"
                + " (840003, null, null, -1, 1, null, null, 'IB840003', '8402', 840001, 0, 0, 1, 0, now())");
    }

    /** A signed-in manager whose own agent is A (stamp 84), as the manager service stores it. */
    private String manager() throws Exception {
        InfoEntity manager = new InfoEntity();
        manager.setPrefix(PrefixEnum.PREFIX_SYSTEM);
        manager.setId(1L);
        manager.setIbInfo(new IbInfoEntity());
        manager.getIbInfo().setId(840001L);
        manager.getIbInfo().setStamp("84");
        String token = UUIDUtil.getUUID();
        redisService.saveObject("SYSTEM_h4-manager", manager, 60000L);
        redisService.saveObject(token, "SYSTEM_h4-manager", 60000L);
        // The Access-Token is the Redis token with the "!@#manager" suffix, encrypted by AESUtil.
        return AESUtil.encrypt(token + "!@#manager");
    }

    private String period(int start, int end) {
        // Dates go out as epoch milliseconds; with start equal to end, both point at the same
        // midnight.
        return "\"startDate\":" + day(start).getTime() + ",\"endDate\":" + day(end).getTime();
    }

    @Test
    public void balanceRecordsNameTheAgentFirstToLast() throws Exception {
        insertAgents();
        jdbcTemplate.update("insert into agent_balance_record (id, agent_id, type, balance_type, amount, add_time) values (840301, 840001, 1, 1, 5, now())");
        // With a null token, only the Feign-Token is sent; the filter on id 840301 ignores other
        // records that fall inside the day.
        postJson("/manage/service/agent/balance/record/search/list", null, "{" + period(0, 0) + ",\"page\":{\"page\":1,\"row\":100}}")
                .andExpect(jsonPath("$.data[?(@.id == 840301)].name", contains("Ada Ray")));
    }

    @Test
    public void aSubAgentFilterKeepsToThatAgent() throws Exception {
        insertAgents();
        jdbcTemplate.update("insert into agent_balance_record (id, agent_id, type, balance_type, amount, add_time) values"
                + " (840301, 840001, 1, 1, 5, now()), (840302, 840002, 1, 1, 7, now())");
        // The manager's stamp 84 covers both agents, but agentId 840002 keeps only B's record
        // 840302.
        postJson("/manage/service/ib/report/balance", manager(), "{\"agentId\":840002," + period(0, 0) + ",\"page\":{\"page\":1,\"row\":100}}")
                .andExpect(jsonPath("$.data[*].id", contains(840302)));

        jdbcTemplate.update("insert into custom_login (id, login, platform, agent_id, custom_id, add_time) values"
                + " (840501, 840501, 'MT4', 840001, 840101, now()), (840502, 840502, 'MT4', 840002, 840102, now())");
        // The same rule holds on the agent side: A, signed in, asks for B's accounts and gets only
        // login 840502.
        postJson("/account/list", agentToken("h4a@example.com", "Secret#1"), "{\"agentId\":840002,\"page\":{\"page\":1,\"row\":100}}")
                .andExpect(jsonPath("$.data[*].login", contains(840502)));
    }

    @Test
    public void newAgentsReportOfAnAgentLeavesTheAgentOutAndKeepsItsEndDay() throws Exception {
        insertAgents();
        // A is signed in and B and C sit under it: two rows, B among them and A left out, although
        // the period starts and ends on the same day.
        postJson("/ib/report/new", agentToken("h4a@example.com", "Secret#1"), "{" + period(0, 0) + ",\"page\":{\"page\":1,\"row\":100}}")
                .andExpect(jsonPath("$.data[*].id", hasSize(2)))
                .andExpect(jsonPath("$.data[*].id", hasItem(840002)))
                .andExpect(jsonPath("$.data[*].id", not(hasItem(840001))));
    }

    /** Rows on D-4 and D+1 lie outside, on D-3 and D (the last day) inside every series of one call. */
    @Test
    public void dashboardSeriesCoverTheSameDays() throws Exception {
        insertAgents();
        // Days -4 and 1 fall outside and -3 and 0 inside, so index 1 and 2 count: deposits
        // 1000+500.5=1500.5, withdrawals 20+30=50, volumes 1.5+2.5=4, transfers 2+3=5, profits
        // 15+25=40, and 2 accounts.
        int[] days = {-4, -3, 0, 1};
        float[] deposits = {7, 1000, 500.5f, 9};
        float[] volumes = {9, 1.5f, 2.5f, 9};
        for (int i = 0; i < days.length; i++) {
            // Noon keeps each row well inside its day, clear of both midnights.
            Date at = new Date(day(days[i]).getTime() + 12 * 3600000L);
            // Each account gets its own login, so accountAmount counts the two inside the period.
            jdbcTemplate.update("insert into custom_login (id, login, platform, agent_id, add_time) values (?, ?, 'MT4', 840001, ?)",
                    840521 + i, 840521 + i, at);
            // Withdrawal 10*(i+1) gives 10, 20, 30 and 40, so only 20 and 30 are counted.
            jdbcTemplate.update("insert into trade_dw (id, login, platform, agent_id, dw_type, deposit, withdrawal, close_time)"
                    + " values (?, 840521, 'MT4', 840001, 1, ?, ?, ?)", 840421 + i, deposits[i], 10 * (i + 1), at);
            jdbcTemplate.update("insert into agent_balance_transfer (id, agent_id, amount, status, platform, approve_time)"
                    + " values (?, 840001, ?, 2, 'MT4', ?)", 840321 + i, i + 1, at);
            jdbcTemplate.update("insert into trade_history_mt4_" + ym(days[i]) + " (id, `order`, login, agent_id, volume, profit, close_time)"
                    + " values (?, ?, 840521, 840001, ?, ?, ?)", 840621 + i, 840621 + i, volumes[i], volumes[i] * 10, at);
        }
        // the agent's page sends the day after its last day
        postJson("/index/amount", agentToken("h4a@example.com", "Secret#1"), "{" + period(-3, 1) + ",\"types\":[1,2,3,4,5,6]}")
                .andExpect(jsonPath("$.data.accountAmount").value(2.0))
                .andExpect(jsonPath("$.data.depositAmount").value(1500.5))
                .andExpect(jsonPath("$.data.withdrawAmount").value(50.0))
                .andExpect(jsonPath("$.data.volumeAmount").value(4.0))
                .andExpect(jsonPath("$.data.transferAmount").value(5.0))
                .andExpect(jsonPath("$.data.profitAmount").value(40.0));

        // The chart's end day is 0, not 1, and it answers one deposit amount per day: 1000 on D-3,
        // nothing on the two middle days and 500.5 on D.
        postJson("/custom/service/index/chart/list", null, "{" + period(-3, 0) + ",\"type\":2,\"stamp\":\"84\"}")
                .andExpect(jsonPath("$.data[*].amount", contains(1000.0, 0.0, 0.0, 500.5)));
    }

    /** Each daily profit lands in the week (month) bucket that starts on or before its day; days before the first bucket are left out. */
    @Test
    public void profitRankingChartsPutADayInItsWeekAndMonth() throws Exception {
        // The profits lie 400, 200, 70 and 30 days back; the oldest ones can fall before the first
        // bucket, depending on the chart type.
        TcgDailyProfitDto older = new TcgDailyProfitDto();
        older.setDate(day(-400));
        older.setProfit(7f);
        TcgDailyProfitDto old = new TcgDailyProfitDto();
        old.setDate(day(-200));
        old.setProfit(9f);
        TcgDailyProfitDto early = new TcgDailyProfitDto();
        early.setDate(day(-70));
        early.setProfit(50f);
        TcgDailyProfitDto late = new TcgDailyProfitDto();
        late.setDate(day(-30));
        late.setProfit(100f);
        // The chart reads its daily profits from this Redis list, keyed by login 840601, so no
        // trade rows are needed.
        redisService.saveList("TCG_DAILY_PROFIT_PREFIX_840601", Arrays.asList(older, old, early, late));
        // Chart types 2 and 3 are the week and month charts, and each must answer 12 buckets.
        for (int chartType : new int[]{2, 3}) {
            String body = postJson("/profit/ranking/chart", null, "{\"login\":840601,\"platform\":\"MT4\",\"chartType\":" + chartType + "}")
                    .andReturn().getResponse().getContentAsString();
            JSONArray chart = JSON.parseObject(body).getJSONArray("data");
            assertEquals(12, chart.size());
            float[] expected = new float[12];
            for (TcgDailyProfitDto dto : Arrays.asList(older, old, early, late)) {
                // Days before the first bucket's start are skipped, as the chart leaves them out.
                if (dto.getDate().getTime() < chart.getJSONObject(0).getLong("date")) {
                    continue;
                }
                int bucket = 0;
                // The day goes into the last bucket whose start is on or before it; a day after
                // bucket 11's start stays in 11.
                while (bucket < 11 && chart.getJSONObject(bucket + 1).getLong("date") <= dto.getDate().getTime()) {
                    bucket++;
                }
                expected[bucket] += dto.getProfit();
            }
            for (int i = 0; i < 12; i++) {
                // The tolerance absorbs float rounding in the sums.
                assertEquals("chart " + chartType + " bucket " + i, expected[i], chart.getJSONObject(i).getFloatValue("amount"), 0.001);
            }
        }
    }

    @Test
    public void pmDepositListNamesTheKind() throws Exception {
        insertAgents();
        // The rows differ in pm_type, 6 and 1, and each one must come back as one of the two kind
        // names.
        jdbcTemplate.update("insert into trade_dw (id, login, platform, agent_id, custom_id, dw_type, deposit, withdrawal, is_pm, pm_type, pm_no, close_time)"
                + " values (840431, 840501, 'MT4', 840001, 840101, 1, 20, 0, 1, 6, 0, now()), (840432, 840501, 'MT4', 840001, 840101, 1, 30, 0, 1, 1, 12, now())");
        // The export takes a period but no page.
        postJson("/manage/service/trade/pm/dw/export", manager(), "{" + period(0, 0) + "}")
                .andExpect(jsonPath("$.data[*].pmType", containsInAnyOrder("Management Fee", "Investor Deposit")));
    }
}
