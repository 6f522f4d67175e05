/*
 * Exercises the agent-side and manager-side point endpoints against rows written straight into
 * agent_point, sys_point, agent_hidden_point and user_info. Before each test, a three-level chain
 * is built: 910001, then 910002, then 910003. The helpers write thirteen equal values so a single
 * number can stand for a whole point row. Each test seeds the rows it needs, calls the endpoints
 * with an agent token, a manager token or no token, and checks either the JSON reply or the stored
 * row. Templates that the endpoints create are named with an h7- prefix so the After method can
 * remove them.
 */
package com.crm.ib;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

/** Hidden points, point change requests and system point templates. */
public class AgentPointTests extends AgentRowsTestBase {

    /**
     * The thirteen point columns are shared by both insert helpers, and their order must match the
     * repeated v arguments.
     */
    private static final String FIELDS = "classic_fx, classic_cfd, classic_index, classic_metal, vip_fx, vip_cfd, vip_index, vip_metal,"
            + " instant_fx, instant_metal, instant_index, com_point_one, com_point_two";
    /**
     * Closes a values list with thirteen placeholders, one for each column in FIELDS.
     */
    private static final String VALUES = ", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Hidden points are compared as parsed maps, so key order and number spelling in the stored
     * JSON do not affect the result.
     */
    private static final TypeReference<Map<Integer, Float>> POINTS = new TypeReference<Map<Integer, Float>>() {
    };

    @Before
    public void agents() {
        agent(910001, null, "9110", 0);
        agent(910002, 910001L, "911001", 0);
        agent(910003, 910002L, "91100101", 0);
    }

    @After
    public void removeManagerTemplates() {
        jdbcTemplate.update("delete from sys_point where name like 'h7-%'");
    }

    /** An agent's point row with all thirteen values v. */
    private void agentPoint(long agentId, int type, float v) {
        // Percent is fixed at 0, and the three leading placeholders take agent_id, type and the
        // first value.
        jdbcTemplate.update("insert into agent_point (agent_id, type, percent, " + FIELDS + ") values (?, ?, 0" + VALUES,
                agentId, type, v, v, v, v, v, v, v, v, v, v, v, v, v);
    }

    private void sysPoint(long id, Long agentId, String name, Integer main, float v) {
        // Every template written here has type 1. A null agentId gives a template owned by no
        // agent, as used for area templates.
        jdbcTemplate.update("insert into sys_point (id, agent_id, name, main, type, " + FIELDS + ") values (?, ?, ?, ?, 1" + VALUES,
                id, agentId, name, main, v, v, v, v, v, v, v, v, v, v, v, v, v);
    }

    private static String points(String name, float v) {
        // Every uppercase V is replaced, so a template name passed in must not contain one. For
        // example, points("h7-A", 3) sets each field to 3.0.
        return ("{\"name\":\"" + name + "\",\"classicFx\":V,\"classicCfd\":V,\"classicIndex\":V,\"classicMetal\":V,\"vipFx\":V,\"vipCfd\":V,"
                + "\"vipIndex\":V,\"vipMetal\":V,\"instantFx\":V,\"instantMetal\":V,\"instantIndex\":V,\"comPointOne\":V,\"comPointTwo\":V}")
                .replace("V", String.valueOf(v));
    }

    @Test
    public void agentSetsTheHiddenPointOfItsDirectSubWithinItsOwn() throws Exception {
        // Only 910002 is given a hide value of 10, which makes point 10 the one entry expected to
        // keep the value that is sent.
        jdbcTemplate.update("update user_info set fixed_hide = 1 where id in (910001, 910002, 910003)");
        jdbcTemplate.update("update custom_info set hide = 10 where id = 910002");
        jdbcTemplate.update("insert into agent_hidden_point (agent_id, pid, points, add_time) values"
                + " (910001, 0, '{\"5\":5.0,\"10\":10.0,\"15\":15.0,\"20\":20.0,\"30\":30.0}', now())");
        String token = signIn(910001);
        // Point 5 is sent with value 3 but is expected to be stored as 0, and every point the
        // superior has but the request omits is stored as 0 too.
        postJson("/agent/hidden/point/add", token, "{\"agentId\":910002,\"points\":[{\"point\":10,\"value\":4},{\"point\":5,\"value\":3}]}")
                .andExpect(jsonPath("$.code").value(200));
        Map<String, Object> stored = jdbcTemplate.queryForMap("select pid, points from agent_hidden_point where agent_id = 910002");
        assertEquals(910001L, ((Number) stored.get("pid")).longValue());
        assertEquals(JSON.parseObject("{5:0,10:4,15:0,20:0,30:0}", POINTS), JSON.parseObject((String) stored.get("points"), POINTS));
        // 910003 has no hidden-point row, so it gets no subPoints. superPoints for 910002 holds
        // only the superior's value at its hide point.
        postJson("/agent/hidden/point/search/list", token, "{\"agentIds\":[910002,910003]}")
                .andExpect(jsonPath("$.data[0].subPoints[0].value").value(4.0))
                .andExpect(jsonPath("$.data[0].superPoints").value("{10:10.0}"))
                .andExpect(jsonPath("$.data[1].subPoints").doesNotExist());
        postJson("/agent/hidden/point/search/single", token, "{\"agentIds\":[910002]}").andExpect(jsonPath("$.data.subPoints[0].point").value(10));
    }

