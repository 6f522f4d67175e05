package com.crm.ib.task.service;

import com.crm.rely.backend.exception.ServiceException;

import java.util.Map;

/**
 * Symbol-to-point-value maps keyed by symbol name; the V2 map covers special symbols, so a caller
 * must choose the map that matches the symbols it prices.
 */
public interface SysSymbolService {

    /**
     * symbol对应点值
     *
     * @return {@link Map }<{@link String }, {@link Float }>
     */
    Map<String, Float> getSymbolRate() throws ServiceException;

    /**
     * 获取品种点值映射表
     *
     * @return 品种与点值的映射
     * @throws ServiceException 业务异常
     */
    Map<String, Float> mapSymbolPointValue() throws  ServiceException;



    /**
     * 获取特殊品种点值映射表
     *
     * @return 品种与点值的映射
     * @throws ServiceException 业务异常
     */
    Map<String, Float> mapSymbolPointValueV2() throws  ServiceException;
}
