/*
 * Checks /manual/resetStampById for agent 930801 (stamp 9308), whose children 930802 and 930803
 * and grandchild 930804 start with placeholder stamps. Each level is expected to get its parent's
 * new stamp plus a two-digit sequence, with p_stamp set to that parent stamp. An unknown id or a
 * leaf id is expected to change nothing while still answering SUCCESS.
 */
package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * An agent's sub-tree gets fresh stamps, two digits per level numbered from 01 (/manual/resetStampById/{userId}).
 */
public class StampTests extends TaskTestBase {

    @Before
    public void insert() {
        // Deleting first removes rows a failed earlier run left in the id range.
        clean();
        jdbcTemplate.update("insert into user_info (id, pid, role_id, stamp, p_stamp) values (930801, null, -1, '9308', null),"
                + " (930802, 930801, -1, 'X1', 'X'), (930803, 930801, -1, 'X2', 'X'), (930804, 930802, -1, 'X11', 'X1')");
    }

    @After
    public void clean() {
        jdbcTemplate.update("delete from user_info where id between 930801 and 930809");
    }

    private Map<String, Object> user(long id) {
        return jdbcTemplate.queryForMap("select stamp, p_stamp from user_info where id = ?", id);
    }

    /**
     * Reads the row once for each column it checks.
     */
    private void assertStamps(long id, String stamp, String pStamp) {
        assertEquals(stamp, user(id).get("stamp"));
        assertEquals(pStamp, user(id).get("p_stamp"));
    }

    @Test
    public void theSubTreeIsRenumberedUnderTheAgentsStamp() throws Exception {
        mockMvc.perform(get("/manual/resetStampById/930801")).andExpect(content().string("SUCCESS"));

        assertStamps(930801, "9308", null);
        // 930802 becomes 930801 and 930803 becomes 930802 under 9308; 930804 then nests under
        // 930802's new stamp as 93080101.
        assertStamps(930802, "930801", "9308");
        assertStamps(930803, "930802", "9308");
        assertStamps(930804, "93080101", "930801");
    }

    @Test
    public void anUnknownOrLeafAgentChangesNothing() throws Exception {
        mockMvc.perform(get("/manual/resetStampById/930809")).andExpect(content().string("SUCCESS"));
        // 930804 has no children, so resetting it leaves its placeholder stamps in place.
        mockMvc.perform(get("/manual/resetStampById/930804")).andExpect(content().string("SUCCESS"));

        assertStamps(930802, "X1", "X");
        assertStamps(930804, "X11", "X1");
    }
}
