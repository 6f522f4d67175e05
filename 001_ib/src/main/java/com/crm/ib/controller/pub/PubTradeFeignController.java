/*
 * Exposes one POST endpoint that reads a login entity from the JSON request body and returns the
 * Boolean result from the trade service. The controller adds no logic of its own.
 */
package com.crm.ib.controller.pub;

import com.crm.ib.service.PubTradeService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.entity.base.SingleLoginEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/pub/service/trade")
public class PubTradeFeignController {

    @Autowired
    private PubTradeService pubTradeService;

    @PostMapping("/existsPosition")
    @FeignClientAnnotation
    public Boolean existsPosition(@RequestBody SingleLoginEntity entity) throws Exception {
        // Any exception thrown by the service reaches the framework's error handling unchanged.
        return pubTradeService.existsPosition(entity);
    }

}
