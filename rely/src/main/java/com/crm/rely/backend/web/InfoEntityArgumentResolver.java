/*
 * Fills any controller parameter of type InfoEntity or a subtype with the logged-in user named by
 * the Access-Token header, using two Redis lookups. The decrypted token's first part gives a key,
 * and that key gives the stored user object. Any failure along the way, such as a missing header,
 * undecryptable text, no separator, missing Redis entries or a different object type, gives null
 * instead of an error, so handlers must check the parameter.
 */
package com.crm.rely.backend.web;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.AESUtil;
import com.google.common.base.Strings;

/**
 * 登录用户: 请求头 Access-Token = AES(token + "!@#" + 来源); Redis 中 token -> key, key -> InfoEntity; 未登录时为 null
 */
public class InfoEntityArgumentResolver implements HandlerMethodArgumentResolver {

    private final RedisService redisService;

    public InfoEntityArgumentResolver(RedisService redisService) {
        this.redisService = redisService;
    }

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return InfoEntity.class.isAssignableFrom(parameter.getParameterType());
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
        String accessToken = webRequest.getHeader("Access-Token");
        String decrypted = Strings.isNullOrEmpty(accessToken) ? null : AESUtil.decrypt(accessToken);
        // At least two parts are needed and only the first is used: "abc!@#web" gives the token
        // abc, while "abc" or "abc!@#" gives null, since split drops trailing empty parts.
        String[] sp = Strings.isNullOrEmpty(decrypted) ? new String[0] : decrypted.split("!@#");
        if (sp.length < 2) {
            return null;
        }
        String key = redisService.getString(sp[0]);
        Object info = Strings.isNullOrEmpty(key) ? null : redisService.getObject(key);
        // isInstance rejects a stored object that is not of the declared parameter type, returning
        // null instead of causing a cast failure.
        return parameter.getParameterType().isInstance(info) ? info : null;
    }
}
