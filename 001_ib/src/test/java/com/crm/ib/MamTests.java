/*
 * Drives the MAM endpoints of agents, managers and customer service, and checks both the JSON
 * replies and the rows left in the database. `insertAgent` writes agent 920001 with four MT4
 * logins, plus agent 920002 whose records 920001 must not touch, and returns 920001's token.
 * `insertMam` and `insertApply` add list entries and applications directly. Each test then follows
 * a request through its states: added once, refused when repeated or owned by another agent,
 * decided once by a manager, refused on a second decision. `clean` runs before and after each test
 * and deletes by agent and id range, because rows created by the service carry generated ids.
 */
package com.crm.ib;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * MAM/PM applications and their approval, links and pull-outs of logins, the MAM list, and the settings
 * requests (re-password, password reset, leverage). Agent 920001 (stamp 9201) with logins 920301-920304 on MT4.
 */
public class MamTests extends IbTestBase {

    @Before
    @After
    public void clean() {
        // These tables also receive rows inserted by the service with ids outside the fixture
        // range, so each table is cleared by agent_id as well as by id.
        for (String table : new String[] {"mam_apply", "mam_list", "mam_list_delete", "mam_subs_apply", "mam_repwd",
                "mam_pwd_reset", "mam_leverage_apply"}) {
            jdbcTemplate.update("delete from " + table + " where agent_id between 920000 and 929999 or id between 920000 and 929999");
        }
        jdbcTemplate.update("delete from follow_deal_subscribe where id between 920000 and 929999");
        jdbcTemplate.update("delete from account_view_MT4 where login between 920000 and 929999");
        AgentRows.clean(jdbcTemplate);
    }

    /**
     * Agent 920002 owns no logins; it exists only so that records of another agent can be tested
     * against 920001's token.
     */
    private String insertAgent() throws Exception {
        AgentRows.agent(jdbcTemplate, 920001, "9201", null, "GB");
        AgentRows.agent(jdbcTemplate, 920002, "9202", null, "GB");
        for (long login = 920301; login <= 920304; login++) {
            AgentRows.login(jdbcTemplate, login, "MT4", 920001, 920101L, 1, 5f);
        }
        return agentToken(AgentRows.email(920001), AgentRows.PASSWORD);
    }

    /**
     * The apply_id is always id + 100. For example, list entry 920653 points at application
     * 920753, which the PM delete test uses as the id to send. Owner, account and percent are
     * fixed.
     */
    private void insertMam(long id, int type, Long login, long agentId, String subs) {
        jdbcTemplate.update("insert into mam_list (id, type, login, agent_id, platform, account_type, subs, percent, owner_id, account_id,"
                + " apply_id, add_time) values (?, ?, ?, ?, 'MT4', 1, ?, 20, 920311, 920312, ?, now())", id, type, login, agentId, subs, id + 100);
    }

    /**
     * The leverage is stored as the string '100'. Owner and account are fixed to 920311 and
     * 920312.
     */
    private void insertApply(long id, int type, long agentId, int status) {
        jdbcTemplate.update("insert into mam_apply (id, type, agent_id, platform, account_type, leverage, status, owner_id, account_id,"
                + " add_time) values (?, ?, ?, 'MT4', 1, '100', ?, 920311, 920312, now())", id, type, agentId, status);
    }

