/*
 * Returns the agent link list for the caller, building the whole search on the server so the
 * request needs no body.
 */
package com.crm.ib.controller;

import com.crm.ib.service.MarketAgentLinkFeignService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.market.agent.link.MarketAgentLinkSearchPageEntity;
import com.crm.rely.backend.util.CountryUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/market/agent/link")
public class MarketAgentLinkController {

    @Autowired
    private MarketAgentLinkFeignService service;

    @PostMapping("/list")
    public BaseResultDto list(InfoEntity infoEntity) throws Exception {
        // Page is set to null and valid to 1 on every call; only the language varies per caller.
        MarketAgentLinkSearchPageEntity entity = new MarketAgentLinkSearchPageEntity();
        entity.setPage(null);
        // The language follows the customer's country: when CountryUtil.isCN accepts it the
        // language is cn, otherwise en.
        if (CountryUtil.isCN(infoEntity.getCustomInfo().getCountry())){
            entity.setLang("cn");
        } else {
            entity.setLang("en");
        }
        entity.setValid(1);
        return service.list(entity);
    }
}
