/*
 * Drives the exclusion-rule endpoints through MockMvc and checks each step by reading
 * account_pc_exclude directly. The Before method builds agent 910001 with sub 910002, plus an
 * unrelated agent 910009, and gives each one login. The base class clears the 91xxxx rows before
 * and after each test. The After method also deletes rules by their IB91 ib_no prefix. One test
 * adds, moves, refreshes and deletes a rule. The other sends invalid adds and updates and checks
 * that the excluded login set stays as it was.
 */
package com.crm.ib;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** No-rebate rules of an IB, their account rows, and the manual refresh. */
public class AgentPcExcludeTests extends AgentRowsTestBase {

    @Before
    public void agentsAndLogins() {
        agent(910001, null, "9110", 0);
        // 910002 has pid 910001 and a stamp that extends its parent's 9110, so its login 910102 is
        // expected among the logins excluded for 910001.
        agent(910002, 910001L, "911001", 0);
        agent(910009, null, "9120", 0);
        // Login 910101 belongs to 910001, 910102 to 910002 and 910109 to 910009, which sits
        // outside the first agent's tree.
        jdbcTemplate.update("insert into custom_login (login, agent_id, platform, add_time) values (910101, 910001, 'MT4', now()),"
                + " (910102, 910002, 'MT4', now()), (910109, 910009, 'MT5', now())");
    }

    @After
    public void removeRules() {
        jdbcTemplate.update("delete from agent_pc_exclude where ib_no like 'IB91%'");
    }

    private String excludedLogins() {
        // Logins are joined in ascending order and ifnull turns no rows into an empty string, so a
        // rule that excludes nothing compares equal to "".
        return jdbcTemplate.queryForObject("select ifnull(group_concat(login order by login), '') from account_pc_exclude"
                + " where login between 910000 and 919999", String.class);
    }

    @Test
    public void ruleExcludesTheLoginsOfTheIbAndItsSubsAndFollowsItsIbNo() throws Exception {
        postJson("/manage/service/agent/pc/exclude/add", null, "{\"ibNo\":\"IB910001\"}").andExpect(jsonPath("$.code").value(200));
        assertEquals("910101,910102", excludedLogins());
        // The rule row is expected to copy the IB's stamp 9110, and its id is reused by every
        // later call.
        Long id = jdbcTemplate.queryForObject("select id from agent_pc_exclude where ib_no = 'IB910001' and stamp = '9110'", Long.class);
        // WIDE asks for 500 rows so the rule is found among all the table's rules, and the filter
        // picks it by id.
        postJson("/manage/service/agent/pc/exclude/search/list", null, WIDE)
                .andExpect(jsonPath("$.data[?(@.id == " + id + ")].stamp", Matchers.contains("9110")));

        // Moving the rule to IB910009 replaces the old tree's logins with that agent's single
        // login.
        postJson("/manage/service/agent/pc/exclude/update", null, "{\"id\":" + id + ",\"ibNo\":\"IB910009\"}")
                .andExpect(jsonPath("$.code").value(200));
        assertEquals("910109", excludedLogins());
        // The login is reassigned directly in the table, so only the refresh endpoint can bring it
        // into the rule's set.
        jdbcTemplate.update("update custom_login set agent_id = 910009 where login = 910101");
        mockMvc.perform(get("/manual/agent/pc/exclude/refresh")).andExpect(content().string("success"));
        assertEquals("910101,910109", excludedLogins());
        postJson("/manage/service/agent/pc/exclude/search/single", null, "{\"id\":" + id + "}").andExpect(jsonPath("$.data.ibNo").value("IB910009"));

        // Deleting the rule removes its logins, and the id then reads as not found.
        postJson("/manage/service/agent/pc/exclude/delete", null, "{\"id\":" + id + "}").andExpect(jsonPath("$.code").value(200));
        assertEquals("", excludedLogins());
        postJson("/manage/service/agent/pc/exclude/search/single", null, "{\"id\":" + id + "}").andExpect(jsonPath("$.msg").value("Info not found"));
    }

    @Test
    public void ruleIsRefusedTwiceForAnIbOrForAnUnknownIb() throws Exception {
        // The first add succeeds, so the second add for the same IB hits the duplicate check, and
        // IB919999 has no agent.
        postJson("/manage/service/agent/pc/exclude/add", null, "{\"ibNo\":\"IB910001\"}");
        postJson("/manage/service/agent/pc/exclude/add", null, "{\"ibNo\":\"IB910001\"}").andExpect(jsonPath("$.msg").value("Ib no exists"));
        postJson("/manage/service/agent/pc/exclude/add", null, "{\"ibNo\":\"IB919999\"}").andExpect(jsonPath("$.msg").value("Ib not found"));
        Long id = jdbcTemplate.queryForObject("select id from agent_pc_exclude where ib_no = 'IB910001'", Long.class);
        postJson("/manage/service/agent/pc/exclude/update", null, "{\"id\":" + id + ",\"ibNo\":\"IB919999\"}")
                .andExpect(jsonPath("$.msg").value("Ib not found"));
        // Id 919999 has no rule, so the update is refused before the IB is considered, and the
        // earlier exclusions are left as they were.
        postJson("/manage/service/agent/pc/exclude/update", null, "{\"id\":919999,\"ibNo\":\"IB910001\"}")
                .andExpect(jsonPath("$.msg").value("Info not found"));
        assertEquals("910101,910102", excludedLogins());
    }
}
