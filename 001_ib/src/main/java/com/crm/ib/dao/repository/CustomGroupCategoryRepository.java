/*
 * Spring Data repository for custom group categories.
 */
package com.crm.ib.dao.repository;

import java.util.List;

import com.crm.rely.backend.core.pojo.table.CustomGroupCategoryTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface CustomGroupCategoryRepository extends BaseRepository<CustomGroupCategoryTable> {

    /**
     * Derived query returning every row whose id is in the given list.
     */
    List<CustomGroupCategoryTable> findAllByIdIn(List<Long> ids);

    /**
     * findFirstById and getFirstById derive the same id lookup, each returning the first matching
     * row or null when none exists.
     */
    CustomGroupCategoryTable findFirstById(Long id);

    CustomGroupCategoryTable getFirstById(Long id);

}
