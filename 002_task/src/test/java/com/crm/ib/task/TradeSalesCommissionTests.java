/*
 * Checks the sales commission rebuild over the current month's trade_history_mt4 table, and the
 * share recalculation. Before each test, insert adds the fixtures: agent 930401 with sales_share
 * 0.4, linked through sys_sales_point to sales 930402. It also adds a valid group G930401, an
 * HKD-to-USD rate of 0.13, and volume points of 3 for group type 1 and 2 for group type 4. trade
 * adds history rows under that agent, rebuild runs the job for today, and row reads the rebuilt
 * commission row by login.
 */
package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;

import com.crm.rely.backend.util.DateUtil;

/**
 * Sales commission rows rebuilt from the month's trade history (/manual/sales/{date}) and a sales share change (reCalc).
 * Accepted trades need a login of 1000000 or more, so those logins are 1930401.. (this class's ids with a leading 1).
 */
public class TradeSalesCommissionTests extends TaskTestBase {

    /**
     * Midnight today; trades close one hour later, so they fall on the day sent to rebuild and in
     * the month named by ym.
     */
    private final Date today = DateUtil.getPureDate(new Date());
    private final String ym = DateUtil.formatToYm(today);
    private final String history = "trade_history_mt4_" + ym;
    private final String commission = "trade_sales_commission_" + ym;

    @Before
    public void insert() throws Exception {
        clean();
        // The history and commission month tables are written only after this request.
        mockMvc.perform(get("/manual/tables"));
        jdbcTemplate.update("insert into user_info (id, role_id, ib_no, stamp, sales_share) values (930401, -1, 'IB930401', '930401', 0.4)");
        jdbcTemplate.update("insert into user_info (id, role_id, ib_no, stamp) values (930402, 1, 'S930402', '930402'), (930403, 1, 'S930403', '930403')");
        jdbcTemplate.update("insert into sys_sales_point (id, sales_id) values (930401, 930402)");
        jdbcTemplate.update("insert into custom_group (id, group_code, valid) values (930401, 'G930401', 1)");
        jdbcTemplate.update("insert into finance_rate (id, currency, transform_currency, type, rate) values (930401, 'HKD', 'USD', 0, 0.13)");
        jdbcTemplate.update("insert into sales_dps_volume_point (id, sales_id, group_type, point) values (930401, 930402, 1, 3), (930402, 930402, 4, 2)");
    }

    @After
    public void clean() {
        jdbcTemplate.update("delete from user_info where id between 930401 and 930409");
        jdbcTemplate.update("delete from sys_sales_point where id = 930401");
        jdbcTemplate.update("delete from custom_group where id = 930401");
        jdbcTemplate.update("delete from finance_rate where id = 930401");
        jdbcTemplate.update("delete from sales_dps_volume_point where id between 930401 and 930409");
        jdbcTemplate.update("delete from " + history + " where agent_id = 930401");
        jdbcTemplate.update("delete from " + commission + " where agent_id = 930401");
    }

    /**
     * The login doubles as the order number, so a login may appear only once per test. Agent
     * 930401 and sales 930402 are fixed.
     */
    private void trade(long login, String groupCode, long groupType, long symbolType, float volume, float openPrice) {
        jdbcTemplate.update("insert into " + history + " (`order`, login, symbol, volume, open_price, close_time, agent_id, sales_id,"
                        + " group_code, group_type, symbol_type) values (?, ?, 'SYM', ?, ?, ?, 930401, 930402, ?, ?, ?)",
                login, login, volume, openPrice, new Timestamp(today.getTime() + 3600000L), groupCode, groupType, symbolType);
    }

    private String rebuild() throws Exception {
        // Returns the body instead of asserting it, so a test can rebuild twice and check only the
        // last result.
        return mockMvc.perform(get("/manual/sales/" + DateUtil.format("yyyyMMdd", today))).andReturn().getResponse().getContentAsString();
    }

    private Map<String, Object> row(long login) {
        // queryForMap throws unless exactly one row matches the login.
        return jdbcTemplate.queryForMap("select * from " + commission + " where login = ?", login);
    }