    @Test
    public void hiddenPointIsRefusedAboveTheSuperiorForAForeignOrDisabledAgent() throws Exception {
        // 910002 is left with fixed_hide 0, and 910003 is not a direct sub of the signed-in agent,
        // so both of the next two requests are refused.
        jdbcTemplate.update("update user_info set fixed_hide = 1 where id in (910001, 910003)");
        jdbcTemplate.update("update custom_info set hide = 10 where id in (910002, 910003)");
        jdbcTemplate.update("insert into agent_hidden_point (agent_id, pid, points, add_time) values"
                + " (910001, 0, '{\"5\":5.0,\"10\":10.0,\"15\":15.0,\"20\":20.0,\"30\":30.0}', now())");
        String token = signIn(910001);
        postJson("/agent/hidden/point/add", token, "{\"agentId\":910002,\"points\":[{\"point\":10,\"value\":4}]}")
                .andExpect(jsonPath("$.msg").value("Not permit"));
        postJson("/agent/hidden/point/add", token, "{\"agentId\":910003,\"points\":[{\"point\":10,\"value\":4}]}")
                .andExpect(jsonPath("$.msg").value("Not permit"));
        // Once 910002 is enabled, the value 11 is refused because it is above the superior's 10.0
        // at point 10.
        jdbcTemplate.update("update user_info set fixed_hide = 1 where id = 910002");
        postJson("/agent/hidden/point/add", token, "{\"agentId\":910002,\"points\":[{\"point\":10,\"value\":11}]}")
                .andExpect(jsonPath("$.msg").value("Not permit"));
        postJson("/agent/hidden/point/add", token, "{\"agentId\":919999,\"points\":[]}").andExpect(jsonPath("$.msg").value("Info not found"));
        // None of the refused requests may write a row, so only 910001's seeded row is left in the
        // range.
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from agent_hidden_point where agent_id != 910001 and agent_id between"
                + " 910000 and 919999", Integer.class).intValue());
    }

    @Test
    public void agentAsksToChangeASubsPointsToATemplateOnce() throws Exception {
        // 910002 holds type 1 points of 2, and the template that 910001 owns holds 3, so the
        // record should carry old 2 and new 3.
        agentPoint(910002, 1, 2);
        sysPoint(910001, 910001L, "T910001", 0, 3);
        String token = signIn(910001);
        postJson("/agent/point/change/apply", token, "{\"agentId\":910002,\"type\":1,\"newPointId\":910001}")
                .andExpect(jsonPath("$.code").value(200));
        // Status 1 and point_id 910001 are the values the record is expected to hold for a pending
        // request based on the template.
        assertEquals("2 3 1 910001", jdbcTemplate.queryForObject("select concat(round(old_classic_fx), ' ', round(new_com_point_two), ' ',"
                + " status, ' ', point_id) from agent_point_record where agent_id = 910002", String.class));
        // A second request for the same sub is refused while the first is still recorded.
        postJson("/agent/point/change/apply", token, "{\"agentId\":910002,\"type\":1,\"newPointId\":910001}")
                .andExpect(jsonPath("$.msg").value("Apply exists"));
        postJson("/agent/point/change/apply", token, "{\"agentId\":910003,\"type\":1,\"newPointId\":919999}")
                .andExpect(jsonPath("$.msg").value("Record not found"));
        // A percent of 101 is expected to fail with code 500 and no message check.
        postJson("/agent/point/change/apply", token, "{\"agentId\":910003,\"type\":2,\"percent\":101}").andExpect(jsonPath("$.code").value(500));
        postJson("/agent/point/change/list", token, PAGE).andExpect(jsonPath("$.page.total").value(1))
                .andExpect(jsonPath("$.data[0].agentId").value(910002)).andExpect(jsonPath("$.data[0].ibNo").value("IB910002"))
                .andExpect(jsonPath("$.data[0].newClassicFx").value(3.0)).andExpect(jsonPath("$.data[0].typeName", Matchers.not("point_type_1")));
        // The manager list is filtered by the superior's ib_no and finds the same single request.
        postJson("/manage/service/agent/point/change/list", null, "{\"pIbNo\":\"IB910001\"," + P + "}").andExpect(jsonPath("$.page.total").value(1));
        // Applying does not change the sub's points, so the manager still reads classicFx 2.0.
        postJson("/manage/service/ib/point", managerToken(910001L, "9110"), "{\"agentId\":910002}")
                .andExpect(jsonPath("$.data.classicFx").value(2.0));
    }

    @Test
    public void percentPointsFollowAPercentSuperiorOnly() throws Exception {
        agentPoint(910002, 2, 8);
        jdbcTemplate.update("insert into agent_level (id, level_num, level_code) values (910002, 2, 'level_second')");
        jdbcTemplate.update("update user_info set agent_level = 910002 where id = 910002");
        String token = signIn(910001);
        // The superior's percent-type points of 8 at 25 percent give a vip_metal value of 8 × 0.25
        // = 2.00 for the sub.
        postJson("/agent/point/change/apply", token, "{\"agentId\":910003,\"type\":2,\"percent\":25}").andExpect(jsonPath("$.code").value(200));
        assertEquals("2.00 25", jdbcTemplate.queryForObject("select concat(round(new_vip_metal, 2), ' ', round(new_percent))"
                + " from agent_point_record where agent_id = 910003", String.class));
        // Changing the superior to type 1 makes a percent request fail. The earlier record is
        // deleted first so the duplicate check does not answer instead.
        jdbcTemplate.update("update agent_point set type = 1 where agent_id = 910002");
        jdbcTemplate.update("delete from agent_point_record where agent_id = 910003");
        postJson("/agent/point/change/apply", token, "{\"agentId\":910003,\"type\":2,\"percent\":25}")
                .andExpect(jsonPath("$.msg").value("Cant not use percent"));
        jdbcTemplate.update("insert into agent_level (id, level_num, level_code) values (910001, 1, 'level_primary')");
        jdbcTemplate.update("update user_info set agent_level = 910001 where id = 910001");
        // 910001 has no agent_point row here, so a percent request for its own sub fails once it
        // has a level.
        postJson("/agent/point/change/apply", token, "{\"agentId\":910002,\"type\":2,\"percent\":25}")
                .andExpect(jsonPath("$.msg").value("Current user point template not exists"));
    }

    @Test
    public void pointChangeDataOffersTheAreaTemplateAndTheAgentsOwn() throws Exception {
        // The first template has no owner and belongs to the area, and the second is owned by
        // 910001 and set as its current point_id.
        sysPoint(910001, null, "T910001", 1, 5);
        sysPoint(910002, 910001L, "T910002", 0, 3);
        jdbcTemplate.update("insert into sys_area (id, point_id) values (910001, 910001)");
        jdbcTemplate.update("update user_info set area_id = 910001, point_id = 910002 where id = 910001");
        // current names the agent's own template. The points list is expected to hold exactly the
        // area template.
        postTomcat("/agent/point/change/data", signIn(910001), "{}").andExpect(jsonPath("$.data.current").value("T910002"))
                .andExpect(jsonPath("$.data.points[*].id", Matchers.contains(910001)));
    }

    @Test
    public void agentAddsUpdatesAndDeletesItsTemplatesWithinItsOwnPoints() throws Exception {
        // The agent's own points of 4 cap its templates, so 3 passes and 4.5 is refused.
        agentPoint(910001, 1, 4);
        String token = signIn(910001);
        postJson("/sys/point/add", token, points("h7-A", 3)).andExpect(jsonPath("$.code").value(200));
        postJson("/sys/point/add", token, points("h7-A", 1)).andExpect(jsonPath("$.msg").value("Name duplicate"));
        postJson("/sys/point/add", token, points("h7-B", 4.5f)).andExpect(jsonPath("$.msg").value("Child point greater than parent point"));
        Long id = jdbcTemplate.queryForObject("select id from sys_point where name = 'h7-A' and agent_id = 910001", Long.class);
        postJson("/sys/point/single", token, "{\"id\":" + id + "}").andExpect(jsonPath("$.code").value(200));
        // classicFx offers 0 to 4 in steps of 1, up to the agent's own 4. vipFx is expected to
        // offer 41 choices.
        postJson("/sys/point/points", token, "{}").andExpect(jsonPath("$.data.classicFx", Matchers.contains(0.0, 1.0, 2.0, 3.0, 4.0)))
                .andExpect(jsonPath("$.data.vipFx", Matchers.hasSize(41)));

        // The id is placed at the start of the JSON object so the same body builder serves both
        // add and update.
        postJson("/sys/point/update", token, points("h7-A2", 2).replace("{", "{\"id\":" + id + ",")).andExpect(jsonPath("$.code").value(200));
        assertEquals("h7-A2 2", jdbcTemplate.queryForObject("select concat(name, ' ', round(instant_index)) from sys_point where id = ?",
                String.class, id));
        // A template referenced by any user's point_id cannot be deleted until that reference is
        // cleared.
        jdbcTemplate.update("update user_info set point_id = ? where id = 910002", id);
        postTomcat("/sys/point/delete", token, "{\"id\":" + id + "}").andExpect(jsonPath("$.msg").value("Point using"));
        jdbcTemplate.update("update user_info set point_id = null where id = 910002");
        postTomcat("/sys/point/delete", token, "{\"id\":" + id + "}").andExpect(jsonPath("$.code").value(200));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from sys_point where id = ?", Integer.class, id).intValue());
    }

    @Test
    public void agentCanNotReadChangeOrDeleteAnotherAgentsTemplate() throws Exception {
        agentPoint(910001, 1, 4);
        agentPoint(910002, 1, 4);
        // 910002 creates the foreign template through the endpoint, so its id is read back by
        // name.
        postJson("/sys/point/add", signIn(910002), points("h7-C", 1));
        String foreign = "{\"id\":" + jdbcTemplate.queryForObject("select id from sys_point where name = 'h7-C'", Long.class) + "}";
        // A template with agent_id 0 can be read by another agent but not deleted.
        sysPoint(910002, 0L, "T910002", 1, 1);
        String token = signIn(910001);
        postJson("/sys/point/single", token, foreign).andExpect(jsonPath("$.msg").value("Not permit"));
        postJson("/sys/point/single", token, "{\"id\":910002}").andExpect(jsonPath("$.code").value(200));
        postJson("/sys/point/update", token, points("h7-C", 1).replace("{", foreign.replace("}", ",")))
                .andExpect(jsonPath("$.msg").value("Not permit"));
        postTomcat("/sys/point/delete", token, foreign).andExpect(jsonPath("$.msg").value("Not permit"));
        postTomcat("/sys/point/delete", token, "{\"id\":910002}").andExpect(jsonPath("$.msg").value("Not permit"));
        // An unknown id is reported as not found, not as a permission failure.
        postJson("/sys/point/single", token, "{\"id\":919999}").andExpect(jsonPath("$.msg").value("Info not found"));
    }

    @Test
    public void managerAddsAreaTemplatesAndUpdatesThem() throws Exception {
        // Templates added by a manager are stored with is_sys 1 and type 1 and show up in the area
        // drop-down list.
        postJson("/manage/service/sys/point/add", null, points("h7-M", 2)).andExpect(jsonPath("$.code").value(200));
        Long id = jdbcTemplate.queryForObject("select id from sys_point where name = 'h7-M' and is_sys = 1 and type = 1", Long.class);
        postJson("/manage/service/sys/point/area/ddList", null, "{}").andExpect(jsonPath("$.data[?(@.id == " + id + ")].name").value("h7-M"));
        postJson("/manage/service/sys/point/update", null, points("h7-M2", 3).replace("{", "{\"id\":" + id + ","))
                .andExpect(jsonPath("$.code").value(200));
        assertEquals("h7-M2 3", jdbcTemplate.queryForObject("select concat(name, ' ', round(vip_fx)) from sys_point where id = ?", String.class, id));
        // The duplicate check sees the name as changed by the update, so h7-M2 is now taken.
        postJson("/manage/service/sys/point/add", null, points("h7-M2", 1)).andExpect(jsonPath("$.msg").value("Name duplicate"));
        postJson("/manage/service/sys/point/points", null, "{}").andExpect(jsonPath("$.data.comPointTwo", Matchers.hasSize(21)));
    }

    @Test
    public void templatesAreListedWithTheirValues() throws Exception {
        sysPoint(910001, 910001L, "T910001", 0, 1);
        sysPoint(910002, 910001L, "T910002", 0, 2);
        // Both templates owned by 910001 are listed, and the order is not checked.
        postJson("/sys/point/list", signIn(910001), PAGE).andExpect(jsonPath("$.page.total").value(2))
                .andExpect(jsonPath("$.data[*].name", Matchers.containsInAnyOrder("T910001", "T910002")));
        postJson("/manage/service/sys/point/single", null, "{\"id\":910002}").andExpect(jsonPath("$.data.classicFx").value(2.0));
    }
}
