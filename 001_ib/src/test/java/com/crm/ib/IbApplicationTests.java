/*
 * Checks IB-SERVICE against its real infrastructure: the database and Redis connections, agent
 * login, the Feign-Token guard, approval of an agent application and the AGENT_BELONG_CHANGE queue
 * listener. Each test writes its rows with JdbcTemplate, drives the application through MockMvc or
 * a JMS message, and reads the result back from the response or from the tables. Manager and Feign
 * sessions are planted directly in Redis, in the form the filters look them up. clean removes the
 * fixed ids before and after each test, including the user_info rows the application itself
 * creates.
 */
package com.crm.ib;

import static org.hamcrest.Matchers.notNullValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.sql.Connection;
import java.util.Map;

import javax.jms.TextMessage;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jms.core.JmsTemplate;

import com.alibaba.fastjson.JSON;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.entity.custom.info.IbInfoEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.util.AESUtil;
import com.crm.rely.backend.util.UUIDUtil;

public class IbApplicationTests extends IbTestBase {

    @Autowired
    private DataSource dataSource;

    /**
     * Used only to put a message on the AGENT_BELONG_CHANGE queue of the in-JVM broker.
     */
    @Autowired
    private JmsTemplate jmsTemplate;

    @Before
    @After
    public void clean() {
        // User rows created by the application are removed by custom_id, because their own ids are
        // not known ahead.
        jdbcTemplate.update("delete from user_info where id in (960001, 960002, 960003) or custom_id in (970001, 970002)");
        jdbcTemplate.update("delete from agent_belong_change where agent_id = 960002");
        jdbcTemplate.update("delete from custom_info where id in (970001, 970002)");
        jdbcTemplate.update("delete from agent_apply where id = 950001");
    }

    private void insertAgent() {
        jdbcTemplate.update("insert into custom_info (id, c_id, country, email, first_name, last_name, status, add_time)"
                + " values (970001, 980001, 'GB', 'test-ib@example.com', 'Ann', 'Lee', 2, now())");
        // role_id -1 and a balance of 10 are the values /ib/data must return, and the stamp '96'
        // is the base that new sub-agents extend.
        jdbcTemplate.update("insert into user_info (id, username, password, role_id, valid, custom_id, c_id, ib_no, name,"
                + " stamp, balance, frozen, group_id, fixed_hide, add_time) values (960001, 'test-ib@example.com', 'Secret#1',"
                + " -1, 1, 970001, 980001, 'IB960001', 'Ann Lee', '96', 10, 0, 1, 0, now())");
    }

    @Test
    public void contextStartsAgainstMariaDbAndRedis() throws Exception {
        // isValid waits up to two seconds for the database to answer.
        try (Connection connection = dataSource.getConnection()) {
            assertTrue(connection.isValid(2));
        }
        // A write followed by a read proves the Redis connection works both ways.
        redisService.saveObject("ib-context-test", "up", 10000L);
        assertEquals("up", redisService.getString("ib-context-test"));
    }

    @Test
    public void ibLoginSignsInTheAgentAndRefusesAWrongPassword() throws Exception {
        insertAgent();
        String body = mockMvc.perform(post("/ib/login").contentType(MediaType.APPLICATION_JSON)
                .content("{\"username\":\"test-ib@example.com\",\"password\":\"Secret#1\"}"))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.ibNo").value("IB960001"))
                .andExpect(jsonPath("$.data.accessToken", notNullValue()))
                .andReturn().getResponse().getContentAsString();
        // The access token from the login reply becomes the Access-Token header of the next call.
        String accessToken = JSON.parseObject(body).getJSONObject("data").getString("accessToken");
        mockMvc.perform(post("/ib/data").header("Access-Token", accessToken))
                .andExpect(jsonPath("$.data.id").value(960001))
                .andExpect(jsonPath("$.data.balance").value(10.0));

        // A wrong password is reported in the JSON body as code 500 with "Invalid login".
        mockMvc.perform(post("/ib/login").contentType(MediaType.APPLICATION_JSON)
                .content("{\"username\":\"test-ib@example.com\",\"password\":\"wrong\"}"))
                .andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg").value("Invalid login"));
    }

    @Test
    public void feignClientEndpointsNeedAFeignTokenHeldInRedis() throws Exception {
        String request = "{\"agentId\":960009,\"newAgentId\":960001}";
        // The request is refused with "Not permit" both without a Feign-Token and with a token
        // Redis does not hold; only a stored token lets the request reach the service.
        mockMvc.perform(post("/pay/service/agent/belong/change/add").contentType(MediaType.APPLICATION_JSON).content(request))
                .andExpect(jsonPath("$.msg").value("Not permit"));
        mockMvc.perform(post("/pay/service/agent/belong/change/add").header("Feign-Token", "not-in-redis")
                .contentType(MediaType.APPLICATION_JSON).content(request))
                .andExpect(jsonPath("$.msg").value("Not permit"));

        String feignToken = UUIDUtil.getUUID();
        redisService.saveObject(feignToken, "test", 10000L);
        // Past the guard, the service looks up agent 960009, which was never seeded, and answers
        // "Agent not found".
        mockMvc.perform(post("/pay/service/agent/belong/change/add").header("Feign-Token", feignToken)
                .contentType(MediaType.APPLICATION_JSON).content(request))
                .andExpect(jsonPath("$.msg").value("Agent not found"));
    }

