/*
 * Drives the PAMM endpoints over HTTP against rows written straight into the database: a PM's
 * percent change request, the manager's PAMM list and the sub-account lists that agents and
 * managers read. Each test first builds a three-agent layout with insertGroup, where 920002 sits
 * under 920001 and 920003 stands apart. It then posts JSON and checks either the response fields
 * or the rows the call wrote. clean runs before and after every test, so rows left by a failed run
 * do not leak into the next one.
 */
package com.crm.ib;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A PM's percent change request, the manager's PAMM list of its group and a PAMM's sub-accounts. */
public class PammTests extends IbTestBase {

    /**
     * Ids 920000–929999 belong to these tests, and every table they write is emptied in that range
     * on both sides of each test.
     */
    @Before
    @After
    public void clean() {
        for (String table : new String[] {"mam_apply", "mam_list", "mam_pm_percent_change"}) {
            // A mam row is removed when either its agent_id or its id falls in the range.
            jdbcTemplate.update("delete from " + table + " where agent_id between 920000 and 929999 or id between 920000 and 929999");
        }
        jdbcTemplate.update("delete from account_view_MT4 where login between 920000 and 929999");
        AgentRows.clean(jdbcTemplate);
    }

    /** A PAMM (type 3) of the agent whose application has the given status. */
    private void insertPamm(long id, int type, long agentId, String subs, float percent, int applyStatus) {
        // The application gets id + 100 and the list row points to it through apply_id, so PAMM
        // 920651 pairs with application 920751. Owner 920311 and account 920312 are the same for
        // every PAMM inserted here.
        jdbcTemplate.update("insert into mam_apply (id, type, agent_id, status, add_time) values (?, ?, ?, ?, now())", id + 100, type, agentId, applyStatus);
        jdbcTemplate.update("insert into mam_list (id, type, agent_id, platform, subs, percent, owner_id, account_id, apply_id, add_time)"
                + " values (?, ?, ?, 'MT4', ?, ?, 920311, 920312, ?, now())", id, type, agentId, subs, percent, id + 100);
    }

    /**
     * 920002 (stamp 920101, parent 920001) is in 920001's group, while 920003 (stamp 9202) is not.
     * 920654 belongs to 920001 like 920651 but has application status 1 instead of 2.
     */
    private void insertGroup() {
        AgentRows.agent(jdbcTemplate, 920001, "9201", null, "GB");
        AgentRows.agent(jdbcTemplate, 920002, "920101", 920001L, "GB");
        AgentRows.agent(jdbcTemplate, 920003, "9202", null, "GB");
        insertPamm(920651, 3, 920001, "920302,920303", 20f, 2);
        insertPamm(920652, 3, 920002, null, 0f, 2);
        insertPamm(920653, 3, 920003, "920304", 10f, 2);
        insertPamm(920654, 3, 920001, null, 10f, 1);
    }

    @Test
    public void pmPercentChangeKeepsTheOldPercentAndIsAskedOnce() throws Exception {
        insertGroup();
        // A type-1 list row of the same agent: the percent change is refused for it with Parameter
        // error, while the type-3 row 920651 is accepted.
        insertPamm(920655, 1, 920001, null, 5f, 2);

        postJson("/pm/percent/change", null, "{\"mamListId\":920651,\"percent\":35}").andExpect(jsonPath("$.data").value(true));
        // The request row keeps the percent in force (20, from insertPamm) next to the asked one
        // (35) and starts at status 1.
        Map<String, Object> row = jdbcTemplate.queryForMap("select * from mam_pm_percent_change where mam_list_id = 920651");
        assertEquals(20f, ((Number) row.get("old_percent")).floatValue(), 0.001);
        assertEquals(35f, ((Number) row.get("new_percent")).floatValue(), 0.001);
        // ib_no matches the owning agent 920001, and account_id is the list row's account 920312.
        assertEquals("IB920001", row.get("ib_no"));
        assertEquals(920201L, ((Number) row.get("c_id")).longValue());
        assertEquals(920312L, ((Number) row.get("account_id")).longValue());
        assertEquals(1, ((Number) row.get("status")).intValue());

        // A second request for the same list is refused while the first request row exists,
        // whatever the new percent.
        postJson("/pm/percent/change", null, "{\"mamListId\":920651,\"percent\":40}").andExpect(jsonPath("$.msg").value("Apply exists"));
        postJson("/pm/percent/change", null, "{\"mamListId\":920655,\"percent\":40}").andExpect(jsonPath("$.msg").value("Parameter error"));
        postJson("/pm/percent/change", null, "{\"mamListId\":929999,\"percent\":40}").andExpect(jsonPath("$.msg").value("Info not found"));
    }

