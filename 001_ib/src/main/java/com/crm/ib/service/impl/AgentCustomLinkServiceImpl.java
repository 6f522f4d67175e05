/*
 * Stores custom agent links and pages through them. add copies the request onto a table row and
 * turns the login config list into a JSON string. searchPageList counts the matches, builds the
 * pager and fetches the page. transformSearchListDto then parses that JSON string back into a list
 * of CustomLinkLoginConfigEntity for each row.
 */
package com.crm.ib.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.crm.ib.dao.mapper.AgentCustomLinkMapper;
import com.crm.ib.dao.repository.AgentCustomLinkRepository;
import com.crm.ib.service.AgentCustomLinkService;
import com.crm.rely.backend.core.dto.agent.custom.AgentCustomLinkListDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.entity.agent.account.AgentCustomLinkAddEntity;
import com.crm.rely.backend.core.entity.agent.account.AgentCustomLinkSearchEntity;
import com.crm.rely.backend.core.entity.custom.info.CustomLinkLoginConfigEntity;
import com.crm.rely.backend.core.pojo.table.AgentCustomLinkTable;
import com.crm.rely.backend.core.pojo.view.AgentCustomLinkListView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class AgentCustomLinkServiceImpl implements AgentCustomLinkService {

    @Autowired
    private AgentCustomLinkRepository repository;

    @Autowired
    private AgentCustomLinkMapper mapper;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void add(AgentCustomLinkAddEntity entity) throws ServiceException {
        AgentCustomLinkTable table=new AgentCustomLinkTable();
        BeanUtils.copyProperties(entity,table);
        // A null or empty config list is not serialized, so the column keeps whatever the bean
        // copy left there.
        if(!CollectionUtils.isEmpty(entity.getLoginConfig())){
            table.setLoginConfig(JSON.toJSONString(entity.getLoginConfig()));
        }
         repository.save(table);
    }

    @Override
    public ResultWithPagerDto<AgentCustomLinkListDto> searchPageList(AgentCustomLinkSearchEntity params) throws ServiceException {
        Integer count = mapper.countList(params);
        PageDto pageDto = PageDto.format(params, count);
        // A null or non-positive count returns the pager alone, without running the page query.
        if (count == null || count <= 0){
            return  ResultWithPagerDto.success(pageDto);
        } else {
            List<AgentCustomLinkListView> viewss = mapper.pageList(params);
            // If the count was positive but the page comes back null or empty, the caller still
            // gets an empty list rather than null.
            if (viewss != null && viewss.size() > 0) {
                List<AgentCustomLinkListDto> dtos = new ArrayList<>(viewss.size());
                for (AgentCustomLinkListView view : viewss) {
                    AgentCustomLinkListDto dto = transformSearchListDto(view);
                    dtos.add(dto);
                }
                return ResultWithPagerDto.success(pageDto, dtos);
            } else {
                return ResultWithPagerDto.success(pageDto, new ArrayList<AgentCustomLinkListDto>());
            }
        }
    }

    private AgentCustomLinkListDto transformSearchListDto(AgentCustomLinkListView view){
        AgentCustomLinkListDto dto=new AgentCustomLinkListDto();
        BeanUtils.copyProperties(view,dto);
        // Only a non-empty string is parsed; null or empty leaves the DTO's config as the copy
        // left it. A malformed JSON string makes fastjson throw during the search.
        if(!StringUtils.isEmpty(view.getLoginConfig())){
            dto.setLoginConfig(JSONArray.parseArray(view.getLoginConfig(), CustomLinkLoginConfigEntity.class));
        }
        return dto;
    }


}
