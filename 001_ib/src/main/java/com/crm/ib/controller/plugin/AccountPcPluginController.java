/*
 * Serves GET /plugin/account/exclude/all and returns every login from
 * AccountPcExcludeService.getAllExcludeLogin.
 */
package com.crm.ib.controller.plugin;

import com.crm.ib.service.AccountPcExcludeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 插件模块/不输不赢账户
 *
 */
@RestController
@RequestMapping(value = "/plugin/account/exclude")
public class AccountPcPluginController {

    @Autowired
    private AccountPcExcludeService accountPcExcludeService;

    /**
     * 查询所有的No P&C账号
     *
     * @return
     * @throws Exception
     */
    @GetMapping("/all")
    public List<Long> getAllAccount() throws Exception {
        // The service's list is returned unchanged, with no paging or filtering here, and any
        // service exception propagates to the caller.
        return accountPcExcludeService.getAllExcludeLogin();
    }

}
