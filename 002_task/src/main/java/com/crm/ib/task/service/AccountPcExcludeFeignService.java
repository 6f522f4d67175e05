/*
 * Feign client for IB-SERVICE; getAll sends a GET to /ib/task/service/account/pc/exclude/all and
 * returns the excluded ids as a list of Long.
 */
package com.crm.ib.task.service;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

@FeignClient(value = "IB-SERVICE", path = "/ib/task/service/account/pc/exclude")
public interface AccountPcExcludeFeignService {

    /**
     * 获取数据
     * @return 返回list
     * @throws Exception Exception
     */
    @GetMapping("/all")
    List<Long> getAll() throws Exception;

}
