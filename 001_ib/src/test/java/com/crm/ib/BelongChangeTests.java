/*
 * Drives the belong-change endpoints end to end through MockMvc and checks their effects with
 * direct SQL reads. An agent files a pending account move that a manager approves once, a manager
 * moves an account or a whole agent subtree at once, and the pay service moves agents in a batch.
 * Every test starts from the agent and login rows laid down in the @Before method. Each test adds
 * only the level, area, point or exclude rows it needs, and the expected stamps, level ids and ib
 * numbers in the assertions follow from those seeded rows.
 */
package com.crm.ib;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.time.LocalDate;

import org.hamcrest.Matchers;
import org.junit.Before;
import org.junit.Test;

/** Account belong change, and agent belong change through the manage and pay services. */
public class BelongChangeTests extends AgentRowsTestBase {

    /**
     * Seeds the chain 910001, 910002, 910003, whose stamps each extend the superior's stamp by two
     * digits ("9110", "911001", "91100101"), plus a separate top agent 910009 with stamp "9120".
     */
    @Before
    public void agents() {
        agent(910001, null, "9110", 0);
        agent(910002, 910001L, "911001", 0);
        agent(910003, 910002L, "91100101", 0);
        agent(910009, null, "9120", 0);
        // Two MT4 accounts owned by agent 910001; their c_id 910005 is the value a change record
        // later copies.
        jdbcTemplate.update("insert into custom_login (login, custom_id, c_id, agent_id, platform, add_time) values"
                + " (910101, 910005, 910005, 910001, 'MT4', now()), (910102, 910006, 910006, 910001, 'MT4', now())");
    }

    /**
     * queryForObject throws unless exactly one row matches, so each call also proves there is a
     * single change record for the login.
     */
    private Long changeId(long login) {
        return jdbcTemplate.queryForObject("select id from account_belong_change where login = ?", Long.class, login);
    }

    @Test
    public void agentAsksToMoveAnAccountAndTheManagerApprovesItOnce() throws Exception {
        String token = signIn(910001);
        // contains matches the whole list in order, so the caller sees itself and its two levels
        // of subs but not the unrelated top agent 910009.
        postJson("/account/belong/change/agents", token, "{}").andExpect(jsonPath("$.data[*].ibNo",
                Matchers.contains("IB910001", "IB910002", "IB910003")));
        postJson("/account/belong/change/add", token, "{\"login\":910101,\"newAgentId\":910002}").andExpect(jsonPath("$.code").value(200));
        // The record takes the old agent from the account's current owner, the new agent from the
        // request and c_id from the login row, and it starts at status 1 while pending.
        assertEquals("910001 910002 910005 1", jdbcTemplate.queryForObject("select concat(old_agent_id, ' ', new_agent_id, ' ',"
                + " c_id, ' ', status) from account_belong_change where login = 910101", String.class));
        postJson("/account/belong/change/search/list", token, PAGE).andExpect(jsonPath("$.page.total").value(1))
                .andExpect(jsonPath("$.data[0].id").value(changeId(910101).intValue()))
                .andExpect(jsonPath("$.data[0].login").value(910101)).andExpect(jsonPath("$.data[0].newIbNo").value("IB910002"));

        String manager = managerToken(910001L, "9110");
        postJson("/manage/service/account/belong/change/search/single", manager, "{\"id\":" + changeId(910101) + "}")
                .andExpect(jsonPath("$.data.oldIbNo").value("IB910001"));
        // Filtering by old agent returns this one login and no other.
        postJson("/manage/service/account/belong/change/search/list", manager, "{\"oldAgentId\":910001," + P + "}")
                .andExpect(jsonPath("$.data[*].login", Matchers.contains(910101)));
        // Status 2 approves: afterwards the account belongs to 910002 and its login_status reads
        // 2.
        postJson("/manage/service/account/belong/change/approve", manager, "{\"id\":" + changeId(910101) + ",\"status\":2}")
                .andExpect(jsonPath("$.code").value(200));
        assertEquals("910002 2", jdbcTemplate.queryForObject("select concat(agent_id, ' ', login_status) from custom_login"
                + " where login = 910101", String.class));
        // A second decision on the same record, here status 3, is rejected because the approval
        // has already been applied.
        postJson("/manage/service/account/belong/change/approve", manager, "{\"id\":" + changeId(910101) + ",\"status\":3}")
                .andExpect(jsonPath("$.msg").value("Apply can not approve"));
    }

