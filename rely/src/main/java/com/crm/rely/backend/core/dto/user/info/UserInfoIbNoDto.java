package com.crm.rely.backend.core.dto.user.info;

import lombok.Data;

/**
 * 按代理编号查询的代理信息
 */
@Data
public class UserInfoIbNoDto {
}
