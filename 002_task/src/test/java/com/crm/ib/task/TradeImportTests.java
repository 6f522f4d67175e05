/*
 * Checks the manager's import endpoints, both posted through postJson. import/dw writes trade_dw
 * rows, and import/daily writes rows into the current month's daily_volume table. The posted rows
 * give logins and trade figures. The test expects customer, company, agent, sales and group type
 * to be filled in from that login's custom_login row, its agent 860011 and that agent's sales
 * 860021. Fixtures are rebuilt before each test and removed after it.
 */
package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The manager's dw and daily volume imports fill customer, agent, sales and group type from the login. */
public class TradeImportTests extends TaskTestBase {

    /**
     * The yyyyMM of the run names the daily_volume table; closeTime is sent as the current time,
     * so the import's month and this name agree.
     */
    private final String ym = new SimpleDateFormat("yyyyMM").format(new Date());

    @After
    public void clean() throws Exception {
        // /manual/tables is requested before the delete from the month table.
        mockMvc.perform(get("/manual/tables"));
        jdbcTemplate.update("delete from user_info where id in (860011, 860021)");
        jdbcTemplate.update("delete from custom_login where id in (860001, 860002)");
        jdbcTemplate.update("delete from trade_dw where login in (860001, 860002)");
        jdbcTemplate.update("delete from daily_volume_" + ym + " where login in (860001, 860002)");
    }

    @Before
    public void insertRows() throws Exception {
        // Running clean first means an interrupted earlier run leaves nothing behind.
        clean();
        // Agent 860011 belongs to sales 860021, whose own id_stamp 8601 the dw row is expected to
        // carry as sales_id_stamp.
        jdbcTemplate.update("insert into user_info (id, ib_no, id_stamp, stamp, sales_id, role_id) values"
                + " (860011, 'IB860011', '8600', '8600', 860021, -1), (860021, 'S860021', '8601', '8601', null, 1)");
        // Login 860001 has group type 1 and login 860002 has group type 2, both under agent
        // 860011.
        jdbcTemplate.update("insert into custom_login (id, login, custom_id, c_id, agent_id, platform, group_code, group_type, type) values"
                + " (860001, 860001, 860101, 860201, 860011, 'MT4', 'G1', 1, 7), (860002, 860002, 860102, 860202, 860011, 'MT4', 'G2', 2, 8)");
    }

    @Test
    public void dwImportFillsCustomerAgentSalesAndGroupType() throws Exception {
        // Epoch milliseconds, sent as the numeric closeTime of each row.
        long now = System.currentTimeMillis();
        postJson("/manage/service/trade/import/dw", "["
                + "{\"ticket\":860301,\"login\":860001,\"platform\":\"MT4\",\"closeTime\":" + now + ",\"deposit\":100,\"withdrawal\":0,\"credit\":0,\"comment\":\"Deposit 1\",\"ibNo\":\"IB860011\",\"salesNo\":\"S860021\"},"
                + "{\"ticket\":860302,\"login\":860002,\"platform\":\"MT4\",\"closeTime\":" + now + ",\"deposit\":0,\"withdrawal\":40,\"credit\":0,\"comment\":\"Withdraw 2\",\"ibNo\":\"IB860011\",\"salesNo\":\"S860021\"}]")
                .andExpect(jsonPath("$.code").value(200));
        // Ordered by login, so index 0 is 860001 and index 1 is 860002.
        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select * from trade_dw where login in (860001, 860002) order by login");
        assertEquals(2, rows.size());
        assertEquals(860101L, ((Number) rows.get(0).get("custom_id")).longValue());
        assertEquals(860011L, ((Number) rows.get(0).get("agent_id")).longValue());
        // id_stamp is the agent's stamp (8600), not the sales stamp.
        assertEquals("8600", rows.get(0).get("id_stamp"));
        assertEquals(860021L, ((Number) rows.get(1).get("sales_id")).longValue());
        assertEquals("8601", rows.get(1).get("sales_id_stamp"));
        assertEquals(1L, ((Number) rows.get(0).get("group_type")).longValue());
        assertEquals(2L, ((Number) rows.get(1).get("group_type")).longValue());
    }

    @Test
    public void dailyImportSavesRowsIntoTheMonthTable() throws Exception {
        long now = System.currentTimeMillis();
        postJson("/manage/service/trade/import/daily", "["
                + "{\"ticket\":860401,\"login\":860001,\"platform\":\"MT4\",\"symbol\":\"EURUSD\",\"closeTime\":" + now + ",\"volume\":1.5,\"rebateAmount\":3,\"commissionAmount\":2},"
                + "{\"ticket\":860402,\"login\":860002,\"platform\":\"MT4\",\"symbol\":\"XAUUSD\",\"closeTime\":" + now + ",\"volume\":0.5,\"rebateAmount\":1,\"commissionAmount\":0}]")
                .andExpect(jsonPath("$.code").value(200));
        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select * from daily_volume_" + ym + " where login in (860001, 860002) order by login");
        assertEquals(2, rows.size());
        assertEquals(860011L, ((Number) rows.get(0).get("agent_id")).longValue());
        // The daily row is expected to carry the login's agent as from_agent_id as well as
        // agent_id.
        assertEquals(860011L, ((Number) rows.get(1).get("from_agent_id")).longValue());
        assertEquals(860021L, ((Number) rows.get(1).get("sales_id")).longValue());
        assertEquals(2L, ((Number) rows.get(1).get("group_type")).longValue());
        assertEquals(1.5, ((Number) rows.get(0).get("volume")).doubleValue(), 0.001);
        assertEquals(3.0, ((Number) rows.get(0).get("rebate_amount")).doubleValue(), 0.001);
        // The ticket is stored as sent.
        assertEquals(860402L, ((Number) rows.get(1).get("ticket")).longValue());
    }
}
