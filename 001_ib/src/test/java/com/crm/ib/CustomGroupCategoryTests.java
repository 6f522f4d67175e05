/*
 * Verifies that a customer group category is mirrored into the JSON rebates and commissions
 * columns of each listed agent's agent_point_union row. Adding appends an entry per agent,
 * updating moves the entries to the new agent list, and deleting removes them. Union rows are
 * seeded directly and read back with fastjson. Cleanup before and after each test removes rows by
 * id range or by the "h9-" name prefix.
 */
package com.crm.ib;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

/** The manager's customer group categories, whose rebates and commissions join the agents' point-union rows. */
public class CustomGroupCategoryTests extends IbTestBase {

    @Before
    @After
    public void clean() {
        jdbcTemplate.update("delete from custom_group_category where id between 920000 and 929999 or category_name like 'h9-%'");
        jdbcTemplate.update("delete from agent_point_union where id between 920000 and 929999");
    }

    /**
     * Agent 920001's union already holds an entry for category 920799, which has to survive every
     * change; 920002 starts with null rebates.
     */
    private void insertUnions() {
        jdbcTemplate.update("insert into agent_point_union (id, agent_id, rebates, add_time) values"
                + " (920601, 920001, '[{\"groupCategory\":920799,\"valid\":1,\"symbolPoints\":[]}]', now()), (920602, 920002, null, now())");
    }

    private JSONArray rebates(long unionId) {
        String json = jdbcTemplate.queryForObject("select rebates from agent_point_union where id = ?", String.class, unionId);
        // A null column reads as an empty array, so removals can be checked as size 0.
        return json == null ? new JSONArray() : JSON.parseArray(json);
    }

    @Test
    public void addListAndDeleteACategoryWithItsAgentsPoints() throws Exception {
        insertUnions();
        String token = managerToken(1L);
        postJson("/custom/group/category/manage/add", token, "{\"categoryName\":\"h9-gold\",\"country\":\"AA\",\"agentId\":[920001,920002],"
                + "\"rebates\":[{\"symbolCategory\":1,\"point\":2.5}],\"commissions\":[{\"symbolCategory\":2,\"point\":1}],"
                + "\"display\":1,\"displayOrder\":0}").andExpect(jsonPath("$.code").value(200));
        // The category is looked up by name because its id is generated.
        long id = jdbcTemplate.queryForObject("select id from custom_group_category where category_name = 'h9-gold'", Long.class);
        // The agent list is stored as a comma-joined string.
        assertEquals("920001,920002", jdbcTemplate.queryForObject("select agent_id from custom_group_category where id = ?", String.class, id));
        // The new entry is appended after the existing one, at index 1. 920002's null column
        // becomes a one-entry array whose symbolPoints carry the 2.5 rebate.
        assertEquals(2, rebates(920601).size());
        assertEquals(id, rebates(920601).getJSONObject(1).getLongValue("groupCategory"));
        assertEquals(2.5, rebates(920602).getJSONObject(0).getJSONArray("symbolPoints").getJSONObject(0).getDoubleValue("point"), 0.001);
        // Commissions get their own entry in the separate commissions column.
        assertEquals(id, JSON.parseArray(jdbcTemplate.queryForObject("select commissions from agent_point_union where id = 920602",
                String.class)).getJSONObject(0).getLongValue("groupCategory"));

        // Filters by id because the list may contain other categories; agentId comes back as an
        // array again.
        String row = "$.data[?(@.id == " + id + ")]";
        postJson("/custom/group/category/manage/search/list", token, "{\"page\":1,\"row\":100}")
                .andExpect(jsonPath(row + ".categoryName").value("h9-gold"))
                .andExpect(jsonPath(row + ".agentId[1]").value(920002))
                .andExpect(jsonPath(row + ".rebates[0].point").value(2.5));
        postJson("/custom/group/category/manage/search/single", token, "{\"id\":" + id + "}")
                .andExpect(jsonPath("$.data.categoryName").value("h9-gold"))
                .andExpect(jsonPath("$.data.commissions[0].symbolCategory").value(2));

        // Deleting strips the category from both unions but keeps 920001's entry for 920799, and
        // it leaves 920002 with no entries.
        postJson("/custom/group/category/manage/delete", token, "{\"ids\":[" + id + "]}").andExpect(jsonPath("$.code").value(200));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from custom_group_category where id = ?", Integer.class, id).intValue());
        assertEquals(920799L, rebates(920601).getJSONObject(0).getLongValue("groupCategory"));
        assertEquals(1, rebates(920601).size());
        assertEquals(0, rebates(920602).size());
    }

    @Test
    public void updateMovesThePointsToTheNewAgentsAndRefusesAnUnknownId() throws Exception {
        insertUnions();
        jdbcTemplate.update("insert into custom_group_category (id, category_name, country, agent_id, display, display_order)"
                + " values (920651, 'h9-silver', 'AA', '920001', 1, 0)");
        // The category starts out owned by 920001, with a matching union entry.
        jdbcTemplate.update("update agent_point_union set rebates = '[{\"groupCategory\":920651,\"valid\":1,\"symbolPoints\":[]}]' where id = 920601");
        String token = managerToken(1L);

        // Changing agentId to [920002] removes the entry from union 920601 and creates one on
        // 920602, which reads valid 0.
        postJson("/custom/group/category/manage/update", token, "{\"id\":920651,\"categoryName\":\"h9-silver\",\"country\":\"AA\","
                + "\"agentId\":[920002],\"rebates\":[{\"symbolCategory\":3,\"point\":4}],\"display\":0,\"displayOrder\":0}")
                .andExpect(jsonPath("$.code").value(200));
        assertEquals(0, rebates(920601).size());
        List<Object> moved = rebates(920602);
        assertEquals(1, moved.size());
        assertEquals(920651L, rebates(920602).getJSONObject(0).getLongValue("groupCategory"));
        assertEquals(0, rebates(920602).getJSONObject(0).getIntValue("valid"));
        assertEquals("920002", jdbcTemplate.queryForObject("select agent_id from custom_group_category where id = 920651", String.class));

        // An unknown id fails both update and single search with the same message.
        postJson("/custom/group/category/manage/update", token, "{\"id\":929999,\"categoryName\":\"h9-x\"}")
                .andExpect(jsonPath("$.msg").value("Info not found"));
        postJson("/custom/group/category/manage/search/single", token, "{\"id\":929999}")
                .andExpect(jsonPath("$.msg").value("Info not found"));
    }
}
