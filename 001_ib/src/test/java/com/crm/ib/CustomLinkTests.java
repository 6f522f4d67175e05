/*
 * Covers the links agents hand out. Custom links can be added by an agent or through the manager
 * endpoint. Register-link values map a commission, a hide flag and excluded login types to a
 * stored dictionary code, and the customer-service look-ups resolve those values back. The @Before
 * rows supply agent 910001 and two visible login types with com_point 91 and 92, and @After
 * removes the dictionary codes that the register-link tests create.
 */
package com.crm.ib;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

/** Agent custom links, and customer register links and their look-up by the customer service. */
public class CustomLinkTests extends AgentRowsTestBase {

    @Before
    public void agentAndLoginTypes() {
        agent(910001, null, "9110", 0);
        jdbcTemplate.update("insert into sys_login_type (id, com_point, hide, login_types) values (910001, 91, 0, '3,6'), (910002, 92, 0, '2,3')");
    }

    @After
    public void removeLinkCodes() {
        // Dictionary codes are built as commission, hide and excluded types joined by dashes, for
        // example "91-0-3,7", so these two prefixes cover every code made here.
        jdbcTemplate.update("delete from sys_dict where dict_code like '91-%' or dict_code like '92-%'");
    }

    /**
     * Returns the response's data field as a string, the form in which link values and codes come
     * back.
     */
    private String data(String url, String token, String json) throws Exception {
        return JSON.parseObject(postJson(url, token, json).andReturn().getResponse().getContentAsString()).getString("data");
    }

    @Test
    public void agentAndManagerAddCustomLinksThatAreListedWithTheirLoginConfig() throws Exception {
        String token = signIn(910001);
        postJson("/agent/custom/link/add", token, "{\"ibId\":910009,\"loginConfig\":[{\"loginType\":3,\"groupType\":1}]}")
                .andExpect(jsonPath("$.code").value(200));
        // The manager call is sent without a token and names the agent in the body.
        postJson("/agent/custom/link/manager/add", null, "{\"ibId\":910001}").andExpect(jsonPath("$.code").value(200));
        // Both links come back for 910001, and data[1] is the only one sent with a login config.
        postJson("/agent/custom/link/search/list", token, "{\"page\":1,\"row\":10}").andExpect(jsonPath("$.page.total").value(2))
                .andExpect(jsonPath("$.data[0].ibNo").value("IB910001"))
                .andExpect(jsonPath("$.data[1].loginConfig[0].loginType").value(3));
        postJson("/agent/custom/link/manager/search/list", null, "{\"ibId\":910001,\"page\":1,\"row\":10}")
                .andExpect(jsonPath("$.page.total").value(2));
    }

    @Test
    public void registerLinkValueIsKeptPerSettingAndResolvesBack() throws Exception {
        String token = signIn(910001);
        String body = "{\"id\":910001,\"commission\":91,\"hide\":0,\"excludeShowLoginTypes\":[\"3\",\"7\"]}";
        // Hashing the same settings twice gives the same value. The dictionary stores it under the
        // code "91-0-3,7": commission, hide and the excluded types joined.
        String value = data("/custom/register/link/hash", token, body);
        assertEquals(value, data("/custom/register/link/hash", token, body));
        assertEquals("91-0-3,7", jdbcTemplate.queryForObject("select dict_code from sys_dict where dict_value = ?", String.class, value));
        postJson("/custom/service/register/link/orient", null, "{\"hash\":\"" + value + "\"}")
                .andExpect(jsonPath("$.data.commission").value(91)).andExpect(jsonPath("$.data.excludeShowLoginTypes").value("3,7"));
        // This look-up takes a form parameter and the Feign-Token header, and it returns its
        // fields at the top level rather than under data.
        mockMvc.perform(post("/custom/service/register/link/custom/orient").param("linkValue", value).header("Feign-Token", feignToken()))
                .andExpect(jsonPath("$.hide").value(0));
        // The same request with commission 92 is refused.
        postJson("/custom/register/link/hash", token, "{\"id\":910001,\"commission\":92,\"hide\":0,\"excludeShowLoginTypes\":[]}")
                .andExpect(jsonPath("$.msg").value("Not permit"));
    }

    @Test
    public void customLinkCodeIsStoredForTheAgentAndReadByTheCustomerService() throws Exception {
        String code = data("/custom/register/link/code", signIn(910001),
                "{\"ibId\":910009,\"hide\":1,\"loginConfig\":[{\"loginType\":3,\"groupType\":1}]}");
        // The code has 8 characters and is stored against the signed-in agent 910001, not against
        // the ibId 910009 sent in the body.
        assertEquals(8, code.length());
        mockMvc.perform(post("/custom/service/register/link/custom/code").param("linkValue", code).header("Feign-Token", feignToken()))
                .andExpect(jsonPath("$.ibId").value(910001)).andExpect(jsonPath("$.code").value(code))
                .andExpect(jsonPath("$.hide").value(1)).andExpect(jsonPath("$.loginConfig[0].groupType").value(1));
    }

    @Test
    public void clueIsOffForANewForeignAgentUnlessExcluded() throws Exception {
        // With this config row present, the clue reads false until the agent's ib number is listed
        // in agent_custom_exclude.
        jdbcTemplate.update("insert into sys_config (id, code, value) values (910001, 'CUSTOM_APROVE_CN_DATE', '2000-01-01')");
        String token = signIn(910001);
        postJson("/custom/register/link/clue", token, "{}").andExpect(jsonPath("$.data").value(false));
        jdbcTemplate.update("insert into agent_custom_exclude (id, ib_no) values (910001, 'IB910001')");
        postJson("/custom/register/link/clue", token, "{}").andExpect(jsonPath("$.data").value(true));
    }
}
