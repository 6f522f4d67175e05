package com.crm.ib.service.impl;

import com.crm.ib.service.SalesPerformanceInfoService;

import org.springframework.stereotype.Service;

/**
 * @ClassName SalesPerformanceInfoServiceImpl
 * @Description 绩效接口实现类
 */
@Service
public class SalesPerformanceInfoServiceImpl implements SalesPerformanceInfoService {
}
