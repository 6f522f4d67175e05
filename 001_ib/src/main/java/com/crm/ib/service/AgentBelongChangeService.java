package com.crm.ib.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.ib.belong.AgentBelongChangeDto;
import com.crm.rely.backend.core.entity.ib.belong.AgentBelongChangeAddEntity;
import com.crm.rely.backend.core.entity.ib.belong.AgentBelongChangeListEntity;

import java.util.List;

/**
 * <p>代理归属修改表</p>
 */
public interface AgentBelongChangeService {

  /**
   * <p>修改代理隶属关系</p>
   */
  BaseResultDto<Object> add(AgentBelongChangeAddEntity entity) throws Exception;

  /**
   * <p>取代理归属修改列表</p>
   */
  BaseResultWithPagerDto<List<AgentBelongChangeDto>> searchList(AgentBelongChangeListEntity entity) throws Exception;
}
