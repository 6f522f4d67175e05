/*
 * Checks the manager's follow-up report of new customers from start to finish. The test seeds
 * agents and customers with JdbcTemplate and signs a manager in through IbTestBase. It then posts
 * to the list endpoint and the export endpoint and reads the JSON they answer. The list is
 * narrowed by the group stamp "9201" and a date window, and the export is narrowed further by
 * ibNo. clean runs around each test so that rows with the fixed ids never carry over.
 */
package com.crm.ib;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.crm.rely.backend.util.DateUtil;

/** The manager's follow-up report of the customers registered under an agent's group in a period. */
public class CustomReportTests extends IbTestBase {

    @Before
    @After
    public void clean() {
        AgentRows.clean(jdbcTemplate);
    }

    private void insertCustom(long id, long agentId, int daysBack, String first, String last) {
        jdbcTemplate.update("insert into custom_info (id, c_id, agent_id, country, email, first_name, last_name, status, add_time)"
                + " values (?, ?, ?, 'GB', ?, ?, ?, 2, now() - interval ? day)", id, id + 1000, agentId, id + "@h9.test", first, last, daysBack);
    }

    @Test
    public void listsAndExportsTheGroupsNewCustomers() throws Exception {
        AgentRows.agent(jdbcTemplate, 920001, "9201", null, "GB");
        // 920002 has stamp 920101 and pid 920001, so it falls under group 9201, while 920003 with
        // stamp 9202 is a separate group whose customer 920503 must stay out of the report.
        AgentRows.agent(jdbcTemplate, 920002, "920101", 920001L, "GB");
        AgentRows.agent(jdbcTemplate, 920003, "9202", null, "GB");
        insertCustom(920501, 920001, 0, "Ada", "Ray");
        insertCustom(920502, 920002, 1, "Bob", "Fox");
        insertCustom(920503, 920003, 0, "Cy", "Ng");
        // Forty days back lies outside the seven-day window built below, so of the 9201 group only
        // 920501 and 920502 qualify.
        insertCustom(920504, 920001, 40, "Di", "Wu");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The window runs from seven days ago to one day ahead, so customers added today (daysBack
        // 0) fall inside it.
        String period = "\"startDate\":\"" + format.format(DateUtil.addDate(new Date(), -7)) + "\",\"endDate\":\""
                + format.format(DateUtil.addDate(new Date(), 1)) + "\"";
        // The stamp here is null, so the group comes only from the request's stamp field.
        String token = managerToken(1L);

        // Two rows and a total of 2 are expected, with 920501 listed first, and name is first and
        // last name joined by a space.
        postJson("/manage/service/custom/report/follow/up", token, "{\"stamp\":\"9201\"," + period + ",\"page\":{\"page\":1,\"row\":10}}")
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[0].id").value(920501))
                .andExpect(jsonPath("$.data[0].name").value("Ada Ray"))
                .andExpect(jsonPath("$.data[0].ibNo").value("IB920001"))
                .andExpect(jsonPath("$.data[1].id").value(920502))
                .andExpect(jsonPath("$.data[1].ibNo").value("IB920002"))
                .andExpect(jsonPath("$.page.total").value(2));
        // The export takes no page and answers a bare array; ibNo IB920002 leaves only the
        // sub-agent's customer Bob Fox.
        postJson("/manage/service/custom/report/follow/up/export", token, "{\"stamp\":\"9201\",\"ibNo\":\"IB920002\"," + period + "}")
                .andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].name").value("Bob Fox"))
                .andExpect(jsonPath("$[0].email").value("920502@h9.test"));
    }
}
