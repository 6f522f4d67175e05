/*
 * Sales commission rule made of the fields inherited from BaseInfoDto, kpiStandard, and six rule
 * lists. Four of the lists share the salary rule entity type and two share the volume rule entity
 * type, so the personal and team variants are told apart only by which field holds them. Equality
 * includes the superclass fields through callSuper.
 */
package com.crm.rely.backend.core.dto.sales;

import java.util.List;

import com.crm.rely.backend.core.dto.base.BaseInfoDto;
import com.crm.rely.backend.core.entity.sales.SalesCommissionSalaryRuleEntity;
import com.crm.rely.backend.core.entity.sales.SalesCommissionVolumeRuleEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 销售佣金规则, 规则 JSON 解析为列表
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SalesCommissionRuleDto extends BaseInfoDto {
    private Integer kpiStandard;
    private List<SalesCommissionSalaryRuleEntity> salaryRule;
    private List<SalesCommissionSalaryRuleEntity> teamSalaryRule;
    private List<SalesCommissionSalaryRuleEntity> personalKpiRule;
    private List<SalesCommissionSalaryRuleEntity> teamKpiRule;
    private List<SalesCommissionVolumeRuleEntity> personalVolumeRule;
    private List<SalesCommissionVolumeRuleEntity> teamVolumeRule;
}
