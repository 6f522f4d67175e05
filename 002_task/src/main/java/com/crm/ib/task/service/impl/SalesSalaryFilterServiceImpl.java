/*
 * Reads the salary filter rows and turns each comma-separated filters string into a list of
 * integers keyed by salesId.
 */
package com.crm.ib.task.service.impl;

import com.crm.ib.task.dao.mapper.SalesSalaryFilterDao;
import com.crm.ib.task.service.SalesSalaryFilterService;
import com.crm.rely.backend.core.pojo.table.SalesSalaryFilterTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.base.Splitter;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class SalesSalaryFilterServiceImpl implements SalesSalaryFilterService {

  @Autowired
  private SalesSalaryFilterDao salesSalaryFilterDao;

  /**
   * An empty table gives an empty map, and rows with null or empty filters are left out, so those
   * salesIds have no entry. Splitter keeps spaces and empty pieces: "1,2" gives [1, 2], but "1, 2"
   * or "1,,2" makes Integer.parseInt throw NumberFormatException, which is not wrapped. A repeated
   * salesId keeps its last row.
   */
  @Override
  public Map<Long, List<Integer>> mapFiltersBySalesId() throws ServiceException {
    List<SalesSalaryFilterTable> all = salesSalaryFilterDao.findAll();
    Map<Long, List<Integer>> map = Maps.newHashMap();
    if (CollectionUtils.isEmpty(all)) {
      return map;
    }

    Splitter splitter = Splitter.on(",");

    for (SalesSalaryFilterTable salesSalaryFilterTable : all) {
      if (StringUtils.isEmpty(salesSalaryFilterTable.getFilters())) {
        continue;
      }
      map.put(salesSalaryFilterTable.getSalesId(),
          splitter.splitToList(salesSalaryFilterTable.getFilters()).stream().map(Integer::parseInt)
              .collect(Collectors.toList()));
    }

    return map;
  }
}