    @Test
    public void accountBelongChangeRefusesWrongRequests() throws Exception {
        String token = signIn(910001);
        // Each call hits one refusal in turn: an unknown new agent, an account that the caller
        // 910002 does not own, a second request while one is pending, and an unknown record id.
        postJson("/account/belong/change/add", token, "{\"login\":910101,\"newAgentId\":919999}")
                .andExpect(jsonPath("$.msg").value("Agent not found"));
        postJson("/account/belong/change/add", signIn(910002), "{\"login\":910101,\"newAgentId\":910003}")
                .andExpect(jsonPath("$.msg").value("Invalid login"));
        // The response is not checked; this call only leaves a pending request for the next call
        // to collide with.
        postJson("/account/belong/change/add", token, "{\"login\":910101,\"newAgentId\":910002}");
        postJson("/account/belong/change/add", token, "{\"login\":910101,\"newAgentId\":910003}").andExpect(jsonPath("$.msg").value("Apply exists"));
        postJson("/manage/service/account/belong/change/approve", managerToken(910001L, "9110"), "{\"id\":919999,\"status\":2}")
                .andExpect(jsonPath("$.msg").value("Record not found"));
    }

    @Test
    public void managerMovesAnAccountAtOnce() throws Exception {
        // The manager's add skips the pending step: the owner changes at once and the record is
        // written already at status 2.
        postJson("/manage/service/account/belong/change/add", managerToken(910001L, "9110"),
                "{\"login\":910102,\"oldAgentId\":910001,\"newAgentId\":910009}").andExpect(jsonPath("$.code").value(200));
        assertEquals(910009L, jdbcTemplate.queryForObject("select agent_id from custom_login where login = 910102", Long.class).longValue());
        assertEquals(2, jdbcTemplate.queryForObject("select status from account_belong_change where login = 910102", Integer.class).intValue());
    }

    @Test
    public void managerMovesAnAgentWithItsSubsUnderANewSuperior() throws Exception {
        // Level ids map to level_num 1 to 4, and 910002 and 910009 both start at level 2. Moving
        // 910002 under a level-2 superior therefore pushes each moved agent one level deeper:
        // 910002 goes from 2 to 3 and 910003 from 3 to 4.
        jdbcTemplate.update("insert into agent_level (id, level_num) values (910001, 1), (910002, 2), (910003, 3), (910004, 4)");
        jdbcTemplate.update("update user_info set agent_level = 910002 where id in (910009, 910002)");
        jdbcTemplate.update("update user_info set agent_level = 910003 where id = 910003");
        // The moved agent has a no-rebate rule of its own, the new superior none.
        jdbcTemplate.update("insert into custom_login (login, agent_id, platform, add_time) values (910103, 910003, 'MT4', now())");
        jdbcTemplate.update("insert into agent_pc_exclude (id, ib_no, stamp) values (910001, 'IB910002', '911001')");
        jdbcTemplate.update("insert into account_pc_exclude (login, agent_pc_exclude_id, trigger_stamp) values (910103, 910001, '911001')");
        postJson("/manage/service/agent/belong/change/add", managerToken(910001L, "9110"), "{\"agentId\":910002,\"newAgentId\":910009}")
                .andExpect(jsonPath("$.code").value(200));
        // The account's exclude link still points at the same exclude row after the move.
        assertEquals(910001L, jdbcTemplate.queryForObject("select agent_pc_exclude_id from account_pc_exclude where login = 910103",
                Long.class).longValue());
        // 910002 takes the first child stamp under 910009, "9120" plus "01" giving "912001", and
        // level id 910003; its sub follows with "91200101" and level id 910004.
        assertEquals("910009 912001 910003", jdbcTemplate.queryForObject("select concat(pid, ' ', stamp, ' ', agent_level) from user_info"
                + " where id = 910002", String.class));
        assertEquals("91200101 910004", jdbcTemplate.queryForObject("select concat(stamp, ' ', agent_level) from user_info where id = 910003",
                String.class));
        // The move is also mirrored into custom_info and logged in agent_belong_change together
        // with the former superior.
        assertEquals(910009L, jdbcTemplate.queryForObject("select agent_id from custom_info where id = 910002", Long.class).longValue());
        assertEquals(910001L, jdbcTemplate.queryForObject("select old_agent_id from agent_belong_change where agent_id = 910002",
                Long.class).longValue());
    }

