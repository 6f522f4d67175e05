package com.crm.rely.backend.core.entity.ib.trade;

import com.crm.rely.backend.core.entity.base.BaseAddEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 日交易量导入行
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DailyVolumeImportSaveEntity extends BaseAddEntity {
}
