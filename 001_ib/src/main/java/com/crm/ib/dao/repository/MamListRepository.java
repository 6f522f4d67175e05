/*
 * Spring Data repository for MAM list rows, queried by id, login, agent and apply id.
 */
package com.crm.ib.dao.repository;

import com.crm.rely.backend.core.pojo.table.MamListTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface MamListRepository extends BaseRepository<MamListTable> {

    MamListTable findFirstById(Long id);

    List<MamListTable> getAllByAgentIdAndPlatform(Long agentId, String platform);

    Integer countByLoginAndAgentId(Long login, Long agentId);

    MamListTable getFirstByLoginAndAgentId(Long login, Long agentId);

    /**
     * Runs the same query as findFirstById, because the find and get prefixes are equivalent.
     */
    MamListTable getFirstById(Long id);

    List<MamListTable> findAllByLoginIn(List<Long> logins);

    List<MamListTable> findAllByIdIn(List<Long> ids);

    /**
     * Matches on applyId values, so several list rows can come back for one application id.
     */
    List<MamListTable> findAllByApplyIdIn(List<Long> applyId);

}
