package com.crm.rely.backend.core.entity.mam;

public class MamPmPercentChangeAddEntity {
}
