// Stands in for CUSTOM-SERVICE: the IB side's customer and login calls
// (001_ib CustomInfoFeignService, CustomLoginFeignService) and TASK-SERVICE's wallet balance call
// (002_task CustomInfoFeignService), on the shared custom_info / custom_login tables.
package com.crm.stubs;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.custom.info.CustomBelongsInfoDto;
import com.crm.rely.backend.core.entity.base.PageEntity;
import com.crm.rely.backend.core.entity.custom.info.CustomBelongsListEntity;
import com.crm.rely.backend.core.entity.custom.info.CustomIbInvalidUpdateEntity;
import com.crm.rely.backend.core.entity.custom.info.CustomInfoUpdateBalanceEntity;
import com.crm.rely.backend.core.entity.custom.info.CustomInfoUpdateHideEntity;
import com.crm.rely.backend.core.entity.custom.info.CustomPermissionDisplayUpdateEntity;
import com.crm.rely.backend.core.entity.custom.login.CustomLoginUpdateAgentEntity;
import com.crm.rely.backend.exception.ControllerException;
import com.crm.rely.backend.util.FormatPage;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CustomServiceController {

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The agent's customers, one page
     */
    @PostMapping("/ib/service/custom/info/belongs")
    public BaseResultWithPagerDto<List<CustomBelongsInfoDto>> customBelongs(@RequestBody CustomBelongsListEntity entity) {
        PageEntity page = entity.getPage() == null ? new PageEntity() : entity.getPage();
        Integer count = jdbc.queryForObject("select count(*) from custom_info where agent_id = ?", Integer.class, entity.getAgentId());
        List<CustomBelongsInfoDto> list = jdbc.query("select id, c_id cId, agent_id agentId, first_name firstName,"
                        + " middle, last_name lastName, email, phone, country, status, ib_invalid ibInvalid, add_time addTime"
                        + " from custom_info where agent_id = ? order by id desc limit ?, ?",
                BeanPropertyRowMapper.newInstance(CustomBelongsInfoDto.class), entity.getAgentId(), page.getOffset(), page.getRow());
        return new BaseResultWithPagerDto<>(200, "success", FormatPage.format(page, count), list);
    }

    /**
     * Hide flag of the customers' logins
     */
    @PostMapping("/ib/service/custom/info/update/hide")
    public BaseResultDto ibUpdateHide(@RequestBody CustomInfoUpdateHideEntity entity) {
        for (Long id : entity.getIds() == null ? Collections.<Long>emptyList() : entity.getIds()) {
            jdbc.update("update custom_login set hide = ? where custom_id = ?", entity.getHide(), id);
        }
        return BaseResultDto.success();
    }

    /**
     * Valid/invalid flag of one of the agent's (userId) customers
     */
    @PostMapping("/ib/service/custom/info/update/ibInvalid")
    public BaseResultDto<Object> updateIBInvalid(@RequestBody CustomIbInvalidUpdateEntity entity) throws ControllerException {
        int rows = jdbc.update("update custom_info set ib_invalid = ? where id = ? and agent_id = ?",
                entity.getIbInvalid(), entity.getId(), entity.getUserId());
        if (rows == 0) {
            throw new ControllerException("invalid_params");
        }
        return BaseResultDto.success();
    }

    /**
     * Copy-trading display permission of one of the agent's (userId) customers
     */
    @PostMapping("/ib/service/custom/info/update/follow/permissionDisplay")
    public BaseResultDto<Object> updateFollowPermissionDisplay(@RequestBody CustomPermissionDisplayUpdateEntity entity) throws ControllerException {
        int rows = jdbc.update("insert into stub_custom_permission_display (custom_id, user_id, permission_display)"
                        + " select id, agent_id, ? from custom_info where id = ? and agent_id = ?"
                        + " on duplicate key update permission_display = values(permission_display)",
                entity.getPermissionDisplay(), entity.getId(), entity.getUserId());
        if (rows == 0) {
            throw new ControllerException("invalid_params");
        }
        return BaseResultDto.success();
    }

    /**
     * Moves logins to an agent
     */
    @PostMapping("/ib/service/custom/login/update/agent")
    public BaseResultDto ibUpdateAgent(@RequestBody CustomLoginUpdateAgentEntity entity) {
        for (Long login : entity.getLogins() == null ? Collections.<Long>emptyList() : entity.getLogins()) {
            jdbc.update("update custom_login set agent_id = ? where login = ?", entity.getAgentId(), login);
        }
        return BaseResultDto.success();
    }

    /**
     * Adds to the customers' wallet balances and keeps a record of each entry
     */
    @PostMapping("/custom/manager/batch/update/balance")
    @Transactional(rollbackFor = Exception.class)
    public BaseResultDto managerBatchUpdateBalance(@RequestBody List<CustomInfoUpdateBalanceEntity> list) {
        for (CustomInfoUpdateBalanceEntity entity : list) {
            jdbc.update("insert into stub_custom_wallet (custom_id, balance) values (?, ?)"
                    + " on duplicate key update balance = balance + values(balance)", entity.getId(), entity.getBalance());
            jdbc.update("insert into stub_custom_wallet_record (custom_id, amount, source, note, add_time) values (?, ?, ?, ?, now())",
                    entity.getId(), entity.getBalance(), entity.getSource() == null ? null : entity.getSource().name(), entity.getNote());
        }
        return BaseResultDto.success();
    }
}
