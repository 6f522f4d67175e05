/*
 * Checks that a customer's agent application is filled in from its agent's row and level, and
 * which cases refuse it. The @Before step sets up agent 910001 at level 910001, a level whose
 * sub_id points to level 910002, which has no sub. It also adds two customers under that agent.
 * The tests cover applying and reading status, the refusals, refusing and re-approving an
 * application, and the manager's list. The approve endpoint's status 3 refuses an application and
 * status 2 is the attempted approval.
 */
package com.crm.ib;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.hamcrest.Matchers;
import org.junit.Before;
import org.junit.Test;

/** Agent applications beyond the approval that IbApplicationTests covers: application, status, refusal, list. */
public class AgentApplyTests extends AgentRowsTestBase {

    @Before
    public void agentAndCustomers() {
        agent(910001, null, "9110", 0);
        // Level 910001 has valid_sub 1 and sub_id 910002. Level 910002 has valid_sub 0 and no sub,
        // which is what makes applications under an agent at that level fail.
        jdbcTemplate.update("insert into agent_level (id, level_num, valid_sub, sub_id) values (910001, 1, 1, 910002), (910002, 2, 0, null)");
        jdbcTemplate.update("update user_info set agent_level = 910001, sales_id = 910001 where id = 910001");
        jdbcTemplate.update("insert into custom_info (id, c_id, agent_id, country, email, first_name, last_name, status, add_time) values"
                + " (910005, 910005, 910001, 'GB', 'h7-c5@example.com', 'Cy', 'Lo', 2, now()),"
                + " (910006, 910006, 910001, 'GB', 'h7-c6@example.com', 'Di', 'Mo', 2, now())");
    }

    @Test
    public void customerAppliesOnceUnderItsAgentAndSeesItsStatus() throws Exception {
        postJson("/custom/service/agent/apply/add", null, "{\"customId\":910005,\"cId\":910005}").andExpect(jsonPath("$.code").value(200));
        // Trace of "910001 910002 1 910001 1": pid is the customer's agent_id, agent_level is the
        // sub_id of the agent's level, group_id is 1, sales_id is the agent's sales_id, and status
        // is 1.
        assertEquals("910001 910002 1 910001 1", jdbcTemplate.queryForObject("select concat(pid, ' ', agent_level, ' ', group_id, ' ',"
                + " sales_id, ' ', status) from agent_apply where custom_id = 910005", String.class));
        postJson("/custom/service/agent/apply/add", null, "{\"customId\":910005,\"cId\":910005}").andExpect(jsonPath("$.msg").value("Apply exists"));
        postJson("/custom/service/agent/apply/status", null, "{\"id\":910005}").andExpect(jsonPath("$.data.status").value(1));
        // A customer with no application reports status 0.
        postJson("/custom/service/agent/apply/status/list", null, "{\"ids\":[910005,910006]}")
                .andExpect(jsonPath("$.data.910005").value(1)).andExpect(jsonPath("$.data.910006").value(0));
        postJson("/manage/service/agent/apply/status/list", null, "{\"ids\":[910005]}").andExpect(jsonPath("$.data.910005").value(1));
    }

    @Test
    public void applicationIsRefusedForAnInvalidCustomerOrAFullLevel() throws Exception {
        // A customer flagged ib_invalid is refused with "Can not apply ib", before the agent's
        // level is looked at.
        jdbcTemplate.update("update custom_info set ib_invalid = 1 where id = 910005");
        postJson("/custom/service/agent/apply/add", null, "{\"customId\":910005,\"cId\":910005}")
                .andExpect(jsonPath("$.msg").value("Can not apply ib"));
        jdbcTemplate.update("update user_info set agent_level = 910002 where id = 910001");
        postJson("/custom/service/agent/apply/add", null, "{\"customId\":910006,\"cId\":910006}")
                .andExpect(jsonPath("$.msg").value("Can not apply agent"));
        // Id 910001 is already an agent, so its application is answered with "Apply exists".
        postJson("/custom/service/agent/apply/add", null, "{\"customId\":910001,\"cId\":910001}").andExpect(jsonPath("$.msg").value("Apply exists"));
        // None of the three refused attempts leaves an agent_apply row.
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from agent_apply where custom_id between 910000 and 919999",
                Integer.class).intValue());
    }

    @Test
    public void aRefusedApplicationCreatesNoAgentAndCanNotBeApprovedAgain() throws Exception {
        jdbcTemplate.update("insert into agent_apply (id, add_time, c_id, custom_id, group_id, pid, sales_id, status) values"
                + " (910001, now(), 910005, 910005, 1, 910001, 910001, 1)");
        String manager = managerToken(910001L, "9110");
        // Refusing with status 3 stores approveDesc, which the status endpoint then returns.
        postJson("/manage/service/agent/apply/approve", manager, "{\"id\":910001,\"status\":3,\"approveDesc\":\"no\"}")
                .andExpect(jsonPath("$.code").value(200));
        postJson("/custom/service/agent/apply/status", null, "{\"id\":910005}").andExpect(jsonPath("$.data.status").value(3))
                .andExpect(jsonPath("$.data.approveDesc").value("no"));
        // A refused application can't be approved afterwards, and no user_info row is created for
        // its customer.
        postJson("/manage/service/agent/apply/approve", manager, "{\"id\":910001,\"status\":2}")
                .andExpect(jsonPath("$.msg").value("Apply can not approve"));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from user_info where custom_id = 910005", Integer.class).intValue());
        postJson("/manage/service/agent/apply/approve", manager, "{\"id\":919999,\"status\":2}").andExpect(jsonPath("$.msg").value("Info not found"));
    }

    @Test
    public void managerListsApplicationsWithTheirCustomersAndSuperiors() throws Exception {
        jdbcTemplate.update("insert into agent_apply (id, add_time, c_id, custom_id, group_id, pid, sales_id, status) values"
                + " (910001, now(), 910005, 910005, 1, 910001, 910001, 1), (910002, now(), 910006, 910006, 1, 910001, 910001, 1)");
        // JsonPath filters return arrays, so each field is matched with Matchers.contains rather
        // than value.
        postJson("/manage/service/agent/apply/list", managerToken(910001L, "9110"), WIDE)
                .andExpect(jsonPath("$.data[?(@.id == 910002)].customId", Matchers.contains(910006)))
                .andExpect(jsonPath("$.data[?(@.id == 910002)].email", Matchers.contains("h7-c6@example.com")))
                .andExpect(jsonPath("$.data[?(@.id == 910001)].customId", Matchers.contains(910005)));
    }
}