    @Test
    public void agentAppliesForAMamAndTheApprovalOpensIt() throws Exception {
        String token = insertAgent();
        String apply = "{\"type\":1,\"platform\":\"MT4\",\"accountType\":1,\"leverage\":200,\"currency\":\"USD\",\"commission\":5,\"password\":\"Pw#1\"}";
        postJson("/mam/apply/add", token, apply).andExpect(jsonPath("$.code").value(200));
        // A second identical application is refused while the first one is pending.
        postJson("/mam/apply/add", token, apply).andExpect(jsonPath("$.msg").value("Apply exists"));
        // The service fills ib_no and email from the agent, keeps the leverage as a string, and
        // sets group_type 9 and status 1.
        Map<String, Object> row = jdbcTemplate.queryForMap("select * from mam_apply where agent_id = 920001");
        assertEquals("IB920001", row.get("ib_no"));
        assertEquals("a920001@h9.test", row.get("email"));
        assertEquals("200", row.get("leverage"));
        assertEquals(9L, ((Number) row.get("group_type")).longValue());
        assertEquals(1, ((Number) row.get("status")).intValue());
        long id = ((Number) row.get("id")).longValue();
        // Writes a list entry whose id equals the new application's id but whose apply_id is id +
        // 100. This entry lets the test check that approval creates a separate entry rather than
        // changing this one.
        insertMam(id, 1, 920399L, 920001, null);

        postJson("/manage/service/mam/apply/approve", managerToken(1L),
                "{\"id\":" + id + ",\"status\":2,\"login\":920301,\"readPwd\":\"r1\",\"tradePwd\":\"t1\",\"pmNo\":7}")
                .andExpect(jsonPath("$.code").value(200));
        // The entry created by the approval is found through its apply_id. It takes the login from
        // the approval, the password from the application ("Pw#1") and the trade password from the
        // approval ("t1").
        Map<String, Object> mam = jdbcTemplate.queryForMap("select * from mam_list where apply_id = ?", id);
        assertEquals(920301L, ((Number) mam.get("login")).longValue());
        assertEquals("Pw#1", mam.get("pwd"));
        assertEquals("t1", mam.get("trade_pwd"));
        // The entry written by insertMam keeps login 920399, so approval did not overwrite it.
        assertEquals(920399L, jdbcTemplate.queryForObject("select login from mam_list where id = ?", Long.class, id).longValue());
        // Approval adds a second custom_login row for 920301 and sets close_functions to "1,2,3".
        assertEquals(2, jdbcTemplate.queryForObject("select count(*) from custom_login where login = 920301", Integer.class).intValue());
        assertEquals("1,2,3", jdbcTemplate.queryForObject("select close_functions from custom_login where id = 920301", String.class));
        // Once decided, an application cannot be decided again, so rejecting it now is refused.
        postJson("/manage/service/mam/apply/approve", managerToken(1L), "{\"id\":" + id + ",\"status\":3}")
                .andExpect(jsonPath("$.msg").value("Record cannot process under status"));
    }

    @Test
    public void applicationFormAndDeletionRules() throws Exception {
        String token = insertAgent();
        insertApply(920601, 1, 920001, 1);
        insertApply(920602, 2, 920001, 2);
        insertApply(920603, 1, 920002, 1);

        // Type 2 needs a leverage.
        postJson("/mam/apply/add", token, "{\"type\":2,\"platform\":\"MT4\"}").andExpect(jsonPath("$.msg").value("Leverage not empty"));
        // A type-3 application needs different owner and account logins.
        postJson("/mam/apply/add", token, "{\"type\":3,\"ownerId\":920301,\"accountId\":920301,\"percent\":10}")
                .andExpect(jsonPath("$.msg").value("Pamm owner id and account id not same"));
        // With pamm_manager_valid not set for the agent, a type-3 application is refused. The same
        // body succeeds in the next test once that flag is 1.
        postJson("/mam/apply/add", token, "{\"type\":3,\"ownerId\":920301,\"accountId\":920302,\"percent\":10}")
                .andExpect(jsonPath("$.msg").value("Pamm manager cannot be applied"));
        // The expected delete refusals are: another agent's application gives "Not permit", a
        // status-2 application gives "Record cannot delete under status", and an unknown id gives
        // "Record not found". Approving an unknown id gives "Info not found" instead.
        postJson("/mam/apply/delete", token, "{\"id\":920603}").andExpect(jsonPath("$.msg").value("Not permit"));
        postJson("/mam/apply/delete", token, "{\"id\":920602}").andExpect(jsonPath("$.msg").value("Record cannot delete under status"));
        postJson("/mam/apply/delete", token, "{\"id\":929999}").andExpect(jsonPath("$.msg").value("Record not found"));
        postJson("/manage/service/mam/apply/approve", managerToken(1L), "{\"id\":929999,\"status\":2}")
                .andExpect(jsonPath("$.msg").value("Info not found"));
        postJson("/mam/apply/delete", token, "{\"id\":920601}").andExpect(jsonPath("$.code").value(200));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from mam_apply where id = 920601", Integer.class).intValue());
    }

