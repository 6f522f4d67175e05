/*
 * Tests the agent point jobs. refresh recomputes the points of percent-type subs from their upper
 * and drops points of accounts missing from user_info. add files one pending change for a sub
 * whose points exceed its upper's. delete removes all of an agent's point rows, but only for
 * postJson requests. approveById refuses an unknown record. The manual route applies pending
 * changes for the listed IB numbers. Agents are user_info rows with role_id -1, linked to their
 * upper by pid.
 */
package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;

/**
 * Agent points refresh, add, delete and approval by IB numbers (TASK-SERVICE AgentPointController, ManualController).
 */
public class AgentPointJobsTests extends TaskTestBase {

    @Before
    @After
    public void clean() {
        jdbcTemplate.update("delete from user_info where id between 930001 and 930009");
        jdbcTemplate.update("delete from agent_point where agent_id between 930001 and 930009");
        jdbcTemplate.update("delete from agent_point_record where agent_id between 930001 and 930009");
    }

    /**
     * The IB number is "IB" followed by the id, which is how the manual approval route names
     * agents.
     */
    private void agent(long id, Long pid) {
        jdbcTemplate.update("insert into user_info (id, pid, role_id, ib_no, username) values (?, ?, -1, ?, ?)",
                id, pid, "IB" + id, id + "@example.com");
    }

    private void point(long agentId, int type, float percent, float classicFx, float vipFx) {
        jdbcTemplate.update("insert into agent_point (agent_id, type, percent, classic_fx, vip_fx) values (?, ?, ?, ?, ?)",
                agentId, type, percent, classicFx, vipFx);
    }

    /**
     * A pending change (status 1) of type 1 with new_vip_fx fixed at 1; only new_classic_fx
     * varies.
     */
    private void pendingRecord(long agentId, float newClassicFx) {
        jdbcTemplate.update("insert into agent_point_record (agent_id, type, status, new_classic_fx, new_vip_fx) values (?, 1, 1, ?, 1)",
                agentId, newClassicFx);
    }

    private Float pointOf(long agentId, String column) {
        return jdbcTemplate.queryForObject("select " + column + " from agent_point where agent_id = ?", Float.class, agentId);
    }

    private int count(String sql, Object... args) {
        return jdbcTemplate.queryForObject(sql, Integer.class, args);
    }

    @Test
    public void refreshRecomputesPercentPointsFromTheUpperAndDropsPointsOfNonAgents() throws Exception {
        // 930001 is top level with fixed points of 10 and 8. 930002 takes 50% of 930001, and
        // 930004 takes 50% of 930002. 930009 has a point row but no user_info row.
        agent(930001, null);
        agent(930002, 930001L);
        agent(930004, 930002L);
        point(930001, 1, 0, 10, 8);
        point(930002, 2, 50, 1, 1);
        point(930004, 2, 50, 1, 1);
        point(930009, 1, 0, 3, 3);

        postJson("/ib/service/agent/point/refresh", "{}").andExpect(jsonPath("$.code").value(200));

        // Worked values: 50% of 10 gives 5, and 50% of 8 gives 4, for 930002.
        assertEquals(5f, pointOf(930002, "classic_fx"), 0f);
        assertEquals(4f, pointOf(930002, "vip_fx"), 0f);
        assertEquals(50f, pointOf(930002, "percent"), 0f);
        // 50% of 930002's recomputed 5 gives 2.5, so an upper's new value is used when its sub is
        // computed.
        assertEquals(2.5f, pointOf(930004, "classic_fx"), 0f);
        assertEquals(10f, pointOf(930001, "classic_fx"), 0f);
        // A point row whose agent is not in user_info is deleted.
        assertEquals(0, count("select count(*) from agent_point where agent_id = 930009"));
        // Refresh changes points directly and files no pending change.
        assertEquals(0, count("select count(*) from agent_point_record where agent_id = 930002"));
    }

    @Test
    public void addFilesOnePendingChangeForASubAboveItsUpper() throws Exception {
        agent(930001, null);
        agent(930003, 930001L);
        // The sub's classic 12 is above its upper's 10, while its vip 6 is already within the
        // upper's 8.
        point(930001, 1, 0, 10, 8);
        point(930003, 1, 0, 12, 6);

        postJson("/ib/service/agent/point/add", "{}").andExpect(jsonPath("$.code").value(200));
        // Running add twice must still leave only one pending change.
        postJson("/ib/service/agent/point/add", "{}").andExpect(jsonPath("$.code").value(200));

        // The pending change caps classic at the upper's 10 and keeps vip at 6.
        assertEquals(1, count("select count(*) from agent_point_record where agent_id = 930003 and status = 1"
                + " and old_classic_fx = 12 and new_classic_fx = 10 and new_vip_fx = 6"));
        // The live points stay at 12 until the change is approved.
        assertEquals(12f, pointOf(930003, "classic_fx"), 0f);
        // An agent without an upper gets no pending change.
        assertEquals(0, count("select count(*) from agent_point_record where agent_id = 930001"));
    }

    @Test
    public void deleteRemovesEveryPointRowOfTheAgentOnlyWithAFeignToken() throws Exception {
        point(930001, 1, 0, 10, 8);
        point(930001, 2, 50, 5, 4);
        point(930002, 1, 0, 3, 3);
        String body = "{\"id\":930001}";

        // A plain post without what postJson adds is answered "Not permit" and deletes nothing.
        mockMvc.perform(post("/ib/service/agent/point/delete").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.msg").value("Not permit"));
        assertEquals(2, count("select count(*) from agent_point where agent_id = 930001"));

        postJson("/ib/service/agent/point/delete", body).andExpect(jsonPath("$.code").value(200));
        assertEquals(0, count("select count(*) from agent_point where agent_id = 930001"));
        assertEquals(1, count("select count(*) from agent_point where agent_id = 930002"));
    }

    @Test
    public void approvingAnUnknownChangeIsRefused() throws Exception {
        mockMvc.perform(post("/ib/service/agent/point/approveById").contentType(MediaType.APPLICATION_JSON).content("{\"id\":939999}"))
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.msg").value("Record not found"));
    }

    @Test
    public void approvalByIbNumbersAppliesTheLastPendingChangeOfTheNamedAgentsOnly() throws Exception {
        agent(930001, null);
        agent(930002, 930001L);
        agent(930003, 930001L);
        point(930001, 1, 0, 10, 8);
        // Two pending changes for 930001, with classic 4 then 6; the one inserted later is
        // expected to win.
        pendingRecord(930001, 4);
        pendingRecord(930001, 6);
        pendingRecord(930002, 3);
        pendingRecord(930003, 7);

        mockMvc.perform(get("/manual/agentPoint/approve/IB930001,IB930002")).andExpect(content().string("SUCCESS"));

        // Approval updates the existing point row rather than adding a second one.
        assertEquals(1, count("select count(*) from agent_point where agent_id = 930001"));
        assertEquals(6f, pointOf(930001, "classic_fx"), 0f);
        // 930002 had no point row, so approval creates one with classic 3.
        assertEquals(3f, pointOf(930002, "classic_fx"), 0f);
        // All three pending changes of the named agents become status 2, including 930001's
        // earlier one with classic 4.
        assertEquals(3, count("select count(*) from agent_point_record where agent_id in (930001, 930002) and status = 2"));
        // 930003 is not in the list, so it gets no point row and its change stays pending.
        assertEquals(0, count("select count(*) from agent_point where agent_id = 930003"));
        assertEquals(1, count("select count(*) from agent_point_record where agent_id = 930003 and status = 1"));
    }
}
