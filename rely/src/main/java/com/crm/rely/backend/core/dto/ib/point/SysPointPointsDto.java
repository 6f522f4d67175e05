/*
 * Each field is a List<Float> named after one of the thirteen point fields in SysPointDto, one
 * list per field. Each list stays null until set.
 */
package com.crm.rely.backend.core.dto.ib.point;

import java.util.List;

import lombok.Data;

/**
 * 各品种可选点数
 */
@Data
public class SysPointPointsDto {
    private List<Float> classicFx;
    private List<Float> classicCfd;
    private List<Float> classicIndex;
    private List<Float> classicMetal;
    private List<Float> vipFx;
    private List<Float> vipCfd;
    private List<Float> vipIndex;
    private List<Float> vipMetal;
    private List<Float> instantFx;
    private List<Float> instantMetal;
    private List<Float> instantIndex;
    private List<Float> comPointOne;
    private List<Float> comPointTwo;
}