    @Test
    public void pammManagerApplicationLocksItsAccountAndOffersOnlyFreeLogins() throws Exception {
        String token = insertAgent();
        jdbcTemplate.update("update user_info set pamm_manager_valid = 1 where id = 920001");
        // Login 920304 is given type 4, which keeps it out of the free logins. The existing
        // status-3 application of type 3 locks none.
        jdbcTemplate.update("update custom_login set type = 4 where login = 920304");
        insertApply(920601, 3, 920001, 3);

        // The free logins are 920301 to 920303. 920304 is missing because of its type 4.
        postJson("/mam/apply/pamm/logins", token, "{}").andExpect(jsonPath("$.data", containsInAnyOrder(920301, 920302, 920303)));
        // The request names no platform or leverage, yet the stored row has MT4 and "100". The
        // account login 920302 is locked with close_functions "1,2,3".
        postJson("/mam/apply/add", token, "{\"type\":3,\"ownerId\":920301,\"accountId\":920302,\"percent\":10}")
                .andExpect(jsonPath("$.code").value(200));
        Map<String, Object> row = jdbcTemplate.queryForMap("select * from mam_apply where agent_id = 920001 and status = 1");
        assertEquals("MT4", row.get("platform"));
        assertEquals("100", row.get("leverage"));
        assertEquals(920302L, ((Number) row.get("account_id")).longValue());
        assertEquals("1,2,3", jdbcTemplate.queryForObject("select close_functions from custom_login where login = 920302", String.class));
        // After the application, both the owner 920301 and the account 920302 drop out of the free
        // logins, leaving only 920303.
        postJson("/mam/apply/pamm/logins", token, "{}").andExpect(jsonPath("$.data", containsInAnyOrder(920303)));

        // Deleting the pending application, or rejecting the next one, opens the account again.
        postJson("/mam/apply/delete", token, "{\"id\":" + row.get("id") + "}").andExpect(jsonPath("$.code").value(200));
        assertNull(jdbcTemplate.queryForObject("select close_functions from custom_login where login = 920302", String.class));
        // The reply is not checked here. The lookup below expects exactly one pending application
        // of the agent.
        postJson("/mam/apply/add", token, "{\"type\":3,\"ownerId\":920301,\"accountId\":920302,\"percent\":10}");
        postJson("/manage/service/mam/apply/approve", managerToken(1L), "{\"id\":" + jdbcTemplate.queryForObject(
                "select id from mam_apply where agent_id = 920001 and status = 1", Long.class) + ",\"status\":3}").andExpect(jsonPath("$.code").value(200));
        // Rejecting (status 3) clears close_functions again, as deleting did.
        assertNull(jdbcTemplate.queryForObject("select close_functions from custom_login where login = 920302", String.class));
    }

