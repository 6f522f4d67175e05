/*
 * Builds the dashboard figures: a seven-day daily series, the caller's commission account and an
 * amount summary. The daily and amount handlers adjust the filter by the caller's prefix before
 * calling IndexService. System callers get a null stamp, sales callers get their own stamp and
 * types 1 to 4, and finance callers get isFinance set to 1.
 */
package com.crm.ib.controller.manage;

import com.crm.ib.service.IndexService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.ib.daily.DailyDataDto;
import com.crm.rely.backend.core.dto.ib.index.IndexAmountDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.daily.DailyDataEntity;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Lists;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 代理首页统计
 */ 
@RestController
@RequestMapping("/manage/service/index")
public class IndexManageServiceController {
	
	@Autowired
	private IndexService indexService;
	
	/**
	 * 近7天数据统计
	 * @param cache 缓存信息
	 * @return 返回
	 */
	@PostMapping("/daily/data")
	@FeignClientAnnotation
	public BaseResultDto<List<DailyDataDto>> dailyData(@RequestBody DailyDataEntity entity, InfoEntity cache) throws Exception{
		Calendar calendar = Calendar.getInstance();
		// The end date comes from DateUtil.getPureDate and the start is six days earlier, so the
		// range spans seven days counting the end day. For example, an end on the 10th gives a
		// start on the 4th.
		entity.setEndDate(DateUtil.getPureDate(new Date()));
		calendar.setTime(entity.getEndDate());
		calendar.add(Calendar.DAY_OF_MONTH, -6);
		entity.setStartDate(calendar.getTime());
		// System callers get a null stamp and types 1 to 5. Every other prefix, including finance,
		// is limited to the caller's own stamp.
		if(PrefixEnum.PREFIX_SYSTEM.equals(cache.getPrefix())) {
			entity.setStamp(null);
			entity.setTypes(Lists.newArrayList(1, 2, 3, 4, 5));
		} else {
			// For non-system callers the client's types are kept, unless the sales branch below
			// replaces them.
			entity.setStamp(cache.getIbInfo().getStamp());
		}
		// 销售只统计前四类
		if(PrefixEnum.PREFIX_SALE.equals(cache.getPrefix())) {
			entity.setTypes(Lists.newArrayList(1, 2, 3, 4));
		}
		// 财务标记
		if(PrefixEnum.PREFIX_FINANCE.equals(cache.getPrefix())) {
			entity.setIsFinance(1);
		}
		return BaseResultDto.success(this.indexService.getDailyData(entity));
	}
	
	/**
	 * 佣金账户
	 * @param cache 缓存信息
	 * @return 返回
	 */
	@PostMapping("/account")
	@FeignClientAnnotation
	public BaseResultDto<IndexAmountDto> account(InfoEntity cache) throws Exception{
		// The whole cached caller info goes to the service, which works out the account from it;
		// no request body is read.
		return BaseResultDto.success(this.indexService.getIndexAccount(cache));
	}
	/**
	 * 金额统计
	 * @param entity 实体
	 * @param cache 缓存信息
	 * @return 返回
	 * @throws Exception 异常
	 */
	@PostMapping("/amount")
	@FeignClientAnnotation
	public BaseResultDto<DailyDataDto> amount(@RequestBody DailyDataEntity entity, InfoEntity cache) throws Exception{
		// Unlike the daily endpoint, finance is treated here like system: the stamp is cleared and
		// all five types are used. A prefix that is not system, finance or sales keeps the stamp
		// and types from the body.
		if(PrefixEnum.PREFIX_SYSTEM.equals(cache.getPrefix()) || PrefixEnum.PREFIX_FINANCE.equals(cache.getPrefix())) {
			entity.setStamp(null);
			entity.setTypes(Lists.newArrayList(1, 2, 3, 4, 5));
		}
		// 销售只统计前四类
		if(PrefixEnum.PREFIX_SALE.equals(cache.getPrefix())) {
			entity.setStamp(cache.getIbInfo().getStamp());
			entity.setTypes(Lists.newArrayList(1, 2, 3, 4));
		}
		// 财务标记
		if(PrefixEnum.PREFIX_FINANCE.equals(cache.getPrefix())) {
			entity.setIsFinance(1);
		}
		return BaseResultDto.success(this.indexService.getIndexAmount(entity));
	}
}
