/*
 * Checks that both P&C exclusion endpoints combine the stored account_pc_exclude rows with logins
 * flagged in custom_login, and that each login comes back once. The plug-in endpoint adds logins
 * flagged point_valid and the task endpoint adds logins flagged storage_valid. clean runs before
 * and after each test, so fixtures from one test never reach the next. logins issues a GET and
 * parses the body as a list of Longs, which the assertions count with Collections.frequency.
 */
package com.crm.ib;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

/** The logins without P&C, stored ones plus the point- (plug-in) or storage-invalid (task) logins, each once. */
public class AccountPcExcludeTests extends IbTestBase {

    @Before
    @After
    public void clean() {
        // Deletes only the id range this class inserts, so rows outside 920000–929999 are left
        // alone.
        jdbcTemplate.update("delete from account_pc_exclude where id between 920000 and 929999");
        AgentRows.clean(jdbcTemplate);
    }

    private List<Long> logins(String url) throws Exception {
        return JSON.parseArray(mockMvc.perform(get(url)).andReturn().getResponse().getContentAsString(), Long.class);
    }

    @Test
    public void mergesStoredAndInvalidLoginsOnce() throws Exception {
        jdbcTemplate.update("insert into account_pc_exclude (id, login, agent_pc_exclude_id, add_time) values"
                + " (920601, 920301, 920701, now()), (920602, 920302, 920701, now())");
        AgentRows.login(jdbcTemplate, 920302, "MT4", 920001, null, 1, 0f);
        AgentRows.login(jdbcTemplate, 920303, "MT5", 920001, null, 1, 0f);
        AgentRows.login(jdbcTemplate, 920304, "MT4", 920001, null, 1, 0f);
        // Login 920302 is both stored and flagged in both columns, so a frequency of 1 shows
        // duplicates are merged. 920303 carries only point_valid and 920304 only storage_valid,
        // which separates what the two endpoints return.
        jdbcTemplate.update("update custom_login set point_valid = 1 where login in (920302, 920303)");
        jdbcTemplate.update("update custom_login set storage_valid = 1 where login in (920302, 920304)");

        List<Long> plugin = logins("/plugin/account/exclude/all");
        assertEquals(1, Collections.frequency(plugin, 920301L));
        assertEquals(1, Collections.frequency(plugin, 920302L));
        assertEquals(1, Collections.frequency(plugin, 920303L));
        assertEquals(0, Collections.frequency(plugin, 920304L));

        List<Long> task = logins("/ib/task/service/account/pc/exclude/all");
        assertEquals(1, Collections.frequency(task, 920301L));
        assertEquals(1, Collections.frequency(task, 920302L));
        assertEquals(0, Collections.frequency(task, 920303L));
        assertEquals(1, Collections.frequency(task, 920304L));
    }
}
