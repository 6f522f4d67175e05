/*
 * Tests the VN point endpoints. A manager initialises an agent's point union from the group
 * categories, and the agent then sets its sub-agent's points, which are bounded by its own. The
 * tests also cover adding a specific category and listing register link types. agentsAndCategories
 * builds agent 910001 with sub-agent 910002 and an unrelated 910009, two agent levels and three
 * categories, of which 910003 is not displayed. Results are read either from the responses or,
 * through unionPoint, from the JSON stored in agent_point_union.
 */
package com.crm.ib;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.hamcrest.Matchers;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** VN points (init, read, save within the superior), point union specific, and the register link types. */
public class PointUnionTests extends AgentRowsTestBase {

    /**
     * 910001 and 910009 share level row 910001 (level_num 1), and 910002 gets level 910002
     * (level_num 2). Each category stores its rebates and commissions as JSON lists of symbol
     * category and point.
     */
    @Before
    public void agentsAndCategories() {
        agent(910001, null, "9110", 0);
        agent(910002, 910001L, "911001", 0);
        agent(910009, null, "9120", 0);
        jdbcTemplate.update("insert into agent_level (id, level_num) values (910001, 1), (910002, 2)");
        jdbcTemplate.update("update user_info set agent_level = 910001 where id in (910001, 910009)");
        jdbcTemplate.update("update user_info set agent_level = 910002 where id = 910002");
        jdbcTemplate.update("insert into custom_group_category (id, category_name, country, display, display_order, rebates, commissions)"
                + " values (910001, 'h7-Std', 'CN', 1, 1, '[{\"symbolCategory\":1,\"point\":5}]', '[{\"symbolCategory\":4,\"point\":3}]'),"
                + " (910002, 'h7-Pro', 'CN', 1, 2, '[{\"symbolCategory\":1,\"point\":8}]', '[]'),"
                + " (910003, 'h7-Vip', 'CN', 0, 3, '[{\"symbolCategory\":1,\"point\":7}]', '[{\"symbolCategory\":4,\"point\":2}]')");
    }

    /** The point of a symbol category in the agent's stored rebates or commissions of a group category. */
    private float unionPoint(long agentId, String column, long groupCategory) {
        // The stored column is a JSON array of {groupCategory, symbolPoints}. Only the first
        // symbol point is read, which suffices because each category here carries at most one per
        // list.
        String json = jdbcTemplate.queryForObject("select " + column + " from agent_point_union where agent_id = ?", String.class, agentId);
        for (Object group : JSON.parseArray(json)) {
            if (((JSONObject) group).getLongValue("groupCategory") == groupCategory) {
                return ((JSONObject) group).getJSONArray("symbolPoints").getJSONObject(0).getFloatValue("point");
            }
        }
        // A missing category fails the test with the whole stored JSON in the message instead of
        // returning a default.
        throw new AssertionError("no group category " + groupCategory + " in " + json);
    }

    /**
     * Builds a save body for group category 910001 alone, with the given rebate for symbol
     * category 1 and a fixed commission of 2 for symbol category 4. For example, save(910002,
     * 4.5f) writes "point":4.5, and an int argument such as -1 widens to "-1.0".
     */
    private static String save(long agentId, float rebate) {
        return "{\"agentId\":" + agentId + ",\"points\":[{\"groupCategoryId\":910001,\"valid\":1,\"rebates\":[{\"symbolCategory\":1,\"point\":"
                + rebate + "}],\"commissions\":[{\"symbolCategory\":4,\"point\":2}]}]}";
    }

