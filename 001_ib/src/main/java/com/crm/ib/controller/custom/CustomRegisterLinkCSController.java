/*
 * Exposes three POST endpoints that resolve a registration link value through
 * CustomRegisterLinkService. The /orient endpoint reads the value from the "hash" key of a JSON
 * body and wraps the result in BaseResultDto.success. The two Feign-annotated endpoints take the
 * value as the linkValue request parameter and return the service DTO without a wrapper. The
 * /custom/code endpoint returns null without calling the service when the value is null or empty.
 */
package com.crm.ib.controller.custom;

import com.crm.ib.service.CustomRegisterLinkService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.custom.info.CustomRegisterLinkCodeDto;
import com.crm.rely.backend.core.dto.custom.info.CustomlinkCodeDto;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.base.Strings;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/custom/service/register/link")
public class CustomRegisterLinkCSController {

    @Autowired
    private CustomRegisterLinkService customRegisterLinkService;

    /**
     * 判断注册连接
     *
     * @param params
     * @return
     * @throws ServiceException
     */
    @PostMapping("/orient")
    public BaseResultDto<CustomRegisterLinkCodeDto> linkOrient(@RequestBody Map<String, String> params) throws ServiceException {
        // A body without a "hash" key passes null to getOrientValue, because nothing here checks
        // for it.
        return BaseResultDto.success(customRegisterLinkService.getOrientValue(params.get("hash")));
    }

    /**
     * 关系判断
     *
     * @param linkValue
     * @return
     * @throws ServiceException
     */
    @PostMapping("/custom/orient")
    @FeignClientAnnotation
    public CustomRegisterLinkCodeDto customLinkOrient(@RequestParam(name = "linkValue") String linkValue) throws ServiceException {
        // This is the same service call as linkOrient but without the BaseResultDto wrapper, so
        // Feign callers receive the DTO directly.
        return customRegisterLinkService.getOrientValue(linkValue);
    }

    /**
     * 空链接值时返回 null
     *
     * @param linkValue
     * @return
     * @throws ServiceException
     */
    @PostMapping("/custom/code")
    @FeignClientAnnotation
    public CustomlinkCodeDto getCudtomOrientValue(@RequestParam(name = "linkValue") String linkValue) throws ServiceException {
        // Strings.isNullOrEmpty treats both null and "" as missing, but a blank value such as " "
        // still reaches the service.
        if (Strings.isNullOrEmpty(linkValue)){
            return null;
        }
        return customRegisterLinkService.getCudtomOrientValue(linkValue);
    }
}
