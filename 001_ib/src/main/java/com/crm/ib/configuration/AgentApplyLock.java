/*
 * Shares one fair ReentrantLock as a Spring singleton bean for callers.
 */
package com.crm.ib.configuration;

import java.util.concurrent.locks.ReentrantLock;

import org.springframework.stereotype.Component;

@Component
public class AgentApplyLock {
    public final ReentrantLock lock = new ReentrantLock(true);
}
