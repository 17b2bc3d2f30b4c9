/*
 * Converts an integer price string into a float amount for analytics, adjusted by currency.
 */
package ixrelio.analytics;

import ixrelio.common.GtLog;

// 金流轉換器
// 將儲值金額轉成分析用數值的工具，USD 除以 100
public class MoneyTransformTool {

    // 幣值轉換
    public float transform(String currency, String price, String analysisTag){
        float ret = 0.0f;
        try{
            int orgAmount = Integer.parseInt(price);
            ret = orgAmount;
            // Currencies other than TWD and USD keep the raw integer. A null currency throws in
            // the switch and is caught, which also returns the raw integer.
            switch(currency){
                case "TWD":
                    break;
                case "USD":
                    ret = orgAmount / 100.0f;
                    break;
            }
        }
        catch (Exception e){
            GtLog.e("IxrelioSDK", analysisTag + " purchase error: " + e.getMessage());
        }

        return ret;
    }
}
