package com.crm.ib;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.servlet4preview.http.HttpServletRequestWrapper;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.OncePerRequestFilter;

import com.alibaba.fastjson.JSON;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.crm.ib.service.AgentPointIbTaskService;
import com.crm.ib.service.CustomActivityFeignService;
import com.crm.ib.service.CustomInfoFeignService;
import com.crm.ib.service.CustomLoginFeignService;
import com.crm.ib.service.FinanceAgentWithdrawFeignService;
import com.crm.ib.service.MarketAgentLinkFeignService;
import com.crm.ib.service.WebActivityFeignService;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.entity.custom.info.IbInfoEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.AESUtil;
import com.crm.rely.backend.util.UUIDUtil;

/**
 * One Spring context for every IB-SERVICE test: MariaDB and Redis as .ci/run starts them, an in-JVM broker,
 * an SMTP server of the tests' own (mail) and the Feign clients of the other services replaced, so each test
 * checks IB-SERVICE's own part.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = {"spring.activemq.broker-url=vm://localhost?broker.persistent=false", "spring.mail.port=3125"})
@AutoConfigureMockMvc
public abstract class IbTestBase {

    protected static final GreenMail mail = new GreenMail(new ServerSetup(3125, null, ServerSetup.PROTOCOL_SMTP));

    static {
        mail.start();
    }

    @Autowired
    private WebApplicationContext context;

    @Autowired
    protected MockMvc mockMvc;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Autowired
    protected RedisService redisService;

    @MockBean
    protected AgentPointIbTaskService agentPointIbTaskService;

    @MockBean
    protected CustomActivityFeignService customActivityFeignService;

    @MockBean
    protected CustomInfoFeignService customInfoFeignService;

    @MockBean
    protected CustomLoginFeignService customLoginFeignService;

    @MockBean
    protected FinanceAgentWithdrawFeignService financeAgentWithdrawFeignService;

    @MockBean
    protected MarketAgentLinkFeignService marketAgentLinkFeignService;

    @MockBean
    protected WebActivityFeignService webActivityFeignService;

    /** Signs the agent in through /ib/login and answers its Access-Token. */
    protected String agentToken(String username, String password) throws Exception {
        String body = mockMvc.perform(post("/ib/login").contentType(MediaType.APPLICATION_JSON)
                .content("{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}"))
                .andReturn().getResponse().getContentAsString();
        return JSON.parseObject(body).getJSONObject("data").getString("accessToken");
    }

    /** A signed-in manager of the back office (as the manager service stores it), answering its Access-Token. */
    protected String managerToken(Long ibId) throws Exception {
        return managerToken(ibId, null);
    }

    /** A signed-in manager whose reports cover the agents under the given stamp. */
    protected String managerToken(Long ibId, String stamp) throws Exception {
        InfoEntity manager = new InfoEntity();
        manager.setPrefix(PrefixEnum.PREFIX_SYSTEM);
        manager.setId(1L);
        manager.setIbInfo(new IbInfoEntity());
        manager.getIbInfo().setId(ibId);
        manager.getIbInfo().setStamp(stamp);
        String token = UUIDUtil.getUUID();
        redisService.saveObject("SYSTEM_test-manager", manager, 60000L);
        redisService.saveObject(token, "SYSTEM_test-manager", 60000L);
        return AESUtil.encrypt(token + "!@#manager");
    }

    /** A Feign-Token stored in Redis, as the calling service's FeignConfiguration stores it. */
    protected String feignToken() throws Exception {
        String feignToken = UUIDUtil.getUUID();
        redisService.saveObject(feignToken, "test", 60000L);
        return feignToken;
    }

    /** POSTs a JSON body with the given Access-Token and a fresh Feign-Token. */
    protected ResultActions postJson(String url, String accessToken, String json) throws Exception {
        return mockMvc.perform(jsonRequest(url, accessToken, json));
    }

    /**
     * POSTs like postJson, as Tomcat hands a request over: the handlers that take Tomcat's servlet4preview
     * HttpServletRequest (SysPointController, AgentPointController, MamController) refuse MockMvc's own.
     */
    protected ResultActions postTomcat(String url, String accessToken, String json) throws Exception {
        return MockMvcBuilders.webAppContextSetup(context).addFilters(new OncePerRequestFilter() {
            @Override
            protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
                    throws ServletException, IOException {
                chain.doFilter(new HttpServletRequestWrapper(request), response);
            }
        }).build().perform(jsonRequest(url, accessToken, json));
    }

    private MockHttpServletRequestBuilder jsonRequest(String url, String accessToken, String json) throws Exception {
        MockHttpServletRequestBuilder request = post(url).contentType(MediaType.APPLICATION_JSON).content(json)
                .header("Feign-Token", feignToken());
        if (accessToken != null) {
            request.header("Access-Token", accessToken);
        }
        return request;
    }
}