    @Test
    public void pammListAndSubsStayInTheGroup() throws Exception {
        insertGroup();
        AgentRows.login(jdbcTemplate, 920302, "MT4", 920001, null, 1, 0f);
        AgentRows.login(jdbcTemplate, 920303, "MT4", 920001, null, 1, 0f);
        jdbcTemplate.update("insert into account_view_MT4 (login, balance, equity) values (920302, 100.5, 90), (920303, 200, 210)");
        // The manager token carries stamp 9201, the stamp of 920001, which scopes the list to
        // 920001's group.
        String manager = managerToken(1L, "9201");

        // Only 920652 and 920651 come back: 920653 belongs to 920003 outside the group, and
        // 920654's application has status 1. A zero percent shows as "0" and 20 as "20%";
        // subAmount counts the comma-separated subs, so "920302,920303" gives 2.
        postJson("/manage/service//pamm/list", manager, "{\"page\":{\"page\":1,\"row\":10}}")
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[0].subAmount").value(0))
                .andExpect(jsonPath("$.data[0].percent").value("0"))
                .andExpect(jsonPath("$.data[1].subAmount").value(2))
                .andExpect(jsonPath("$.data[1].percent").value("20%"));
        // The owning agent sees each sub login with the balance and equity inserted into
        // account_view_MT4 above.
        postJson("/pamm/subs", agentToken(AgentRows.email(920001), AgentRows.PASSWORD), "{\"id\":920651}")
                .andExpect(jsonPath("$.data[*].login", containsInAnyOrder(920302, 920303)))
                .andExpect(jsonPath("$.data[?(@.login == 920302)].balance").value(100.5))
                .andExpect(jsonPath("$.data[?(@.login == 920303)].equity").value(210.0));
        // A manager may read the subs of a PAMM in its group, but not those of 920653 under
        // 920003.
        postJson("/manage/service//pamm/subs", manager, "{\"id\":920651}").andExpect(jsonPath("$.data", hasSize(2)));
        postJson("/manage/service//pamm/subs", manager, "{\"id\":920653}").andExpect(jsonPath("$.msg").value("Not permit"));
        postJson("/pamm/subs", agentToken(AgentRows.email(920003), AgentRows.PASSWORD), "{\"id\":920651}")
                .andExpect(jsonPath("$.msg").value("Not permit"));
        // A missing id answers Info not found rather than Not permit, even for an agent that owns
        // no PAMM.
        postJson("/pamm/subs", agentToken(AgentRows.email(920003), AgentRows.PASSWORD), "{\"id\":929999}")
                .andExpect(jsonPath("$.msg").value("Info not found"));
    }

    @Test
    public void pammListRowsCarryTheirData() throws Exception {
        insertGroup();
        // data[1] is 920651, the row that has subs, and it carries its agent, owner and subs
        // exactly as inserted.
        postJson("/manage/service//pamm/list", managerToken(1L, "9201"), "{\"page\":{\"page\":1,\"row\":10}}")
                .andExpect(jsonPath("$.data[1].id").value(920651))
                .andExpect(jsonPath("$.data[1].agentId").value(920001))
                .andExpect(jsonPath("$.data[1].ownerId").value(920311))
                .andExpect(jsonPath("$.data[1].subs").value("920302,920303"));
    }
}