    @Test
    public void managerInitsAMasterAgentAndTheAgentSetsItsSubWithinIt() throws Exception {
        String manager = managerToken(910001L, "9110");
        // Init copies the category rebates into the master agent's union, so 910001 holds 8 for
        // 910002 (h7-Pro).
        postJson("/manage/service/agent/point/vn/init", manager, "{\"agentId\":910001}").andExpect(jsonPath("$.code").value(200));
        assertEquals(8f, unionPoint(910001, "rebates", 910002), 0.001);
        // The sub's list holds only the displayed categories, 910001 then 910002. superRebates
        // shows the superior's 5 for h7-Std.
        postJson("/manage/service/agent/point/vn/points", manager, "{\"agentId\":910002}")
                .andExpect(jsonPath("$.data[*].groupCategoryId", Matchers.contains(910001, 910002)))
                .andExpect(jsonPath("$.data[0].superRebates[0].point").value(5.0))
                .andExpect(jsonPath("$.data[0].groupCategoryName").value("h7-Std"));

        String token = signIn(910001);
        // Saving 4.5, which is below the superior's 5, creates 910002's union with pid 910001 and
        // writes one operate record of type 8.
        postJson("/agent/point/vn/save", token, save(910002, 4.5f)).andExpect(jsonPath("$.code").value(200));
        assertEquals(4.5f, unionPoint(910002, "rebates", 910001), 0.001);
        assertEquals(910001L, jdbcTemplate.queryForObject("select pid from agent_point_union where agent_id = 910002", Long.class).longValue());
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from custom_operate_record where custom_id = 910002 and type = 8",
                Integer.class).intValue());
        postJson("/agent/point/vn/points", token, "{\"agentId\":910002}").andExpect(jsonPath("$.data[0].rebates[0].point").value(4.5))
                .andExpect(jsonPath("$.data[0].superRebates[0].point").value(5.0));
    }

    @Test
    public void vnPointsAreRefusedAboveTheSuperiorBelowZeroOrOutsideTheScope() throws Exception {
        postJson("/manage/service/agent/point/vn/init", managerToken(910001L, "9110"), "{\"agentId\":910001}");
        String token = signIn(910001);
        // After init, 910001's rebate on h7-Std is 5, which bounds its sub: 5.5 is refused with
        // the exceed message and -1 as an incorrect configuration.
        postJson("/agent/point/vn/save", token, save(910002, 5.5f))
                .andExpect(jsonPath("$.msg", Matchers.startsWith("Sub-ib rebates must not exceed")));
        postJson("/agent/point/vn/save", token, save(910002, -1)).andExpect(jsonPath("$.msg").value("The rebate configuration is incorrect."));
        // 910009 is not under 910001, so saving it or reading it from either side is Not permit. A
        // body without agentId is Invalid Parameter.
        postJson("/agent/point/vn/save", token, save(910009, 1)).andExpect(jsonPath("$.msg").value("Not permit"));
        postJson("/agent/point/vn/points", token, "{}").andExpect(jsonPath("$.msg").value("Invalid Parameter"));
        postJson("/agent/point/vn/points", signIn(910009), "{\"agentId\":910002}").andExpect(jsonPath("$.msg").value("Not permit"));
        // None of the refused calls leaves a union row for 910002.
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from agent_point_union where agent_id = 910002", Integer.class).intValue());
    }

    @Test
    public void specificCategoryReachesTheAgentAndItsUppers() throws Exception {
        jdbcTemplate.update("update user_info set agent_level = 1000 where id = 910001");
        postJson("/manage/service/agent/point/vn/init", managerToken(910001L, "9110"), "{\"agentId\":910001}");
        postJson("/manage/service/agent/point/specific/add", null, "{\"agentId\":910002,\"groupCategory\":910003}")
                .andExpect(jsonPath("$.code").value(200));
        // Adding the same specific category a second time leaves a single row.
        postJson("/manage/service/agent/point/specific/add", null, "{\"agentId\":910002,\"groupCategory\":910003}");
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from agent_point_union_specific where agent_id = 910002"
                + " and group_category = 910003", Integer.class).intValue());
        // The specific category's own points (rebate 7, commission 2) land on the superior 910001,
        // while 910002 itself gets 0, and 910002's union is created under pid 910001.
        assertEquals(7f, unionPoint(910001, "rebates", 910003), 0.001);
        assertEquals(2f, unionPoint(910001, "commissions", 910003), 0.001);
        assertEquals(0f, unionPoint(910002, "rebates", 910003), 0.001);
        assertEquals(910001L, jdbcTemplate.queryForObject("select pid from agent_point_union where agent_id = 910002", Long.class).longValue());
    }

    @Test
    public void registerLinkTypesAreTheAgentsValidAndSpecificCategories() throws Exception {
        postJson("/manage/service/agent/point/vn/init", managerToken(910001L, "9110"), "{\"agentId\":910001}");
        // 910003 is not displayed; this row adds it to 910001's link types next to the two
        // displayed categories. 910002 was never initialised and gets an empty list.
        jdbcTemplate.update("insert into agent_point_union_specific (agent_id, group_category) values (910001, 910003)");
        postJson("/custom/register/link/types", signIn(910001), "{}")
                .andExpect(jsonPath("$.data[*].categoryName", Matchers.contains("h7-Std", "h7-Pro", "h7-Vip")));
        postJson("/custom/register/link/types", signIn(910002), "{}").andExpect(jsonPath("$.data", Matchers.hasSize(0)));
    }
}