    @Test
    public void approvingAnAgentApplicationCreatesTheAgentUnderItsSuperior() throws Exception {
        insertAgent();
        jdbcTemplate.update("insert into custom_info (id, c_id, country, email, first_name, last_name, status, add_time)"
                + " values (970002, 980002, 'GB', 'test-bob@example.com', 'Bob', 'Ray', 2, now())");
        jdbcTemplate.update("insert into agent_apply (id, add_time, c_id, custom_id, group_id, pid, sales_id, status)"
                + " values (950001, now(), 980002, 970002, 1, 960001, 960001, 1)");
        // The manager's own agent is 960001, the same agent the application names as its superior.
        InfoEntity manager = new InfoEntity();
        manager.setPrefix(PrefixEnum.PREFIX_SYSTEM);
        manager.setId(1L);
        manager.setIbInfo(new IbInfoEntity());
        manager.getIbInfo().setId(960001L);
        String token = UUIDUtil.getUUID();
        // The session is looked up in two steps: the token leads to the key "SYSTEM_test-manager",
        // and that key leads to the InfoEntity.
        redisService.saveObject("SYSTEM_test-manager", manager, 10000L);
        redisService.saveObject(token, "SYSTEM_test-manager", 10000L);
        String feignToken = UUIDUtil.getUUID();
        redisService.saveObject(feignToken, "test", 10000L);

        // This call needs both headers: the Feign-Token passes the guard, and the Access-Token is
        // the Redis token with the "!@#manager" suffix, encrypted by AESUtil.
        mockMvc.perform(post("/manage/service/agent/apply/approve").header("Feign-Token", feignToken)
                .header("Access-Token", AESUtil.encrypt(token + "!@#manager"))
                .contentType(MediaType.APPLICATION_JSON).content("{\"id\":950001,\"status\":2}"))
                .andExpect(jsonPath("$.code").value(200));

        Map<String, Object> agent = jdbcTemplate.queryForMap("select ib_no, stamp, pid, role_id from user_info where custom_id = 970002");
        // The new agent's ib_no ends with the applicant's c_id 980002, and its stamp is the
        // superior's '96' followed by '01' as the first sub-agent.
        assertEquals("IB7980002", agent.get("ib_no"));
        assertEquals("9601", agent.get("stamp"));
        assertEquals(960001L, ((Number) agent.get("pid")).longValue());
        // The application row takes the status 2 that was sent.
        assertEquals(2, jdbcTemplate.queryForObject("select status from agent_apply where id = 950001", Integer.class).intValue());
    }

    @Test
    public void agentBelongChangeMessageMovesTheAgentOnce() throws Exception {
        insertAgent();
        // Customer 970002 belongs to agent 960001, and its ib_id ties it to the sub-agent 960002
        // that is about to move.
        jdbcTemplate.update("insert into custom_info (id, c_id, agent_id, ib_id, status, add_time) values (970002, 980002, 960001, 960002, 2, now())");
        // 960002 starts under 960001 with stamp 9601; the target 960003 has stamp '97' and no
        // parent.
        jdbcTemplate.update("insert into user_info (id, role_id, valid, custom_id, ib_no, stamp, pid, area_id, add_time) values"
                + " (960002, -1, 1, 970002, 'IB960002', '9601', 960001, 1, now()), (960003, -1, 1, null, 'IB960003', '97', null, 1, now())");
        jdbcTemplate.update("update user_info set area_id = 1 where id = 960001");

        // The listener runs on its own thread, so the test has to wait for the database to change.
        jmsTemplate.send("AGENT_BELONG_CHANGE", session -> {
            TextMessage message = session.createTextMessage("{\"agentId\":960002,\"newAgentId\":960003}");
            // The message carries a reply-to queue, so an answer from the listener has a
            // destination.
            message.setJMSReplyTo(session.createQueue("AGENT_BELONG_CHANGE_REPLY"));
            return message;
        });
        // The loop polls at most 50 times with 200 ms pauses, about ten seconds in all, until
        // 960002's pid becomes 960003.
        for (int i = 0; i < 50 && jdbcTemplate.queryForObject("select pid from user_info where id = 960002", Long.class) != 960003L; i++) {
            Thread.sleep(200);
        }
        // The extra second gives a repeated handling time to write a second history row, which the
        // count below would catch.
        Thread.sleep(1000);
        // The moved agent is renumbered under its new parent: '97' followed by '01' gives 9701.
        assertEquals("9701", jdbcTemplate.queryForObject("select stamp from user_info where id = 960002", String.class));
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from agent_belong_change where agent_id = 960002", Integer.class).intValue());
    }
}
