/*
 * Serves GET /ib/task/service/account/pc/exclude/all using the same exclude service as the plugin
 * controller, but through getAllStorageExcludeLogin.
 */
package com.crm.ib.controller.task;

import com.crm.ib.service.AccountPcExcludeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 不输不赢账号
 */
@RestController
@RequestMapping(value = "/ib/task/service/account/pc/exclude")
public class AccountPcExcludeTKController {
    @Autowired
    private AccountPcExcludeService accountPcExcludeService;

    /**
     * 获取所有储值的排除登陆号
     *
     * @return
     * @throws Exception
     */
    @GetMapping("/all")
    public List<Long> getAll() throws Exception {
        // The list is passed straight through with no paging, and exceptions propagate to the
        // caller.
        return accountPcExcludeService.getAllStorageExcludeLogin();
    }
}
