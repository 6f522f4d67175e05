/*
 * Serves account data to other services under /custom/service/account, with every endpoint marked
 * @FeignClientAnnotation and delegating to AccountInfoService. Three endpoints pass their bodies
 * straight through. The dropdown endpoint first copies the caller's language into the filter, and
 * after the service returns it merges the calling IB's close-function list into every account row.
 */
package com.crm.ib.controller.custom;

import com.crm.ib.service.AccountInfoService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.ib.account.AccountBalanceDto;
import com.crm.rely.backend.core.dto.ib.account.AccountInfoDto;
import com.crm.rely.backend.core.dto.ib.account.AccountInfoSumDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.ib.account.AccountInfoListEntity;
import com.crm.rely.backend.core.entity.ib.account.CustomAccountLoginsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/custom/service/account")
public class AccountInfoCustomServiceController {

    @Autowired
    private AccountInfoService accountInfoService;


    @PostMapping("/logins")
    @FeignClientAnnotation
    public BaseResultDto<List<AccountInfoDto>> accountLogins(@RequestBody Map<String,List<CustomAccountLoginsEntity>> params) throws Exception {
        // The body is a JSON object whose "excludeLoginSaveEntities" entry holds the login list.
        // If that key is absent, Map.get yields null and the service receives null.
        return accountInfoService.getCustomLoginsInfo(params.get("excludeLoginSaveEntities"));
    }

    @PostMapping("/get/logins")
    @FeignClientAnnotation
    public Map<String, AccountBalanceDto> accountGetLogins(@RequestBody List<CustomAccountLoginsEntity> CustomAccountLoginsEntity) throws Exception {
        return accountInfoService.mapBalanceByLogins(CustomAccountLoginsEntity);
    }

    @PostMapping("/list")
    @FeignClientAnnotation
    public BaseReportResultDto<List<AccountInfoDto>,AccountInfoSumDto> accountList(@RequestBody AccountInfoListEntity entity) throws Exception {
        return accountInfoService.findAccountList(entity);
    }

    @PostMapping("/dropdown")
    @FeignClientAnnotation
    public BaseResultDto<List<AccountInfoDto>> accountDropdown(@RequestBody AccountInfoListEntity entity, InfoEntity infoEntity) throws Exception {
        entity.setLangPrefix(infoEntity.getLang());
        List<AccountInfoDto> accountInfoDto = accountInfoService.getAccountDropDownList(entity);
        //子ib返回给定的下拉框关闭功能语言信息
        setIbCloseFunction(accountInfoDto,infoEntity);

        return BaseResultDto.success(accountInfoDto);
    }

    /**
     * Appends the IB's close functions to each account so that the dropdown rows carry both lists.
     * Nothing changes when there is no IB info or when the IB list is null or empty. Each
     * account's list is copied into a new ArrayList before appending, so the account's original
     * list object is never modified. Entries are appended without removing duplicates, e.g.
     * account ["a","b"] with IB ["b","c"] becomes ["a","b","b","c"].
     */
    private void setIbCloseFunction(List<AccountInfoDto> accountInfoDto, InfoEntity infoEntity) {
        if(infoEntity.getIbInfo()==null){return;}
        if(infoEntity.getIbInfo().getCloseFunctions()!=null&&infoEntity.getIbInfo().getCloseFunctions().size()>0){
            accountInfoDto.forEach(v->{
                if(v.getCloseFunctions()==null){v.setCloseFunctions(new ArrayList<>());}
                List<String> closeFunctions = new ArrayList<>(v.getCloseFunctions());
                closeFunctions.addAll(infoEntity.getIbInfo().getCloseFunctions());
                v.setCloseFunctions(closeFunctions);
            });
        }
    }
}
