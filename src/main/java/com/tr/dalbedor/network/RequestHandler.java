/*
 * Sends the app's HTTP requests through one shared Apache client held by a lazily created
 * singleton, and turns each response into either a body string or a message string for the user.
 * Login posts form credentials and parses the answer into a user object. After login, logout, GET
 * and relative-URL POST requests, manageCookies copies the session and token cookies into static
 * fields and into the WebView cookie store. Later requests read those fields back into Cookie and
 * crsfParam headers, so login has to run before them. The GET and POST methods retry a failed send
 * by calling themselves, counted by a shared attempt field that each finally resets.
 */
package com.tr.dalbedor.network;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tr.dalbedor.constants.AppConstants;
import com.tr.dalbedor.util.AppLogger;
import com.tr.dalbedor.util.CommonUtil;
import com.tr.dalbedor.util.INITParser;
import com.tr.dalbedor.util.UrlConfig;
import com.tr.dalbedor.wrappers.User;

import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class RequestHandler {

    private static final String TAG = RequestHandler.class.getSimpleName();

    /**
     * Timeouts are in milliseconds: 15 s to connect, and 60 s, 30 s or 10 s to wait for data once
     * connected.
     */
    private static final int CONNECTION_TIME_OUT = 15000 ;
    private static final int SOCKET_TIME_OUT_AVG = 60 * 1000;
    private static final int SOCKET_TIME_OUT_MIN = 30 * 1000;
    private static final int SOCKET_TIME_OUT_LESS = 10 * 1000;
    /**
     * Filled by manageCookies from the cookie named csrfToken, and sent as the crsfParam header by
     * both JSON POST methods.
     */
    public static String csrfToken;
    /**
     * Built once by the constructor; its cookie store and parameters are shared by every request
     * this class sends.
     */
    public static DefaultHttpClient mHttpclient = null;
    private static RequestHandler _instance;
    /**
     * Sent as the imei header on JSON POSTs; it stays empty until code elsewhere assigns it, as
     * does versionName for the versionname header.
     */
    public static String deviceNumber = "";
    /**
     * Replaced on every getInstance call, so manageCookies and the login parser use the context
     * passed most recently.
     */
    private static Context mContext;
    /**
     * Set to UrlConfig.BASE_URL when the first instance is made; POSTs send it as Referer, while
     * GET and logout send UrlConfig.ContextURL instead.
     */
    private static String refererValue = "";
    public static String versionName = "";
    /**
     * Counts retries for the current call; a value of 3 stops further recursion, and every finally
     * block puts it back to 0.
     */
    private int attempt = 0;


    /**
     * Only the connect timeout is fixed here; each send method sets the socket timeout on the
     * client's shared parameters just before executing, and that value stays until the next send
     * changes it.
     */
    private RequestHandler(){
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIME_OUT);

        mHttpclient = new DefaultHttpClient(httpParameters);
    }


    /**
     * The first call creates the instance and sets refererValue; later calls return the same
     * instance but still replace the stored context.
     */
    public static RequestHandler getInstance(Context context){
        mContext = context;
        if (_instance == null){
            _instance = new RequestHandler();
            refererValue = UrlConfig.BASE_URL;
        }
        return _instance;
    }

    /**
     * Returns the textual address of the first address the lookup yields, or null when the host
     * cannot be resolved.
     */
    public static String resolveDnsToIp(String domain) {
        String ip = null;
        try {
            InetAddress inetAddr = InetAddress.getByName(domain);
            ip = inetAddr.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Returns a new, separate client with its own single-connection manager; mHttpclient and its
     * cookies are left unchanged.
     */
    protected DefaultHttpClient createClientConnectionManager() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();

        HttpParams httpParams = new BasicHttpParams();
        SingleClientConnManager ccm = new SingleClientConnManager(httpParams, schemeRegistry);
        return new DefaultHttpClient(ccm, httpParams);
    }

    /**
     * Returns either the parsed object from INITParser or a message String, so callers must check
     * the type of the result. A NullPointerException anywhere in the exchange is reported as bad
     * credentials, a ConnectException as an unreachable server, and any other exception as a
     * server that is not responding.
     */
    public Object sendLoginRequest(String url , String userId , String password){
        Object loginModel = null ;
        boolean success;

        try{
            // Credentials are sent as a URL-encoded form body rather than in the request URL
            List<NameValuePair> formParams = new ArrayList<>();
            formParams.add(new BasicNameValuePair("userid", String.valueOf(userId)));
            formParams.add(new BasicNameValuePair("password", String.valueOf(password)));
                HttpPost actual = new HttpPost(url);
                actual.addHeader("Content-Type", "application/x-www-form-urlencoded");
                actual.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
                // Only the encoded user id is written to the log; the password is left out of the
                // log line.
                AppLogger.getInstance().writeDebug(TAG, "sendLoginRequest: URL " + url + " userid=" + URLEncoder.encode(String.valueOf(userId), "UTF-8"));
                mHttpclient.getParams().setParameter("http.socket.timeout",SOCKET_TIME_OUT_AVG);
                HttpResponse response = mHttpclient.execute(actual);
                // Runs before the body is parsed so that UrlConfig.jSessionId and csrfToken
                // already hold this login's session for the requests that follow.
                manageCookies();
                HttpEntity entity=response.getEntity();
                InputStreamReader is=new InputStreamReader(entity.getContent());
                String msg = CommonUtil.readData(is);
                AppLogger.getInstance().writeDebug(TAG, "msg of login activity: " + msg);
                is.close();
                loginModel = INITParser.parseLoggedInUserResponse(mContext,msg);
                // Anything other than a User, including null, falls through to the invalid
                // username or password message below.
                success=loginModel instanceof User;
        }  catch(ConnectException e){
            AppLogger.getInstance().writeDebug(TAG,"Error in http connection "+e.toString());
            e.printStackTrace();
            return "Unable to Connect to Server, Please try later";
        }
        catch(NullPointerException e){
            e.printStackTrace();
            return "Please enter with valid credential";
        }
        catch(Exception e){
            e.printStackTrace();
            return "Server is not responding, Please try again";
        }

        if (success) {
            return loginModel;
        } else {
            return "Please enter a valid username or password";
        }
    }

    /**
     * Returns the response body, or "failure" for any exception; the status code is not checked,
     * so an error page comes back as the body.
     */
    public String sendLogoutRequest(){
        String responseData;
        HttpEntity entity;
        try{
            String url =UrlConfig.LOGOUT_REQUEST_URL;
            final HttpGet get = new HttpGet(url);
            // The session id is sent as an explicit header taken from the value manageCookies
            // saved at login.
            get.setHeader("Cookie", "JSESSIONID="+UrlConfig.jSessionId);
            get.setHeader("Referer", UrlConfig.ContextURL);
            get.setHeader("Content-Type", "application/json");
            mHttpclient.getParams().setParameter("http.socket.timeout",SOCKET_TIME_OUT_MIN);
            final HttpResponse response = mHttpclient.execute(get);
            manageCookies();
            entity=response.getEntity();
            InputStreamReader is=new InputStreamReader(entity.getContent());
            responseData=CommonUtil.readData(is);
            is.close();
            entity.consumeContent();
            return responseData;
        }
        catch(Exception e){
            AppLogger.getInstance().writeError(TAG,"Error in http connection "+e.toString());
            return "failure";
        }finally {
            // Expired pooled connections are dropped whether the call succeeded or failed.
            mHttpclient.getConnectionManager().closeExpiredConnections();
        }

    }

    /**
     * Walks every cookie in the client's store, including ones saved by earlier responses, and
     * mirrors each into the WebView CookieManager under its own domain, for example
     * "JSESSIONID=abc; domain=example.com". If the store holds several cookies with the same name,
     * the last one wins for the static fields.
     */
    private void manageCookies(){
        // The sync is requested before the loop below sets this round's cookies.
        CookieSyncManager.createInstance(mContext).sync();
        List<Cookie> cookies =mHttpclient.getCookieStore()
                .getCookies();
        String cookieString="";
        if(cookies!=null){
            for(Cookie cookie  : cookies){
                AppLogger.getInstance().writeDebug("Manage Cookie","Name--"+cookie.getName());
                if("csrfToken".equals(cookie.getName())){
                    csrfToken = cookie.getValue();
                }
                if("JSESSIONID".equals(cookie.getName())){
                    AppLogger.getInstance().writeDebug("RequestHandler--", "manage cookie value match");
                    UrlConfig.jSessionId = cookie.getValue();
                }
                cookieString=cookie.getName()+"="+cookie.getValue()+"; domain="+cookie.getDomain();
                CookieManager.getInstance().setCookie(cookie.getDomain(), cookieString);
            }
        }
    }

    /**
     * Maps the outcome to one string: a 200 gives the body unless it looks like an HTML page or an
     * error object, a 204 gives "No Data Available", and any other status gives the
     * fetching-problem message.
     */
    public String  sendHttpGetRequest(String url){
        final HttpResponse response;
        HttpEntity entity;
        InputStreamReader is ;
        String responseData;
        AppLogger.getInstance().writeDebug(TAG, "HttpGet request url: " + url);
        try{
            final HttpGet mHttpGet = new HttpGet(url);
            mHttpGet.setHeader("Cookie","JSESSIONID="+UrlConfig.jSessionId);
            mHttpGet.setHeader("Referer", UrlConfig.ContextURL);
            mHttpclient.getParams().setParameter("http.socket.timeout",SOCKET_TIME_OUT_AVG);
            response =  mHttpclient.execute(mHttpGet);
            manageCookies();
            entity  = response.getEntity();
            StatusLine status = response.getStatusLine();
            int statusCode = status.getStatusCode();

            AppLogger.getInstance().writeDebug(TAG, "status code " + statusCode);
            if(AppConstants.STATUS_OK == statusCode){
                is=new InputStreamReader(entity.getContent());
                responseData= CommonUtil.readData(is);
                AppLogger.getInstance().writeDebug(TAG, "response of HttpGet request: " + responseData);
                is.close();
                entity.consumeContent();
                // A 200 answer that is an HTML page rather than data counts as a failure; only a
                // page that also carries the login.jsp marker is reported as an expired session,
                // for example a body with both "<!DOCTYPE html>" and "<!-- This is login.jsp-->".
                if (responseData.contains("DOCTYPE HTML") || responseData.contains("Login with your Username and Password")  || responseData.contains("<!DOCTYPE html>")){
                    if(responseData.contains("<!-- This is login.jsp-->")){
                        return "Session Expired, Please login again!";
                    }else {
                        return "There is some problem in fetching data";
                    }
                }else if(responseData.contains("{\"errorMsg\":")  || responseData.contains("excpmesg") || responseData.contains("errorCode") || responseData.contains("userExcepMsg")){
                    return "There is some problem in fetching data";
                }
                return responseData;
            } else if (statusCode == AppConstants.STATUS_NO_CONTENT){
                // No content: falls through to "No Data Available"
            }else{
                // the body is read to its end, which frees the client's one connection
                EntityUtils.consume(entity);
                return "There is some problem in fetching data";
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Trace: the first call fails with attempt 0, sets it to 1 and recurses; the second
            // and third calls do the same, reaching 3; a fourth failure returns the message, so
            // the request is sent at most four times.
            if(attempt!=3){
                attempt++;
              return sendHttpGetRequest(url);
            }
            return "Check Network Connectivity";
        } catch (ConnectException e) {
            e.printStackTrace();
            if(attempt!=3){
                attempt++;
                return sendHttpGetRequest(url);
            }
            return "Check Network Connectivity";
        } catch (Exception e) {
            e.printStackTrace();
            if(attempt!=3){
                attempt++;
                return sendHttpGetRequest(url);
            }
            return "There is some problem in fetching data";
        }finally {
            // retries run inside the catch above, so this ends the whole call
            attempt = 0;
            mHttpclient.getConnectionManager().closeExpiredConnections();
        }
        return "No Data Available";
    }

    /**
     * Sends the JSON body with the session, token and device headers. An HTML body is checked
     * before the status code; after that, only a 200 or 204 returns the body. A response without
     * an entity is reported as uploaded whatever its status.
     */
    public String sendHttpPostRequest(final String url, final String json) {
        HttpPost actual = null;
        HttpResponse response = null;
        InputStreamReader is;
        HttpEntity entity;
        String responseData;
        // Stays at -1 when execute throws, so it holds a real code only once a response has
        // arrived.
        int status = -1;
        try {
            AppLogger.getInstance().writeInfo(TAG, "UPLOAD URL : " + url);
            AppLogger.getInstance().writeInfo(TAG, "JSON TO UPLOAD : " + json);
            actual = new HttpPost(url);
            actual.addHeader("Content-Type", "application/json");
            actual.setHeader("crsfParam", csrfToken);
            actual.setHeader("Cookie", "JSESSIONID="+UrlConfig.jSessionId);
            actual.setHeader("Referer", refererValue);
            actual.setHeader("imei", deviceNumber);
            actual.setHeader("versionname", versionName);
            actual.setEntity(new StringEntity(json, "UTF-8"));
            mHttpclient.getParams().setParameter("http.socket.timeout", SOCKET_TIME_OUT_AVG);
            response = mHttpclient.execute(actual);
            status = response.getStatusLine().getStatusCode();
            AppLogger.getInstance().writeDebug(TAG, "UPLOAD STATUS Code : " + status);
            entity = response.getEntity();
            if(entity ==null){
                return "Data uploaded successfully";
            }
            is = new InputStreamReader(entity.getContent());
            responseData = CommonUtil.readData(is);
            AppLogger.getInstance().writeDebug(TAG, "UPLOAD  response : " + responseData);
            is.close();
            entity.consumeContent();
            if (responseData.contains("DOCTYPE HTML") || responseData.contains("Login with your Username and Password") ||  responseData.contains("<!DOCTYPE html>")){
               if(responseData.contains("<!-- This is login.jsp-->")){
                   return "Session Expired, Please login again!";
               }else {
                   return "Check Network Connectivity";
               }
            }

            // An error object inside a 200 or 204 body is reported as a failure rather than
            // returned as data.
            if (AppConstants.STATUS_OK == status || AppConstants.STATUS_NO_CONTENT == status) {
                if(responseData.contains("{\"errorMsg\":")  || responseData.contains("excpmesg") || responseData.contains("errorCode") || responseData.contains("userExcepMsg")){
                    return "Something went wrong, Please try later";
                }
                return responseData;
            } else {
                return "There is some problem on uploading data";
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            AppLogger.getInstance().writeDebug(TAG, "UPLOAD  Exception  ClientProtocolException : " + e);
            if(attempt!=3){
                attempt++;
                // ClientProtocolException and ConnectException are retried without checking
                // whether a response arrived, up to the same four sends as the GET method.
                return sendHttpPostRequest(url, json);
            }
            return "There is some problem on uploading data";
        }  catch (ConnectException e) {
            e.printStackTrace();
            AppLogger.getInstance().writeDebug(TAG, "UPLOAD  Exception  ConnectException : " + e);
            if(attempt!=3){
                attempt++;
                return sendHttpPostRequest(url, json);
            }
            return "Check Network Connectivity";
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().writeDebug(TAG, "UPLOAD  Exception  Exception : " + e);
            // once the server has answered, it has taken the data: sending it again would repeat it
            if(attempt!=3 && response == null){
                attempt++;
                return sendHttpPostRequest(url, json);
            }
            return "There is some problem on uploading data";
        }finally {
            // retries run inside the catch above, so this ends the whole call
            attempt = 0;
            mHttpclient.getConnectionManager().closeExpiredConnections();
        }
    }

    /**
     * Takes a path relative to UrlConfig.BASE_URL and reports success only for a 200 or 204 whose
     * body contains "Success" or "Data Synced Successfully"; every other case returns a message.
     * The method is synchronized, so retries re-enter it on the same thread while other callers
     * wait.
     */
    public synchronized String postHttpRequest(String theUrl , String packet){
        HttpPost actual ;
        InputStreamReader is;
        String responseData;
        // Stays empty until a response arrives; the general catch below uses this to decide
        // whether a resend is allowed.
        String statusCode="";
        HttpEntity entity;
        try {
            // theUrl is appended as given, with no separator added, so it must start the way
            // BASE_URL expects.
            String finalUrl =UrlConfig.BASE_URL+theUrl;
            AppLogger.getInstance().writeInfo(TAG,"Url to Upload--->"+finalUrl);
            // No Cookie header is set here; the client adds cookies from its own store, which
            // holds the session cookie from login.
            actual=new HttpPost(finalUrl);
            actual.setHeader("crsfParam", csrfToken);
            actual.setHeader("Referer", refererValue);
            actual.addHeader("Content-Type", "application/json");
            actual.setHeader("imei", deviceNumber);
            actual.setHeader("versionname", versionName);
            actual.setEntity(new StringEntity(packet, "UTF-8"));
            mHttpclient.getParams().setParameter("http.socket.timeout",SOCKET_TIME_OUT_AVG);
            final HttpResponse response=mHttpclient.execute(actual);

            manageCookies();
            statusCode = String.valueOf(response.getStatusLine().getStatusCode());
            entity=response.getEntity();
            if(entity ==null){
                return "Data uploaded successfully";
            }
            is=new InputStreamReader(entity.getContent());
            responseData=CommonUtil.readData(is);
            is.close();
            entity.consumeContent();
            AppLogger.getInstance().writeInfo(TAG,"Status returned by server--->"+responseData);

            if (responseData.contains("DOCTYPE HTML") || responseData.contains("Login with your Username and Password") ||  responseData.contains("<!DOCTYPE html>")){
                if(responseData.contains("<!-- This is login.jsp-->")){
                    return "Session Expired, Please login again!";
                }else {
                    return "There is some problem in network,please try again";
                }
            }
            AppLogger.getInstance().writeInfo(TAG,"Status code--->"+statusCode);
            // The code is compared as text, for example "204" from a 204 response, rather than
            // against AppConstants.
            if("200".equals(statusCode) || "204".equals(statusCode)){

                if(responseData.contains("Success") || responseData.contains("Data Synced Successfully")){
                    return "Data uploaded successfully";
                }
                return "There is some problem on uploading data";
            }else{
                return "There is some problem on uploading data";
            }
        } catch (ClientProtocolException e) {
            AppLogger.getInstance().writeInfo(TAG,"log_tag--->"+e.toString());
            e.printStackTrace();
            if(attempt!=3){
                attempt++;
                return postHttpRequest(theUrl , packet);
            }
            return "There is some problem in network,please try again";
        } catch (ConnectException e) {
            AppLogger.getInstance().writeInfo(TAG,"log_tag---> Error in http connection "+e.toString());
            if(attempt!=3){
                attempt++;
                return postHttpRequest(theUrl , packet);
            }
            return "Unable to Connect to Server, Please try later";
        } catch(Exception e){
            AppLogger.getInstance().writeInfo(TAG,"log_tag--->"+e.toString());
            e.printStackTrace();
            // once the server has answered, it has taken the data: sending it again would repeat it
            if(attempt!=3 && statusCode.isEmpty()){
                attempt++;
                return postHttpRequest(theUrl , packet);
            }
            return "Server is not responding, Please try again";
        }finally {
            // retries run inside the catch above, so this ends the whole call
            attempt = 0;
            mHttpclient.getConnectionManager().closeExpiredConnections();
        }
    }
}
