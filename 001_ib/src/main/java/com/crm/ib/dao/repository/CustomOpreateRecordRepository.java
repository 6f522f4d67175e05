package com.crm.ib.dao.repository;

public interface CustomOpreateRecordRepository {
}
