/*
 * Checks behaviours of the shared rely library that the IB endpoints depend on, each through an
 * endpoint that uses it. insertAgents sets up agent A with sub-agent B, both in an area whose
 * point template 830001 holds 10 in every field. The tests then sign in as A or B with agentToken
 * and check the responses and the stored rows. clean deletes, before and after each test, the rows
 * these tests write for ids 830001 and 830002.
 */
package com.crm.ib;

import static org.hamcrest.Matchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.time.LocalDate;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

/**
 * Rules of rely that the services count on: posted link login configs are kept, getOne answers the row or null,
 * add_time is filled at insert, flags get their default, operate records take long values, codes get their names.
 */
public class RelyRulesTests extends IbTestBase {

    /**
     * Two login configs in a fixed order; the reads below check that both fields of each entry
     * survive in the posted order.
     */
    private static final String LOGIN_CONFIG = "[{\"loginType\":2,\"groupType\":1},{\"loginType\":3,\"groupType\":2}]";

    @Before
    @After
    public void clean() {
        jdbcTemplate.update("delete from user_info where id in (830001, 830002)");
        jdbcTemplate.update("delete from custom_info where id in (830001, 830002)");
        jdbcTemplate.update("delete from sys_area where id = 830001");
        // Area templates are removed by id and templates the agents add themselves by agent_id.
        jdbcTemplate.update("delete from sys_point where id = 830001 or agent_id in (830001, 830002)");
        jdbcTemplate.update("delete from agent_custom_link where ib_id in (830001, 830002)");
        jdbcTemplate.update("delete from customlink_code where ib_id in (830001, 830002)");
        jdbcTemplate.update("delete from agent_balance_record where agent_id in (830001, 830002)");
        jdbcTemplate.update("delete from agent_point_union where agent_id in (830001, 830002)");
        jdbcTemplate.update("delete from custom_operate_record where custom_id in (830001, 830002)");
    }

    /** Agent A (830001, stamp 83) with sub-agent B (830002, stamp 8301), both in area 830001 whose template is 830001. */
    private void insertAgents() {
        jdbcTemplate.update("insert into custom_info (id, c_id, country, email, first_name, last_name, status, add_time) values"
                + " (830001, 830001, 'GB', 'h3-a@example.com', 'Ann', 'Lee', 2, now()),"
                + " (830002, 830002, 'GB', 'h3-b@example.com', 'Bob', 'Ray', 2, now())");
        // agentToken signs in with 'Secret#1' as inserted here. B's pid 830001 and stamp 8301
        // place it under A's stamp 83, and A starts with a balance of 10.
        jdbcTemplate.update("insert into user_info (id, username, password, role_id, valid, custom_id, c_id, ib_no, name, stamp, pid,"
                + " area_id, balance, frozen, group_id, fixed_hide, add_time) values"
                + " (830001, 'h3-a@example.com', 'Secret#1', -1, 1, 830001, 830001, 'IB830001', 'Ann Lee', '83', 0, 830001, 10, 0, 1, 0, now()),"
                + " (830002, 'h3-b@example.com', 'Secret#1', -1, 1, 830002, 830002, 'IB830002', 'Bob Ray', '8301', 830001, 830001, 0, 0, 1, 0, now())");
        jdbcTemplate.update("insert into sys_area (id, point_id) values (830001, 830001)");
        // The area template has main 1, is_sys 1, agent_id 0 and a point value of 10 in every
        // field.
        jdbcTemplate.update("insert into sys_point (id, name, agent_id, main, is_sys, type, classic_fx, classic_cfd, classic_index,"
                + " classic_metal, vip_fx, vip_cfd, vip_index, vip_metal, instant_fx, instant_metal, instant_index, com_point_one,"
                + " com_point_two) values (830001, 'h3-area', 0, 1, 1, 1, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10)");
    }

    @Test
    public void postedLinkLoginConfigIsStoredAndReadBack() throws Exception {
        insertAgents();
        String token = agentToken("h3-a@example.com", "Secret#1");
        // The loginConfig is posted as a JSON array and comes back from the search list as
        // objects, with the second entry still loginType 3 and groupType 2.
        postJson("/agent/custom/link/add", token, "{\"loginConfig\":" + LOGIN_CONFIG + "}")
                .andExpect(jsonPath("$.code").value(200));
        postJson("/agent/custom/link/search/list", token, "{\"page\":1,\"row\":10}")
                .andExpect(jsonPath("$.data[0].loginConfig[1].loginType").value(3))
                .andExpect(jsonPath("$.data[0].loginConfig[1].groupType").value(2));

        // The response's data is the new code string, which the service endpoint below takes as
        // linkValue.
        String body = postJson("/custom/register/link/code", token, "{\"hide\":1,\"loginConfig\":" + LOGIN_CONFIG + "}")
                .andReturn().getResponse().getContentAsString();
        String code = JSON.parseObject(body).getString("data");
        // Called the way another service calls it: with the Feign-Token header and a form
        // parameter instead of a JSON body. It returns the link's ib, hide flag and login configs.
        mockMvc.perform(post("/custom/service/register/link/custom/code").param("linkValue", code).header("Feign-Token", feignToken()))
                .andExpect(jsonPath("$.ibId").value(830001))
                .andExpect(jsonPath("$.hide").value(1))
                .andExpect(jsonPath("$.loginConfig[0].loginType").value(2))
                .andExpect(jsonPath("$.loginConfig[0].groupType").value(1));
        // add_time was never sent, so a value here shows it was filled at insert.
        assertNotNull(jdbcTemplate.queryForObject("select add_time from customlink_code where code = ?", Object.class, code));
    }

