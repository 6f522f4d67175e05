/*
 * Checks that an agent can hold only one pending commission change request, while a second agent's
 * request is accepted independently of the first.
 */
package com.crm.ib;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.Test;

/** An agent's commission change request, one pending request per agent. */
public class CommissionChangeTests extends AgentRowsTestBase {

    @Test
    public void agentAsksForACommissionChangeOnceWhileItIsPending() throws Exception {
        agent(910001, null, "9110", 0);
        agent(910002, 910001L, "911001", 0);
        String token = signIn(910001);
        // The status sent in the body is ignored: both stored rows end at status 1, as the final
        // assertion shows.
        postJson("/commission/change", token, "{\"status\":3}").andExpect(jsonPath("$.code").value(200));
        // Refused because this agent's first request is still pending at status 1.
        postJson("/commission/change", token, "{}").andExpect(jsonPath("$.msg").value("Apply exists"));
        postJson("/commission/change", signIn(910002), "{}").andExpect(jsonPath("$.code").value(200));
        assertEquals("910001:1,910002:1", jdbcTemplate.queryForObject("select group_concat(agent_id, ':', status order by agent_id)"
                + " from agent_commission_change where agent_id in (910001, 910002)", String.class));
    }
}
