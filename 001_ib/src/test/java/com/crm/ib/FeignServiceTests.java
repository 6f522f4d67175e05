/*
 * Checks what IB-SERVICE sends to the Feign clients of the other services and what it hands back
 * to the caller. IbTestBase replaces each client with a Mockito mock, and every test stubs the
 * mock, signs in an agent and posts to an endpoint. An ArgumentCaptor then shows how the signed-in
 * agent's identity or language overrides or fills the request. Agents are seeded through
 * AgentRows, and clean runs before and after each test.
 */
package com.crm.ib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.custom.info.CustomBelongsInfoDto;
import com.crm.rely.backend.core.dto.web.activity.WebActivityDropdownDto;
import com.crm.rely.backend.core.entity.custom.info.CustomBelongsListEntity;
import com.crm.rely.backend.core.entity.custom.info.CustomIbInvalidUpdateEntity;
import com.crm.rely.backend.core.entity.market.agent.link.MarketAgentLinkSearchPageEntity;
import com.crm.rely.backend.core.entity.web.activity.WebActivityDropdownEntity;

/**
 * What the signed-in agent asks of CUSTOM-SERVICE, manager-service and ACTIVITY-SERVICE; the Feign
 * client is replaced, the test checks what IB-SERVICE puts into the request and hands back.
 */
public class FeignServiceTests extends IbTestBase {

    @Before
    @After
    public void clean() {
        AgentRows.clean(jdbcTemplate);
    }

    @Test
    public void customerInfoCallsCarryTheSignedInAgent() throws Exception {
        AgentRows.agent(jdbcTemplate, 920001, "9201", null, "GB");
        AgentRows.agent(jdbcTemplate, 920002, "920101", 920001L, "GB");
        CustomBelongsInfoDto custom = new CustomBelongsInfoDto();
        custom.setId(920101L);
        custom.setFirstName("Ann");
        // The stub answers a one-item page, so the test can see that data passes through to the
        // response unchanged.
        when(customInfoFeignService.customBelongs(any())).thenReturn(
                new BaseResultWithPagerDto<>(200, "search_success", null, Collections.singletonList(custom)));
        when(customInfoFeignService.updateIBInvalid(any())).thenReturn(BaseResultDto.success());
        // The session belongs to the sub-agent 920002, not to the parent 920001 named in the
        // request body.
        String token = agentToken(AgentRows.email(920002), AgentRows.PASSWORD);

        // The body asks for agentId 920001, yet the captured entity below carries 920002, so the
        // session's agent replaces the one requested.
        postJson("/custom/info/belongs", token, "{\"agentId\":920001,\"page\":{\"page\":1,\"row\":10}}")
                .andExpect(jsonPath("$.data[0].id").value(920101))
                .andExpect(jsonPath("$.data[0].firstName").value("Ann"));
        ArgumentCaptor<CustomBelongsListEntity> belongs = ArgumentCaptor.forClass(CustomBelongsListEntity.class);
        verify(customInfoFeignService).customBelongs(belongs.capture());
        assertEquals(920002L, belongs.getValue().getAgentId().longValue());
        // The body carried no cId, so this value is filled from the signed-in agent and not from
        // the request.
        assertEquals(920202L, belongs.getValue().getCId().longValue());

        // The body's userId 920001 is overwritten with the session's 920002 as asserted below,
        // while the customer id 920101 passes through unchanged.
        postJson("/custom/info/update/ibInvalid", token, "{\"id\":920101,\"ibInvalid\":1,\"userId\":920001}")
                .andExpect(jsonPath("$.code").value(200));
        ArgumentCaptor<CustomIbInvalidUpdateEntity> invalid = ArgumentCaptor.forClass(CustomIbInvalidUpdateEntity.class);
        verify(customInfoFeignService).updateIBInvalid(invalid.capture());
        assertEquals(920002L, invalid.getValue().getUserId().longValue());
        assertEquals(920101L, invalid.getValue().getId().longValue());
    }

    @Test
    public void marketLinksAskInTheAgentsLanguage() throws Exception {
        // The agents differ only in country, CN against GB, and that difference alone decides the
        // language sent.
        AgentRows.agent(jdbcTemplate, 920001, "9201", null, "CN");
        AgentRows.agent(jdbcTemplate, 920002, "9202", null, "GB");
        when(marketAgentLinkFeignService.list(any())).thenReturn(BaseResultDto.success("links"));

        postJson("/market/agent/link/list", agentToken(AgentRows.email(920001), AgentRows.PASSWORD), "{}")
                .andExpect(jsonPath("$.data").value("links"));
        // The second response is not checked; only its captured request matters.
        postJson("/market/agent/link/list", agentToken(AgentRows.email(920002), AgentRows.PASSWORD), "{}");
        ArgumentCaptor<MarketAgentLinkSearchPageEntity> sent = ArgumentCaptor.forClass(MarketAgentLinkSearchPageEntity.class);
        // getAllValues keeps the call order, so index 0 is the CN agent and index 1 is the GB
        // agent.
        verify(marketAgentLinkFeignService, times(2)).list(sent.capture());
        assertEquals("cn", sent.getAllValues().get(0).getLang());
        assertEquals("en", sent.getAllValues().get(1).getLang());
        // The body "{}" set neither field, so valid 1 and the null page come from the service; the
        // list request goes out unpaged.
        assertEquals(1, sent.getAllValues().get(1).getValid().intValue());
        assertNull(sent.getAllValues().get(1).getPage());
    }

    @Test
    public void webActivityDropdownDefaultsToChinese() throws Exception {
        // Both agents are GB, yet the first dropdown call sends "cn", so this endpoint does not
        // follow the country the way market links do.
        AgentRows.agent(jdbcTemplate, 920001, "9201", null, "GB");
        AgentRows.agent(jdbcTemplate, 920002, "9202", null, "GB");
        WebActivityDropdownDto activity = new WebActivityDropdownDto();
        activity.setId(920601L);
        activity.setName("Cup");
        when(webActivityFeignService.dropdown(any())).thenReturn(BaseResultDto.success(Collections.singletonList(activity)));
        String token = agentToken(AgentRows.email(920001), AgentRows.PASSWORD);

        postJson("/web/activity/dropdown", token, "{}")
                .andExpect(jsonPath("$.data[0].id").value(920601))
                .andExpect(jsonPath("$.data[0].name").value("Cup"));
        // An explicit lang in the body is kept and sent as "en".
        postJson("/web/activity/dropdown", token, "{\"lang\":\"en\"}");
        ArgumentCaptor<WebActivityDropdownEntity> sent = ArgumentCaptor.forClass(WebActivityDropdownEntity.class);
        verify(webActivityFeignService, times(2)).dropdown(sent.capture());
        assertEquals("cn", sent.getAllValues().get(0).getLang());
        assertEquals("en", sent.getAllValues().get(1).getLang());
    }
}
