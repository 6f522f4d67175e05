/*
 * Boots the Spring task service. It turns on scheduled methods, registers MyBatis mappers from the
 * dao package, joins Eureka, enables Feign clients and scans entity classes from the shared table
 * package. main hands its arguments straight to SpringApplication.run.
 */
package com.crm.ib.task;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
@MapperScan("com.crm.ib.task.dao")
@EnableEurekaClient
@EnableFeignClients
@EntityScan("com.crm.rely.backend.core.pojo.table")
public class CrmIbTaskApplication {
    public static void main(String[] args) {
        SpringApplication.run(CrmIbTaskApplication.class, args);
    }

}