    @Test
    public void levelOneAgentMovedUnderASalesManagerOfARicherAreaKeepsOneRebateRowEach() throws Exception {
        // 910009 gets the ROLE_SALE role and area 910002, whose sys_point row holds 2 in every
        // point column, while 910002 sits at level 1 in area 910001, whose row holds all 1s.
        jdbcTemplate.update("insert into user_role (id, code) values (910001, 'ROLE_SALE')");
        jdbcTemplate.update("insert into agent_level (id, level_num) values (910001, 1)");
        jdbcTemplate.update("insert into sys_area (id, point_id) values (910001, 910001), (910002, 910002)");
        String points = "classic_fx, classic_cfd, classic_index, classic_metal, vip_fx, vip_cfd, vip_index, vip_metal, instant_fx,"
                + " instant_metal, instant_index, com_point_one, com_point_two";
        jdbcTemplate.update("insert into sys_point (id, main, type, " + points + ") values (910001, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),"
                + " (910002, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2)");
        // Both moved agents start with one type-2 agent_point row of 1s.
        jdbcTemplate.update("insert into agent_point (agent_id, type, percent, " + points + ") values"
                + " (910002, 2, 50, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (910003, 2, 50, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1)");
        jdbcTemplate.update("update user_info set agent_level = 910001, area_id = 910001 where id = 910002");
        jdbcTemplate.update("update user_info set role_id = 910001, area_id = 910002 where id = 910009");
        postJson("/manage/service/agent/belong/change/add", managerToken(910001L, "9110"), "{\"agentId\":910002,\"newAgentId\":910009}")
                .andExpect(jsonPath("$.code").value(200));
        // group_concat over both agents yields exactly two values, so each agent still has one
        // row. The level-1 agent 910002 now reads 2 from the new area's points, while its sub
        // 910003 keeps 1.
        assertEquals("2 1", jdbcTemplate.queryForObject("select group_concat(instant_index order by agent_id separator ' ')"
                + " from agent_point where agent_id in (910002, 910003)", String.class));
    }

    @Test
    public void agentBelongChangeRefusesASubAsSuperiorAndTooDeepATree() throws Exception {
        String manager = managerToken(910001L, "9110");
        // 910003 lies below 910002, so it cannot become 910002's superior.
        postJson("/manage/service/agent/belong/change/add", manager, "{\"agentId\":910002,\"newAgentId\":910003}")
                .andExpect(jsonPath("$.msg").value("Invalid new agent"));
        // With 910009 at level_num 3, placing 910002 and its sub 910003 beneath it is refused on
        // level grounds.
        jdbcTemplate.update("insert into agent_level (id, level_num) values (910003, 3)");
        jdbcTemplate.update("update user_info set agent_level = 910003 where id = 910009");
        postJson("/manage/service/agent/belong/change/add", manager, "{\"agentId\":910002,\"newAgentId\":910009}")
                .andExpect(jsonPath("$.msg").value("Invalid sub agent level for transfer"));
        // After both refusals, 910002 still hangs under 910001.
        assertEquals(910001L, jdbcTemplate.queryForObject("select pid from user_info where id = 910002", Long.class).longValue());
    }

    @Test
    public void payServiceMovesAgentsInABatchAndReportsTheFailedOne() throws Exception {
        // Sent with no token. Each item gets its own result: the unknown agent 919999 fails with
        // code 500 and its id as data, while 910003 is still moved.
        postJson("/pay/service/agent/belong/change/batch/add", null, "[{\"agentId\":910003,\"newAgentId\":910009},"
                + "{\"agentId\":919999,\"newAgentId\":910009}]")
                .andExpect(jsonPath("$.data[*].code", Matchers.contains(200, 500)))
                .andExpect(jsonPath("$.data[1].data").value(919999));
        // 910003 lands as the first child of 910009, with stamp "9120" plus "01".
        assertEquals("910009 912001", jdbcTemplate.queryForObject("select concat(pid, ' ', stamp) from user_info where id = 910003", String.class));
    }

    @Test
    public void managerListsAgentBelongChangesOfAPeriod() throws Exception {
        // One change is logged now and one 40 days ago. A range of today only must return just the
        // first, with ib numbers resolved for both the agent and its new superior.
        jdbcTemplate.update("insert into agent_belong_change (id, agent_id, old_agent_id, new_agent_id, add_time) values"
                + " (910001, 910002, 910001, 910009, now()), (910002, 910003, 910002, 910009, now() - interval 40 day)");
        String today = LocalDate.now().toString();
        // jsonPath filter expressions yield lists, hence the use of contains and empty rather than
        // value.
        postJson("/manage/service/agent/belong/change/search/list", managerToken(910001L, "9110"),
                "{\"startDate\":\"" + today + "\",\"endDate\":\"" + today + "\"," + WIDE.substring(1))
                .andExpect(jsonPath("$.data[?(@.id == 910001)].ibNo", Matchers.contains("IB910002")))
                .andExpect(jsonPath("$.data[?(@.id == 910001)].newIbNo", Matchers.contains("IB910009")))
                .andExpect(jsonPath("$.data[?(@.id == 910002)]", Matchers.empty()));
    }
}