    @Test
    public void applicationListsCarryTheirRows() throws Exception {
        String token = insertAgent();
        // Three applications: two of agent 920001 and one of 920002, which the agent's list must
        // leave out.
        insertApply(920601, 1, 920001, 2);
        insertApply(920602, 2, 920001, 1);
        insertApply(920603, 1, 920002, 1);
        insertMam(920651, 1, 920301L, 920001, null);
        // Points entry 920651 at application 920601, so that application reports mamExists 1 and
        // 920602 reports 0.
        jdbcTemplate.update("update mam_list set apply_id = 920601 where id = 920651");

        // The agent sees only its own two applications, the higher id first.
        postJson("/mam/apply/list", token, "{\"page\":{\"page\":1,\"row\":10}}")
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[0].id").value(920602))
                .andExpect(jsonPath("$.data[0].mamExists").value(0))
                .andExpect(jsonPath("$.data[1].id").value(920601))
                .andExpect(jsonPath("$.data[1].agentId").value(920001))
                .andExpect(jsonPath("$.data[1].mamExists").value(1));
        // The manager list is not limited to one agent, so it includes 920603 of agent 920002.
        postJson("/manage/service/mam/apply/list", managerToken(1L), "{\"mamType\":1,\"page\":{\"page\":1,\"row\":10}}")
                .andExpect(jsonPath("$.data[?(@.id == 920603)].agentId").value(920002));
    }

    @Test
    public void linksAndPullsOutLoginsOfAMam() throws Exception {
        String token = insertAgent();
        // 920303 is already linked. A pending link request for 920304 is added next.
        insertMam(920651, 1, 920301L, 920001, "920303");
        jdbcTemplate.update("insert into mam_subs_apply (id, agent_id, mam_id, mam, platform, sub, type, custom_confirm, status)"
                + " values (920661, 920001, 920651, 920301, 'MT4', 920304, 1, 1, 1)");

        // Type 1 offers the agent's logins that can still be linked, leaving out 920303 (already
        // linked) and 920304 (pending). Type 2 offers the linked ones for a pull-out.
        postTomcat("/mam/subs/info", token, "{\"mamId\":920651,\"type\":1}")
                .andExpect(jsonPath("$.data", containsInAnyOrder("920301", "920302")));
        postTomcat("/mam/subs/info", token, "{\"mamId\":920651,\"type\":2}").andExpect(jsonPath("$.data", containsInAnyOrder("920303")));
        postTomcat("/mam/subs/apply", token, "{\"mamId\":920651,\"type\":1,\"subs\":[920302]}").andExpect(jsonPath("$.code").value(200));
        postTomcat("/mam/subs/apply", token, "{\"mamId\":920651,\"type\":1,\"subs\":[920302]}").andExpect(jsonPath("$.msg").value("Apply exists"));
        // The stored request copies the list entry's login into mam, the customer id 920201 into
        // c_id, and custom_confirm 1.
        Map<String, Object> row = jdbcTemplate.queryForMap("select * from mam_subs_apply where sub = 920302");
        assertEquals(920301L, ((Number) row.get("mam")).longValue());
        assertEquals(920201L, ((Number) row.get("c_id")).longValue());
        assertEquals(1, ((Number) row.get("custom_confirm")).intValue());

        // logins of a customer without a record: no notice is mailed (no mail server in the tests)
        jdbcTemplate.update("update custom_login set custom_id = 920199 where login in (920302, 920303)");
        String manager = managerToken(1L);
        postJson("/manage/service/mam/subs/approve", manager, "{\"id\":" + row.get("id") + ",\"status\":2}").andExpect(jsonPath("$.code").value(200));
        // An approved link is appended to the existing subs, giving "920303,920302". A second
        // decision on the same request is refused.
        assertEquals("920303,920302", jdbcTemplate.queryForObject("select subs from mam_list where id = 920651", String.class));
        postJson("/manage/service/mam/subs/approve", manager, "{\"id\":" + row.get("id") + ",\"status\":2}")
                .andExpect(jsonPath("$.msg").value("Record cannot process under status"));
        jdbcTemplate.update("insert into mam_subs_apply (id, agent_id, mam_id, mam, platform, sub, type, custom_confirm, status)"
                + " values (920699, 920001, 920651, 920301, 'MT4', 920303, 2, 1, 1)");
        // Approving the pull-out of 920303 removes it from subs, leaving "920302", and marks the
        // request with status 2.
        postJson("/manage/service/mam/subs/approve", manager, "{\"id\":920699,\"status\":2}").andExpect(jsonPath("$.code").value(200));
        assertEquals("920302", jdbcTemplate.queryForObject("select subs from mam_list where id = 920651", String.class));
        assertEquals(2, jdbcTemplate.queryForObject("select status from mam_subs_apply where id = 920699", Integer.class).intValue());
    }

