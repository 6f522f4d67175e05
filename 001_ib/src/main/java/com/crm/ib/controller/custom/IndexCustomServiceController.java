/*
 * Returns customer chart data. The POST body, a DailyDataEntity, is handed to
 * IndexService.getCustomChart, and the resulting list is wrapped in a success result.
 */
package com.crm.ib.controller.custom;

import com.crm.ib.service.IndexService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.custom.chart.CustomChartDto;
import com.crm.rely.backend.core.entity.ib.daily.DailyDataEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/custom/service/index")
public class IndexCustomServiceController {
    @Autowired
    private IndexService indexService;

    @PostMapping("/chart/list")
    public BaseResultDto<List<CustomChartDto>> chartList(@RequestBody DailyDataEntity entity) throws Exception {
        // Any exception from getCustomChart propagates out of the handler and is not turned into
        // an error result.
        return BaseResultDto.success(indexService.getCustomChart(entity));
    }
}
