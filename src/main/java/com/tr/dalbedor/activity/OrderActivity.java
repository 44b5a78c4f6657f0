/*
 * Runs a checkout screen where the user picks a one-day or multi-day plan, a time of day, a start
 * date and delivery addresses, then posts the order as JSON. Plan prices come from a GET request
 * started in onCreate and stored in planList by onSuccess. onCheckedChanged looks prices up there
 * through GetPlanDetails, matching plan type and the spinner's category, to show the amount and
 * switch which sections are visible. On the order button, IsValid rebuilds the order field from
 * the checked radio buttons, using GetOrderByPlan for multi-day plans, and the order is posted
 * only when it returns true. A successful post shows a dialog that leads on to the order list.
 */
package com.tr.dalbedor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tr.dalbedor.R;
import com.tr.dalbedor.helper.UIHelper;
import com.tr.dalbedor.network.RetriveData;
import com.tr.dalbedor.network.RetriveHandler;
import com.tr.dalbedor.util.AppLogger;
import com.tr.dalbedor.util.CommonUtil;
import com.tr.dalbedor.util.DataHandler;
import com.tr.dalbedor.util.UrlConfig;
import com.tr.dalbedor.wrappers.Order;
import com.tr.dalbedor.wrappers.Plans;
import com.tr.dalbedor.wrappers.User;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Acts as its own listener for the date picker, clicks, network callbacks and the plan and timing
 * radio buttons, so each callback tells its sources apart by view id or request type.
 */
public class OrderActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener, RetriveHandler, CompoundButton.OnCheckedChangeListener {

