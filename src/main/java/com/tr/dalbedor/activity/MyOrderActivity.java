/*
 * Shows the current user's orders in a list and lets them cancel an order or reschedule it for one
 * day or a range of days. onCreate starts the order request through RetriveData. Each request,
 * whether the load, a cancel or a reschedule, reports back to onSuccess or onError, which branch
 * on the request type. A successful cancel or reschedule reloads the list. The reschedule dialog
 * shares state with the date picker: a click on a date field records that field in OriginFrom, and
 * onDateSet writes the picked date back to that field and to the strings later sent.
 */
package com.tr.dalbedor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tr.dalbedor.R;
import com.tr.dalbedor.adapter.MyOrderListAdapter;
import com.tr.dalbedor.helper.UIHelper;
import com.tr.dalbedor.network.RetriveData;
import com.tr.dalbedor.network.RetriveHandler;
import com.tr.dalbedor.util.AppLogger;
import com.tr.dalbedor.util.CommonUtil;
import com.tr.dalbedor.util.DataHandler;
import com.tr.dalbedor.util.UrlConfig;
import com.tr.dalbedor.wrappers.MyOrder;
import com.tr.dalbedor.wrappers.User;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

/**
 * Acts as the RetriveHandler for every request it starts and as the listener for the picker it
 * opens, so all results come back to this one instance.
 */
public class MyOrderActivity extends AppCompatActivity implements RetriveHandler, DatePickerDialog.OnDateSetListener {

    private Toolbar toolbar;
    private UIHelper uiHelper;
    private User user;
    RecyclerView recyclerView;
    /**
     * Replaced on each order load; it becomes null when Gson is given an empty body, which
     * onSuccess checks for.
     */
    private ArrayList<MyOrder> myOrderList = new ArrayList<>();
    /**
     * Holds whichever dialog was opened last, cancel or reschedule; the button listeners dismiss
     * through this field, so they close the dialog that is current at click time.
     */
    private MaterialDialog mMaterialDialog = null;

