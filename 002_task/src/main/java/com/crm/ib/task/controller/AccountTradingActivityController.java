/*
 * Exposes a GET endpoint that turns a yyyyMM month into a half-open date range and asks the
 * account trading activity service to calculate that month.
 */
package com.crm.ib.task.controller;

import com.crm.ib.task.service.AccountTradingActivityService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/account/trading/activity")
public class AccountTradingActivityController {

    @Autowired
    private AccountTradingActivityService accountTradingActivityService;

    @GetMapping("/calc")
    public String calc(@RequestParam(name = "ym") String ym) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Appending 01 makes the value parseable as yyyyMMdd, so 202403 becomes 20240301 at
        // midnight local time.
        ym = ym + "01";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sdf.parse(ym));
        Date startDate = calendar.getTime();
        // The end is the first day of the next month, and Calendar carries the year, so 202412
        // yields 2024-12-01 to 2025-01-01. A parse failure propagates as an exception.
        calendar.add(Calendar.MONTH, 1);
        Date endDate = calendar.getTime();
        accountTradingActivityService.calc(startDate, endDate);
        return "success";
    }
}
