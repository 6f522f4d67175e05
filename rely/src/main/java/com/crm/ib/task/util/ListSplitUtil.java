/*
 * Splits lists into fixed-size chunks and groups trade records by the year and month of their
 * close time. The chunks are subList views backed by the input list, not copies. The date grouping
 * builds a HashMap keyed by a "yyyyMM" string. One grouping method reads the close time through a
 * typed getter; the other finds it by reflection.
 */
package com.crm.ib.task.util;

import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.pojo.view.DailyHistoryTradeView;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * 描述: 分割List工具类
 */
public class ListSplitUtil {

    /**
     * groupSize is the ceiling of size/maxSize. For example, 25 items with maxSize 10 give 3
     * groups: [0,10), [10,20) and [20,25). An empty list gives no groups, and a maxSize of zero
     * throws ArithmeticException from the modulo.
     */
    public static <T> List<List<T>> split(List<T> list,Integer maxSize){
        Integer groupSize = list.size() % maxSize == 0 ? list.size()/maxSize:list.size()/maxSize +1 ;
        if(list.size() < maxSize){
            maxSize = list.size();
        }
        List<List<T>> groupList = Lists.newArrayList();
        for(int i = 0;i <groupSize;i++){
            Integer fromIndex = i * maxSize;
            Integer toIndex = i * maxSize+maxSize > list.size() ? list.size():i*maxSize+maxSize;
            groupList.add(list.subList(fromIndex,toIndex));
        }
        return groupList;
    }

    public static <T> List<List<T>> split(List<T> list){
        return split(list, Constants.MAX_INSERT_SIZE);
    }

    public static Map<String,List<DailyHistoryTradeView>> splitByDate(List<DailyHistoryTradeView> historyTradeViews){
        SimpleDateFormat format=  new SimpleDateFormat("yyyyMM");
        // Each month's list keeps the records in their input order.
        Map<String,List<DailyHistoryTradeView>> historyTradeViewMap = Maps.newHashMap();
        for(DailyHistoryTradeView historyTradeView:historyTradeViews){
            String yearMonth = format.format(historyTradeView.getCloseTime());
            List<DailyHistoryTradeView> tradeHistoryViews;
            if((tradeHistoryViews = historyTradeViewMap.get(yearMonth))==null){
                tradeHistoryViews = Lists.newArrayList();
                historyTradeViewMap.put(yearMonth,tradeHistoryViews);
            }
            tradeHistoryViews.add(historyTradeView);
        }
        return historyTradeViewMap;
    }

    public static <T> Map<String,List<T>> splitByDateCommon(List<T> historyTradeViews) throws Exception {
        SimpleDateFormat format=  new SimpleDateFormat("yyyyMM");
        Map<String,List<T>> historyTradeViewMap = Maps.newHashMap();
        for(T historyTradeView:historyTradeViews){
            // The public getCloseTime method is looked up on each element's own class, so mixed
            // types work. A missing method throws NoSuchMethodException to the caller.
            Method method = historyTradeView.getClass().getMethod("getCloseTime");
            //时间
            Object object = method.invoke(historyTradeView);
            // DateFormat.format(Object) accepts a Date or a Number and throws
            // IllegalArgumentException for other types.
            String yearMonth = format.format(object);
            List<T> tradeHistoryViews;
            if((tradeHistoryViews = historyTradeViewMap.get(yearMonth))==null){
                tradeHistoryViews = Lists.newArrayList();
                historyTradeViewMap.put(yearMonth,tradeHistoryViews);
            }
            tradeHistoryViews.add(historyTradeView);
        }
        return historyTradeViewMap;
    }



}