    @Test
    public void linkRulesRefuseUnconfirmedFollowedAndUnknown() throws Exception {
        String token = insertAgent();
        insertMam(920651, 1, 920301L, 920001, null);
        jdbcTemplate.update("insert into mam_subs_apply (id, agent_id, mam_id, mam, platform, sub, type, custom_confirm, status)"
                + " values (920661, 920001, 920651, 920301, 'MT4', 920304, 1, 0, 1)");
        jdbcTemplate.update("insert into follow_deal_subscribe (id, subscribe_login, status) values (920671, 920303, 1)");

        // A link request whose customer has not confirmed (custom_confirm 0) cannot be approved.
        postJson("/manage/service/mam/subs/approve", managerToken(1L), "{\"id\":920661,\"status\":2}")
                .andExpect(jsonPath("$.msg").value("Mam custom not confirmed"));
        postJson("/manage/service/mam/subs/approve", managerToken(1L), "{\"id\":929999,\"status\":2}")
                .andExpect(jsonPath("$.msg").value("Record not found"));
        // Login 920303 has an active deal subscription in follow_deal_subscribe, and linking it is
        // refused as "Apply exists".
        postTomcat("/mam/subs/apply", token, "{\"mamId\":920651,\"type\":1,\"subs\":[920303]}").andExpect(jsonPath("$.msg").value("Apply exists"));
        postTomcat("/mam/subs/apply", token, "{\"mamId\":929999,\"type\":1,\"subs\":[920302]}").andExpect(jsonPath("$.msg").value("Mam not exists"));
        postTomcat("/mam/subs/info", token, "{\"mamId\":929999,\"type\":1}").andExpect(jsonPath("$.msg").value("Record not found"));
        // Nothing was approved, so subs is still null.
        assertEquals(null, jdbcTemplate.queryForObject("select subs from mam_list where id = 920651", String.class));
    }

    @Test
    public void subscriptionListCarriesItsRows() throws Exception {
        String token = insertAgent();
        insertMam(920651, 1, 920301L, 920001, null);
        jdbcTemplate.update("insert into mam_subs_apply (id, agent_id, mam_id, mam, platform, sub, type, custom_confirm, status)"
                + " values (920661, 920001, 920651, 920301, 'MT4', 920302, 1, 1, 1), (920662, 920001, 920651, 920301, 'MT4', 920303, 2, 1, 2)");
        // The agent's link requests come back newest first. Type 2 is named "Unsubscribe".
        postTomcat("/mam/subs/apply/list", token, "{\"page\":{\"page\":1,\"row\":10}}")
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[0].id").value(920662))
                .andExpect(jsonPath("$.data[0].sub").value(920303))
                .andExpect(jsonPath("$.data[0].typeName").value("Unsubscribe"))
                .andExpect(jsonPath("$.data[1].mam").value(920301));
    }

