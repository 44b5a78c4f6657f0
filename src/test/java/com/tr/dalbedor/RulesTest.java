/*
 * Checks RequestHandler's session handling against the server, then the pure helpers of INITParser
 * and CommonUtil, each fed fixed strings. Each test asserts the exact text or object the app gets
 * for one kind of answer: a login page, an error array, a STATUS/RESULT object, valid or broken
 * JSON, and date strings in either direction.
 */
package com.tr.dalbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tr.dalbedor.network.RequestHandler;
import com.tr.dalbedor.util.CommonUtil;
import com.tr.dalbedor.util.INITParser;
import com.tr.dalbedor.util.UrlConfig;
import com.tr.dalbedor.wrappers.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTest {

    @Test
    public void aLoginOpensTheSessionThatLaterRequestsUse() throws Exception {
        RequestHandler requests = RequestHandler.getInstance(RuntimeEnvironment.getApplication());
        RequestHandler.mHttpclient.getCookieStore().clear();
        UrlConfig.jSessionId = null;
        // With cookies and jSessionId cleared, the server answers with its login page, and the app
        // turns that into this message.
        assertEquals("Session Expired, Please login again!", requests.sendHttpGetRequest(UrlConfig.PLANS));
        String mobile = register("Session Holder", "pw");
        // A wrong password comes back as the app's own message, not as the server's errorMsg text.
        assertEquals("Please enter a valid username or password", requests.sendLoginRequest(UrlConfig.SIGN_IN, mobile, "nope"));
        assertEquals(mobile, ((User) requests.sendLoginRequest(UrlConfig.SIGN_IN, mobile, "pw")).getMobileNo());
        assertEquals("There is some problem in fetching data", requests.sendHttpGetRequest(UrlConfig.GET_BR_NEWS));
        // After a good login, the same plans request succeeds, so the session from the login is
        // sent on later requests.
        assertTrue(requests.sendHttpGetRequest(UrlConfig.PLANS).contains("\"planType\":\"HalfMonthly\""));
    }

    @Test
    public void loginAnswersAreParsedByKind() {
        Context context = RuntimeEnvironment.getApplication();
        // An array carrying errorMsg gives that message, the login page gives WRONG_LOGIN_MSG, an
        // object gives a User, and truncated JSON gives SOMETHING_WENT_WRONG.
        assertEquals("Bad credentials", INITParser.parseLoggedInUserResponse(context, "[{\"errorMsg\":\"Bad credentials\"}]"));
        assertEquals(context.getString(R.string.WRONG_LOGIN_MSG),
                INITParser.parseLoggedInUserResponse(context, "<!DOCTYPE html><!-- This is login.jsp-->"));
        assertEquals("Asha", ((User) INITParser.parseLoggedInUserResponse(context, "{\"userId\":3,\"firstName\":\"Asha\"}")).getFirstName());
        assertEquals(context.getString(R.string.SOMETHING_WENT_WRONG), INITParser.parseLoggedInUserResponse(context, "{\"userId\":"));
    }

    @Test
    public void errorMessagesComeFromTheServerOrPassThrough() {
        assertEquals("Bad credentials", CommonUtil.getErrorMsg("[{\"errorMsg\":\"Bad credentials\"}]"));
        assertEquals("Invalid OTP", CommonUtil.getErrorMsg("{\"STATUS\":\"FAILURE\",\"RESULT\":\"Invalid OTP\"}"));
        // Text that is neither form of error comes back unchanged.
        assertEquals("Check Network Connectivity", CommonUtil.getErrorMsg("Check Network Connectivity"));
    }

    @Test
    public void datesConvertBetweenTheScreensAndTheServer() {
        long start = CommonUtil.stringToLong("20 Dec 2026", "dd MMM yyyy");
        assertEquals("20 Dec 2026", CommonUtil.longToString("" + start, "dd MMM yyyy"));
        // "2027-1-5" parses with the pattern yyyy-MM-dd despite its single-digit month and day,
        // and comes out padded as "05 Jan 2027". Empty and null input both give "".
        assertEquals("05 Jan 2027", CommonUtil.getTimeInString("2027-1-5", "yyyy-MM-dd", "dd MMM yyyy"));
        assertEquals("", CommonUtil.getTimeInString("", "yyyy-MM-dd", "dd MMM yyyy"));
        assertEquals("", CommonUtil.longToString(null, "dd MMM yyyy"));
    }
}
