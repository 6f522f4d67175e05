/*
 * Every value passes through toText before it is written and is read back as text, so each reader
 * picks how to parse it: getObject guesses from the first character, while getEntity and getList
 * take a class. The writers wrap Redis runtime errors in ServiceException; the readers do not.
 */
package com.crm.rely.backend.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.crm.rely.backend.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * Redis 缓存: 字符串与数字按原文存, 其它对象存为带类名的 JSON
 */
@Service
public class RedisService {

    static {
        // Lets fastjson rebuild classes under com.crm. from the @type key; this runs once, when
        // the class loads.
        ParserConfig.getGlobalInstance().addAccept("com.crm.");
    }

    @Autowired
    private StringRedisTemplate redisTemplate;

    public void save(String key, Object value) throws ServiceException {
        try {
            redisTemplate.opsForValue().set(key, toText(value));
        } catch (RuntimeException e) {
            throw new ServiceException("system_error", e);
        }
    }

    /**
     * A null milliseconds fails on unboxing inside the try, so it surfaces as system_error.
     */
    public void saveObject(String key, Object value, Long milliseconds) throws ServiceException {
        try {
            redisTemplate.opsForValue().set(key, toText(value), milliseconds, TimeUnit.MILLISECONDS);
        } catch (RuntimeException e) {
            throw new ServiceException("system_error", e);
        }
    }

    public <T> void saveList(String key, List<T> list) throws ServiceException {
        // The list becomes a String first, so save stores it without @type and getList must be
        // given the element class.
        save(key, JSON.toJSONString(list));
    }

    public String getString(String key) {
        return redisTemplate.opsForValue().get(key);
    }

    public Object getObject(String key) {
        String text = getString(key);
        // A number saved as 42 comes back as the String 42; only text starting with { or [ is
        // parsed.
        return text != null && (text.startsWith("{") || text.startsWith("[")) ? JSON.parse(text) : text;
    }

    public <T> T getEntity(String key, Class<T> clazz) {
        String text = getString(key);
        return text == null ? null : JSON.parseObject(text, clazz);
    }

    public <T> List<T> getList(String key, Class<T> clazz) {
        String text = getString(key);
        // A missing key yields a new empty list, never null.
        return text == null ? new ArrayList<>() : JSON.parseArray(text, clazz);
    }

    public void remove(String key) {
        redisTemplate.delete(key);
    }

    private String toText(Object value) {
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return JSON.toJSONString(value, SerializerFeature.WriteClassName);
    }
}
