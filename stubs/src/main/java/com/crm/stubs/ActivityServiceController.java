// Stands in for ACTIVITY-SERVICE (001_ib CustomActivityFeignService, WebActivityFeignService): the
// activities in the stubs app's table stub_activity, with the functions each one closes, and the
// logins that joined them in stub_activity_login.
package com.crm.stubs;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.web.activity.WebActivityDropdownDto;
import com.crm.rely.backend.core.entity.custom.activity.CustomActivityValidatedCloseFunctionEntity;
import com.crm.rely.backend.core.entity.web.activity.WebActivityDropdownEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ActivityServiceController {

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Refused (message key not_permit) when an activity the login joined closes the function
     */
    @PostMapping("/custom/activity/ib/validated/login")
    public BaseResultDto validatedLoginCloseFunction(@RequestBody CustomActivityValidatedCloseFunctionEntity entity) {
        Integer closed = jdbc.queryForObject("select count(*) from stub_activity a join stub_activity_login al on al.activity_id = a.id"
                + " where al.login = ? and find_in_set(?, a.close_functions) > 0", Integer.class, entity.getLogin(), entity.getCloseFunction());
        return closed > 0 ? BaseResultDto.error("not_permit") : BaseResultDto.success();
    }

    /**
     * Functions closed by the activities of each login, keyed by the login as text
     */
    @PostMapping("/custom/activity/ib/close/functions")
    public Map<String, List<String>> getActivityLoginCloseFunctions(@RequestBody List<Long> ids) {
        Map<String, List<String>> map = new HashMap<>();
        if (ids.isEmpty()) {
            return map;
        }
        String marks = String.join(",", Collections.nCopies(ids.size(), "?"));
        jdbc.queryForList("select al.login, a.close_functions from stub_activity a join stub_activity_login al on al.activity_id = a.id"
                + " where al.login in (" + marks + ") and a.close_functions is not null and a.close_functions <> ''", ids.toArray())
                .forEach(row -> {
                    List<String> functions = map.computeIfAbsent(String.valueOf(row.get("login")), k -> new ArrayList<>());
                    functions.addAll(Arrays.asList(((String) row.get("close_functions")).split(",")));
                });
        map.replaceAll((login, functions) -> new ArrayList<>(new LinkedHashSet<>(functions)));
        return map;
    }

    /**
     * Activities of the language
     */
    @PostMapping("/web/activity/ib/dropdown")
    public BaseResultDto<List<WebActivityDropdownDto>> dropdown(@RequestBody WebActivityDropdownEntity entity) {
        return BaseResultDto.success(jdbc.query("select id, name from stub_activity where lang = ? order by id",
                BeanPropertyRowMapper.newInstance(WebActivityDropdownDto.class), entity.getLang()));
    }
}
