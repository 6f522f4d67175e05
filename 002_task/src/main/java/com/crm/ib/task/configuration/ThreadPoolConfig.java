/*
 * Provides the shared pool for asynchronous work as a Guava ListeningExecutorService, so
 * submissions return ListenableFutures. It also holds three single-permit semaphores that let only
 * one holder at a time into agent point, agent balance or sales balance work.
 */
package com.crm.ib.task.configuration;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class ThreadPoolConfig {
    public static final Semaphore AGENT_POINT_SEMAPHORE = new Semaphore(1);
    public static final Semaphore AGENT_BALANCE_SEMAPHORE = new Semaphore(1);
    public static final Semaphore SALES_BALANCE_SEMAPHORE = new Semaphore(1);

    @Bean
    public ListeningExecutorService listeningExecutorService() {
        // With an unbounded LinkedBlockingDeque, ThreadPoolExecutor adds threads beyond the core
        // size only when the queue refuses a task. The pool therefore stays at four threads, and
        // extra tasks wait in the queue.
        ThreadPoolExecutor threadPoolExecutor =
                new ThreadPoolExecutor(4,
                        8,
                        0,
                        TimeUnit.SECONDS,
                        new LinkedBlockingDeque<>());
        return MoreExecutors.listeningDecorator(threadPoolExecutor);
    }
}
