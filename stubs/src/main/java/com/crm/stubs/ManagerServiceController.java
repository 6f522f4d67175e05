// Stands in for manager-service (001_ib MarketAgentLinkFeignService): the agent links that the
// manager publishes, kept in the stubs app's table stub_market_agent_link.
package com.crm.stubs;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.market.agent.link.MarketAgentLinkSearchPageEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ManagerServiceController {

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Links of the language and valid flag; all of them without a page, else that page
     */
    @PostMapping("/market/agent/link/ib/list")
    public BaseResultDto list(@RequestBody MarketAgentLinkSearchPageEntity entity) {
        String sql = "select id, name, url, lang, valid from stub_market_agent_link where lang = ? and valid = ? order by id";
        if (entity.getPage() == null) {
            return BaseResultDto.success(jdbc.queryForList(sql, entity.getLang(), entity.getValid()));
        }
        return BaseResultDto.success(jdbc.queryForList(sql + " limit ?, ?", entity.getLang(), entity.getValid(),
                entity.getPage().getOffset(), entity.getPage().getRow()));
    }
}