    private float floatOf(Map<String, Object> row, String column) {
        return ((Number) row.get(column)).floatValue();
    }

    @Test
    public void rebuildStoresPointTimesVolumeWithTheAgentsShareAndSkipsSmallLogins() throws Exception {
        trade(1930401, "G930401", 1, 1, 2, 0);
        trade(1930402, "G930401", 4, 1, 250, 0);
        // Login 930409 is below 1000000 and must be skipped, leaving two rows.
        trade(930409, "G930401", 1, 1, 2, 0);

        assertEquals("SUCCESS", rebuild());

        Map<String, Object> classic = row(1930401);
        assertEquals(3f, floatOf(classic, "point"), 0f);
        // Group type 1 has point 3: 3 × volume 2 = 6.
        assertEquals(6f, floatOf(classic, "commission"), 0.0001f);
        assertEquals(0.4f, floatOf(classic, "share"), 0.0001f);
        assertEquals("IB930401", classic.get("ib_no"));
        assertEquals("930401", classic.get("agent_stamp"));
        assertEquals("S930402", classic.get("sales_no"));
        assertEquals("MT4", classic.get("platform"));
        Map<String, Object> cent = row(1930402);
        // Volume 250 in group type 4 is expected to be stored as 2.5.
        assertEquals(2.5f, floatOf(cent, "volume"), 0.0001f);
        // Point 2 for group type 4 × volume 2.5 = 5.
        assertEquals(5f, floatOf(cent, "commission"), 0.0001f);
        assertEquals(2, jdbcTemplate.queryForObject("select count(*) from " + commission + " where agent_id = 930401", Integer.class).intValue());
    }

    @Test
    public void stocksTakeTheirOwnPointsAndAnInvalidGroupEarnsNothing() throws Exception {
        // Symbol types 5 and 6 are expected to be priced apart from the group-type points.
        trade(1930403, "G930401", 1, 5, 10, 0);
        trade(1930404, "G930401", 1, 6, 1, 50);
        trade(1930405, "G930499", 1, 1, 2, 0);

        assertEquals("SUCCESS", rebuild());

        // Volume 10 of symbol type 5 is expected to earn 1.2, which is 0.12 per unit of volume.
        assertEquals(1.2f, floatOf(row(1930403), "commission"), 0.0001f);
        // The expected point is 50 × 10 × 0.0002 = 0.1, divided by the 0.13 rate, which gives
        // about 0.7692.
        assertEquals(50 * 10 * 0.0002f / 0.13f, floatOf(row(1930404), "point"), 0.0001f);
        // G930499 has no custom_group row; the trade still gets a row, but with commission 0.
        assertEquals(0f, floatOf(row(1930405), "commission"), 0f);
    }

    @Test
    public void aSecondRebuildReplacesTheRowsInsteadOfAddingThem() throws Exception {
        trade(1930401, "G930401", 1, 1, 2, 0);

        // The first result is ignored; the second rebuild must succeed and leave a single row.
        rebuild();
        assertEquals("SUCCESS", rebuild());

        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from " + commission + " where agent_id = 930401", Integer.class).intValue());
    }

    @Test
    public void reCalcSetsTheNewShareOnTheRowsOfThatSalesOnly() throws Exception {
        // Three rows with share 0.4: two under sales stamp 930402 and one under 930403.
        jdbcTemplate.update("insert into " + commission + " (login, agent_id, sales_stamp, share) values"
                + " (1930401, 930401, '930402', 0.4), (1930402, 930401, '930402', 0.4), (1930403, 930401, '930403', 0.4)");

        // The request names the sales by number S930402, and only rows carrying that user's stamp
        // 930402 are expected to change.
        mockMvc.perform(post("/manage/service/trade/sales/commission/reCalc").contentType(MediaType.APPLICATION_JSON)
                .content("{\"salesNo\":\"S930402\",\"share\":0.7}")).andExpect(jsonPath("$.code").value(200));

        assertEquals(0.7f, floatOf(row(1930401), "share"), 0.0001f);
        assertEquals(0.7f, floatOf(row(1930402), "share"), 0.0001f);
        assertEquals(0.4f, floatOf(row(1930403), "share"), 0.0001f);
    }
}
