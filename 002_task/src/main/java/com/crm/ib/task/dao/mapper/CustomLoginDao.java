/*
 * Looks up custom login rows, and customer ids through a view, for a given list of logins, using
 * statements declared elsewhere.
 */
package com.crm.ib.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.CustomLoginTable;
import com.crm.rely.backend.core.pojo.view.CustomInfoLoginView;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface CustomLoginDao {
    
    List<CustomLoginTable> findByLoginIn(List<Long> logins);

    List<CustomInfoLoginView> findCIdByLoginIn(List<Long> logins);
}
