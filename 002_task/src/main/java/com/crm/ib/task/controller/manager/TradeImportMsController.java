/*
 * Receives import batches on two manage-service endpoints, one for dw rows and one for daily
 * volume rows, and hands each list to a TradeImportService. Both fields share that type. When
 * several TradeImportService beans exist, Spring falls back to the field name to pick one. The
 * field names therefore decide which implementation serves each endpoint.
 */
package com.crm.ib.task.controller.manager;

import com.crm.ib.task.service.TradeImportService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.entity.ib.trade.DailyVolumeImportSaveEntity;
import com.crm.rely.backend.core.entity.ib.trade.TradeDwImportSaveEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/service/trade/import")
public class TradeImportMsController {

    /**
     * Renaming this field can change which implementation serves /dw, or make injection fail as
     * ambiguous.
     */
    @Autowired
    private TradeImportService tradeDwImportService;

    @Autowired
    private TradeImportService dailyVolumeImportService;

    @PostMapping("/dw")
    public BaseResultDto<Object> dwImport(@RequestBody List<TradeDwImportSaveEntity> entities) throws ServiceException {
        this.tradeDwImportService.handleImport(entities);
        return BaseResultDto.success();
    }

    @PostMapping("/daily")
    public BaseResultDto<Object> dailyImport(@RequestBody List<DailyVolumeImportSaveEntity> entities) throws ServiceException {
        // A ServiceException from the import is not caught, so a failed batch never produces the
        // success result below.
        this.dailyVolumeImportService.handleImport(entities);
        return BaseResultDto.success();
    }
}
