/*
 * Sends HTTP requests over HttpURLConnection and returns the response bodies as strings. The two
 * POST methods build the request body by passing RequestParams.toParamString through
 * AesCrypto.encrypt. They differ only in error handling: postForm catches failures and returns an
 * empty string, while postFormDirect passes them to the caller. The two GET helpers read the body
 * line by line, and fetchHtml also appends a ".html" suffix with a timestamp query and maps a 404
 * to a fixed JSON reply. Each method disconnects in a finally block once a connection has been
 * opened.
 */
package com.velrario.app.linggan.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtil {
    /**
     * 加密参数后，通过post请求发送参数
     */
    public static String postForm(String httpUrl,RequestParams params) {
        DataOutputStream out = null;
        BufferedReader reader = null;
         // ret is assigned only after the whole body has been read, so any exception makes
         // postForm return "" rather than a partial body.
         String ret = "";
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(httpUrl);
            //调用页面
            urlConnection = (HttpURLConnection) url.openConnection();
            //设置允许向HttpURLConnection输出
            urlConnection.setDoOutput(true);
            //设置允许取得HttpURLConnection返回的数据
            urlConnection.setDoInput(true);
            //设置此HttpURLConnection实例使用POST方法发送数据
            urlConnection.setRequestMethod("POST");
            //设置是否使用缓存
            urlConnection.setUseCaches(false);
            //设置此   HttpURLConnectionHttp.Followr     请求时，是否自动处理重定向
            urlConnection.setInstanceFollowRedirects(true);
            //设置请求头消息头
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            //连接
            urlConnection.connect();
            //获取传输连接对象
            out = new DataOutputStream(urlConnection.getOutputStream());
            // The encrypted string is the entire request body, even though the header declares
            // form encoding. writeBytes writes only the low eight bits of each char, so characters
            // at or above 256 in the encrypted string lose their upper bits.
            String enc= AesCrypto.encrypt(params.toParamString());
            out.writeBytes(enc);
            out.flush();
            //读取返回的信息
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));

            // The response is decoded as UTF-8. readLine strips line terminators and the loop
            // joins the lines with no separator, so "a\nb" comes back as "ab".
            StringBuffer buffer = new StringBuffer("");
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            ret = buffer.toString();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return ret;
    }

    /**
     * 参数加密后，通过POST请求发送参数
     */
    public static String postFormDirect(String httpUrl,RequestParams params) throws Exception{
        HttpURLConnection urlConnection;
        DataOutputStream outputStream = null;
        BufferedReader reader = null;
        // URL parsing and openConnection run before the try, so their exceptions reach the caller
        // with nothing to clean up. Failures inside the try also propagate, after the finally
        // block closes the streams and disconnects.
        URL url = new URL(httpUrl);
        urlConnection = (HttpURLConnection) url.openConnection();
        try {
            //设置允许向HttpURLConnection输出
            urlConnection.setDoOutput(true);
            //设置允许取得HttpURLConnection返回的数据
            urlConnection.setDoInput(true);
            //设置此HttpURLConnection实例使用POST方法发送数据
            urlConnection.setRequestMethod("POST");
            //设置是否使用缓存
            urlConnection.setUseCaches(false);
            //设置此   HttpURLConnectionHttp.Followr     请求时，是否自动处理重定向
            urlConnection.setInstanceFollowRedirects(true);
            //设置请求头消息头
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            //连接
            urlConnection.connect();
            //获取传输连接对象
            outputStream = new DataOutputStream(urlConnection.getOutputStream());

            String enc= AesCrypto.encrypt(params.toParamString());
            outputStream.writeBytes(enc);
            outputStream.flush();
            //读取返回的信息
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            StringBuffer buffer = new StringBuffer("");
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            String ret =buffer.toString();
            return ret;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public static String fetchHtml(String httpUrl) {
        int error = 0;
        URL HttpUrl;
        HttpURLConnection urlConnection = null;
        InputStream urlStream = null;
        InputStreamReader streamReader;
        Logger.log("HttpUrl=========",httpUrl);
        String sReturn = "";
        try {
            // new URL object on the given url string
            HttpUrl = new URL(httpUrl+".html?"+System.currentTimeMillis());
            Logger.log("HttpUrl******=========",HttpUrl.toString());
            urlConnection = (HttpURLConnection) HttpUrl.openConnection();
            // Redirects are not followed, so for a 3xx reply the body of that reply itself is
            // read.
            urlConnection.setInstanceFollowRedirects(false);
            // getResponseCode sends the request. Only a 404 is mapped to the fixed reply below;
            // for other statuses of 400 and above, getInputStream throws an IOException, which is
            // caught.
            if(urlConnection.getResponseCode() == 404){
                error = -1;
            }else{
                urlStream = urlConnection.getInputStream();
                streamReader = new InputStreamReader(urlStream);
                BufferedReader reader = new BufferedReader(streamReader);
                String sLine;
                while ((sLine = reader.readLine()) != null) {
                    // Each line gets a trailing "\n", so the result ends with a newline whenever
                    // anything was read. The reader uses the platform default charset here, not
                    // the UTF-8 of the POST methods.
                    sReturn += sLine + "\n";
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlStream != null) {
                try {
                    urlStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // A 404 returns this JSON literal instead of the body. Other failures return "" or
        // whatever lines were read before the error.
        if(error==-1)
            return "{\"r\":0,\"e\":\"-1\"}";
        return sReturn;
    }

    /**
     * Uses the same read loop as fetchHtml on the URL as given, with no suffix and no 404 mapping.
     * Because sReturn grows line by line, an IOException partway through returns the lines already
     * received, and one before any read returns "".
     */
    public static String fetchContent(String httpUrl) {
        URL HttpUrl;
        HttpURLConnection urlConnection = null;
        InputStream urlStream = null;
        InputStreamReader streamReader;
        String sReturn = "";
        try {
            // new URL object on the given url string
            HttpUrl = new URL(httpUrl);
            urlConnection = (HttpURLConnection) HttpUrl.openConnection();
            urlConnection.setInstanceFollowRedirects(false);
            urlStream = urlConnection.getInputStream();
            streamReader = new InputStreamReader(urlStream);
            BufferedReader reader = new BufferedReader(streamReader);
            String sLine;
            while ((sLine = reader.readLine()) != null) {
                sReturn += sLine + "\n";
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlStream != null) {
                try {
                    urlStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return sReturn;
    }

}
