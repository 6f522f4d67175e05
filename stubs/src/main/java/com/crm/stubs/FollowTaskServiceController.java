// Stands in for FOLLOW-TASK-SERVICE (002_task FollowCptSignFeignService): records each deposit or
// withdrawal signal it is sent in the stubs app's table stub_follow_dw_signal.
package com.crm.stubs;

import com.alibaba.fastjson.JSON;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.pojo.table.TradeDwTable;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class FollowTaskServiceController {

    @Autowired
    private JdbcTemplate jdbc;

    @PostMapping("/ib/task/service/follow/cpt/sign/dw/signal")
    public BaseResultDto<Object> dwSignal(@RequestBody List<TradeDwTable> entityList) {
        jdbc.batchUpdate("insert into stub_follow_dw_signal (body, add_time) values (?, now())",
                entityList.stream().map(table -> new Object[]{JSON.toJSONString(table)}).collect(Collectors.toList()));
        return BaseResultDto.success();
    }
}
