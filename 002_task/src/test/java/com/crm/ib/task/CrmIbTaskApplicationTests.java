package com.crm.ib.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

import com.crm.rely.backend.service.RedisService;

@RunWith(SpringRunner.class)
@SpringBootTest(properties = "spring.activemq.broker-url=vm://localhost?broker.persistent=false")
public class CrmIbTaskApplicationTests {

    @Autowired
    private DataSource dataSource;

    @Autowired
    private RedisService redisService;

    @Test
    public void contextStartsAgainstMariaDbAndRedis() throws Exception {
        try (Connection connection = dataSource.getConnection()) {
            assertTrue(connection.isValid(2));
        }
        redisService.saveObject("task-context-test", "up", 10000L);
        assertEquals("up", redisService.getString("task-context-test"));
    }
}
