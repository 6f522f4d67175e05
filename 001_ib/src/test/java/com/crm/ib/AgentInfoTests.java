/*
 * Checks agent data reached through the agent's own endpoints, the manager's endpoints limited to
 * stamp "9110", and the customer-service and pay-service endpoints. The @Before step builds a
 * three-level chain, 910001 → 910002 → 910003, whose stamps extend one another, plus a separate
 * root, 910009. The tests check counts, order, tree paths, report sums, field updates, deletes,
 * close-function checks and the rebuilding of stamps. Whether an agent is in scope is seen through
 * the "Not permit" answers given for 910009.
 */
package com.crm.ib;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.hamcrest.Matchers;
import org.junit.Before;
import org.junit.Test;

import com.crm.rely.backend.core.dto.base.BaseResultDto;

/** The agent's own info, subs, tree and reports, the manager's agent admin, and agent info for the customer and pay services. */
public class AgentInfoTests extends AgentRowsTestBase {

    @Before
    public void agents() {
        // 910001 starts with balance 50. 910002 later gets close functions '6,9' and frozen 7,
        // which the balance and pay-service tests read.
        agent(910001, null, "9110", 50);
        agent(910002, 910001L, "911001", 0);
        agent(910003, 910002L, "91100101", 0);
        agent(910009, null, "9120", 0);
        jdbcTemplate.update("update user_info set close_functions = '6,9', frozen = 7 where id = 910002");
    }

    @Test
    public void agentSeesItsSubsTreeAndCounts() throws Exception {
        String token = signIn(910001);
        // Direct subs count only 910002. All subs also count the grandchild 910003.
        postJson("/ib/data", token, "{}").andExpect(jsonPath("$.data.directSubCount").value(1))
                .andExpect(jsonPath("$.data.allSubCount").value(2));
        // The search list includes the agent itself, in the order 910003, 910002, 910001. The subs
        // list leaves it out.
        postJson("/ib/search/list", token, PAGE).andExpect(jsonPath("$.page.total").value(3))
                .andExpect(jsonPath("$.data[*].id", Matchers.contains(910003, 910002, 910001)));
        postJson("/ib/subs", token, PAGE).andExpect(jsonPath("$.page.total").value(2))
                .andExpect(jsonPath("$.data[*].id", Matchers.contains(910002, 910003)))
                .andExpect(jsonPath("$.data[1].pid").value(910002));
        // Without a pid the tree returns the caller's direct children, and with a pid it returns
        // that agent's children. tree/search returns the path from the root down to the target.
        postJson("/ib/tree", token, "{}").andExpect(jsonPath("$.data[*].id", Matchers.contains(910002)));
        postJson("/ib/tree", token, "{\"pid\":910002}").andExpect(jsonPath("$.data[*].id", Matchers.contains(910003)));
        postJson("/ib/tree/search", token, "{\"id\":910003}")
                .andExpect(jsonPath("$.data[*].id", Matchers.contains(910001, 910002, 910003)));
    }

    @Test
    public void agentSearchesASubButNotAForeignOrUnknownAgent() throws Exception {
        String token = signIn(910001);
        // ibNo is "IB" followed by the id. A foreign agent gets "Not permit" and an unknown id
        // gets "Ib not found".
        postJson("/ib/search/single", token, "{\"id\":910003}").andExpect(jsonPath("$.data.ibNo").value("IB910003"));
        postJson("/ib/search/single", token, "{\"id\":910009}").andExpect(jsonPath("$.msg").value("Not permit"));
        postJson("/ib/search/single", token, "{\"id\":919999}").andExpect(jsonPath("$.msg").value("Ib not found"));
    }

    @Test
    public void agentReportsSumItsOwnBalanceRecordsAndFinishedWithdrawals() throws Exception {
        // Only the agent's own records are summed, and the type 2 amount is added rather than
        // subtracted: 10.5 + 20 = 30.5.
        jdbcTemplate.update("insert into agent_balance_record (agent_id, type, balance_type, amount, add_time) values"
                + " (910001, 1, 1, 10.5, now()), (910001, 2, 1, 20, now()), (910002, 1, 1, 99, now())");
        // Only withdrawals with a callback_time count: 30 + 12.5 = 42.5. The 1000 with a null
        // callback is left out.
        jdbcTemplate.update("insert into finance_agent_withdrawal (agent_id, amount, submit_time, callback_time) values"
                + " (910001, 30, now(), now()), (910001, 12.5, now(), now()), (910001, 1000, now(), null)");
        String token = signIn(910001);
        postJson("/ib/report/balance", token, PAGE).andExpect(jsonPath("$.page.total").value(2))
                .andExpect(jsonPath("$.sum.amount").value(30.5))
                .andExpect(jsonPath("$.data[*].agentId", Matchers.contains(910001, 910001)));
        postJson("/ib/report/withdrawal", token, PAGE).andExpect(jsonPath("$.page.total").value(2))
                .andExpect(jsonPath("$.sum.amount").value(42.5));
        // A sub's records can be reported (99), but a foreign agent's records are refused.
        postJson("/ib/report/balance", token, "{\"agentId\":910002," + P + "}").andExpect(jsonPath("$.sum.amount").value(99.0));
        postJson("/ib/report/balance", token, "{\"agentId\":910009," + P + "}").andExpect(jsonPath("$.msg").value("Not permit"));
    }

