/*
 * Registers a shared Executor bean backed by a fixed pool of four threads, so at most four
 * submitted tasks run at once.
 */
package com.crm.ib.configuration;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

/**
 * 报表并行查询的线程池
 */
@Component
public class ReportExecutorConfig {

    @Bean
    public Executor reportExecutor() {
        return Executors.newFixedThreadPool(4);
    }
}
