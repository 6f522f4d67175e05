/*
 * Exposes a GET endpoint that triggers a refresh in AgentPcExcludeService by hand and reports the
 * outcome as plain text.
 */
package com.crm.ib.controller;

import com.crm.ib.service.AgentPcExcludeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manual")
public class ManualController {
    @Autowired
    private AgentPcExcludeService agentPcExcludeService;

    @GetMapping("/agent/pc/exclude/refresh")
    public String agentPcExcludeRefresh() throws Exception {
       // Exceptions are caught and their message becomes the body, so the caller gets either
       // "success" or the error text, never a thrown error.
       try{
           agentPcExcludeService.refresh();
           return "success";
       }catch (Exception e){
           return e.getMessage();
       }
    }

}
