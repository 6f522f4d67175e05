package com.crm.rely.backend.core.entity.custom.info;

import com.crm.rely.backend.core.constant.PrefixEnum;

import lombok.Data;

/**
 * 登录用户信息 (Redis 中按 key 存放): 用户类型前缀, 用户id, 语言, 客户信息, 代理(IB)信息
 */
@Data
public class InfoEntity {
    private PrefixEnum prefix;
    private Long id;
    private String lang;
    private CustomInfo customInfo;
    private IbInfoEntity ibInfo;

    /**
     * 登录客户的信息
     */
    @Data
    public static class CustomInfo {
        private Long id;
        private Long cId;
        private String country;
        private Integer hide;
    }
}
