package com.crm.ib.task.configuration;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 线程常量
 */
public class ThreadConstant {

    /**
     * 执行锁
     */
    public static AtomicBoolean tradeHistoryLock = new AtomicBoolean(true);

    /***
     * 线程等待时间 5S
     */
    public static Long tradeHistoryWait = 5000L;
}
