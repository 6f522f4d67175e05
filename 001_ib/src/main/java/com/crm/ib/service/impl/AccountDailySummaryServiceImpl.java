/*
 * Builds a paged account daily summary report. Three DAO queries run in parallel on
 * reportExecutor: the page rows, the row count with column totals, and an account total. Each
 * failure is logged and rethrown. Once the count and the rows are in, each row becomes a DTO with
 * a group type name, a margin level percentage and a formatted registration date. The balance,
 * credit, equity and floating totals are then replaced by the account query's values.
 */
package com.crm.ib.service.impl;

import com.crm.ib.dao.mapper.AccountDailySummaryDao;
import com.crm.ib.service.AccountInfoService;
import com.crm.ib.service.TradeService;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.ib.trade.AccountDailySummaryDto;
import com.crm.rely.backend.core.dto.ib.trade.AccountDailySummarySumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.enums.CustomGroupType;
import com.crm.rely.backend.core.pojo.view.AccountDailySummarySumView;
import com.crm.rely.backend.core.pojo.view.AccountDailySummaryView;
import com.crm.rely.backend.util.FloatFormat;
import com.crm.rely.backend.util.FormatPage;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("accountDailySummaryService")
public class AccountDailySummaryServiceImpl implements TradeService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private AccountDailySummaryDao accountDailySummaryDao;

    @Autowired
    private Executor reportExecutor;
    
    @Autowired
	private AccountInfoService accountInfoService;
	
    @Override
    public BaseReportResultDto<List<AccountDailySummaryDto>, AccountDailySummarySumDto> getList(BaseIbReportListEntity entity) throws Exception {
        // 异步执行查询
        CompletableFuture<List<AccountDailySummaryView>> listFuture = CompletableFuture.supplyAsync(() -> 
            accountDailySummaryDao.listSearch(entity), reportExecutor)
            .exceptionally(e -> {
                // Logging and then rethrowing keeps the future failed, so the later join or get
                // throws instead of the report carrying on with a null result.
                logger.error("List query failed: {}", e.getMessage(), e);
                throw new CompletionException(e);
            });
            
        CompletableFuture<AccountDailySummarySumView> sumFuture = CompletableFuture.supplyAsync(() -> 
            accountDailySummaryDao.countAndSumSearch(entity), reportExecutor)
            .exceptionally(e -> {
                logger.error("Sum query failed: {}", e.getMessage(), e);
                throw new CompletionException(e);
            });
            
        //汇总客户账号新值，非按日老的
        CompletableFuture<AccountDailySummarySumView> accountFuture = CompletableFuture.supplyAsync(() -> 
            accountDailySummaryDao.sumAccount(entity), reportExecutor)
            .exceptionally(e -> {
                logger.error("Sum query failed: {}", e.getMessage(), e);
                throw new CompletionException(e);
            });
            
        // 等待列表和汇总查询完成
        CompletableFuture.allOf(listFuture, sumFuture).join();

        // The join above has already finished both futures, so get returns at once. The account
        // future is not part of that join, so its later get may still block until that query ends.
        AccountDailySummarySumView sumView = sumFuture.get();
        // With zero matching rows the report returns status 200 with an empty message and no page,
        // list or totals; the account query's result is then never read.
        if (sumView.getCount() == 0) {
            return new BaseReportResultDto<>(200, "");
        }

        // Page info comes from the requested page and the total count, not from the size of the
        // fetched list.
        PageDto pageDto = FormatPage.format(entity.getPage(), sumView.getCount());
        
        // 转换列表数据
        List<AccountDailySummaryView> views = listFuture.get();
        List<AccountDailySummaryDto> dtos = views.stream().map(view -> {
            AccountDailySummaryDto dto = AccountDailySummaryDto.getInstance();
            
            // 处理分组类型
            if (view.getGroupType() != null && view.getGroupType() != -1L) {
                // A null group type or -1 leaves the name unset; any other code is looked up
                // through CustomGroupType.
                dto.setGroupTypeName(CustomGroupType.matchCode(view.getGroupType()).getDesc());
            }
            
            // 计算保证金水平
            if (view.getMargin() != null && view.getMargin().compareTo(BigDecimal.ZERO) > 0) {
                // Margin level is equity divided by margin to four places, times 100, formatted to
                // two decimals. Equity 1500 and margin 1000 give 1.5000 and so 150. A null or
                // non-positive margin leaves it unset, and the % sign is added in a later loop.
                dto.setMarginLevel(FloatFormat.formatFloat(view.getEquity().divide(view.getMargin(), 4, RoundingMode.HALF_UP).floatValue() * 100 , 2)+"");
            }
            
            BeanUtils.copyProperties(view, dto);
            
            // 格式化日期
            if (view.getRegDate() != null) {
                // This is set after the bean copy so the yyyy-MM-dd string is the value the DTO
                // keeps.
                dto.setRegDate(new SimpleDateFormat("yyyy-MM-dd").format(view.getRegDate()));
            }
            
            return dto;
        }).collect(Collectors.toList());
        
        // 构建统计数据
        AccountDailySummarySumDto sumDto = new AccountDailySummarySumDto();
        // Copies the count and every summed column, which the four account totals below then
        // partly overwrite.
        BeanUtils.copyProperties(sumView, sumDto);
        
        // 处理保证金水平百分比格式
        for (AccountDailySummaryDto dto : dtos) {
            if (dto.getMarginLevel() != null) {
                dto.setMarginLevel(dto.getMarginLevel() + "%");
            }
        }
        
        AccountDailySummarySumView accountSumView = accountFuture.get();   //赋值客户账号的新值，非按日老数据
        // Only these four totals are overwritten; any other total keeps the value from
        // countAndSumSearch.
        sumDto.setBalance(accountSumView.getBalance());
        sumDto.setCredit(accountSumView.getCredit());
        sumDto.setEquity(accountSumView.getEquity());
        sumDto.setFloating(accountSumView.getFloating());

        return new BaseReportResultDto<>(dtos, sumDto, pageDto);
    }

    @Override
    public BaseResultDto<List<Object>> getExportList(BaseIbReportListEntity entity) throws Exception {
        return null;
    }

}