    @Test
    public void mamListShowsTheAccountsPointsAndBalanceAndDeletesByLoginOrPm() throws Exception {
        String token = insertAgent();
        insertMam(920651, 1, 920301L, 920001, null);
        insertMam(920652, 2, 920302L, 920001, null);
        // Entry 920653 carries a linked login and entry 920654 has none. This difference decides
        // the PM delete below.
        insertMam(920653, 3, null, 920001, "920303");
        insertMam(920654, 3, null, 920001, null);
        // The MAM list is expected to show com_point as commission, close_functions split into
        // items, and balance and equity from account_view_MT4.
        jdbcTemplate.update("update custom_login set com_point = 7, close_functions = '1,2' where login = 920302");
        jdbcTemplate.update("insert into account_view_MT4 (login, balance, equity) values (920302, 1000.5, 990)");

        // Entries come back by id, highest first, so data[2] is 920652 with login 920302.
        postJson("/mam/list", token, "{\"page\":{\"page\":1,\"row\":10}}")
                .andExpect(jsonPath("$.data", hasSize(4)))
                .andExpect(jsonPath("$.data[2].login").value(920302))
                .andExpect(jsonPath("$.data[2].commission").value(7.0))
                .andExpect(jsonPath("$.data[2].closeFunctions", containsInAnyOrder("1", "2")))
                .andExpect(jsonPath("$.data[2].balance").value(1000.5))
                .andExpect(jsonPath("$.data[2].equity").value(990.0));

        String manager = managerToken(1L);
        // PM delete takes apply ids. 920753 belongs to entry 920653, which has a linked login, and
        // is refused. 920754 belongs to 920654, which has none, and it moves to mam_list_delete.
        postJson("/manage/service/mam/pm/delete", manager, "{\"ids\":[920753]}").andExpect(jsonPath("$.msg").value("名下有子账号，不能删除"));
        postJson("/manage/service/mam/pm/delete", manager, "{\"ids\":[920754]}").andExpect(jsonPath("$.data").value(true));
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from mam_list_delete where apply_id = 920754", Integer.class).intValue());
        // Deleting by login 920301 removes entry 920651. Of the four entries, 920652 and 920653
        // remain.
        postJson("/custom/service/mam/list/deleteByBatch", manager, "{\"ids\":[920301]}").andExpect(jsonPath("$.code").value(200));
        assertEquals(2, jdbcTemplate.queryForObject("select count(*) from mam_list where agent_id = 920001", Integer.class).intValue());
    }

    @Test
    public void settingsRequestsAreStoredOnceAndDecidedOnce() throws Exception {
        String token = insertAgent();
        insertMam(920651, 1, 920301L, 920001, null);
        // Login 920302 is listed under agent 920002, so 920001's requests for it are refused with
        // "Not permit".
        insertMam(920652, 1, 920302L, 920002, null);

        postJson("/mam/repwd/add", token, "{\"login\":920301}").andExpect(jsonPath("$.code").value(200));
        // A second password request for the same login is refused while the first is stored.
        postJson("/mam/repwd/add", token, "{\"login\":920301}").andExpect(jsonPath("$.msg").value("Apply exists"));
        postJson("/mam/repwd/add", token, "{\"login\":920302}").andExpect(jsonPath("$.msg").value("Not permit"));
        postJson("/mam/pwd/reset/add", token, "{\"login\":920301}").andExpect(jsonPath("$.code").value(200));
        postJson("/mam/leverage/apply/add", token, "{\"login\":920301}").andExpect(jsonPath("$.code").value(200));
        postJson("/mam/leverage/apply/add", token, "{\"login\":920302}").andExpect(jsonPath("$.msg").value("Not permit"));
        // The stored request copies the platform and c_id 920201, and gets login_type 1.
        Map<String, Object> repwd = jdbcTemplate.queryForMap("select * from mam_repwd where agent_id = 920001");
        assertEquals("MT4", repwd.get("platform"));
        assertEquals(1L, ((Number) repwd.get("login_type")).longValue());
        assertEquals(920201L, ((Number) repwd.get("c_id")).longValue());

        String manager = managerToken(1L);
        long reset = jdbcTemplate.queryForObject("select id from mam_pwd_reset where agent_id = 920001", Long.class);
        // A password reset is decided once. After approval with new passwords, a rejection is
        // refused and trade password t2 stays.
        postJson("/manage/service/mam/pwd/reset/approve", manager, "{\"id\":" + reset + ",\"status\":2,\"readPwd\":\"r2\",\"tradePwd\":\"t2\"}")
                .andExpect(jsonPath("$.code").value(200));
        postJson("/manage/service/mam/pwd/reset/approve", manager, "{\"id\":" + reset + ",\"status\":3}")
                .andExpect(jsonPath("$.msg").value("Apply can not approve"));
        assertEquals("t2", jdbcTemplate.queryForObject("select trade_pwd from mam_pwd_reset where id = ?", String.class, reset));
        long leverage = jdbcTemplate.queryForObject("select id from mam_leverage_apply where agent_id = 920001", Long.class);
        // A rejection stores approveDesc. An unknown id gives "Info not found".
        postJson("/manage/service/mam/leverage/apply/approve", manager, "{\"id\":" + leverage + ",\"status\":3,\"approveDesc\":\"no\"}")
                .andExpect(jsonPath("$.code").value(200));
        assertEquals("no", jdbcTemplate.queryForObject("select approve_desc from mam_leverage_apply where id = ?", String.class, leverage));
        postJson("/manage/service/mam/leverage/apply/approve", manager, "{\"id\":929999,\"status\":2}").andExpect(jsonPath("$.msg").value("Info not found"));

        // The lists show the results: one password request, the reset with status 2, and the
        // leverage request with status 3.
        postJson("/mam/repwd/list", token, "{\"page\":{\"page\":1,\"row\":10}}").andExpect(jsonPath("$.data", hasSize(1)));
        postJson("/manage/service/mam/pwd/reset/list", manager, "{\"agentId\":920001,\"page\":{\"page\":1,\"row\":10}}")
                .andExpect(jsonPath("$.data[0].status").value(2));
        postJson("/mam/leverage/apply/list", token, "{\"page\":{\"page\":1,\"row\":10}}").andExpect(jsonPath("$.data[0].status").value(3));
    }