    private Toolbar toolbar;
    private RadioGroup rgTiming,rgPlan;
    private TextView tvAmount;
    private RadioButton rbMorning, rbEvening, rbBothTime,oneDay,sevenDays,halfMonth,fullMonth;
    private LinearLayout llTiming, llDate, llMorning, llEvening, llAddress;
    private EditText startDate, etMorAddress, etEveAddress, etAddress;
    private Spinner spinCategory;
    private User user;
    private TextInputLayout tilStartDate;
    private CheckBox cbSameAdd;
    private UIHelper uiHelper;
    /**
     * Kept as a field so the anonymous OK listener in OpenOrderSuccess can dismiss the dialog it
     * belongs to.
     */
    private MaterialDialog mMaterialDialog = null;
    /**
     * Empty until the PLANS response arrives, then replaced by each response; it can become null
     * if the body parses to null, which GetPlanDetails checks before looping.
     */
    private ArrayList<Plans> planList = new ArrayList<>();
    final Calendar now = Calendar.getInstance();
    /**
     * Holds the picked date as year-month-day without zero padding. onDateSet sets it and
     * openStartDateDialog reads it back to preselect the calendar; the text in startDate is a
     * separate display form.
     */
    private String startValue = "";
    /**
     * Replaced on every IsValid call; onClick serializes whatever IsValid left here.
     */
    private Order order=new Order();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Checkout");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        uiHelper = new UIHelper(this);
        user = DataHandler.getInstance().getUser();
        startDate = (EditText) findViewById(R.id.start_date);
        tilStartDate = (TextInputLayout) findViewById(R.id.tilStartDate);
        rgPlan = (RadioGroup) findViewById(R.id.rgPlan);
        oneDay = (RadioButton) findViewById(R.id.oneDay);
        sevenDays = (RadioButton) findViewById(R.id.sevenDays);
        halfMonth = (RadioButton) findViewById(R.id.halfMonth);
        fullMonth = (RadioButton) findViewById(R.id.fullMonth);
        rgTiming = (RadioGroup) findViewById(R.id.rgTiming);
        rbMorning = (RadioButton) findViewById(R.id.rbMorning);
        rbEvening = (RadioButton) findViewById(R.id.rbEvening);
        rbBothTime = (RadioButton) findViewById(R.id.rbBothTime);
        llTiming = (LinearLayout) findViewById(R.id.llTiming);
        llDate = (LinearLayout) findViewById(R.id.llDate);
        llMorning = (LinearLayout) findViewById(R.id.llMorning);
        llEvening = (LinearLayout) findViewById(R.id.llEvening);
        llAddress = (LinearLayout) findViewById(R.id.llAddress);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        etMorAddress = (EditText) findViewById(R.id.etMorAddress);
        etEveAddress = (EditText) findViewById(R.id.etEveAddress);
        etAddress = (EditText) findViewById(R.id.etAddress);
        spinCategory = (Spinner) findViewById(R.id.spinCategory);
        findViewById(R.id.btnOrder).setOnClickListener(this);
        startDate.setOnClickListener(this);
        cbSameAdd = (CheckBox) findViewById(R.id.cbSameAdd);
        // When checked, copies the morning address into the evening field. If the morning field is
        // empty, the evening field is set to its own text, so nothing changes. Unchecking leaves
        // both fields alone.
        cbSameAdd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    String temp="";
                    if (!etMorAddress.getText().toString().equals(""))
                        temp= etMorAddress.getText().toString();
                     else temp=   etEveAddress.getText().toString();
                    etEveAddress.setText(temp);
                }
            }
        });
        // The plan and timing buttons share onCheckedChanged, which tells them apart by view id.
        oneDay.setOnCheckedChangeListener(this);
        sevenDays.setOnCheckedChangeListener(this);
        halfMonth.setOnCheckedChangeListener(this);
        fullMonth.setOnCheckedChangeListener(this);
        rbMorning.setOnCheckedChangeListener(this);
        rbEvening.setOnCheckedChangeListener(this);
        rbBothTime.setOnCheckedChangeListener(this);
        // The plan request runs in the background, so lookups in onCheckedChanged find nothing
        // until onSuccess fills planList. The first amount shown comes from a string resource,
        // like the one-day case in onCheckedChanged.
        GetPlanDetail();
        tvAmount.setText(getString(R.string.oneDayeAmount));

    }

    /**
     * Starts the GET for all plans without opening a progress dialog; the result arrives in
     * onSuccess as REQUEST_TYPE.PLANS. With no connection only a toast is shown, and nothing else
     * in this class requests plans again.
     */
    private void GetPlanDetail() {
        if (CommonUtil.isConnectedToNet(OrderActivity.this)) {
            RetriveData retriveData = new RetriveData(OrderActivity.this, this, null, null, REQUEST_TYPE.PLANS, METHOD_TYPE.GET);
            retriveData.execute(UrlConfig.PLANS);
        } else
            uiHelper.showToast(getString(R.string.please_connect_to_internet));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOrder:
                // IsValid both checks the form and fills the order field, so it must run before
                // the order is serialized. It sets the field errors itself, so nothing more is
                // shown here when it returns false.
                if(IsValid()) {
                    if (CommonUtil.isConnectedToNet(this)) {
                        // The progress dialog opened here is closed by onSuccess or onError.
                        uiHelper.showProgressDialog(null, "Please wait...");
                        RetriveData retriveData = new RetriveData(this, this, null, null, REQUEST_TYPE.PLACE_ORDERS, METHOD_TYPE.POST);
                        retriveData.execute(UrlConfig.PLACE_ORDER, new Gson().toJson(order));
                    } else
                        uiHelper.showToast(getString(R.string.please_connect_to_internet));
                }

                break;
            case R.id.start_date:
                openStartDateDialog(startDate);
                break;
        }
    }

    /**
     * Opens a date picker whose earliest selectable day is tomorrow. If a date was picked before,
     * it is preselected from startValue; otherwise tomorrow is preselected. A parse or dialog
     * failure is only printed, and then no picker appears.
     */
    private void openStartDateDialog(EditText editText) {
        try {
            DatePickerDialog datePickerDialog;
            Calendar calendar = Calendar.getInstance();
            int year, month, day;
            if (!"".equals(editText.getText().toString().trim())) {
                // SimpleDateFormat ignores pattern letter counts for numeric fields when parsing,
                // so the single-digit month and day written by onDateSet, such as a value ending
                // in -3-5, still parse.
                if (CommonUtil.IsValidString(startValue)) calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(startValue));
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = DatePickerDialog.newInstance(this, year, month, day);
                // A fresh calendar is needed because the first one now holds the previously picked
                // date, not today.
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                datePickerDialog.setMinDate(calendar);

            } else {
                // Adding one day rolls over month and year ends, so the last day of December moves
                // to the first of January of the next year.
                calendar.add(Calendar.DATE, 1);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                month = calendar.get(Calendar.MONTH);
                year = calendar.get(Calendar.YEAR);
                datePickerDialog = DatePickerDialog.newInstance(this, year, month, day);
                datePickerDialog.setMinDate(calendar);
            }
            datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result, REQUEST_TYPE type) {
        switch (type) {
            case PLANS:
                planList = new Gson().fromJson(result, new TypeToken<List<Plans>>(){}.getType()) ;
                AppLogger.getInstance().writeInfo("RESULT",result);
                break;
            case PLACE_ORDERS:
                OpenOrderSuccess(result);
                break;
            default:
                break;
        }
        uiHelper.dismissProgressDialog();

    }

    @Override
    public void onError(String result, REQUEST_TYPE type) {
        uiHelper.dismissProgressDialog();
        AppLogger.getInstance().writeInfo("RESULT", result);
        uiHelper.showToast(CommonUtil.getErrorMsg(result));
    }



    /**
     * Shows a dialog that touching outside cannot dismiss. Its OK button opens MyOrderActivity and
     * finishes this screen, so Back does not return to the submitted checkout. Failures while
     * building the dialog are only logged.
     */
    private void OpenOrderSuccess(String response) {

        try {
            TextView txtBody;
            txtBody = new TextView(this);
            mMaterialDialog = new MaterialDialog(this)
                    .setTitle("Success")
                    .setMessage("Your order has been placed successfully, Press OK to Continue")
                    .setPositiveButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            startActivity(new Intent(OrderActivity.this, MyOrderActivity.class));
                            finish();
                        }
                    });
            mMaterialDialog.setCanceledOnTouchOutside(false);
            txtBody.setText("Your order has been placed successfully, Press OK to Continue");
            mMaterialDialog.setContentView(txtBody);
            mMaterialDialog.show();
        } catch (Exception e) {
            AppLogger.getInstance().writeException(e);
        }

    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so adding 1 gives the calendar month, and no zero padding is
        // added. The field shows the same day as dd MMM yyyy, and GetOrderByPlan later converts
        // that text back with the same pattern.
        startValue = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        startDate.setText(CommonUtil.getTimeInString(startValue, "yyyy-MM-dd","dd MMM yyyy"));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            Plans plans;
            try {
            switch (compoundButton.getId()) {
                case R.id.oneDay:
                    // One-day orders need no timing, date or per-time addresses, so only the
                    // single address section is shown. The price is a fixed string resource rather
                    // than a plan from planList.
                    DaySelection(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
                    tvAmount.setText(getString(R.string.oneDayeAmount));

                    break;
                case R.id.sevenDays:
                    DaySelection(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                    // Checking rbMorning re-enters onCheckedChanged for rbMorning only if it was
                    // not already checked. Either way, this plan case sets tvAmount after the call
                    // returns, so its price is the one left on screen.
                    rbMorning.setChecked(true);
                    plans =   GetPlanDetails("Weekly");
                    tvAmount.setText("Rs "+plans.getOneTimeAmount()+"/-");


                    break;
                case R.id.halfMonth:
                    DaySelection(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                    rbMorning.setChecked(true);
                    plans =  GetPlanDetails("HalfMonthly");
                    tvAmount.setText("Rs "+plans.getOneTimeAmount()+"/-");

                    break;
                case R.id.fullMonth:
                    DaySelection(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                    rbMorning.setChecked(true);
                    plans =      GetPlanDetails("Monthly");
                    tvAmount.setText("Rs "+plans.getOneTimeAmount()+"/-");

                    break;
                case R.id.rbMorning:
                    DaySelection(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                    if (sevenDays.isChecked()) {
                        plans =             GetPlanDetails("Weekly");
                        tvAmount.setText("Rs "+plans.getOneTimeAmount()+"/-");
                    }
                    else if (halfMonth.isChecked()) {
                        plans =            GetPlanDetails("HalfMonthly");
                        tvAmount.setText("Rs "+plans.getOneTimeAmount()+"/-");
                    }
                    else if (fullMonth.isChecked())  {
                        plans =             GetPlanDetails("Monthly");
                        tvAmount.setText("Rs "+plans.getOneTimeAmount()+"/-");
                    }


                    break;
                case R.id.rbEvening:
                    DaySelection(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
                    // Evening-only delivery has no morning address to copy, so the same-address
                    // checkbox is hidden; rbBothTime shows it again.
                    cbSameAdd.setVisibility(View.GONE);
                    if (sevenDays.isChecked()) {
                        plans =  GetPlanDetails("Weekly");
                        tvAmount.setText("Rs "+plans.getOneTimeAmount()+"/-");
                    }
                    else if (halfMonth.isChecked()) {
                        plans =  GetPlanDetails("HalfMonthly");
                        tvAmount.setText("Rs "+plans.getOneTimeAmount()+"/-");
                    }
                    else if (fullMonth.isChecked())  {
                        plans =  GetPlanDetails("Monthly");
                        tvAmount.setText("Rs "+plans.getOneTimeAmount()+"/-");
                    }

                    break;


                case R.id.rbBothTime:
                    DaySelection(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
                    // Both times use the two-time amount in each plan branch below, unlike the
                    // morning and evening cases.
                    cbSameAdd.setVisibility(View.VISIBLE);
                    if (sevenDays.isChecked()) {
                        plans =     GetPlanDetails("Weekly");
                        tvAmount.setText("Rs "+plans.getTwoTimeAmount()+"/-");
                    }
                    else if (halfMonth.isChecked()) {
                        plans =        GetPlanDetails("HalfMonthly");
                        tvAmount.setText("Rs "+plans.getTwoTimeAmount()+"/-");
                    }
                    else if (fullMonth.isChecked())  {
                        plans =  GetPlanDetails("Monthly");
                        tvAmount.setText("Rs "+plans.getTwoTimeAmount()+"/-");
                    }
                    break;

            }
            } catch (Exception e) {
                // no such plan for the category, or the plans have not come yet: no amount to show
                AppLogger.getInstance().writeException(e);
                tvAmount.setText("");
            }


        }
    }

    /**
     * Arguments are, in order, the visibility of the timing, date, single-address, morning-address
     * and evening-address sections, each a View visibility constant. A failure is only logged, so
     * sections set before it keep their new visibility.
     */
    private void DaySelection(int timingVisibility, int dateVisibility, int addressVisibility, int morningVisibility, int eveningVisibility) {
        try {
            llTiming.setVisibility(timingVisibility);
            llDate.setVisibility(dateVisibility);
            llAddress.setVisibility(addressVisibility);
            llMorning.setVisibility(morningVisibility);
            llEvening.setVisibility(eveningVisibility);
        } catch (Exception e) {
            AppLogger.getInstance().writeException(e);
        }
    }

    /**
     * Returns the first plan whose type matches planType ignoring case and whose category equals
     * the spinner's selected item text exactly. When planList is null, empty or has no match, it
     * shows a toast and returns null, and each caller then reaches its own catch block.
     */
    private Plans GetPlanDetails(String planType){
        if (planList!=null&&planList.size()>0){
            for (int i=0;i<planList.size();i++){
                Plans plans =planList.get(i);
                if (plans.getPlanType().equalsIgnoreCase(planType)&&spinCategory.getSelectedItem().toString().equals(plans.getCategory()))
                    return  plans;
            }
        }
        uiHelper.showToast("Plan details not available, Please try later");
        return null;
    }

    /**
     * Resets order, then fills it for the checked plan and returns true only when the order is
     * complete. One-day orders are built inline: they need the single address, use the plan typed
     * Day, and take the current time in milliseconds as the start date. Multi-day plans go through
     * GetOrderByPlan, whose null result means a field error is already set. With no plan checked,
     * or on any exception, it returns false.
     */
    private boolean IsValid(){
        order = new Order();
        try {
            if (oneDay.isChecked()){
                if (!CommonUtil.IsValidString(etAddress.getText().toString().trim())) {
                    etAddress.setError("Enter Delivery Address");
                    return false;
                }
                Plans plans = GetPlanDetails("Day");
                // The order carries a new Plans holding only the id, not the whole fetched plan.
                Plans inPlan = new Plans();
                inPlan.setId(plans.getId());
                order.setPlan(inPlan);
                order.setMobileNumber(user.getUsername());
                order.setAmountToPay(plans.getOneTimeAmount());
                order.setDeliverTo(user.getFirstName());
                order.setMorning(true);
                order.setDeliveryAddressMorning(etAddress.getText().toString().trim());
                order.setStartDate(""+Calendar.getInstance().getTimeInMillis());
                return true;
            }else if (sevenDays.isChecked()) {
                 // This local order shadows the field, and only a non-null result replaces
                 // this.order.
                 Order order =     GetOrderByPlan(GetPlanDetails("Weekly"));
                 if (order!=null)
                   this.order=order;
                 else return false;
            }
            else if (halfMonth.isChecked()) {
              Order  order =        GetOrderByPlan(GetPlanDetails("HalfMonthly"));
                 if (order!=null)
                   this.order=order;
                  else return false;            }
            else if (fullMonth.isChecked())  {
                 Order   order=             GetOrderByPlan(GetPlanDetails("Monthly"));
                if (order!=null)
                  this.order=order;
                else return false;
             }
            else return false;
        }  catch (Exception e) {
            AppLogger.getInstance().writeException(e);
            return false;
        }
        return true;
    }
/**
 * Builds an order for a multi-day plan from the checked time-of-day button, sending a new Plans
 * that holds only the plan id. Fields are checked in order: start date, then the address or
 * addresses. The first empty one gets an error and null is returned, so one error shows per
 * attempt. A null plan or any other exception also gives null.
 */
private Order GetOrderByPlan(Plans plans){
    Order order = new Order();
    try {
        if (rbMorning.isChecked()) {
            Plans inPlan = new Plans();
            inPlan.setId(plans.getId());
            order.setPlan(inPlan);
            order.setMobileNumber(user.getUsername());
            order.setAmountToPay(plans.getOneTimeAmount());
            order.setDeliverTo(user.getFirstName());
            order.setMorning(true);
            if (CommonUtil.IsValidString(startDate.getText().toString().trim())) {
                // The displayed dd MMM yyyy text is converted by CommonUtil.stringToLong with that
                // same pattern and sent as a decimal string.
                order.setStartDate("" + CommonUtil.stringToLong(startDate.getText().toString().trim(), "dd MMM yyyy"));

            } else {
                startDate.setError("Please Select Start Date");
                return  null;
            }
            if (CommonUtil.IsValidString(etMorAddress.getText().toString().trim()))
                order.setDeliveryAddressMorning(etMorAddress.getText().toString().trim());
            else {
                etMorAddress.setError("Enter Delivery Address");
                return null;
            }
        } else if (rbEvening.isChecked()) {
            Plans inPlan = new Plans();
            inPlan.setId(plans.getId());
            order.setPlan(inPlan);
            order.setMobileNumber(user.getUsername());
            order.setAmountToPay(plans.getOneTimeAmount());
            order.setDeliverTo(user.getFirstName());
            order.setEvening(true);
            if (CommonUtil.IsValidString(startDate.getText().toString().trim())) {
                order.setStartDate("" +CommonUtil.stringToLong(startDate.getText().toString().trim(), "dd MMM yyyy"));

            } else {
                startDate.setError("Please Select Start Date");
             return null;
            }
            if (CommonUtil.IsValidString(etEveAddress.getText().toString().trim()))
                order.setDeliveryAddressEvening(etEveAddress.getText().toString().trim());
            else {
                etEveAddress.setError("Enter Delivery Address");
             return  null;
            }
        }  else if (rbBothTime.isChecked()) {
            Plans inPlan = new Plans();
            inPlan.setId(plans.getId());
            order.setPlan(inPlan);
            order.setMobileNumber(user.getUsername());
            order.setAmountToPay(plans.getTwoTimeAmount());
            order.setDeliverTo(user.getFirstName());
            order.setMorning(true);
            order.setEvening(true);
            // Both-times orders need the start date, then the morning address, then the evening
            // address, checked in that order.
            if (CommonUtil.IsValidString(startDate.getText().toString().trim())) {
                order.setStartDate("" +CommonUtil.stringToLong(startDate.getText().toString().trim(), "dd MMM yyyy"));

            } else {
                startDate.setError("Please Select Start Date");
             return null;
            }
            if (CommonUtil.IsValidString(etMorAddress.getText().toString().trim()))
                order.setDeliveryAddressMorning(etMorAddress.getText().toString().trim());
            else {
                etMorAddress.setError("Enter Delivery Address");
             return  null;
            }
            if (CommonUtil.IsValidString(etEveAddress.getText().toString().trim()))
                order.setDeliveryAddressEvening(etEveAddress.getText().toString().trim());
            else {
                etEveAddress.setError("Enter Delivery Address");
             return  null;
            }
        }

    }  catch (Exception e) {
        AppLogger.getInstance().writeException(e);
        return  null;
    }
    // If no time-of-day button is checked, none of the branches run, and the order returned has
    // none of its fields set.
    return order;
}
}
