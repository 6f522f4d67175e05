/*
 * Serves one POST endpoint that returns web activity dropdown options. It forwards the request
 * entity to WebActivityFeignService after giving the entity a default language.
 */
package com.crm.ib.controller;

import com.crm.ib.service.WebActivityFeignService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.web.activity.WebActivityDropdownDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.web.activity.WebActivityDropdownEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/web/activity")
public class WebActivityController {

    @Autowired
    private WebActivityFeignService webActivityFeignService;


    @PostMapping("/dropdown")
    public BaseResultDto<List<WebActivityDropdownDto>> dropdown(@RequestBody WebActivityDropdownEntity entity,InfoEntity infoEntity) throws Exception {
        // Only a null lang gets the default "cn". An empty string or any other value is forwarded
        // unchanged to the Feign call, and the entity is changed in place before it is sent.
        if(entity.getLang()==null){
            entity.setLang("cn");
        }
        return webActivityFeignService.dropdown(entity);
    }
}
