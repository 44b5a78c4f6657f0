/*
 * Shows the logged-in user's profile: email, mobile number and first name are read once, in
 * onCreate, from the User held by the DataHandler singleton and written into the views. The
 * toolbar's back arrow routes to onBackPressed, and the image-edit button is wired to this
 * activity's onClick.
 */
package com.tr.dalbedor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tr.dalbedor.R;
import com.tr.dalbedor.util.DataHandler;
import com.tr.dalbedor.wrappers.User;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar             toolbar         ;
    private CardView            cardView        ;
    private ImageView           imgUser         ;
    private TextView            tvUserName      ;
    private MaterialIconView    btnPhoneEdit    ;
    private TextView            tvEmail         ;
    private EditText            etPhone         ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Profile");
        // Shows the up arrow; the listener set below makes it act like the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cardView = (CardView)findViewById(R.id.card_view)   ;
        imgUser  = (ImageView)findViewById(R.id.imgUser)    ;
        tvUserName = (TextView)findViewById(R.id.tvUserName);
        btnPhoneEdit = (MaterialIconView) findViewById(R.id.btnPhoneEdit);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        etPhone = (EditText) findViewById(R.id.etPhone);
        findViewById(R.id.btnImgEdit).setOnClickListener(this);
        SetDataInUi();
    }

    /**
     * Each value falls back to "---" when the User returns null, so an unset email shows as "---"
     * rather than empty text; the mobile number goes into an editable field, not a label.
     */
    private void SetDataInUi() {
        User user = DataHandler.getInstance().getUser();
        tvEmail.setText(user.getEmail() != null ? user.getEmail() : "---");
        etPhone.setText(user.getMobileNo() != null ? user.getMobileNo() : "---");
        tvUserName.setText(user.getFirstName() != null ? user.getFirstName() : "---");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
