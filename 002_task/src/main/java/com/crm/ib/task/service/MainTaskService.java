/*
 * Starts the main task in one of three modes: normal, immediate or synchronous.
 */
package com.crm.ib.task.service;

public interface MainTaskService {

    void start();

    void startImmediately();

    void startSynchronously();

}
