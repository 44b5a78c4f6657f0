/*
 * Feedback form with a star rating, a subject and a comment. onRatingChanged keeps the current
 * rating in ratingValue. The submit button first checks the network, then validates through
 * CheckAllvalidation. It then posts a JSON body that joins subject and comment, adds the
 * whole-number rating and nests the user id. The reset button, and a successful reply, clear the
 * text fields and set the rating back to one star. Below Android M, the rating bar's progress
 * drawable is tinted by hand: orange normally, red when the rating is missing.
 */
package com.tr.dalbedor.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.tr.dalbedor.R;
import com.tr.dalbedor.helper.UIHelper;
import com.tr.dalbedor.network.RetriveData;
import com.tr.dalbedor.network.RetriveHandler;
import com.tr.dalbedor.util.AppLogger;
import com.tr.dalbedor.util.CommonUtil;
import com.tr.dalbedor.util.DataHandler;
import com.tr.dalbedor.util.UrlConfig;
import com.tr.dalbedor.wrappers.User;

import org.json.JSONObject;

public class FeedBackActivity extends AppCompatActivity implements RatingBar.OnRatingBarChangeListener,View.OnClickListener,RetriveHandler {

    private RatingBar fbrating;
    private Drawable drawable;
    private Button reset_btn,submit_btn;
    /**
     * Starts at 5 and is overwritten whenever the rating bar reports a change.
     */
    private float ratingValue=5.0f;
    private User user;
    private EditText etSub,etComment;
    private UIHelper uiHelper;
    private Toolbar toolbar;
    private TextInputLayout text_input_layout_sub,text_input_layout_comment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while wiring up the views is only printed, which can leave the form partly
        // set up.
        try {
            setContentView(R.layout.feedback);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitle("Feedback");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            user=DataHandler.getInstance().getUser();
            uiHelper=new UIHelper(this);
            text_input_layout_sub=(TextInputLayout)findViewById(R.id.text_input_layout_sub);
            text_input_layout_comment=(TextInputLayout)findViewById(R.id.text_input_layout_comment);
            etSub=(EditText)findViewById(R.id.vz_sub_et);
            etComment=(EditText)findViewById(R.id.vz_comment_et);
            submit_btn=(Button) findViewById(R.id.vzr_submit_btn);
            reset_btn=(Button) findViewById(R.id.vzr_reset_btn);
            fbrating=(RatingBar)findViewById(R.id.feeback_rating);
            // the rating bar is tinted manually only on older platforms; drawable stays null otherwise
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                drawable = fbrating.getProgressDrawable();
                drawable.setColorFilter(Color.parseColor("#FFAE19"), PorterDuff.Mode.SRC_ATOP);
            }
            fbrating.setOnRatingBarChangeListener(this);
            reset_btn.setOnClickListener(this);
            submit_btn.setOnClickListener(this);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Reapplying the orange tint also undoes the red tint that validation sets for a missing
        // rating.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            drawable.setColorFilter(Color.parseColor("#FFAE19"), PorterDuff.Mode.SRC_ATOP);
        }
        ratingValue=rating;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.vzr_submit_btn:
               // Connectivity is checked before validation, so an offline submit shows the network
               // message even when fields are empty.
               if(CommonUtil.isConnectedToNet(this)) {
                    String subject = etSub.getText().toString().trim();
                    String comment = etComment.getText().toString().trim();
                   if (CheckAllvalidation(subject, comment, ratingValue)){
                       try {
                           JSONObject jsonObject = new JSONObject();
                           JSONObject userObject= new JSONObject();
                           userObject.put("userid",user.getUserId());
                           // Subject and comment are sent as one string, for example "App" and
                           // "Slow" become "App - Slow".
                           jsonObject.put("feedbackMessage",subject+" - "+comment);
                           // The cast truncates toward zero, so a rating of 3.5 is sent as 3.
                           jsonObject.put("rating",(int)ratingValue);
                           jsonObject.put("user",userObject);
                           // The dialog is dismissed in onSuccess or onError.
                           uiHelper.showProgressDialog(null, "Please wait...");
                             new RetriveData(this,this,null,null, REQUEST_TYPE.FEEDBACK, METHOD_TYPE.POST).execute(
                                     UrlConfig.FEEDBACK,jsonObject.toString());
                       } catch (Exception e) {
                           // A failure while building the body or starting the request is logged
                           // through AppLogger.
                           AppLogger.getInstance().writeException(e);
                       }
                       }

                } else {
                    uiHelper.showToast(getString(R.string.network_error_msg));

                }
                break;
            case R.id.vzr_reset_btn:
                etSub.setText("");
                etComment.setText("");
                // setRating also fires the rating listener, which sets ratingValue to 1.
                fbrating.setRating(1.0f);
                break;
        }

    }

    @Override
    public void onSuccess(String result, REQUEST_TYPE requestType) {
        // FEEDBACK is the only request this screen sends, so the request type is not checked.
        // Success is recognised by the substring "SUCCESS" anywhere in the body.
        if (result.contains("SUCCESS")) {
            uiHelper.dismissProgressDialog();
            uiHelper.showToast("Feedback submitted successfully, Thanks For your support");
            // On success the form returns to the same state the reset button produces, then the
            // text fields lose focus.
            fbrating.setRating(1.0f);
            etSub.setText("");
            etComment.setText("");
            etSub.clearFocus();
            etComment.clearFocus();
        } else {
            uiHelper.dismissProgressDialog();
            uiHelper.showToast(CommonUtil.getErrorMsg(result));
        }
    }

    @Override
    public void onError(String errorMsg, REQUEST_TYPE requestType) {
        uiHelper.dismissProgressDialog();
        uiHelper.showToast(CommonUtil.getErrorMsg(errorMsg));
    }

    /**
     * Returns true only when the rating is above zero and both trimmed texts are non-empty. Checks
     * run in that order, and only the first failure is reported. Both field errors are cleared
     * first, so messages from an earlier attempt disappear.
     */
    private boolean CheckAllvalidation(String subject_str, String comment_str, float ratingValue) {
        boolean isvalidated=false;
       try {
           text_input_layout_comment.setError(null);
           text_input_layout_sub.setError(null);
           // A rating bar can report 0 when no star is chosen, and that case is caught here.
           if (ratingValue <= 0) {
              uiHelper.showToast("Put rating to submit feedback.");
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                  // Below Android M, the bar turns red to flag the missing rating; onRatingChanged
                  // restores orange.
                  drawable.setColorFilter(Color.parseColor("#d02129"), PorterDuff.Mode.SRC_ATOP);
             }
            } else if (subject_str == null || subject_str.equals("")) {
               text_input_layout_sub.setError("Please enter title.");
               requestFocus(etSub);
           } else if (comment_str == null || comment_str.equals("")) {
               text_input_layout_comment.setError("Please enter suggestion.");
               requestFocus(etComment);
           } else {
               isvalidated = true;
           }
       }catch (Exception e) {
           e.printStackTrace();
       }
        return isvalidated;
    }
    /**
     * Moves focus to the field with the error, and shows the soft keyboard only if the view
     * actually took focus.
     */
    private void requestFocus(View view) {

        if (view.requestFocus())
           getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
