/*
 * Drives the feedback form and the push-message service under Robolectric and checks what each
 * leaves behind. The feedback test first submits with no title to see the form refuse it. It then
 * completes the form and reads the file at LOG, where the server's log lines end up, to confirm
 * the JSON body that arrived, and last tries the reset button on its own. The push test hands the
 * service two data messages built from bundles and counts the notifications the shadowed
 * NotificationManager holds afterwards.
 */
package com.tr.dalbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.tr.dalbedor.activity.FeedBackActivity;
import com.tr.dalbedor.wrappers.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class FeedbackAndPushTest extends AppTest {

    @Test
    public void feedbackReachesTheKitchenAndTheFormResets() throws Exception {
        User user = login(register("Feedback Giver", "pw"), "pw");
        Activity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        type(feedback, R.id.vz_comment_et, "More salad please");
        feedback.findViewById(R.id.vzr_submit_btn).performClick();
        // Only the comment is filled in, so the submit stops at the title check and the error
        // shows on the title's TextInputLayout.
        assertEquals("Please enter title.", ((TextInputLayout) feedback.findViewById(R.id.text_input_layout_sub)).getError());
        type(feedback, R.id.vz_sub_et, "Lunch");
        ((RatingBar) feedback.findViewById(R.id.feeback_rating)).setRating(4);
        feedback.findViewById(R.id.vzr_submit_btn).performClick();
        settle();
        assertEquals("Feedback submitted successfully, Thanks For your support", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) feedback.findViewById(R.id.vz_sub_et)).getText().toString());
        // After the rating was set to 4, a successful submit puts the bar back to one star, not
        // zero.
        assertEquals(1f, ((RatingBar) feedback.findViewById(R.id.feeback_rating)).getRating(), 0);
        String log = new String(Files.readAllBytes(Paths.get(LOG)), StandardCharsets.UTF_8);
        // The logged body shows the title and comment joined as "Lunch - More salad please", the
        // rating sent as the number 4, and the user cut down to its id.
        assertTrue(log.contains("Feedback {\"feedbackMessage\":\"Lunch - More salad please\",\"rating\":4,\"user\":{\"userid\":" + user.getUserId() + "}}"));

        type(feedback, R.id.vz_sub_et, "Dinner");
        // Reset on its own also clears a freshly typed title.
        feedback.findViewById(R.id.vzr_reset_btn).performClick();
        assertEquals("", ((TextView) feedback.findViewById(R.id.vz_sub_et)).getText().toString());
    }

    @Test
    public void aDataMessageWithAUserNameShowsANotification() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle anonymous = new Bundle();
        anonymous.putString("message", "Your lunch is on the way");
        // This bundle has no userName, and the count of one below shows it raised no notification.
        service.onMessageReceived(new RemoteMessage(anonymous));
        // Copies the first bundle, so the second message keeps the same text and adds a userName
        // and data.
        Bundle data = new Bundle(anonymous);
        data.putString("userName", "Meera Iyer");
        data.putString("data", "Order 7");
        service.onMessageReceived(new RemoteMessage(data));
        List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // userName becomes the title, message the text and data the subtext.
        assertEquals("Meera Iyer", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your lunch is on the way", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Order 7", shown.get(0).extras.getString(Notification.EXTRA_SUB_TEXT));
    }
}