    /**
     * Bound to the fields of the most recently inflated reschedule dialog, because onDateSet
     * writes into them after the picker closes.
     */
    private EditText startDate, endDate;
    /**
     * Raw picked dates as year-month-day strings, used by openDateDialog to reopen the picker on
     * the earlier choice.
     */
    private String startValue = "", endValue = "";
    /**
     * Tells onDateSet which field the next picked date belongs to; the field click listeners set
     * it to START or END just before the picker opens.
     */
    private String OriginFrom = "START";
    /**
     * Picked dates converted for the reschedule request body; EndDateToSend is sent only for a
     * multi-day reschedule.
     */
    String StartDateToSend,EndDateToSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_orders);

        uiHelper = new UIHelper(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("My Orders");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // GetOrders appends this user's id to the request URL, so the user is loaded before the
        // call below.
        user = DataHandler.getInstance().getUser();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        GetOrders();

    }

    /**
     * Loads the current user's orders. When offline it shows only a toast and leaves the list as
     * it is. The progress dialog opened here is closed by onSuccess or onError when the request
     * finishes.
     */
    private void GetOrders() {

        if (CommonUtil.isConnectedToNet(this)) {

            uiHelper.showProgressDialog(null, "Please wait...");
            new RetriveData(
                    this,
                    this,
                    null,
                    null,
                    REQUEST_TYPE.GET_ORDERS,
                    METHOD_TYPE.GET
            ).execute(UrlConfig.GET_ORDERS + user.getUserId());

        } else {
            uiHelper.showToast(getString(R.string.please_connect_to_internet));
        }
    }

    @Override
    public void onSuccess(String json, REQUEST_TYPE requestType) {

        // Each case handles one request type; the dismiss after the switch closes the progress
        // dialog for every case that breaks rather than returns.
        switch (requestType) {

            case GET_ORDERS:
                AppLogger.getInstance().writeInfo("RESULT", json);

                // Parses the body as a JSON array of orders.
                myOrderList = new Gson().fromJson(json, new TypeToken<List<MyOrder>>() {
                }.getType());

                // A new adapter and layout manager are set on each load, so after a cancel or
                // reschedule the list is rebuilt from the fresh response rather than updated in
                // place.
                if (myOrderList != null && myOrderList.size() > 0) {
                    MyOrderListAdapter mAdapter = new MyOrderListAdapter(myOrderList, this);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(mAdapter);
                } else {
                    // Clearing the adapter keeps rows from an earlier load off the screen when the
                    // new response has no orders.
                    recyclerView.setAdapter(null);
                    uiHelper.dismissProgressDialog();
                    uiHelper.showToast("No order yet");
                }

                break;

            case CANCEL_ORDER:
                // Success is detected only by the response text containing this exact phrase; any
                // other body is treated as an error and its message shown.
                if (json.contains("Order cancelled successfully")) {
                    uiHelper.dismissProgressDialog();
                    uiHelper.showToast("Order cancelled successfully");
                    GetOrders();
                    return; // its progress dialog stays until the orders come
                } else {
                    uiHelper.showToast(CommonUtil.getErrorMsg(json));
                }
                break;

            case RESCHEDULE_ORDER:
                // For a reschedule, success means the body contains the text SUCCESS anywhere.
                if (json.contains("SUCCESS")) {
                    uiHelper.dismissProgressDialog();
                    uiHelper.showToast("Order rescheduled successfully");
                    // GetOrders opens its own progress dialog, and the return below keeps the
                    // dismiss after the switch from closing it.
                    GetOrders();
                    return;
                } else {
                    uiHelper.showToast(CommonUtil.getErrorMsg(json));
                }
                break;

        }


        uiHelper.dismissProgressDialog();
    }

    @Override
    public void onError(String errorMsg, REQUEST_TYPE requestType) {

        // Every failed request, whatever its type, ends here with the dialog closed and a message
        // shown; no reload follows.
        AppLogger.getInstance().writeInfo("RESULT", errorMsg);
        uiHelper.dismissProgressDialog();
        uiHelper.showToast(CommonUtil.getErrorMsg(errorMsg));
    }


    /**
     * Asks for confirmation before cancelling. Yes sends a GET to the cancel URL plus the order id
     * and leaves the outcome to onSuccess or onError.
     */
    public void CancelOrderDialog(final MyOrder myOrder) {
        try {
            // The question is shown through this TextView, set as the dialog content, while the
            // message stays empty.
            TextView textView = new TextView(this);
            mMaterialDialog = new MaterialDialog(this)
                    .setTitle("Alert!")
                    .setMessage("")
                    .setNegativeButton("No", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                        }
                    }).setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            if (CommonUtil.isConnectedToNet(MyOrderActivity.this)) {

                                uiHelper.showProgressDialog(null, "Please wait...");
                                new RetriveData(
                                        MyOrderActivity.this,
                                        MyOrderActivity.this,
                                        null,
                                        null,
                                        REQUEST_TYPE.CANCEL_ORDER,
                                        METHOD_TYPE.GET
                                ).execute(UrlConfig.CANCEL_ORDER + myOrder.getId());

                            } else {
                                uiHelper.showToast(getString(R.string.please_connect_to_internet));
                            }

                            // The dialog closes whether or not a request was sent.
                            mMaterialDialog.dismiss();

                        }
                    });

            // Touching outside does not close it, so the user must answer through one of the two
            // buttons.
            mMaterialDialog.setCanceledOnTouchOutside(false);
            textView.setText("Are you sure want to cancel this order?");
            mMaterialDialog.setContentView(textView);
            mMaterialDialog.show();

        } catch (Exception e) {
            AppLogger.getInstance().writeException(e);
        }
    }

    /**
     * Builds the reschedule form: a one-day or multi-day choice, a start date and, for multiple
     * days, an end date. Reschedule validates the input, builds a JSON body and posts it; when
     * validation fails the dialog stays open so the input can be corrected.
     */
    public void RescheduleOrderDialog(final MyOrder myOrder) {
        try {

            View mView = LayoutInflater.from(this).inflate(R.layout.order_cancel, null);
            final RadioButton oneDay= (RadioButton)mView.findViewById(R.id.oneDay);
            final RadioButton multipleDays= (RadioButton)mView.findViewById(R.id.multipleDays);
            // Kept in fields rather than locals because onDateSet, called later by the picker,
            // must write into them.
            startDate = (EditText) mView.findViewById(R.id.startDate);
            final LinearLayout llEndDate = (LinearLayout) mView.findViewById(R.id.llEndDate);
            endDate = (EditText) mView.findViewById(R.id.endDate);


            // Hiding the end date row does not clear a date already picked there, but for one day
            // that date is not sent.
            oneDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked)
                    {
                        llEndDate.setVisibility(View.GONE);
                    }
                }
            });

            multipleDays.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked)
                    {
                        llEndDate.setVisibility(View.VISIBLE);
                    }
                }
            });

            startDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the picker opens so onDateSet knows which field to fill.
                    OriginFrom = "START";
                    openDateDialog(startDate);
                }
            });

            endDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OriginFrom = "END";
                    openDateDialog(endDate);
                }
            });


            mMaterialDialog = new MaterialDialog(this)
                    .setTitle("ReSchedule order")
                    .setMessage("")
                    .setNegativeButton("Cancel", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                        }
                    }).setPositiveButton("Reschedule", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Nothing is sent and the dialog stays open unless IsValid passes.
                            if (IsValid(oneDay,multipleDays, startDate, endDate)) {

                                if (CommonUtil.isConnectedToNet(MyOrderActivity.this)) {

                                    uiHelper.showProgressDialog(null, "Please wait...");

                                    try {
                                        JSONObject mainObject = new JSONObject();
                                        mainObject.put("orderId", myOrder.getId());
                                        mainObject.put("cancelFromDate", StartDateToSend);

                                        // The multi-day marker and the end date go in only when
                                        // multiple days is chosen; otherwise the start date is
                                        // sent with the single-day marker.
                                        if (multipleDays.isChecked()) {
                                            mainObject.put("cancelFor", "CancelForMultipleDay");
                                            mainObject.put("cancelToDate", EndDateToSend);

                                        } else {
                                            mainObject.put("cancelFor", "CancelForDay");
                                        }

                                        // A POST whose two execute arguments are the URL and the
                                        // JSON body.
                                        new RetriveData(
                                                MyOrderActivity.this,
                                                MyOrderActivity.this,
                                                null,
                                                null,
                                                REQUEST_TYPE.RESCHEDULE_ORDER,
                                                METHOD_TYPE.POST
                                        ).execute(UrlConfig.RESCHEDULE_ORDER, mainObject.toString());

                                    } catch (Exception e) {
                                        AppLogger.getInstance().writeException(e);
                                    }

                                } else {
                                    uiHelper.showToast(getString(R.string.please_connect_to_internet));
                                }

                                // Dismissed after any valid submit, even when offline.
                                mMaterialDialog.dismiss();
                            }
                        }
                    });

            mMaterialDialog.setCanceledOnTouchOutside(false);
            mMaterialDialog.setContentView(mView);
            mMaterialDialog.show();

        } catch (Exception e) {
            AppLogger.getInstance().writeException(e);
        }
    }

    /**
     * Checks that the date fields the selected option needs are filled, testing the start date
     * before the end date and showing a toast for the first empty one. Only the presence of text
     * is checked.
     */
    private boolean IsValid(RadioButton oneDay,RadioButton multipleDays,EditText startDate, EditText endDate) {
        boolean result = true;

        try {

            if (oneDay.isChecked())
            {
                if (startDate.getText().toString().trim().equals("")) {
                    result = false;
                    uiHelper.showToast("Select a date to reschedule ");
                }
            }
            else if (multipleDays.isChecked()) {

                if (startDate.getText().toString().trim().equals("")) {
                    result = false;
                    uiHelper.showToast("Select From date to reschedule ");
                } else if (endDate.getText().toString().trim().equals("")) {
                    result = false;
                    uiHelper.showToast("Select to date to reschedule ");
                }
            }

        } catch (Exception e) {
            AppLogger.getInstance().writeException(e);
        }

        return result;
    }


    /**
     * Opens the date picker preset to the field's earlier choice, or to tomorrow when the field is
     * empty; in both cases tomorrow is the earliest day that can be picked.
     */
    private void openDateDialog(EditText editText) {
        try {
            int year, month, day;

            Calendar calendar = Calendar.getInstance();
            DatePickerDialog mDateDialog;

            // Text in the field means a date was picked before, so the picker reopens on it.
            if (!"".equals(editText.getText().toString().trim())) {

                // Start from the date picked before in this field if there is one, otherwise today
                String value = editText == endDate ? endValue : startValue;
                if (CommonUtil.IsValidString(value))
                    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(value));

                // Calendar.MONTH is zero-based, the same form the picker takes, so it is passed on
                // unchanged.
                month = calendar.get(Calendar.MONTH);
                year = calendar.get(Calendar.YEAR);
                day = calendar.get(Calendar.DATE);

                mDateDialog = DatePickerDialog.newInstance(this, year, month, day);
                // The minimum is a separate calendar, one day after now, so setting it does not
                // move the preset date.
                Calendar min = Calendar.getInstance();
                min.add(Calendar.DAY_OF_YEAR, 1);
                mDateDialog.setMinDate(min);

            } else {
                // Tomorrow serves as both the preset and the minimum here.
                calendar.add(Calendar.DAY_OF_YEAR, 1);

                day = calendar.get(Calendar.DATE);
                month = calendar.get(Calendar.MONTH);
                year = calendar.get(Calendar.YEAR);

                mDateDialog = DatePickerDialog.newInstance(this, year, month, day);
                mDateDialog.setMinDate(calendar);
            }

            mDateDialog.show(getFragmentManager(), "Datepickerdialog");
        } catch (Exception pe) {
            // A failed parse of the stored value lands here, and no picker is shown.
            pe.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1; the parts are not zero-padded, so day 5 of the
        // first month gives a string ending in -1-5.
        String str_time = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;

        // OriginFrom picks the target field. The same raw string is stored for reopening the
        // picker, shown as day, short month and year, and converted for the request body.
        if (OriginFrom.equalsIgnoreCase("START")) {
            startValue = str_time;
            startDate.setText(CommonUtil.getTimeInString(str_time,"yyyy-MM-dd","dd MMM yyyy"));
            StartDateToSend = CommonUtil.getTimeInString(str_time,"yyyy-MM-dd","yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        } else if (OriginFrom.equalsIgnoreCase("END")) {
            endValue = str_time;
            endDate.setText(CommonUtil.getTimeInString(str_time,"yyyy-MM-dd","dd MMM yyyy"));
            EndDateToSend = CommonUtil.getTimeInString(str_time,"yyyy-MM-dd","yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        }
    }
}
