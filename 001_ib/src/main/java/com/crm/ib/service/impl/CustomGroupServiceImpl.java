/*
 * Looks up customer groups with their registration links for a set of category ids and an agent
 * id, copying each view row into a DTO.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.CustomGroupDao;
import com.crm.ib.service.CustomGroupService;
import com.crm.rely.backend.core.dto.custom.link.CustomRegisterLinkTypeDto;
import com.crm.rely.backend.core.pojo.view.CustomGroupRegisterLinkView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 客户组相关信息服务接口实现类
 *
 */

@Service
public class CustomGroupServiceImpl implements CustomGroupService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Supplies the group and register-link view rows for the given category ids and agent.
     */
    @Autowired
    private CustomGroupDao customGroupDao;

    /**
     * 根据category id来查询用户组和注册连接信息
     * @param categoryIds ids
     * @return CustomRegisterLinkTypeDto
     * @throws ServiceException Exception
     */
    @Override
    public List<CustomRegisterLinkTypeDto> getCustomRegisterLinkTypesByCategoryIds(List<Long> categoryIds, Long agentId) throws ServiceException {
        try {
            // 做数据校验和兼容性的判断
            if (CollectionUtils.isEmpty(categoryIds)) {
                return Lists.newArrayList();
            }
            return convertLinkViewToDto(customGroupDao.getCustomGroupRegisterLinkViewByCategroyIds(categoryIds, agentId));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // Any failure, including a null view list from the DAO, is logged and rethrown with
            // the original exception attached as the cause.
            throw new ServiceException(e.getMessage(), e);
        }
    }

    /**
     * Copies each view's same-named, type-compatible properties into a new DTO and keeps the view
     * order. A null list throws in the for-each, and the caller wraps that exception.
     */
    private List<CustomRegisterLinkTypeDto> convertLinkViewToDto(List<CustomGroupRegisterLinkView> views) {
        List<CustomRegisterLinkTypeDto> dtos = Lists.newArrayList();
        for (CustomGroupRegisterLinkView view : views) {
            CustomRegisterLinkTypeDto dto = new CustomRegisterLinkTypeDto();
            BeanUtils.copyProperties(view, dto);
            dtos.add(dto);
        }
        return dtos;
    }
}
