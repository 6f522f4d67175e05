package com.crm.ib.task;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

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

import com.crm.ib.task.service.AccountPcExcludeFeignService;
import com.crm.ib.task.service.CustomInfoFeignService;
import com.crm.ib.task.service.FollowCptSignFeignService;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.UUIDUtil;

/**
 * One Spring context for every TASK-SERVICE test: MariaDB and Redis as .ci/run starts them, an in-JVM broker,
 * and the Feign clients of the other services replaced, so each test checks TASK-SERVICE's own part.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = "spring.activemq.broker-url=vm://localhost?broker.persistent=false")
@AutoConfigureMockMvc
public abstract class TaskTestBase {

    @Autowired
    protected MockMvc mockMvc;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Autowired
    protected RedisService redisService;

    @MockBean
    protected AccountPcExcludeFeignService accountPcExcludeFeignService;

    @MockBean
    protected CustomInfoFeignService customInfoFeignService;

    @MockBean
    protected FollowCptSignFeignService followCptSignFeignService;

    /** POSTs a JSON body with a Feign-Token stored in Redis, as the calling service sends it. */
    protected ResultActions postJson(String url, String json) throws Exception {
        String feignToken = UUIDUtil.getUUID();
        redisService.saveObject(feignToken, "test", 60000L);
        return mockMvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(json).header("Feign-Token", feignToken));
    }
}
