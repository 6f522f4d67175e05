/*
 * For one account type, the allowed leverage, currency and commission values, each held as a list.
 */
package com.crm.rely.backend.core.dto.mam;

import java.util.List;

import lombok.Data;

/**
 * MAM 申请可选项 (按账户类型)
 */
@Data
public class MamApplyDataDto {
    private Long type;
    private List<Integer> leverage;
    private List<String> currency;
    private List<Float> commission;
}
