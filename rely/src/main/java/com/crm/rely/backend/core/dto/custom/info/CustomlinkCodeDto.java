/*
 * Lombok @Data bean. The code string and ibId travel with an Integer hide and a list of
 * CustomLinkLoginConfigEntity rows.
 */
package com.crm.rely.backend.core.dto.custom.info;

import java.util.Date;
import java.util.List;

import com.crm.rely.backend.core.entity.custom.info.CustomLinkLoginConfigEntity;
import lombok.Data;

/**
 * 自定义链接
 */
@Data
public class CustomlinkCodeDto {
    private Long id;
    private String code;
    private Long ibId;
    private Integer hide;
    private List<CustomLinkLoginConfigEntity> loginConfig;
    private Date addTime;
}
