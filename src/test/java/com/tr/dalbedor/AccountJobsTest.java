/*
 * Drives the account screens under Robolectric against the test server that AppTest starts. Most
 * tests make a fresh account through register, type into fields, click buttons, and use waitUntil
 * until the asynchronous reply shows up as a toast, a field error or a started activity. The
 * checks then read the session user from DataHandler or the stored row from UserDB, or log in
 * again through RequestHandler to prove the server's state changed. Random mobile numbers keep the
 * accounts of different tests apart. Screens that read the session user, such as change password
 * and profile, run after login() has set it.
 */
package com.tr.dalbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tr.dalbedor.activity.ChangePassActivity;
import com.tr.dalbedor.activity.ForgotPassActivity;
import com.tr.dalbedor.activity.LoginActivity;
import com.tr.dalbedor.activity.ProfileActivity;
import com.tr.dalbedor.activity.SignupActivity;
import com.tr.dalbedor.activity.WelcomeActivity;
import com.tr.dalbedor.dbhelper.UserDB;
import com.tr.dalbedor.network.RequestHandler;
import com.tr.dalbedor.util.DataHandler;
import com.tr.dalbedor.util.UrlConfig;
import com.tr.dalbedor.wrappers.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTest {

    /**
     * Only the most recent toast is compared, so an earlier toast with the same text no longer
     * matches once another toast has shown.
     */
    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the error text that the TextInputLayout shows under its field, or null when none is
     * set.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    @Test
    public void loginOpensTheHomeAndKeepsTheUser() throws Exception {
        String mobile = register("Meera Iyer", "secret1");
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_pass, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still finds it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        User user = DataHandler.getInstance().getUser();
        assertEquals("Meera Iyer", user.getFirstName());
        // The stored row is looked up by the session user's id, and its username is expected to be
        // the mobile number the account was registered with.
        assertEquals(mobile, UserDB.getInstance().getUserListById(user.getUserId()).get(0).getUsername());
    }

    @Test
    public void loginRefusesAWrongPasswordAndEmptyFields() throws Exception {
        String mobile = register("Kabir Shah", "right");
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        // With both fields empty, only the mobile error is checked, because LoginActivity stops at
        // the first failing field. The fields are then filled one at a time to reach the next
        // check.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter mobile number", error(login, R.id.til_mobile));
        type(login, R.id.et_mobile, mobile);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter password", error(login, R.id.til_pass));
        type(login, R.id.et_pass, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> toast("Please enter a valid username or password"));
        // A LOGIN result that is not a User goes to onError as a toast, so no activity may have
        // started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpVerifiesTheOtpAndTheNewUserCanLogIn() throws Exception {
        String mobile = newMobile();
        Activity signup = Robolectric.setupActivity(SignupActivity.class);
        type(signup, R.id.et_name, "Ravi");
        type(signup, R.id.et_phone, mobile);
        type(signup, R.id.et_email, "ravi.kumar@mail.in");
        type(signup, R.id.et_pass, "pass123");
        signup.findViewById(R.id.btnSignup).performClick();
        // A one-word name is expected to be refused with this exact message, trailing space
        // included.
        assertEquals("Enter full name ", error(signup, R.id.til_name));
        type(signup, R.id.et_name, "Ravi Kumar");
        type(signup, R.id.et_email, "ravi.kumar");
        signup.findViewById(R.id.btnSignup).performClick();
        assertEquals("Enter valid Email address ", error(signup, R.id.til_email));
        type(signup, R.id.et_email, "ravi.kumar@mail.in");
        signup.findViewById(R.id.btnSignup).performClick();
        // The test waits for a showing dialog that holds an EditText, which a ProgressDialog does
        // not, so only the OTP dialog matches.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class) != null);
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        View otpView = otpDialog.getWindow().getDecorView();
        // The x prefix makes the code wrong while keeping the real digits. The same dialog view is
        // then reused for the retry after the Invalid OTP toast.
        find(otpView, EditText.class).setText("x" + otpFor(mobile));
        click(otpView, "Verify");
        waitUntil(() -> toast("Invalid OTP"));
        find(otpView, EditText.class).setText(otpFor(mobile));
        click(otpView, "Verify");
        waitUntil(() -> toast("You have registered successfully, Please login with mobile number and password"));
        assertTrue(signup.isFinishing());
        // A fresh login with the typed password proves the account exists with the full name.
        assertEquals("Ravi Kumar", login(mobile, "pass123").getFirstName());
    }

    @Test
    public void forgotPasswordSetsANewPasswordWithTheOtp() throws Exception {
        String mobile = register("Anita Desai", "old-pass");
        Activity forgot = Robolectric.setupActivity(ForgotPassActivity.class);
        // The OTP section starts hidden. The first fab press sends the mobile number, reveals the
        // section and disables the mobile field.
        assertEquals(View.GONE, forgot.findViewById(R.id.ll_otp).getVisibility());
        type(forgot, R.id.et_mobile, mobile);
        forgot.findViewById(R.id.fab).performClick();
        waitUntil(() -> forgot.findViewById(R.id.ll_otp).getVisibility() == View.VISIBLE);
        assertFalse(forgot.findViewById(R.id.et_mobile).isEnabled());
        type(forgot, R.id.et_pass, "new pass#2");
        forgot.findViewById(R.id.fab).performClick();
        // The error is read without waiting, so it comes from the screen's own check before any
        // request.
        assertEquals("Please enter valid OTP", error(forgot, R.id.til_otp));
        type(forgot, R.id.et_otp, otpFor(mobile));
        forgot.findViewById(R.id.fab).performClick();
        waitUntil(() -> toast("Password changed successfully"));
        assertTrue(forgot.isFinishing());
        assertNotNull(login(mobile, "new pass#2"));
        // Together the two logins show that the password was replaced: the old one now makes
        // login() return null.
        assertNull(login(mobile, "old-pass"));
    }

    @Test
    public void changePasswordNeedsTheCurrentOneAndAMatchingConfirmation() throws Exception {
        String mobile = register("Vikram Rao", "first");
        // login() puts this user in DataHandler before the change screen opens.
        login(mobile, "first");
        Activity change = Robolectric.setupActivity(ChangePassActivity.class);
        type(change, R.id.et_oldPass, "first");
        // The spaces, &, # and + in the new password must reach the server unchanged, as the final
        // login proves.
        type(change, R.id.et_newPass, "second & #2+");
        type(change, R.id.et_confirmPass, "secnod");
        change.findViewById(R.id.fab).performClick();
        // The mismatch error is read without waiting, so it comes from the screen's own check
        // before any request.
        assertEquals("password doesn't match", error(change, R.id.tilConfirmPass));
        type(change, R.id.et_confirmPass, "second & #2+");
        type(change, R.id.et_oldPass, "guess");
        change.findViewById(R.id.fab).performClick();
        waitUntil(() -> toast("Current password is wrong"));
        // The refused change left the old password working.
        assertNotNull(login(mobile, "first"));
        type(change, R.id.et_oldPass, "first");
        change.findViewById(R.id.fab).performClick();
        waitUntil(() -> toast("Password changed successfully"));
        assertTrue(change.isFinishing());
        assertNotNull(login(mobile, "second & #2+"));
    }

    @Test
    public void profileShowsTheLoggedInUser() throws Exception {
        String mobile = register("Sara Khan", "pw");
        login(mobile, "pw");
        Activity profile = Robolectric.setupActivity(ProfileActivity.class);
        assertEquals("Sara Khan", ((TextView) profile.findViewById(R.id.tvUserName)).getText().toString());
        // register builds the email as the mobile number plus @mail.in, which is what the profile
        // shows.
        assertEquals(mobile + "@mail.in", ((TextView) profile.findViewById(R.id.tv_email)).getText().toString());
        assertEquals(mobile, ((TextView) profile.findViewById(R.id.etPhone)).getText().toString());
    }

    @Test
    public void logoutEndsTheSessionAndForgetsTheUser() throws Exception {
        User user = login(register("Dev Patel", "pw"), "pw");
        // Saving the row first gives logout something to delete, which getUserListById checks
        // below.
        UserDB.getInstance().saveUserDetail(user);
        Activity home = Robolectric.setupActivity(WelcomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_logout);
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(DataHandler.getInstance().getUser());
        assertTrue(UserDB.getInstance().getUserListById(user.getUserId()).isEmpty());
        // After logout the server no longer accepts the old session, so a plain GET returns the
        // Session Expired text.
        assertEquals("Session Expired, Please login again!",
                RequestHandler.getInstance(RuntimeEnvironment.getApplication()).sendHttpGetRequest(UrlConfig.PLANS));
    }

    @Test
    public void userStoreSavesUpdatesAndDeletes() {
        // Exercises UserDB alone with the fixed id 4242. Each change method returns the number of
        // rows it touched, 1 here, and the final delete leaves nothing behind.
        User user = new User();
        user.setUserId(4242);
        user.setUsername("9800012345");
        UserDB store = UserDB.getInstance();
        store.saveUserDetail(user);
        assertEquals("9800012345", store.getUserListById(4242).get(0).getUsername());
        // The check is "at least one" because rows saved by other tests may still be in the store.
        assertTrue(store.getAllUserList().size() >= 1);
        user.setUsername("9800054321");
        assertEquals(1, store.update(user, UserDB.COLUMN_USER_ID + "=?", new String[]{"4242"}));
        assertEquals(1, store.updateApkVersioningJson(4242, "{\"version\":2}"));
        assertEquals("9800054321", store.getUserListById(4242).get(0).getUsername());
        assertEquals(1, store.delete(UserDB.COLUMN_USER_ID + "=?", new String[]{"4242"}));
        assertTrue(store.getUserListById(4242).isEmpty());
    }
}
