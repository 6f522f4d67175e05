/*
 * Returns every login listed in sys_dw_exclude.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SysDwExcludeMapper;
import com.crm.ib.task.service.SysDwExcludeService;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysDwExcludeServiceImpl implements SysDwExcludeService {

    @Autowired
    private SysDwExcludeMapper sysDwExcludeMapper;

    /**
     * Never returns null.
     */
    @Override
    public List<Long> findAll() throws Exception {
        // A null result from the mapper becomes an empty list, so callers can iterate the result
        // without a null check.
        return Optional.ofNullable(sysDwExcludeMapper.findAllLogin()).orElse(Lists.newArrayList());
    }
}
