package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * PAMM信息, 跟随账号为逗号分隔串
 */
@Data
public class PammInfoView {
    private String subs;
    private Float percent;
}
