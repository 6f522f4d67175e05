/*
 * Smoke and integration tests for the task application, covering four things. They check that a
 * database connection and a Redis round trip work and that /manual/tables creates the current
 * month's two tables. They also check that approving a pending agent_point_record writes its new
 * values into agent_point exactly once. All tests use the mockMvc, jdbcTemplate and redisService
 * from TaskTestBase.
 */
package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;


public class CrmIbTaskApplicationTests extends TaskTestBase {

    @Autowired
    private DataSource dataSource;

    @Test
    public void contextStartsAgainstMariaDbAndRedis() throws Exception {
        // Try-with-resources returns the connection to the pool; isValid waits at most 2 seconds.
        try (Connection connection = dataSource.getConnection()) {
            assertTrue(connection.isValid(2));
        }
        // A write followed by a read of the same key shows Redis accepts and returns values.
        redisService.saveObject("task-context-test", "up", 10000L);
        assertEquals("up", redisService.getString("task-context-test"));
    }

    @Test
    public void manualTablesCreatesThisMonthsTables() throws Exception {
        // Six digits, year then month, matching the table name suffixes.
        String ym = new SimpleDateFormat("yyyyMM").format(new Date());
        // Dropping the tables first means the count below can only be 2 if the endpoint created
        // them.
        jdbcTemplate.execute("drop table if exists trade_history_mt5_" + ym + ", sales_dps_volume_commission_" + ym);
        mockMvc.perform(get("/manual/tables")).andExpect(content().string("SUCCESS"));
        assertEquals(Integer.valueOf(2), jdbcTemplate.queryForObject("select count(*) from information_schema.tables"
                + " where table_schema = database() and table_name in (?, ?)", Integer.class,
                "trade_history_mt5_" + ym, "sales_dps_volume_commission_" + ym));
    }

    @Test
    public void approvingAPendingPointChangeReplacesTheAgentsPointsOnce() throws Exception {
        // Clears rows from earlier runs so the count below starts from a single agent_point row.
        jdbcTemplate.update("delete from agent_point where agent_id = 960101");
        jdbcTemplate.update("delete from agent_point_record where agent_id = 960101");
        // Existing points: classic_fx 5; the record below has status 1 and asks for classic 3 and
        // vip 2.
        jdbcTemplate.update("insert into agent_point (agent_id, type, classic_fx, percent) values (960101, 1, 5, 0)");
        jdbcTemplate.update("insert into agent_point_record (agent_id, type, status, old_classic_fx, new_classic_fx, new_vip_fx)"
                + " values (960101, 1, 1, 5, 3, 2)");
        // The record id is generated, so it is read back to build the request body.
        Long id = jdbcTemplate.queryForObject("select id from agent_point_record where agent_id = 960101", Long.class);
        String body = "{\"id\":" + id + "}";

        mockMvc.perform(post("/ib/service/agent/point/approveById").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.code").value(200));
        // Still one row, now holding the record's new_ values, with the record moved from status 1
        // to 2.
        assertEquals(Integer.valueOf(1), jdbcTemplate.queryForObject("select count(*) from agent_point where agent_id = 960101", Integer.class));
        assertEquals(3f, jdbcTemplate.queryForObject("select classic_fx from agent_point where agent_id = 960101", Float.class), 0f);
        assertEquals(2f, jdbcTemplate.queryForObject("select vip_fx from agent_point where agent_id = 960101", Float.class), 0f);
        assertEquals(Integer.valueOf(2), jdbcTemplate.queryForObject("select status from agent_point_record where id = ?", Integer.class, id));

        // Approving the same record again must return code 500 and leave it applied only once.
        mockMvc.perform(post("/ib/service/agent/point/approveById").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.code").value(500));
        // These deletes sit inside the test, so a failed assertion skips them; the deletes at the
        // top of the test clear such rows on the next run.
        jdbcTemplate.update("delete from agent_point where agent_id = 960101");
        jdbcTemplate.update("delete from agent_point_record where agent_id = 960101");
    }
}
