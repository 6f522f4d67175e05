/*
 * Exercises the customer commission request flow. An agent's request is stored as a pending row,
 * listed for the manager, and on approval sets com_point on that one login only. Rows are seeded
 * through AgentRows with ids in the 920000 range. The refusal tests check the message for a
 * foreign login, a duplicate pending request, an already approved request and an unknown id.
 */
package com.crm.ib;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** An agent asks to change the commission point of a customer's login; the manager lists and approves. */
public class CustomCommissionTests extends IbTestBase {

    /**
     * Runs both before and after each test, so rows left by a failed run cannot trip the "Apply
     * exists" check; the ranged delete covers every agent id used here.
     */
    @Before
    @After
    public void clean() {
        jdbcTemplate.update("delete from custom_commission_apply where agent_id between 920000 and 929999");
        AgentRows.clean(jdbcTemplate);
    }

    @Test
    public void agentRequestIsListedAndItsApprovalSetsTheLoginsPoint() throws Exception {
        AgentRows.agent(jdbcTemplate, 920001, "9201", null, "GB");
        AgentRows.login(jdbcTemplate, 920301, "MT4", 920001, 920501L, 3, 5f);
        AgentRows.login(jdbcTemplate, 920302, "MT4", 920001, 920501L, 3, 6f);
        String token = agentToken(AgentRows.email(920001), AgentRows.PASSWORD);

        postJson("/custom/commission/apply/add", token, "{\"login\":920301,\"newPoint\":8,\"oldPoint\":1,\"loginType\":9}")
                .andExpect(jsonPath("$.code").value(200));
        // Old point 5 and login type 3 come from the login row, not from the request's oldPoint 1
        // and loginType 9. Status starts at 1, and c_id is filled in although the request never
        // sent one.
        Map<String, Object> row = jdbcTemplate.queryForMap("select * from custom_commission_apply where agent_id = 920001");
        assertEquals(5f, ((Number) row.get("old_point")).floatValue(), 0.001);
        assertEquals(3L, ((Number) row.get("login_type")).longValue());
        assertEquals(1, ((Number) row.get("status")).intValue());
        assertEquals(920201L, ((Number) row.get("c_id")).longValue());
        long id = ((Number) row.get("id")).longValue();

        // The list filtered by agent holds only the new request, with newPoint returned as 8.0.
        postJson("/manage/service/custom/commission/apply/list", managerToken(1L), "{\"agentId\":920001,\"page\":{\"page\":1,\"row\":10}}")
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].id").value(id))
                .andExpect(jsonPath("$.data[0].login").value(920301))
                .andExpect(jsonPath("$.data[0].newPoint").value(8.0));
        postJson("/manage/service/custom/commission/apply/approve", managerToken(1L), "{\"id\":" + id + ",\"status\":2}")
                .andExpect(jsonPath("$.code").value(200));
        // Approval sets com_point to 8 and login_status to 0 on 920301 only; 920302 of the same
        // agent keeps 6.
        assertEquals(8f, jdbcTemplate.queryForObject("select com_point from custom_login where login = 920301", Float.class), 0.001);
        assertEquals(0, jdbcTemplate.queryForObject("select login_status from custom_login where login = 920301", Integer.class).intValue());
        assertEquals(6f, jdbcTemplate.queryForObject("select com_point from custom_login where login = 920302", Float.class), 0.001);
    }

    @Test
    public void refusesAForeignLoginASecondRequestAndASecondApproval() throws Exception {
        AgentRows.agent(jdbcTemplate, 920001, "9201", null, "GB");
        AgentRows.agent(jdbcTemplate, 920002, "9202", null, "GB");
        AgentRows.login(jdbcTemplate, 920301, "MT4", 920001, 920501L, 3, 5f);
        AgentRows.login(jdbcTemplate, 920302, "MT4", 920002, 920502L, 3, 5f);
        // Seeds one pending request (status 1) and one already approved request (status 2), both
        // for login 920301.
        jdbcTemplate.update("insert into custom_commission_apply (id, agent_id, login, old_point, new_point, status) values"
                + " (920601, 920001, 920301, 5, 7, 1), (920602, 920001, 920301, 5, 9, 2)");
        String token = agentToken(AgentRows.email(920001), AgentRows.PASSWORD);

        // 920302 belongs to agent 920002, so agent 920001 is refused.
        postJson("/custom/commission/apply/add", token, "{\"login\":920302,\"newPoint\":8}")
                .andExpect(jsonPath("$.msg").value("Not permit"));
        postJson("/custom/commission/apply/add", token, "{\"login\":920301,\"newPoint\":8}")
                .andExpect(jsonPath("$.msg").value("Apply exists"));
        // Only a pending request can be decided, and 920602 is already at 2.
        postJson("/manage/service/custom/commission/apply/approve", managerToken(1L), "{\"id\":920602,\"status\":2}")
                .andExpect(jsonPath("$.msg").value("Apply can not approve"));
        postJson("/manage/service/custom/commission/apply/approve", managerToken(1L), "{\"id\":929999,\"status\":2}")
                .andExpect(jsonPath("$.msg").value("Info not found"));
        // Status 3 on the pending request is accepted and stored, but it leaves com_point at 5.
        postJson("/manage/service/custom/commission/apply/approve", managerToken(1L), "{\"id\":920601,\"status\":3}")
                .andExpect(jsonPath("$.code").value(200));
        assertEquals(3, jdbcTemplate.queryForObject("select status from custom_commission_apply where id = 920601", Integer.class).intValue());
        assertEquals(5f, jdbcTemplate.queryForObject("select com_point from custom_login where login = 920301", Float.class), 0.001);
    }
}
