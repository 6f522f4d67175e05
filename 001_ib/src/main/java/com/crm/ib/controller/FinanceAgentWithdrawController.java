/*
 * Forwards an agent's withdrawal requests to FinanceAgentWithdrawFeignService: cancelling an
 * application, listing applications, and applying by bank transfer, bank telegraphic transfer or
 * digital currency. Apart from cancel, every handler sets the caller's agent id from the session
 * on the entity before forwarding it. The list handler also normalises its date range first.
 * Spring runs bean validation on each validated body before the method body executes.
 */
package com.crm.ib.controller;

import com.crm.ib.service.FinanceAgentWithdrawFeignService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.finance.withdraw.FinanceAgentWithdrawDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.finance.withdraw.FinanceAgentWithdrawBankAddEntity;
import com.crm.rely.backend.core.entity.finance.withdraw.FinanceAgentWithdrawDigitalCurrencyAddEntity;
import com.crm.rely.backend.core.entity.finance.withdraw.FinanceAgentWithdrawSearchListEntity;
import com.crm.rely.backend.core.entity.finance.withdraw.FinanceWithdrawCancelEntity;
import com.crm.rely.backend.util.DateUtil;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/finance/agent/withdraw")
public class FinanceAgentWithdrawController{

    @Autowired
    private FinanceAgentWithdrawFeignService financeAgentWithdrawFeignService;

    /**
     * 代理取消资金申请
     */
    @PostMapping("/cancel")
    public BaseResultDto cancel(@RequestBody @Validated FinanceWithdrawCancelEntity entity) throws Exception{
        // The cancel entity is forwarded exactly as received.
        return financeAgentWithdrawFeignService.cancel(entity);
    }

    /**
     * 代理资金申请明细列表
     *
     */
    @PostMapping("/search/list")
    public BaseResultWithPagerDto<List<FinanceAgentWithdrawDto>> searchList(@RequestBody FinanceAgentWithdrawSearchListEntity entity, InfoEntity infoEntity) throws Exception{
        // Each date is adjusted only when the client sent it, so an open-ended range stays open on
        // that side.
        if (entity.getStartDate() != null) {
            entity.setStartDate(DateUtil.parseDate(entity.getStartDate()));
        }
        if (entity.getEndDate() != null) {
            // The end date is first adjusted with DateUtil.operationDay at an offset of 1, then
            // passed through DateUtil.parseDate, while the start date gets only parseDate.
            Date endDate = DateUtil.operationDay(entity.getEndDate(), 1);
            entity.setEndDate(DateUtil.parseDate(endDate));
        }
        // The agent id is set after the dates, and it replaces any value in the request, so the
        // list covers only the caller's applications.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return financeAgentWithdrawFeignService.searchList(entity);
    }


    /**
     * 代理申请银行资金
     *
     * @param entity the entity
     * @return the base result dto
     */
    @PostMapping("/apply/bank")
    public BaseResultDto bank(@RequestBody @Validated FinanceAgentWithdrawBankAddEntity entity, InfoEntity infoEntity) throws Exception {
        // The bank and telegraphic endpoints take the same entity type; they differ only in which
        // service method receives it.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return  financeAgentWithdrawFeignService.bank(entity);
    }

    /**
     * 代理申请银行电汇资金
     *
     * @param entity the entity
     * @return the base result dto
     */
    @PostMapping("/apply/bank/telegraphic")
    public BaseResultDto bankTelegraphic(@RequestBody @Validated FinanceAgentWithdrawBankAddEntity entity, InfoEntity infoEntity) throws Exception {
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return financeAgentWithdrawFeignService.bankTelegraphic(entity);
    }

    /**
     * 代理申请数字货币
     *
     * @param entity the entity
     * @return the base result dto
     */
    @PostMapping("/apply/digital/currency")
    public BaseResultDto digitalCurrency(@RequestBody @Validated FinanceAgentWithdrawDigitalCurrencyAddEntity entity, InfoEntity infoEntity) throws Exception {
        // The digital currency application uses its own entity type, but it is bound to the caller
        // in the same way.
        entity.setAgentId(infoEntity.getIbInfo().getId());
        return financeAgentWithdrawFeignService.digitalCurrency(entity);
    }

}