    @Test
    public void settingsListsCarryTheirRows() throws Exception {
        String token = insertAgent();
        // Rows are inserted directly, without the add endpoints, to check that the agent lists
        // return each stored row with its id, login and platform.
        jdbcTemplate.update("insert into mam_repwd (id, agent_id, login, platform, status) values (920661, 920001, 920301, 'MT4', 1)");
        jdbcTemplate.update("insert into mam_pwd_reset (id, agent_id, login, platform, status, read_pwd) values (920662, 920001, 920301, 'MT4', 2, 'r2')");
        jdbcTemplate.update("insert into mam_leverage_apply (id, agent_id, login, platform, status) values (920663, 920001, 920302, 'MT4', 1)");
        postJson("/mam/repwd/list", token, "{\"page\":{\"page\":1,\"row\":10}}")
                .andExpect(jsonPath("$.data[0].id").value(920661)).andExpect(jsonPath("$.data[0].login").value(920301));
        postJson("/mam/pwd/reset/list", token, "{\"page\":{\"page\":1,\"row\":10}}")
                .andExpect(jsonPath("$.data[0].id").value(920662)).andExpect(jsonPath("$.data[0].platform").value("MT4"));
        postJson("/mam/leverage/apply/list", token, "{\"page\":{\"page\":1,\"row\":10}}")
                .andExpect(jsonPath("$.data[0].login").value(920302));
    }

    @Test
    public void mamListRowsCarryTheirIdsAndAgents() throws Exception {
        String token = insertAgent();
        insertMam(920651, 1, 920301L, 920001, null);
        insertMam(920652, 2, 920302L, 920001, "920303");
        // The higher id comes first. subs is returned as the stored string "920303", not split
        // into items like closeFunctions.
        postJson("/mam/list", token, "{\"page\":{\"page\":1,\"row\":10}}")
                .andExpect(jsonPath("$.data[0].id").value(920652))
                .andExpect(jsonPath("$.data[0].subs").value("920303"))
                .andExpect(jsonPath("$.data[1].agentId").value(920001));
    }
}
