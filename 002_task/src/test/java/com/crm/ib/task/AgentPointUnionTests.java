/*
 * Integration test for removing an agent_point_union_specific row through the manager endpoint. It
 * seeds agent 860012 under upper 860011 and gives both the same union groups. It adds a specific
 * row that ties 860012 to group 860902 and sets up a manager session in Redis before the call. The
 * test then expects 860902 gone from both rows' rebates and commissions, 860901 kept, the manager
 * id recorded as modify_user, and the specific row deleted.
 */
package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;

import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.util.AESUtil;
import com.crm.rely.backend.util.UUIDUtil;

/** Removing a point union specific drops its category from the union rows of the agent and its uppers. */
public class AgentPointUnionTests extends TaskTestBase {

    /**
     * Used for both columns of both rows, so the removal has four JSON values to edit.
     */
    private static final String GROUPS = "[{\"groupCategory\":860901,\"valid\":1,\"symbolPoints\":[{\"symbolCategory\":1,\"point\":5}]},"
            + "{\"groupCategory\":860902,\"valid\":1,\"symbolPoints\":[{\"symbolCategory\":1,\"point\":3}]}]";

    @After
    public void clean() {
        jdbcTemplate.update("delete from user_info where id in (860011, 860012)");
        jdbcTemplate.update("delete from agent_point_union where id in (860011, 860012)");
        jdbcTemplate.update("delete from agent_point_union_specific where id = 860031");
    }

    @Before
    public void insertRows() {
        clean();
        // 860012's pid points to 860011, which makes 860011 the upper whose union row must change
        // too.
        jdbcTemplate.update("insert into user_info (id, ib_no, role_id, pid, agent_level) values"
                + " (860011, 'IB860011', -1, 0, 1000), (860012, 'IB860012', -1, 860011, 1)");
        jdbcTemplate.update("insert into agent_point_union (id, agent_id, pid, rebates, commissions) values"
                + " (860011, 860011, 0, ?, ?), (860012, 860012, 860011, ?, ?)", GROUPS, GROUPS, GROUPS, GROUPS);
        // The specific row belongs to the lower agent 860012, yet the test expects its category
        // removed from 860011 as well.
        jdbcTemplate.update("insert into agent_point_union_specific (id, agent_id, group_category) values (860031, 860012, 860902)");
    }

    @Test
    public void removeSpecificDropsTheCategoryFromTheAgentAndItsUppers() throws Exception {
        // The id 860099 is the value the test later expects in modify_user.
        InfoEntity manager = new InfoEntity();
        manager.setPrefix(PrefixEnum.PREFIX_SYSTEM);
        manager.setId(860099L);
        String token = UUIDUtil.getUUID();
        // The key "SYSTEM_h6-manager" holds the manager, and the random token maps to that key;
        // the Access-Token header carries the token plus "!@#manager", AES-encrypted.
        redisService.saveObject("SYSTEM_h6-manager", manager, 60000L);
        redisService.saveObject(token, "SYSTEM_h6-manager", 60000L);
        String feignToken = UUIDUtil.getUUID();
        // The Feign-Token header value must exist as a Redis key for the request to pass.
        redisService.saveObject(feignToken, "test", 60000L);
        mockMvc.perform(post("/manage/service/agent/point/specific/remove").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":860031}").header("Access-Token", AESUtil.encrypt(token + "!@#manager")).header("Feign-Token", feignToken))
                .andExpect(jsonPath("$.code").value(200));

        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select * from agent_point_union where id in (860011, 860012) order by id");
        for (Map<String, Object> row : rows) {
            // Plain substring checks on the JSON text, so "860902" must not appear anywhere in
            // either column.
            assertEquals(false, row.get("rebates").toString().contains("860902"));
            assertEquals(false, row.get("commissions").toString().contains("860902"));
            assertEquals(true, row.get("rebates").toString().contains("860901"));
            assertEquals(860099L, ((Number) row.get("modify_user")).longValue());
        }
        // Checked after the loop because a loop over an empty result would pass without asserting
        // anything.
        assertEquals(2, rows.size());
        assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject("select count(*) from agent_point_union_specific where id = 860031", Integer.class));
    }
}
