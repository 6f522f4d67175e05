package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.exclude.AgentPcExcludeDto;
import com.crm.rely.backend.core.entity.account.belong.AccountBelongChangeAddEntity;
import com.crm.rely.backend.core.entity.custom.login.CustomLoginAddEntity;
import com.crm.rely.backend.core.entity.ib.belong.AgentBelongChangeAddEntity;
import com.crm.rely.backend.core.entity.ib.exclude.AgentPcExcludeAddEntity;
import com.crm.rely.backend.core.entity.ib.exclude.AgentPcExcludeListEntity;
import com.crm.rely.backend.core.entity.ib.exclude.AgentPcExcludeUpdateEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

/**
 * <p>IB出佣排除表的添加、删除、修改、查询</p>
 */
public interface AgentPcExcludeService {


	/**
	 * <p>IB出佣排除表的添加</p>
	 */
	void add(AgentPcExcludeAddEntity entity) throws ServiceException;

	/**
	 * <p>IB出佣排除表的修改</p>
	 */
	void updateById(AgentPcExcludeUpdateEntity entity) throws ServiceException;

	/**
	 * <p>IB出佣排除表的删除</p>
	 */
	void deleteById(Long id) throws ServiceException;

	/**
	 * <p>IB出佣排除表的查询row</p>
	 */
	BaseResultWithPagerDto<List<AgentPcExcludeDto>> searchList(AgentPcExcludeListEntity entity) throws ServiceException;

	/**
	 * <p>IB出佣排除表的查询单条</p>
	 */
	AgentPcExcludeDto searchById(Long id) throws ServiceException;

	/**
	 * <p>新开账号的出佣排除处理</p>
	 */
	void dealNewAccount(CustomLoginAddEntity entity) throws ServiceException;

	/**
	 * <p>account归属修改后的出佣排除处理</p>
	 */
	void dealAccountBelongChange(AccountBelongChangeAddEntity addEntity) throws ServiceException;

	/**
	 * <p>agent归属修改后的出佣排除处理</p>
	 */
	void dealAgentBelongChange(AgentBelongChangeAddEntity addEntity) throws ServiceException;

	/**
	 * <p>按各规则IB当前的stamp重建出佣排除账户</p>
	 */
	void refresh() throws ServiceException;
}
