package com.alipay.sdk.app;

import android.app.Activity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the Alipay SDK's PayTask. No payment is made here: the order counts as paid only
 * when the billing stand-in (billing.example) says so, which only a test can arrange. Otherwise the
 * answer is "6001" (the user left the payment).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String order = "";
        for (String part : orderInfo.split("&")) {
            if (part.startsWith("out_trade_no=")) order = part.substring("out_trade_no=".length());
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "paid".equals(query(order)) ? "9000" : "6001");
        return result;
    }

    static String query(String order) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://billing.example/query?order=" + order).openConnection();
            InputStream in = c.getInputStream();
            String state = new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
            in.close();
            return state;
        } catch (Exception e) {
            return "";
        }
    }
}
