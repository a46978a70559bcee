/*
 * Wraps HttpURLConnection for GET and POST requests with an optional header map, and turns the
 * response into a String, a list of lines, bytes, a raw stream or a ResData result. Each method
 * applies every non-empty header key as a request property. Most methods print exceptions and then
 * return an empty or null value, so callers can tell a failure only from that value or from
 * ResData.code. doGet4 and doGet6 turn off automatic redirects and follow 302 replies themselves,
 * through doGet2 and doGet5.
 */
package com.quavinia.helperserver.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpUtils {

    /**
     * Opens a GET and returns the response stream unread, or the passed-in inputStream when
     * anything fails; for an error status getInputStream throws, so that fallback is returned.
     * Assigning to the urlConnection and inputStream parameters leaves the caller's variables
     * unchanged, so the returned stream is the only result, and reading and closing it is left to
     * the caller.
     */
    public static InputStream doGet(String urlStr,Map<String,String> maps,InputStream inputStream,HttpURLConnection urlConnection ){
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(4000);
            urlConnection.setReadTimeout(4000);

            // A null map sends no extra headers, and null or empty header names are skipped rather
            // than passed to setRequestProperty.
            if( maps != null ) {
                Set<String> set = maps.keySet();

                for( String s : set ) {
                    if( ! TextUtils.isEmpty(s)) {
                        urlConnection.setRequestProperty(s, maps.get(s));
                    }
                }
            }

            urlConnection.connect();

            inputStream = urlConnection.getInputStream();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * Returns the body of a 200 response with its lines joined and no separators, so a body of the
     * two lines a and b comes back as ab. Any other status or an exception yields an empty string.
     * Connect and read timeouts are both 4 seconds.
     */
    public static String doGet(@NonNull String urlStr, Map<String,String> headMap){
        StringBuffer stringBuffer = new StringBuffer();
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(4000);
            urlConnection.setReadTimeout(4000);

            if( headMap != null ) {
                Set<String> set = headMap.keySet();

                for( String s : set ) {
                    if( ! TextUtils.isEmpty(s)) {
                        urlConnection.setRequestProperty(s, headMap.get(s));
                    }
                }
            }

            urlConnection.connect();

            // getResponseCode sends the request if needed and caches the status, so the repeated
            // calls that follow return the same value.
            Log.i("httputils","url: " + urlStr + "  code:" + urlConnection.getResponseCode());
            if (200==urlConnection.getResponseCode()){
                InputStream inputStream=urlConnection.getInputStream();
                InputStreamReader inputStreamReader=new InputStreamReader(inputStream,"utf-8");
                BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
                String string;
                while ((string=bufferedReader.readLine())!=null){
                    stringBuffer.append(string);
                }

                bufferedReader.close();
                inputStreamReader.close();
                return stringBuffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * Same as doGet, but appends a newline after every line, the last one included, so lines a and
     * b come back as a, newline, b, newline. doGet4 uses this to fetch a redirect target.
     */
    public static String doGet2(@NonNull String urlStr, Map<String,String> headMap){
        StringBuffer stringBuffer = new StringBuffer();
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(4000);
            urlConnection.setReadTimeout(4000);

            if( headMap != null ) {
                Set<String> set = headMap.keySet();

                for( String s : set ) {
                    if( ! TextUtils.isEmpty(s)) {
                        urlConnection.setRequestProperty(s, headMap.get(s));
                    }
                }
            }

            urlConnection.connect();

            Log.i("httputils","url: " + urlStr + "  code:" + urlConnection.getResponseCode());
            if (200==urlConnection.getResponseCode()){
                InputStream inputStream=urlConnection.getInputStream();
                InputStreamReader inputStreamReader=new InputStreamReader(inputStream,"utf-8");
                BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
                String string;
                while ((string=bufferedReader.readLine())!=null){
                    stringBuffer.append(string).append("\n");
                }

                bufferedReader.close();
                inputStreamReader.close();
                return stringBuffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuffer.toString();
    }

    /**
     * Reads a 200 response into a byte array, keeping line endings and binary data intact. Returns
     * null for any other status or on an exception.
     */
    public static byte[] doGet3(@NonNull String urlStr, Map<String,String> headMap){
        byte[] temp = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(4000);
            urlConnection.setReadTimeout(4000);

            if( headMap != null ) {
                Set<String> set = headMap.keySet();

                for( String s : set ) {
                    if( ! TextUtils.isEmpty(s)) {
                        urlConnection.setRequestProperty(s, headMap.get(s));
                    }
                }
            }

            urlConnection.connect();

            Log.i("httputils","url: " + urlStr + "  code:" + urlConnection.getResponseCode());
            if (200==urlConnection.getResponseCode()){
                InputStream inputStream=urlConnection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte buf[] = new byte[ 1024 ];
                int length = 0;
                // read returns -1 at end of stream, and each write copies only the bytes actually
                // read, so a final short read of 300 bytes adds 300 bytes, not 1024.
                while ((length = inputStream.read(buf)) != -1) {
                    out.write(buf, 0, length);
                    out.flush();
                }
                inputStream.close();
                return out.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * GETs without following redirects. A 200 reply gives code 200 and the body, with a newline
     * after each line. A 302 reply fetches the Location once through doGet2; if that body is
     * non-empty, the result has code 200 and redirHost set to the Location cut at its last slash.
     * Any other status, or a 302 whose follow-up body is empty, gives that status with the failure
     * text. An exception, including a missing Location header, returns null.
     */
    public static ResData doGet4(@NonNull String urlStr, Map<String,String> headMap){
        ResData resData = new ResData();
        StringBuffer stringBuffer = new StringBuffer();
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // With automatic redirects off, a 302 reaches the branch below instead of being
            // followed by the connection itself.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(4000);
            urlConnection.setReadTimeout(4000);

            if( headMap != null ) {
                Set<String> set = headMap.keySet();

                for( String s : set ) {
                    if( ! TextUtils.isEmpty(s)) {
                        urlConnection.setRequestProperty(s, headMap.get(s));
                    }
                }
            }

            urlConnection.connect();

            Log.i("httputils","url: " + urlStr + "  code:" + urlConnection.getResponseCode());
            final int code = urlConnection.getResponseCode();
            if (200 == code){
                InputStream inputStream = urlConnection.getInputStream();
                InputStreamReader inputStreamReader=new InputStreamReader(inputStream,"utf-8");
                BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
                String string;
                while ((string=bufferedReader.readLine())!=null){
                    stringBuffer.append(string + "\n");
                }

                bufferedReader.close();
                inputStreamReader.close();

                resData.setCode(200);
                resData.setData(stringBuffer.toString());

                return resData;
            }else if( 302 == code ){
                String redirUrl = urlConnection.getHeaderField("Location");

                String host = redirUrl.substring(0, redirUrl.lastIndexOf("/"));
                // doGet2 does not turn redirects off, so any further hops use the connection's
                // default redirect setting.
                String data = doGet2(redirUrl, headMap);

                if( ! TextUtils.isEmpty(data)) {
                    resData.setCode(200);
                    resData.setRedirHost(host);
                    resData.setData(data);
                    return resData;
                }
            }

            // Reached for any status other than 200, and for a 302 whose follow-up came back
            // empty; the status is reported together with a fixed failure text.
            if ( 200 != urlConnection.getResponseCode()) {
                resData.setCode( urlConnection.getResponseCode() );
                resData.setData( "请求失败!" );
                return resData;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Performs one GET without following redirects and returns a ResData on every path. Code 200
     * carries the body. Code 302 carries the full Location value in redirHost and leaves data
     * null. Any other status carries the failure text. An exception leaves code at -1 and data
     * null. doGet6 calls this once for each hop of a redirect chain.
     */
    public static ResData doGet5(@NonNull String urlStr, Map<String,String> headMap){
        ResData resData = new ResData();
        // The code stays -1 only if an exception stops the request before a status is read.
        resData.setCode( -1 );

        StringBuffer stringBuffer = new StringBuffer();
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(4000);
            urlConnection.setReadTimeout(4000);

            if( headMap != null ) {
                Set<String> set = headMap.keySet();

                for( String s : set ) {
                    if( ! TextUtils.isEmpty(s)) {
                        urlConnection.setRequestProperty(s, headMap.get(s));
                    }
                }
            }

            urlConnection.connect();

            Log.i("httputils","url: " + urlStr + "  code:" + urlConnection.getResponseCode());
            final int code = urlConnection.getResponseCode();
            if (200 == code){
                InputStream inputStream = urlConnection.getInputStream();
                InputStreamReader inputStreamReader=new InputStreamReader(inputStream,"utf-8");
                BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
                String string;
                while ((string=bufferedReader.readLine())!=null){
                    stringBuffer.append(string + "\n");
                }

                bufferedReader.close();
                inputStreamReader.close();

                resData.setCode(200);
                resData.setData(stringBuffer.toString());

                return resData;
            }else if( 302 == code ){
                // Unlike doGet4, this stores the whole Location value, not a prefix; it is null if
                // the header is absent.
                String redirUrl = urlConnection.getHeaderField("Location");

                resData.setCode(302);
                resData.setRedirHost(redirUrl);

            }else if ( 200 != urlConnection.getResponseCode()) {
                resData.setCode( urlConnection.getResponseCode() );
                resData.setData( "请求失败!" );
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resData;
    }

    /**
     * Result holder for the ResData-returning GETs. What redirHost holds depends on the producer:
     * a Location prefix in doGet4, the full Location in doGet5, and the last URL requested in
     * doGet6. isRedir is set only by doGet6.
     */
    public static class ResData{
        private int code;
        private boolean isRedir = false;
        private String redirHost;
        private String data;

        public int getCode() {
            return code;
        }

        public String getData() {
            return data;
        }

        public String getRedirHost() {
            return redirHost;
        }

        public boolean isRedir() {
            return isRedir;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setRedir(boolean redir) {
            isRedir = redir;
        }

        public void setRedirHost(String redirHost) {
            this.redirHost = redirHost;
        }

        @Override
        public String toString() {
            return "ResData{" +
                    "code=" + code +
                    ", isRedir=" + isRedir +
                    ", redirHost='" + redirHost + '\'' +
                    ", data='" + data + '\'' +
                    '}';
        }
    }

    /**
     * Follows a 302 chain through repeated doGet5 calls until a hop answers with something other
     * than 302 or a URL repeats. The result carries that hop's code and body, has isRedir set, and holds the last
     * URL requested in redirHost. On an exception the code is -1, redirHost is the original urlStr
     * and data is the exception text.
     */
    public static ResData doGet6(@NonNull String urlStr, Map<String,String> headMap){
        ResData resData = new ResData();
        StringBuffer stringBuffer = new StringBuffer();
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(4000);
            urlConnection.setReadTimeout(4000);

            if( headMap != null ) {
                Set<String> set = headMap.keySet();

                for( String s : set ) {
                    if( ! TextUtils.isEmpty(s)) {
                        urlConnection.setRequestProperty(s, headMap.get(s));
                    }
                }
            }

            urlConnection.connect();

            Log.i("httputils","url: " + urlStr + "  code:" + urlConnection.getResponseCode());
            final int code = urlConnection.getResponseCode();
            if (200 == code){
                InputStream inputStream = urlConnection.getInputStream();
                InputStreamReader inputStreamReader=new InputStreamReader(inputStream,"utf-8");
                BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
                String string;
                while ((string=bufferedReader.readLine())!=null){
                    stringBuffer.append(string + "\n");
                }

                bufferedReader.close();
                inputStreamReader.close();

                resData.setCode(200);
                resData.setData(stringBuffer.toString());

                return resData;
            }else if( 302 == code ){
                String redirUrl = urlConnection.getHeaderField("Location");
                Log.i("httputils","location: " + redirUrl );
                // A missing or empty Location skips the loop, and the method falls through to
                // report the 302 with the failure text.
                if( ! TextUtils.isEmpty(redirUrl)){
                    Set<String> visited = new HashSet<>();
                    // visited.add returns false once a URL comes back a second time, so a cycle
                    // such as A to B to A stops after B. A chain that ends this way falls through
                    // and is reported as code 302 with the failure text.
                    while (visited.add(redirUrl)){
                        ResData redirData = doGet5( redirUrl, headMap );
                        // doGet5 returns a non-null result on every path, so the code alone
                        // decides. Any non-302 code, including -1 when doGet5 hit an exception,
                        // ends the chain with that hop's data.
                        if(redirData != null && 302 != redirData.getCode()){
                            resData.setCode(redirData.getCode());
                            resData.setRedir(true);
                            resData.setRedirHost(redirUrl);
                            resData.setData(redirData.getData());
                            return resData;
                        }

                        if( redirData != null && 302 == redirData.getCode() ){
                            // The next hop is the Location that doGet5 stored in redirHost. A null
                            // one is added to visited once, and then doGet5 fails on it with code
                            // -1, which ends the chain.
                            redirUrl = redirData.getRedirHost();
                            continue;
                        }
                    }
                }
            }

            if ( 200 != urlConnection.getResponseCode()) {
                resData.setCode( urlConnection.getResponseCode() );
                resData.setData( "请求失败!" );
                return resData;
            }
            resData = null;

        } catch (Exception e) {
            e.printStackTrace();
            resData = new ResData();
            resData.setCode( -1 );
            resData.setRedirHost( urlStr );
            resData.setData( e.toString() );
        }

        return resData;
    }

    /**
     * Returns the body of a 200 response as one list entry per line, with line terminators
     * removed. Any other status or an exception gives an empty list rather than null.
     */
    public static List<String> doGet7(@NonNull String urlStr, Map<String,String> headMap){
        List<String> results = new ArrayList<>();

        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(4000);
            urlConnection.setReadTimeout(4000);

            if( headMap != null ) {
                Set<String> set = headMap.keySet();

                for( String s : set ) {
                    if( ! TextUtils.isEmpty(s)) {
                        urlConnection.setRequestProperty(s, headMap.get(s));
                    }
                }
            }

            urlConnection.connect();

            Log.i("httputils","url: " + urlStr + "  code:" + urlConnection.getResponseCode());

            if (200==urlConnection.getResponseCode()){
                InputStream inputStream=urlConnection.getInputStream();
                InputStreamReader inputStreamReader=new InputStreamReader(inputStream,"utf-8");
                BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
                String string;
                while ((string=bufferedReader.readLine())!=null){
                    results.add(string);
                }

                bufferedReader.close();
                inputStreamReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Like doGet, but the URL must be https: for an http URL the cast to HttpsURLConnection throws
     * ClassCastException, which is caught and yields an empty string. Connect and read timeouts
     * are 10 seconds each.
     */
    public static String doGetHttps(@NonNull String urlStr, Map<String,String> headMap){
        StringBuffer stringBuffer = new StringBuffer();
        try {
            URL url = new URL(urlStr);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);

            if( headMap != null ) {
                Set<String> set = headMap.keySet();

                for( String s : set ) {
                    if( ! TextUtils.isEmpty(s)) {
                        urlConnection.setRequestProperty(s, headMap.get(s));
                    }
                }
            }

            urlConnection.connect();

            Log.i("httputils","url: " + urlStr + "  code:" + urlConnection.getResponseCode());
            if (200==urlConnection.getResponseCode()){
                InputStream inputStream=urlConnection.getInputStream();
                InputStreamReader inputStreamReader=new InputStreamReader(inputStream,"utf-8");
                BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
                String string;
                while ((string=bufferedReader.readLine())!=null){
                    stringBuffer.append(string);
                }
                bufferedReader.close();
                inputStreamReader.close();
                return stringBuffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuffer.toString();
    }

    /**
     * Sends params as the raw request body and returns the response lines joined with no
     * separators. headMap is read without a null check, so a null map throws, is caught, and
     * yields an empty string. The body is read whatever the status, but getInputStream throws for
     * error statuses, which also ends in an empty string.
     */
    public static String doPost(@NonNull String urlStr, Map<String,String> headMap, String params){
        StringBuffer stringBuffer = new StringBuffer();
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(4000);
            urlConnection.setReadTimeout(4000);
            urlConnection.setDoInput(true);
            // setDoOutput(true) must come before getOutputStream, and on HttpURLConnection it also
            // switches the default method from GET to POST.
            urlConnection.setDoOutput(true);

            Set<String> set = headMap.keySet();

            for(String s : set) {
                if(! TextUtils.isEmpty(s)) {
                    urlConnection.setRequestProperty(s, headMap.get(s));
                }
            }

            urlConnection.connect();

            OutputStream outputStream=urlConnection.getOutputStream();
            // PrintWriter encodes params in the platform default charset, while the reply is
            // decoded as UTF-8 below.
            PrintWriter printWriter=new PrintWriter(outputStream);
            printWriter.print(params);
            // The flush pushes the body onto the connection before getInputStream completes the
            // request and waits for the reply.
            printWriter.flush();

            InputStream inputStream=urlConnection.getInputStream();
            InputStreamReader inputStreamReader=new InputStreamReader(inputStream,"utf-8");
            BufferedReader bufferedReader=new BufferedReader(inputStreamReader);

            String string;
            while ((string=bufferedReader.readLine())!=null){
                stringBuffer.append(string);
            }

            printWriter.close();
            outputStream.close();
            bufferedReader.close();
            inputStreamReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuffer.toString();
    }

    /**
     * Sends a GET without following redirects and returns the Location header of the reply. It
     * returns null when the reply has no Location or when an IOException occurs. headMap must be
     * non-null: only IOException is caught, so a null map throws NullPointerException out to the
     * caller.
     */
    public static String getRedirectUrl(String actionUrl, Map<String,String> headMap) {
        HttpURLConnection conn;
        String strRedirectedUrl = null;
        try {
            URL url = new URL(actionUrl);
            conn = (HttpURLConnection) url.openConnection();

            Set<String> set = headMap.keySet();

            for( String s : set ) {
                if( ! TextUtils.isEmpty(s)) {
                    conn.setRequestProperty(s, headMap.get(s));
                }
            }

            // This must be set before the request goes out, which happens at the getHeaderField
            // call below. If redirects were followed, the Location of the first reply would not be
            // seen.
            conn.setInstanceFollowRedirects(false);

            // Only a 3-second connect timeout is set; the read timeout keeps the connection's
            // default.
            conn.setConnectTimeout(3 * 1000);

            strRedirectedUrl = conn.getHeaderField("Location");
            Log.i("httputils","url: " + actionUrl + "  code:" + conn.getResponseCode());
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strRedirectedUrl;
    }

}
