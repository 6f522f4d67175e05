package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.finance.withdraw.FinanceAgentWithdrawDto;
import com.crm.rely.backend.core.entity.finance.withdraw.FinanceAgentWithdrawBankAddEntity;
import com.crm.rely.backend.core.entity.finance.withdraw.FinanceAgentWithdrawDigitalCurrencyAddEntity;
import com.crm.rely.backend.core.entity.finance.withdraw.FinanceAgentWithdrawSearchListEntity;
import com.crm.rely.backend.core.entity.finance.withdraw.FinanceWithdrawCancelEntity;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 代理商提现相关
 *
 */
@FeignClient(value = "PAY-SERVICE", path = "/ib/service/finance/agent/withdraw")
public interface FinanceAgentWithdrawFeignService {

    /**
     * 申请取消
     *
     * @param financeWithdrawCancelEntity 取消申请参数
     */
    @PostMapping("/cancel")
    BaseResultDto cancel(@RequestBody @Validated FinanceWithdrawCancelEntity financeWithdrawCancelEntity) throws Exception;


    /**
     * 搜索列表提现列表
     *
     * @param financeAgentWithdrawSearchListEntity 入参
     * @return 提现数据
     * @throws Exception error
     */
    @PostMapping("/search/list")
    BaseResultWithPagerDto<List<FinanceAgentWithdrawDto>> searchList(@RequestBody FinanceAgentWithdrawSearchListEntity financeAgentWithdrawSearchListEntity) throws Exception;

    /**
     * 银行卡提现申请
     */
    @PostMapping("/apply/bank")
    BaseResultDto bank(@RequestBody FinanceAgentWithdrawBankAddEntity agentWithdrawBankAddEntity) throws Exception;


    /**
     * 银行电汇提现申请
     */
    @PostMapping("/apply/bank/telegraphic")
    BaseResultDto bankTelegraphic(@RequestBody FinanceAgentWithdrawBankAddEntity agentWithdrawBankAddEntity) throws Exception;


    /**
     * 数字货币提现申请
     */
    @PostMapping("/apply/digital/currency")
    BaseResultDto digitalCurrency(@RequestBody FinanceAgentWithdrawDigitalCurrencyAddEntity digitalCurrencyAddEntity) throws Exception;

}
