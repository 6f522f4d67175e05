package com.crm.ib.service;

public interface PammInfoService {
}
