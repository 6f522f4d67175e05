package com.crm.rely.backend.dao.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * 所有 JPA 仓库的基类, 主键为 Long
 */
@NoRepositoryBean
public interface BaseRepository<T> extends JpaRepository<T, Long>, JpaSpecificationExecutor<T> {

    /** 按主键读出整行, 不存在 (或无主键) 时为 null */
    @Override
    default T getOne(Long id) {
        return id == null ? null : findOne(id);
    }
}
