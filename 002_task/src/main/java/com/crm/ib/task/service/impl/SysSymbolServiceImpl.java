/*
 * Produces USD-based exchange rates and per-symbol point values for trading symbols. getSymbolRate
 * fetches the latest rates over HTTP, keyed by currency code with USD at 1. On any failure it
 * falls back to the fixed table in getRatesUnderError, so callers always receive a map.
 * mapSymbolPointValue and mapSymbolPointValueV2 each call getSymbolRate once and load every symbol
 * row. They then divide pointSize times contractSize by the rate of a currency taken from the
 * symbol. The first derives that currency from the symbol code and applies a configured discount;
 * V2 reads the base currency field and uses BigDecimal arithmetic.
 */
package com.crm.ib.task.service.impl;

import com.alibaba.fastjson.JSON;
import com.crm.ib.task.dao.mapper.SysSymbolDao;
import com.crm.ib.task.service.SysConfigService;
import com.crm.ib.task.service.SysSymbolService;
import com.crm.rely.backend.core.entity.trade.TradeCurrencyRateResultEntity;
import com.crm.rely.backend.core.enums.SymbolType;
import com.crm.rely.backend.core.pojo.table.SysSymbolTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;
import com.crm.rely.backend.util.HttpUtil;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SysSymbolServiceImpl implements SysSymbolService {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private RedisService redisService;
    @Autowired
    private SysSymbolDao sysSymbolDao;
    @Autowired
    private SysConfigService sysConfigService;


    /**
     * 获取汇率列表 以美元为基础货币 美元汇率为1
     */
    @Override
    public synchronized Map<String, Float> getSymbolRate() throws ServiceException {
        // The method is synchronized, so concurrent callers make their requests one at a time.
        // Nothing is cached, so every call performs a fresh HTTP request.
        String host="https://v6.exchangerate-api.com/v6/YOUR_API_KEY/latest/USD";
        Map<String, String> headers = Maps.newHashMap();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        Map<String, String> queries = Maps.newHashMap();
        try {
            // A network error, or a body that cannot be parsed or has no rate map, lands in the
            // catch below rather than reaching the caller.
            Connection.Response response = HttpUtil.get(host, headers, queries);
            TradeCurrencyRateResultEntity entity = JSON.parseObject(response.body(), TradeCurrencyRateResultEntity.class);

            Map<String, Float> conversionRates = Maps.newHashMap();
            entity.getConversion_rates().forEach((symbol, rate) -> {
                // CNY is stored under CNH, so the live map uses the same key as the fallback
                // table. If a response held both CNY and CNH, one would overwrite the other.
                if ("CNY".equalsIgnoreCase(symbol)) {
                    conversionRates.put("CNH", rate);
                } else {
                    conversionRates.put(symbol, rate);
                }
            });
            return conversionRates;
        }catch (Exception e){
            // The exception is only logged, so a failed fetch quietly returns the fixed fallback
            // rates instead of live ones.
            logger.error(e.getMessage(), e);
            return getRatesUnderError();
        }
    }

    public static void main(String[] args) {

        String host="https://v6.exchangerate-api.com/v6/YOUR_API_KEY/latest/USD";
        Map<String, String> headers = Maps.newHashMap();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        Map<String, String> queries = Maps.newHashMap();
        try {
            Connection.Response response = HttpUtil.get(host, headers, queries);
            TradeCurrencyRateResultEntity entity = JSON.parseObject(response.body(), TradeCurrencyRateResultEntity.class);

            Map<String, Float> conversion_rates = Maps.newHashMap();
            entity.getConversion_rates().forEach((symbol, rate) -> {
                if ("CNY".equalsIgnoreCase(symbol)) {
                    conversion_rates.put("CNH", rate);
                } else {
                    conversion_rates.put(symbol, rate);
                }
            });
            System.out.println(conversion_rates);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 获取所有交易币对的点值
     */
    @Override
    public Map<String, Float> mapSymbolPointValue() throws ServiceException {
        // Maps symbol code to point value; symbols sharing a code overwrite each other, and the
        // last row wins.
        Map<String, Float> map = Maps.newHashMap();
        try {
            Map<String, Float> rates = getSymbolRate();
            List<SysSymbolTable> symbols = sysSymbolDao.findAll();
            Float configValue = sysConfigService.getFloatValueByCode("TRADE_HIDDEN_RATE_DISCOUNT");
            // A discount configured as 0 is treated as 1, so it cannot zero out every converted
            // value.
            if (configValue == 0f) {
                configValue = 1f;
            }

            // This is copied into a final local because the lambda can only capture effectively
            // final variables, and configValue may be reassigned above.
            final float discount = configValue;

            symbols.forEach(symbol -> {
                String baseCurrency = symbol.getOriginalCode();
                // For FX symbols and XAUEUR, the currency is the text after the first three
                // characters: EURUSD gives USD and USDJPY gives JPY. Other symbols look up their
                // whole originalCode. An originalCode shorter than three characters makes
                // substring throw, and the ServiceException catch does not handle that.
                if (SymbolType.FX.getCode().equals(symbol.getType()) || "XAUEUR".equalsIgnoreCase(baseCurrency)) {
                    baseCurrency = symbol.getOriginalCode().substring(3);
                }

                // An empty result, such as a three-character FX originalCode or an empty non-FX
                // originalCode, falls back to the symbol code.
                if (StringUtils.isEmpty(baseCurrency)) {
                    baseCurrency = symbol.getCode();
                }

                Float rate = rates.get(baseCurrency);
                // Division and the discount apply only when a rate exists and the currency is not
                // USD. For example, pointSize 0.001, contractSize 100000, rate 150 and discount
                // 0.9 give 100 / 150 × 0.9 = 0.6.
                if (rate != null && !"USD".equalsIgnoreCase(baseCurrency)) {
                    map.put(symbol.getCode(), (symbol.getPointSize() * symbol.getContractSize() / rate) * discount);
                } else {
                    // USD currencies and currencies missing from the rate map keep the raw product
                    // with no discount. For example, pointSize 0.00001 and contractSize 100000
                    // give 1.
                    map.put(symbol.getCode(), symbol.getPointSize() * symbol.getContractSize());
                }

            });

            return map;


        } catch (ServiceException e) {
            // Only ServiceException is caught and rethrown with the same message; runtime errors
            // from the loop propagate unchanged.
            logger.error(e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    @Override
    public Map<String, Float> mapSymbolPointValueV2() throws ServiceException {
        // Unlike mapSymbolPointValue, this uses the symbol's baseCurrency field directly and
        // applies no discount. A symbol whose currency has no rate is recorded as 0.
        Map<String, Float> map = new HashMap<>();
        try {
            Map<String, Float> rates = getSymbolRate();


            List<SysSymbolTable> symbols = sysSymbolDao.findAll();

            symbols.forEach(symbol -> {
                BigDecimal rateBD;
                // USD needs no lookup; a rate of exactly 1 makes the value pointSize ×
                // contractSize.
                if ("USD".equalsIgnoreCase(symbol.getBaseCurrency())) {
                    rateBD = BigDecimal.ONE;
                } else {
                    Float r = rates.get(symbol.getBaseCurrency());
                    // A missing rate becomes ZERO, which the next check turns into a stored 0
                    // instead of a division by zero. String.valueOf keeps the float's short
                    // decimal form, such as 0.8533842, rather than its full binary expansion.
                    rateBD = r == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(r));
                }

                if (rateBD.compareTo(BigDecimal.ZERO) == 0) {
                    map.put(symbol.getCode(), 0f);
                    return;
                }

                // For example, pointSize 0.01, contractSize 100 and rate 2 give 1 / 2 = 0.500000
                // at scale 6, rounded half-up, then narrowed to float 0.5.
                BigDecimal pointSize = new BigDecimal(String.valueOf(symbol.getPointSize()));
                BigDecimal contractSize = new BigDecimal(String.valueOf(symbol.getContractSize()));

                //点大小*合约大小/汇率
                BigDecimal value = (pointSize.multiply(contractSize)).divide(rateBD, 6, RoundingMode.HALF_UP);
                map.put(symbol.getCode(), value.floatValue());
            });

            return map;
        }catch (Exception e){
            // Any exception, including runtime ones from the DAO, is logged and rethrown as
            // ServiceException carrying only the message.
            logger.error(e.getMessage(), e);
            throw ServiceException.exception(e.getMessage());
        }
    }

    //应急的时候使用
    private Map<String, Float> getRatesUnderError() throws ServiceException {
        // Fixed rates in the same form as the live response: currency code to a rate relative to
        // USD, with USD at 1 and the yuan already under CNH. These values never change at runtime,
        // so after a fetch failure every conversion uses them.
        Map<String, Float> map = Maps.newHashMap();
        map.put("FJD",2.2867713f);
        map.put("MXN",18.007538f);
        map.put("SCR",14.224487f);
        map.put("TVD",1.5136399f);
        map.put("CDF",2262.817f);
        map.put("BBD",2f);
        map.put("GTQ",7.656532f);
        map.put("CLP",917.8176f);
        map.put("HNL",26.323837f);
        map.put("UGX",3551.5225f);
        map.put("ZAR",16.754421f);
        map.put("TND",2.9076414f);
        map.put("STN",20.90623f);
        map.put("SLE",23.678776f);
        map.put("BSD",1f);
        map.put("SLL",23678.777f);
        map.put("SDG",537.60583f);
        map.put("IQD",1309.7744f);
        map.put("CUP",24f);
        map.put("GMD",74.26086f);
        map.put("TWD",31.56732f);
        map.put("RSD",100.11902f);
        map.put("DOP",62.84799f);
        map.put("KMF",419.80374f);
        map.put("MYR",4.0837035f);
        map.put("FKP",0.7475191f);
        map.put("XOF",559.73834f);
        map.put("GEL",2.695549f);
        map.put("UYU",38.965244f);
        map.put("MAD",9.165617f);
        map.put("CVE",94.09084f);
        map.put("TOP",2.3903012f);
        map.put("AZN",1.6998771f);
        map.put("OMR",0.384497f);
        map.put("PGK",4.266538f);
        map.put("KES",128.89638f);
        map.put("SEK",9.301695f);
        map.put("CNH",7.0503006f);
        map.put("BTN",90.35136f);
        map.put("UAH",42.37337f);
        map.put("GNF",8730.307f);
        map.put("ERN",15f);
        map.put("MZN",63.901524f);
        map.put("ARS",1453.17f);
        map.put("QAR",3.64f);
        map.put("IRR",42199.3f);
        map.put("THB",31.44426f);
        map.put("UZS",12075.802f);
        map.put("XPF",101.82785f);
        map.put("MRU",39.892952f);
        map.put("BDT",122.2647f);
        map.put("LYD",5.41802f);
        map.put("BMD",1f);
        map.put("KWD",0.30689085f);
        map.put("PHP",58.697964f);
        map.put("RUB",79.79419f);
        map.put("PYG",6693.501f);
        map.put("ISK",126.12891f);
        map.put("JMD",159.77296f);
        map.put("COP",3856.554f);
        map.put("USD",1f);
        map.put("MKD",52.422207f);
        map.put("DZD",129.53185f);
        map.put("PAB",1f);
        map.put("GGP",0.7475191f);
        map.put("SGD",1.2912631f);
        map.put("ETB",154.04503f);
        map.put("JEP",0.7475191f);
        map.put("KGS",87.39711f);
        map.put("SOS",570.48914f);
        map.put("VUV",121.030205f);
        map.put("LAK",21677.55f);
        map.put("BND",1.2912117f);
        map.put("XAF",559.73834f);
        map.put("LRD",176.83563f);
        map.put("CHF",0.7953425f);
        map.put("HRK",6.429306f);
        map.put("ALL",82.31425f);
        map.put("DJF",177.721f);
        map.put("VES",282.5128f);
        map.put("ZMW",22.810173f);
        map.put("TZS",2448.8403f);
        map.put("VND",26221.873f);
        map.put("AUD",1.5137873f);
        map.put("ILS",3.2127097f);
        map.put("GHS",11.5911875f);
        map.put("GYD",209.1388f);
        map.put("BOB",6.9167967f);
        map.put("KHR",4009.3708f);
        map.put("MDL",16.848967f);
        map.put("IDR",16755.598f);
        map.put("KYD",0.833333f);
        map.put("AMD",381.5547f);
        map.put("BWP",13.809668f);
        map.put("SHP",0.7475191f);
        map.put("TRY",42.79129f);
        map.put("LBP",89500f);
        map.put("TJS",9.239791f);
        map.put("JOD",0.709f);
        map.put("AED",3.6725f);
        map.put("HKD",7.781631f);
        map.put("RWF",1459.1267f);
        map.put("EUR",0.8533842f);
        map.put("FOK",6.367226f);
        map.put("LSL",16.753237f);
        map.put("DKK",6.3677535f);
        map.put("CAD",1.3786688f);
        map.put("KID",1.5136399f);
        map.put("BGN",1.6689402f);
        map.put("MMK",2100.9314f);
        map.put("MUR",46.10011f);
        map.put("NOK",10.176834f);
        map.put("SYP",11024.857f);
        map.put("ZWG",26.0985f);
        map.put("IMP",0.7475191f);
        map.put("ZWL",26.0985f);
        map.put("GIP",0.7475191f);
        map.put("RON",4.341693f);
        map.put("LKR",309.40897f);
        map.put("NGN",1455.828f);
        map.put("CRC",498.04062f);
        map.put("CZK",20.792694f);
        map.put("PKR",280.1346f);
        map.put("XCD",2.7f);
        map.put("ANG",1.79f);
        map.put("HTG",130.83061f);
        map.put("XCG",1.79f);
        map.put("BHD",0.376f);
        map.put("KZT",515.11115f);
        map.put("SRD",38.608326f);
        map.put("SZL",16.753237f);
        map.put("SAR",3.75f);
        map.put("TTD",6.772732f);
        map.put("YER",238.31601f);
        map.put("MVR",15.433109f);
        map.put("AFN",66.24639f);
        map.put("INR",90.34947f);
        map.put("AWG",1.79f);
        map.put("KRW",1476.6221f);
        map.put("NPR",144.56218f);
        map.put("JPY",156.14624f);
        map.put("MNT",3525.3875f);
        map.put("AOA",920.3853f);
        map.put("PLN",3.5891502f);
        map.put("GBP",0.7475858f);
        map.put("SBD",8.042464f);
        map.put("BYN",2.9404128f);
        map.put("HUF",330.9056f);
        map.put("BIF",2961.356f);
        map.put("MWK",1745.9249f);
        map.put("MGA",4465.3755f);
        map.put("XDR",0.7276997f);
        map.put("BZD",2f);
        map.put("BAM",1.6689402f);
        map.put("EGP",47.587837f);
        map.put("MOP",8.015006f);
        map.put("NAD",16.753237f);
        map.put("SSP",4686.7485f);
        map.put("NIO",36.77599f);
        map.put("PEN",3.3661973f);
        map.put("NZD",1.7371668f);
        map.put("WST",2.7563586f);
        map.put("TMT",3.498987f);
        map.put("CLF",0.0232204f);
        map.put("BRL",5.52135f);
        return map;
    }
}
