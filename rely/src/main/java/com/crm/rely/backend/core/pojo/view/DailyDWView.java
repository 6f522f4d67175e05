package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 首页按日充提数据
 */
@Data
public class DailyDWView {
}
