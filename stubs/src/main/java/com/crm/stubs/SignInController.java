// Stands in for the sign-in of the manager, sales and customer sites: opens the signed-in state that
// rely's InfoEntityArgumentResolver reads, and a Feign-Token as IB-SERVICE's FeignConfiguration stores.
package com.crm.stubs;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.AESUtil;
import com.crm.rely.backend.util.UUIDUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SignInController {

    /** signed-in state lasts a day; a Feign-Token 300 s */
    private static final long SESSION_MS = 86400000L;
    private static final long FEIGN_MS = 300000L;

    @Autowired
    private RedisService redisService;

    /**
     * Redis token -> key (prefix code + id), key -> the InfoEntity; answers the Access-Token
     * (AES of token!@#source) and a Feign-Token
     */
    @PostMapping("/sign/in")
    public BaseResultDto<Map<String, String>> signIn(@RequestBody InfoEntity infoEntity,
                                                     @RequestParam(defaultValue = "web") String source) throws ServiceException {
        String token = UUIDUtil.getUUID();
        String key = infoEntity.getPrefix().getCode() + infoEntity.getId();
        redisService.saveObject(key, infoEntity, SESSION_MS);
        redisService.saveObject(token, key, SESSION_MS);
        String accessToken = AESUtil.encrypt(token + "!@#" + source);
        String feignToken = UUIDUtil.getUUID();
        redisService.saveObject(feignToken, accessToken, FEIGN_MS);
        Map<String, String> tokens = new HashMap<>();
        tokens.put("Access-Token", accessToken);
        tokens.put("Feign-Token", feignToken);
        return BaseResultDto.success(tokens);
    }
}
