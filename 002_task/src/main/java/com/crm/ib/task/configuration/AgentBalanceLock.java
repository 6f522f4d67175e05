/*
 * Shares one fair ReentrantLock as a Spring singleton, so waiting threads acquire it in arrival
 * order.
 */
package com.crm.ib.task.configuration;

import java.util.concurrent.locks.ReentrantLock;

import org.springframework.stereotype.Component;

@Component
public class AgentBalanceLock {

    public final ReentrantLock lock = new ReentrantLock(true);
}
