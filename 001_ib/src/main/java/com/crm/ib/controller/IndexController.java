/*
 * Feeds the agent back-office home page: a daily series for a fixed recent window, live account
 * figures, and deposit and withdrawal amounts. The daily and amount handlers set the date range
 * and the caller's stamp on the request entity, then pass it to IndexService; the account handler
 * passes the whole session InfoEntity instead.
 */
package com.crm.ib.controller;

import com.crm.ib.service.IndexService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.ib.daily.DailyDataDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.daily.DailyDataEntity;
import com.crm.rely.backend.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/index")
public class IndexController{

    @Autowired
    private IndexService indexService;

    @PostMapping("/daily/data")
    public BaseResultDto<List<DailyDataDto>> dailyData(@RequestBody DailyDataEntity entity, InfoEntity infoEntity) throws Exception{
        // The window is computed here, so any start or end date in the request body is ignored.
        Calendar calendar = Calendar.getInstance();
        entity.setEndDate(DateUtil.getPureDate(new Date()));
        calendar.setTime(entity.getEndDate());
        // Going back 6 days from the end gives a seven-day span counting both ends. For example,
        // an end on the 10th gives a start on the 4th, and Calendar handles month and year
        // rollover.
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        entity.setStartDate(calendar.getTime());
        // The stamp from the session limits the daily figures to the caller's part of the agent
        // tree.
        entity.setStamp(infoEntity.getIbInfo().getStamp());
        return BaseResultDto.success(indexService.getDailyData(entity));
    }

    /**
     * IB后台首页的实时账户数据展示
     */
    @PostMapping("/account")
    public BaseResultDto<Object> account(InfoEntity infoEntity) throws Exception
    {
        // The service receives the whole session object, not a stamp or id, so it decides for
        // itself which fields to use.
        return BaseResultDto.success(indexService.getIndexAccount(infoEntity));
    }


    /**
     * IB后台首页的充值提现金额
     */
    @PostMapping("/amount")
    public BaseResultDto<DailyDataDto> amount(@RequestBody DailyDataEntity entity, InfoEntity infoEntity) throws Exception{
        // Unlike dailyData, this handler keeps the client's end date, so the request must carry
        // one; Calendar.setTime cannot accept null.
        entity.setStamp(infoEntity.getIbInfo().getStamp());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(entity.getEndDate());
        // The end date is moved back one day, so an end on the 10th is queried as the 9th. Any
        // start date in the body is passed through unchanged.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        entity.setEndDate(calendar.getTime());
        return BaseResultDto.success(indexService.getIndexAmount(entity));
    }

}
