/*
 * Integration tests for adding one symbol's points to agent_point_union rows through the manager
 * endpoint and /manual. Rows 930011 and 930012 have pid 0 and 930013 has pid 930011; the
 * assertions expect only the pid-0 rows to change. Each test posts a JSON body built from
 * NEW_SYMBOL through MockMvc. It then reads the rebates or commissions column back with fastjson
 * and checks which groups gained the symbol. insertUnions calls clean first so leftover rows with
 * the fixed ids from an aborted run cannot break the inserts.
 */
package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;

import com.alibaba.fastjson.JSON;
import com.crm.rely.backend.core.entity.agent.point.AgentPointRebateGroupEntity;
import com.crm.rely.backend.core.entity.agent.point.AgentPointSymbolCategoryEntity;

/**
 * A new symbol's points added to the groups of every top-level union (manager endpoint and /manual).
 */
public class AgentPointUnionSymbolTests extends TaskTestBase {

    /**
     * Two rebate groups, 930021 and 930022, each holding symbol 1; the tests expect only 930021,
     * the categoryId in the request, to gain an entry.
     */
    private static final String REBATES = "[{\"groupCategory\":930021,\"valid\":1,\"symbolPoints\":[{\"symbolCategory\":1,\"point\":5.0}]},"
            + "{\"groupCategory\":930022,\"valid\":1,\"symbolPoints\":[{\"symbolCategory\":1,\"point\":4.0}]}]";
    /**
     * Every seeded row shares this single commission group 930021, so after an add its list should
     * hold two entries with the new symbol at index 1.
     */
    private static final String COMMISSIONS = "[{\"groupCategory\":930021,\"valid\":1,\"symbolPoints\":[{\"symbolCategory\":1,\"point\":2.0}]}]";
    /**
     * The %s slot takes either nothing or a "rebate" object ending in a comma, so the body stays
     * valid JSON both with and without a rebate.
     */
    private static final String NEW_SYMBOL = "[{\"categoryId\":930021,%s\"commission\":{\"symbolCategory\":9,\"point\":0.5}}]";

    @Before
    public void insertUnions() {
        clean();
        union(930011, 930011, 0, REBATES);
        union(930012, 930012, 0, REBATES);
        // A child row under 930011; the manager test expects its lists to keep their single entry.
        union(930013, 930013, 930011, REBATES);
    }

    @After
    public void clean() {
        // The id range also covers row 930014, which only the error test inserts.
        jdbcTemplate.update("delete from agent_point_union where id between 930011 and 930019");
    }

    private void union(long id, long agentId, long pid, String rebates) {
        jdbcTemplate.update("insert into agent_point_union (id, agent_id, pid, rebates, commissions) values (?, ?, ?, ?, ?)",
                id, agentId, pid, rebates, COMMISSIONS);
    }

    /**
     * The column name is concatenated into the SQL, so callers pass only "rebates" or
     * "commissions"; queryForObject throws if the id has no row.
     */
    private List<AgentPointRebateGroupEntity> groups(long id, String column) {
        return JSON.parseArray(jdbcTemplate.queryForObject("select " + column + " from agent_point_union where id = ?", String.class, id),
                AgentPointRebateGroupEntity.class);
    }

    /**
     * A delta of 0 asks for exact equality, which works because 1.5 and 0.5 are exact in binary
     * floating point.
     */
    private void assertSymbol(AgentPointSymbolCategoryEntity symbol, long category, float point) {
        assertEquals(Long.valueOf(category), symbol.getSymbolCategory());
        assertEquals(point, symbol.getPoint(), 0f);
    }

    @Test
    public void managerAddsTheSymbolToTheMatchingGroupOfEveryTopLevelUnion() throws Exception {
        // Symbol 9 gets rebate point 1.5 and commission point 0.5 in group 930021.
        String body = String.format(NEW_SYMBOL, "\"rebate\":{\"symbolCategory\":9,\"point\":1.5},");
        mockMvc.perform(post("/manage/service/agent/union/addSymbol").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.code").value(200));

        // Group 930021 (index 0) should end with symbol 1 then symbol 9 at index 1, while 930022
        // (index 1) keeps one entry.
        for (long id : new long[]{930011, 930012}) {
            List<AgentPointRebateGroupEntity> rebates = groups(id, "rebates");
            assertEquals(2, rebates.get(0).getSymbolPoints().size());
            assertSymbol(rebates.get(0).getSymbolPoints().get(1), 9, 1.5f);
            assertEquals(1, rebates.get(1).getSymbolPoints().size());
            List<AgentPointRebateGroupEntity> commissions = groups(id, "commissions");
            assertSymbol(commissions.get(0).getSymbolPoints().get(1), 9, 0.5f);
        }
        // The child row is left alone even though its group category matches.
        assertEquals(1, groups(930013, "rebates").get(0).getSymbolPoints().size());
        assertEquals(1, groups(930013, "commissions").get(0).getSymbolPoints().size());
    }

    @Test
    public void manualAddWithoutRebateAddsOnlyTheCommission() throws Exception {
        // An empty fragment sends only the commission.
        mockMvc.perform(post("/manual/agent/point/addSymbol").contentType(MediaType.APPLICATION_JSON).content(String.format(NEW_SYMBOL, "")))
                .andExpect(jsonPath("$.code").value(200));

        // Without a rebate in the request, the rebate groups keep their single entry.
        assertEquals(1, groups(930011, "rebates").get(0).getSymbolPoints().size());
        assertSymbol(groups(930011, "commissions").get(0).getSymbolPoints().get(1), 9, 0.5f);
    }

    @Test
    public void aTopLevelUnionWithoutRebatesGivesAnErrorAndChangesNothing() throws Exception {
        // A top-level row whose rebates column is left unset.
        jdbcTemplate.update("insert into agent_point_union (id, agent_id, pid, commissions) values (930014, 930014, 0, ?)", COMMISSIONS);

        mockMvc.perform(post("/manual/agent/point/addSymbol").contentType(MediaType.APPLICATION_JSON).content(String.format(NEW_SYMBOL, "")))
                .andExpect(jsonPath("$.code").value(500));

        // With code 500 returned, the other top-level rows must still hold one commission entry,
        // so no row is written when one of them fails.
        assertEquals(1, groups(930011, "commissions").get(0).getSymbolPoints().size());
        assertEquals(1, groups(930012, "commissions").get(0).getSymbolPoints().size());
    }
}
