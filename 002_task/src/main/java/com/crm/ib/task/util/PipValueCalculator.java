package com.crm.ib.task.util;

/**
 * 描述: 货币对点值计算工具类
 */
public class PipValueCalculator {

}
