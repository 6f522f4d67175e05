/*
 * Covers account lists for three callers: a signed-in agent, the customer-service endpoints called
 * without a token, and a manager token limited to stamp "9110". The @Before step builds two root
 * agents, one sub, four MT4/MT5 logins and their balance and equity rows in per-platform view
 * tables. The tests then check totals, order, sums, derived fields and the refusal messages for
 * accounts outside the caller's scope. Only the agent listing test stubs the close-function
 * service.
 */
package com.crm.ib;

import static org.mockito.Matchers.anyList;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Collections;

import org.hamcrest.Matchers;
import org.junit.Before;
import org.junit.Test;

import com.google.common.collect.Lists;

/** Account lists of the agent, the customer service and the manager. */
public class AccountTests extends AgentRowsTestBase {

    @Before
    public void accounts() {
        // 910002 has pid 910001 and a stamp that extends "9110". 910009 has its own root stamp
        // "9120" and is the foreign agent in the permission checks.
        agent(910001, null, "9110", 0);
        agent(910002, 910001L, "911001", 0);
        agent(910009, null, "9120", 0);
        jdbcTemplate.update("insert into custom_login (login, custom_id, c_id, agent_id, platform, group_code, type, leverage, currency,"
                + " close_functions, add_time) values (910101, 910001, 910001, 910001, 'MT4', 'g4', 1, 100, 'USD', '6', now()),"
                + " (910102, 910001, 910001, 910001, 'MT5', 'g5', 1, 200, 'USD', null, now()),"
                + " (910103, 910002, 910002, 910002, 'MT4', 'g4', 1, 100, 'USD', null, now()),"
                + " (910109, 910009, 910009, 910009, 'MT4', 'g4', 1, 100, 'USD', null, now())");
        // Balance and equity are read from the view table of each login's platform. For 910001's
        // two logins the sums are 100 + 200 = 300 balance and 110.5 + 190 = 300.5 equity.
        jdbcTemplate.update("insert into account_view_MT4 (login, balance, equity) values (910101, 100, 110.5), (910103, 5, 5), (910109, 1, 1)");
        jdbcTemplate.update("insert into account_view_MT5 (login, balance, equity) values (910102, 200, 190)");
    }

    @Test
    public void agentListsItsAccountsWithSumsNamesAndCloseFunctions() throws Exception {
        // The stubbed service returns "2" and "6" for login 910101, while the row itself stores
        // '6'. The list is expected to show exactly the stubbed pair.
        when(customActivityFeignService.getActivityLoginCloseFunctions(anyList()))
                .thenReturn(Collections.singletonMap("910101", Lists.newArrayList("2", "6")));
        String token = signIn(910001);
        // The total of 2 shows that the agent's own list leaves out its sub's login 910103. The
        // order is 910102 before 910101.
        postJson("/account/list", token, PAGE).andExpect(jsonPath("$.page.total").value(2))
                .andExpect(jsonPath("$.data[*].login", Matchers.contains(910102, 910101)))
                .andExpect(jsonPath("$.data[1].name").value("Ray910001 Ada"))
                .andExpect(jsonPath("$.data[1].closeFunctions", Matchers.contains("2", "6")))
                .andExpect(jsonPath("$.sum.balance").value(300.0))
                .andExpect(jsonPath("$.sum.equity").value(300.5));
        // The platform filter keeps only the MT5 login, whose equity of 190 comes from
        // account_view_MT5.
        postJson("/account/custom/list", token, "{\"platform\":\"MT5\"}").andExpect(jsonPath("$.data[*].login", Matchers.contains(910102)))
                .andExpect(jsonPath("$.data[0].equity").value(190.0));
    }

    @Test
    public void agentListsTheAccountsOfASub() throws Exception {
        postJson("/account/list", signIn(910001), "{\"agentId\":910002," + P + "}")
                .andExpect(jsonPath("$.data[*].login", Matchers.contains(910103)));
    }

    @Test
    public void agentCanNotListTheAccountsOfAForeignAgent() throws Exception {
        postJson("/account/list", signIn(910001), "{\"agentId\":910009," + P + "}").andExpect(jsonPath("$.msg").value("Not permit"));
    }

    @Test
    public void customerServiceReadsAccountsBalancesAndDropdown() throws Exception {
        // 910103 is sent as MT5 although it is stored as MT4, so only the two pairs whose login
        // and platform both match are returned.
        postJson("/custom/service/account/logins", null, "{\"excludeLoginSaveEntities\":[{\"login\":910101,\"platform\":\"MT4\"},"
                + "{\"login\":910102,\"platform\":\"MT5\"},{\"login\":910103,\"platform\":\"MT5\"}]}")
                .andExpect(jsonPath("$.data[*].login", Matchers.contains(910101, 910102)));
        // floating is equity minus balance: 110.5 − 100 = 10.5 and 190 − 200 = −10.
        postJson("/custom/service/account/get/logins", null, "[{\"login\":910101,\"platform\":\"MT4\"},{\"login\":910102,\"platform\":\"MT5\"}]")
                .andExpect(jsonPath("$.910101.floating").value(10.5))
                .andExpect(jsonPath("$.910102.floating").value(-10.0));
        postJson("/custom/service/account/list", null, "{\"agentId\":910001," + P + "}").andExpect(jsonPath("$.page.total").value(2))
                .andExpect(jsonPath("$.sum.balance").value(300.0));
        // With '9' set on the agent, the dropdown shows login 910101's own '6' together with the
        // agent's '9'.
        jdbcTemplate.update("update user_info set close_functions = '9' where id = 910001");
        postJson("/custom/service/account/dropdown", signIn(910001), "{\"agentId\":910001}")
                .andExpect(jsonPath("$.data[*].login", Matchers.contains(910101, 910102)))
                .andExpect(jsonPath("$.data[0].closeFunctions", Matchers.contains("6", "9")));
    }

    @Test
    public void managerListsAccountsAndSearchesOneInItsScope() throws Exception {
        String token = managerToken(910001L, "9110");
        // Searching by "IB910001" finds the same two logins and the same equity sum of 300.5 as
        // the agent's own list.
        postJson("/manage/service/account/search/list", token, "{\"ibNo\":\"IB910001\"," + P + "}")
                .andExpect(jsonPath("$.page.total").value(2)).andExpect(jsonPath("$.sum.equity").value(300.5));
        postJson("/manage/service/account/search/single", token, "{\"login\":910103,\"platform\":\"MT4\"}")
                .andExpect(jsonPath("$.data.balance").value(5.0)).andExpect(jsonPath("$.data.group").value("g4"));
        // 910109 belongs to 910009, outside stamp "9110", so the call returns code 500 with no
        // data. An unknown login gets "Record not found" instead.
        postJson("/manage/service/account/search/single", token, "{\"login\":910109,\"platform\":\"MT4\"}")
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.data").doesNotExist());
        postJson("/manage/service/account/search/single", token, "{\"login\":919999,\"platform\":\"MT4\"}")
                .andExpect(jsonPath("$.msg").value("Record not found"));
    }
}