    @Test
    public void getOneAnswersTheRowOrNull() throws Exception {
        insertAgents();
        // No mam_list row 839999 exists, so the lookup yields null and the endpoint answers Info
        // not found.
        postJson("/pm/percent/change", null, "{\"mamListId\":839999,\"percent\":10}")
                .andExpect(jsonPath("$.msg").value("Info not found"));
        String token = agentToken("h3-b@example.com", "Secret#1");
        jdbcTemplate.update("update user_info set role_id = 2 where id = 830002");
        // B has no sys_point row of its own. The expected 10.0 is the value every field of area
        // 830001's template holds.
        postJson("/sys/point/points", token, "{}")
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.classicFx.length()").value(11))
                .andExpect(jsonPath("$.data.vipFx[100]").value(10.0));
    }

    @Test
    public void balanceRecordGetsItsAddTimeAndTranslatedNames() throws Exception {
        insertAgents();
        // Type 1 adds the amount, taking A's balance from 10 to 35, as checked at the end.
        postJson("/manage/service/agent/balance/record/add", null, "{\"agentId\":830001,\"type\":1,\"amount\":25}")
                .andExpect(jsonPath("$.code").value(200));
        postJson("/manage/service/agent/balance/record/add", null, "{\"agentId\":830002,\"type\":1,\"amount\":5}")
                .andExpect(jsonPath("$.code").value(200));
        // The search uses today as both start and end date, so it finds the records whose add_time
        // was set at insert.
        String today = LocalDate.now().toString();
        postJson("/manage/service/agent/balance/record/search/list", null,
                "{\"startDate\":\"" + today + "\",\"endDate\":\"" + today + "\",\"page\":{\"page\":1,\"row\":50}}")
                .andExpect(jsonPath("$.data[?(@.agentId == 830001)].amount").value(hasItem(25.0)))
                .andExpect(jsonPath("$.data[?(@.agentId == 830002)].typeName").value(hasItem("Increase")));
        assertEquals(35F, jdbcTemplate.queryForObject("select balance from user_info where id = 830001", Float.class), 0.001F);
    }

    @Test
    public void agentTemplateGetsMainZeroSoAnotherAgentIsRefused() throws Exception {
        insertAgents();
        String tokenA = agentToken("h3-a@example.com", "Secret#1");
        // Every point field is sent. The template A adds is stored with main 0, where the area
        // template has 1.
        postJson("/sys/point/add", tokenA, "{\"name\":\"h3-own\",\"classicFx\":1,\"classicCfd\":1,\"classicIndex\":1,\"classicMetal\":1,"
                + "\"vipFx\":1,\"vipCfd\":1,\"vipIndex\":1,\"vipMetal\":1,\"instantFx\":1,\"instantMetal\":1,\"instantIndex\":1,"
                + "\"comPointOne\":1,\"comPointTwo\":1}")
                .andExpect(jsonPath("$.code").value(200));
        Map<String, Object> row = jdbcTemplate.queryForMap("select id, main from sys_point where agent_id = 830001");
        assertEquals(0, ((Number) row.get("main")).intValue());
        String single = "{\"id\":" + row.get("id") + "}";
        // B, although it is A's sub-agent, may not read A's template, while A may.
        postJson("/sys/point/single", agentToken("h3-b@example.com", "Secret#1"), single)
                .andExpect(jsonPath("$.msg").value("Not permit"));
        postJson("/sys/point/single", tokenA, single).andExpect(jsonPath("$.code").value(200));
    }

    @Test
    public void vnPointsSaveKeepsLongOperateRecordValues() throws Exception {
        insertAgents();
        // Builds three group categories, each with four rebates whose point equals the symbol
        // category plus one commission. Group 1, for example, starts
        // {"groupCategoryId":1,"valid":1,"rebates":[{"symbolCategory":1,"point":1}, so the saved
        // JSON runs well past 255 characters.
        StringBuilder points = new StringBuilder("[");
        for (int group = 1; group <= 3; group++) {
            points.append(group > 1 ? "," : "").append("{\"groupCategoryId\":").append(group).append(",\"valid\":1,\"rebates\":[");
            for (int symbol = 1; symbol <= 4; symbol++) {
                points.append(symbol > 1 ? "," : "").append("{\"symbolCategory\":").append(symbol).append(",\"point\":").append(symbol).append("}");
            }
            points.append("],\"commissions\":[{\"symbolCategory\":1,\"point\":2}]}");
        }
        points.append("]");
        postJson("/agent/point/vn/save", agentToken("h3-a@example.com", "Secret#1"),
                "{\"agentId\":830002,\"points\":" + points + "}")
                .andExpect(jsonPath("$.code").value(200));
        // The operate record keeps the whole new value: over 255 characters and still parseable as
        // the three groups.
        String newValue = jdbcTemplate.queryForObject("select new_value from custom_operate_record where custom_id = 830002", String.class);
        assertTrue(newValue.length() > 255);
        assertEquals(3, JSON.parseArray(newValue).size());
        // Saving creates B's union under A (pid 830001) with add_time filled.
        Map<String, Object> union = jdbcTemplate.queryForMap("select pid, add_time from agent_point_union where agent_id = 830002");
        assertEquals(830001L, ((Number) union.get("pid")).longValue());
        assertNotNull(union.get("add_time"));
    }
}
