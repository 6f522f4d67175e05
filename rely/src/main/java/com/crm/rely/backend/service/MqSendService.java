/*
 * Serializes any object to JSON with fastjson and hands the text to JmsTemplate, which resolves
 * queue as a destination name.
 */
package com.crm.rely.backend.service;

import com.alibaba.fastjson.JSON;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Service;

/**
 * JMS 消息发送: 消息体为对象的 JSON 文本, 发往名为 queue 的队列
 */
@Service
public class MqSendService {

    @Autowired
    private JmsTemplate jmsTemplate;

    public void send(String queue, Object message) {
        jmsTemplate.convertAndSend(queue, JSON.toJSONString(message));
    }
}
