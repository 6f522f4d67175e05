/*
 * Offers one GET endpoint that starts PmDwService initialization from a fixed start date and
 * reports the outcome as a BaseResultDto.
 */
package com.crm.ib.task.controller;

import com.crm.ib.task.service.PmDwService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/pm/dw")
public class PmDwController {

    private final Logger logger = LoggerFactory.getLogger(PmDwController.class);

    @Autowired
    private PmDwService pmDwService;

    @GetMapping("/init")
    public BaseResultDto<Object> init() throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The literal is parsed outside the try, so only failures thrown by pmDwService.init
        // become an error result.
        Date startDate = sdf.parse("2021-06-25");
        try {
            pmDwService.init(startDate);
        } catch (Exception e) {
            // Only the message is logged, without the stack trace, and the same message is
            // returned to the caller.
            logger.error(e.getMessage());
            return BaseResultDto.error(e.getMessage());
        }
        return BaseResultDto.success();
    }
}
