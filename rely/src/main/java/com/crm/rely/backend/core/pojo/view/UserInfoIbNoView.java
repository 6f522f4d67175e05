package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

/**
 * 按代理编号查询的用户
 */
@Data
public class UserInfoIbNoView {
}