    @Test
    public void agentBalanceShowsBalanceAndFrozen() throws Exception {
        postJson("/ib/balance", signIn(910002), "{}").andExpect(jsonPath("$.data.balance").value(0.0))
                .andExpect(jsonPath("$.data.frozen").value(7.0));
    }

    @Test
    public void agentNewAgentsReportLeavesTheAgentOut() throws Exception {
        // The new-agents report lists the two subs but not the caller, in no fixed order.
        postJson("/ib/report/new", signIn(910001), PAGE).andExpect(jsonPath("$.page.total").value(2))
                .andExpect(jsonPath("$.data[*].id", Matchers.containsInAnyOrder(910002, 910003)));
    }

    @Test
    public void managerListsSearchesAndReportsAgentsInItsScope() throws Exception {
        String token = managerToken(910001L, "9110");
        // Stamp "9110" covers 910001, 910002 and 910003 but not 910009, so the total is 3.
        postJson("/manage/service/ib/search/list", token, PAGE).andExpect(jsonPath("$.page.total").value(3));
        postJson("/manage/service/ib/search/list/export", token, "{}")
                .andExpect(jsonPath("$.data[*].id", Matchers.contains(910003, 910002, 910001)));
        postJson("/manage/service/ib/search/single", token, "{\"id\":910002}").andExpect(jsonPath("$.data.name").value("Ada Ray910002"));
        postJson("/manage/service/ib/search/single", token, "{\"id\":910009}").andExpect(jsonPath("$.msg").value("Not permit"));
        postJson("/manage/service/ib/report/new", token, PAGE).andExpect(jsonPath("$.page.total").value(2))
                .andExpect(jsonPath("$.data[*].id", Matchers.containsInAnyOrder(910002, 910003)));
        postJson("/manage/service/ib/tree", token, "{}").andExpect(jsonPath("$.data[*].id", Matchers.contains(910002)));
    }

    @Test
    public void managerFindsAnAgentByIbNo() throws Exception {
        postJson("/manage/service/ib/search/ib/single", managerToken(910001L, "9110"), "{\"ibNo\":\"IB910002\"}")
                .andExpect(jsonPath("$.data.id").value(910002));
    }

    @Test
    public void managerUpdatesAndDeletesAnAgent() throws Exception {
        String token = managerToken(910001L, "9110");
        // The later assertion expects hide 0 after -5 is sent, and commission_approval 0 after 5
        // is sent.
        postJson("/manage/service/ib/update/hide", token, "{\"id\":910002,\"hide\":-5}").andExpect(jsonPath("$.code").value(200));
        postJson("/manage/service/ib/update/closeFunctions", token, "{\"id\":910003,\"closeFunctions\":[\"3\",\"7\"]}");
        postJson("/manage/service/ib/update/commission/approval", token, "{\"id\":910003,\"commissionApproval\":5}");
        postJson("/manage/service/ib/update/login/group", token, "{\"id\":910002,\"selectLoginTypes\":\"2,3\",\"defaultGroupType\":4}");
        postJson("/manage/service/ib/update/show/login/type", token, "{\"id\":910002,\"excludeShowLoginTypes\":\"7\"}");
        postJson("/manage/service/ib/update/pammManagerValid", token, "{\"id\":910002,\"pammManagerValid\":1}");
        postJson("/manage/service/ib/update/pammValid", token, "{\"id\":910002,\"pammValid\":1}");
        // concat_ws joins the five updated columns with spaces, so one string checks all five
        // updates.
        assertEquals("2,3 4 7 1 1", jdbcTemplate.queryForObject("select concat_ws(' ', select_login_types, default_group_type,"
                + " exclude_show_login_types, pamm_manager_valid, pamm_valid) from user_info where id = 910002", String.class));
        assertEquals("0 3,7 0", jdbcTemplate.queryForObject("select concat(a.hide, ' ', b.close_functions, ' ', b.commission_approval)"
                + " from user_info a, user_info b where a.id = 910002 and b.id = 910003", String.class));

        // The refresh call on the point task service is stubbed to succeed for the delete
        // requests.
        when(agentPointIbTaskService.refresh()).thenReturn(BaseResultDto.success());
        postJson("/manage/service/ib/delete/single", token, "{\"id\":910009}").andExpect(jsonPath("$.msg").value("Not permit"));
        postJson("/manage/service/ib/delete/single", token, "{\"id\":910003}").andExpect(jsonPath("$.code").value(200));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from user_info where id = 910003", Integer.class).intValue());
        postJson("/manage/service/ib/delete/single", token, "{\"id\":910003}").andExpect(jsonPath("$.msg").value("Ib not found"));
        // The batch returns 200, after which a single user_info row is left between 910001 and
        // 910009.
        postJson("/manage/service/ib/delete/batch", token, "{\"ids\":[910002,910009]}").andExpect(jsonPath("$.code").value(200));
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from user_info where id between 910001 and 910009", Integer.class).intValue());
    }

