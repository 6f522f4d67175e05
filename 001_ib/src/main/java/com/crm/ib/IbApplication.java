/*
 * Boots the ib service as a Spring Boot application. It registers with Eureka and enables Feign
 * clients and scheduled tasks. It scans JPA entities from the shared pojo.table package and
 * MyBatis mappers from com.crm.ib.dao.mapper.
 */
package com.crm.ib;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * ib服务启动类
 *
 */
@SpringBootApplication
@EnableEurekaClient
@EnableFeignClients
@EnableScheduling
@EntityScan("com.crm.rely.backend.core.pojo.table")
@MapperScan("com.crm.ib.dao.mapper")
public class IbApplication {

    public static void main(String[] args) {
        SpringApplication.run(IbApplication.class, args);
    }



}