    @Test
    public void customerAndPayServicesReadAnAgent() throws Exception {
        // Close functions come back split into a list. An unknown id returns code 200 with no
        // data.
        postJson("/custom/service/search/single/cid", null, "{\"id\":910002}").andExpect(jsonPath("$.data.id").value(910002))
                .andExpect(jsonPath("$.data.closeFunctions", Matchers.contains("6", "9")));
        postJson("/custom/service/search/single/cid", null, "{\"id\":919999}").andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data").doesNotExist());
        jdbcTemplate.update("update user_info set exclude_show_login_types = '2,7' where id = 910002");
        postJson("/custom/service/get/exclude/show/login/type", null, "{\"id\":910002}")
                .andExpect(jsonPath("$.data.excludeShowLoginTypes").value("2,7"));
        // '9' is among 910002's closed functions '6,9', so it is refused, while '7' is allowed.
        postJson("/pay/service/ib/validated/closeFunction", null, "{\"agentId\":910002,\"closeFunction\":\"9\"}")
                .andExpect(jsonPath("$.msg").value("Not permit"));
        postJson("/pay/service/ib/validated/closeFunction", null, "{\"agentId\":910002,\"closeFunction\":\"7\"}")
                .andExpect(jsonPath("$.code").value(200));
    }

    @Test
    public void refreshStampRenumbersSubsUnderTheirSuperiors() throws Exception {
        // 910004 is added under 910001 with stamp "91109", and the other two subs are set to 'x'.
        // The refresh rebuilds them from the parent's stamp plus a two-digit number: 910002 gets
        // "911001", 910004 "911002", and 910003 "91100101" under 910002.
        agent(910004, 910001L, "91109", 0);
        jdbcTemplate.update("update user_info set stamp = 'x' where id in (910002, 910003)");
        postJson("/ib/refresh/stamp", signIn(910001), "{}").andExpect(jsonPath("$.code").value(200));
        assertEquals("911001 91100101 911002", jdbcTemplate.queryForObject("select group_concat(stamp order by id separator ' ')"
                + " from user_info where id in (910002, 910003, 910004)", String.class));
    }

    @Test
    public void managerReportsBalanceRecordsAndWithdrawalsInItsScope() throws Exception {
        jdbcTemplate.update("insert into agent_balance_record (agent_id, type, balance_type, amount, add_time) values"
                + " (910001, 1, 1, 10, now()), (910002, 1, 1, 20, now()), (910009, 1, 1, 40, now())");
        jdbcTemplate.update("insert into finance_agent_withdrawal (agent_id, amount, submit_time, callback_time) values"
                + " (910002, 5, now(), now()), (910009, 50, now(), now())");
        String token = managerToken(910001L, "9110");
        // The ibNo filter keeps only 910002's record of 20.
        postJson("/manage/service/ib/report/balance", token, "{\"ibNo\":\"IB910002\"," + P + "}").andExpect(jsonPath("$.page.total").value(1))
                .andExpect(jsonPath("$.data[0].amount").value(20.0));
        postJson("/manage/service/ib/report/balance/export", token, "{}")
                .andExpect(jsonPath("$.data[*].agentId", Matchers.hasItems(910001, 910002, 910009)));
        // 910009's withdrawal of 50 is outside the scope, so only 910002's 5 is counted.
        postJson("/manage/service/ib/report/withdrawal", token, PAGE).andExpect(jsonPath("$.page.total").value(1))
                .andExpect(jsonPath("$.sum.amount").value(5.0));
    }

    @Test
    public void managerReportsTheBalanceRecordsOfOneAgent() throws Exception {
        jdbcTemplate.update("insert into agent_balance_record (agent_id, type, balance_type, amount, add_time) values"
                + " (910001, 1, 1, 10, now()), (910002, 1, 1, 20, now()), (910003, 1, 1, 40, now())");
        // Filtering by agentId gives only that agent's record (20), not the 40 of its sub 910003.
        postJson("/manage/service/ib/report/balance", managerToken(910001L, "9110"), "{\"agentId\":910002," + P + "}")
                .andExpect(jsonPath("$.page.total").value(1)).andExpect(jsonPath("$.sum.amount").value(20.0));
    }
}
