/*
 * Walks the ordering screens through Robolectric: menu tabs, placing plans, cancelling and
 * rescheduling in My Orders, and taking a cash payment. Each check of stored state goes back to
 * the server with orders(), which GETs the orders of whichever user the last login made the
 * session for. Lists are read only after laidOut has measured and placed them, so that getChildAt
 * has rows to return. Date pickers, confirmation dialogs and popup menus are reached through the
 * top window with pickDate, click and popupChoice. One test clears the cookie store and jSessionId
 * first, so its screen runs without a session.
 */
package com.tr.dalbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tr.dalbedor.activity.MyOrderActivity;
import com.tr.dalbedor.activity.OrderActivity;
import com.tr.dalbedor.activity.PaymentActivity;
import com.tr.dalbedor.activity.WelcomeActivity;
import com.tr.dalbedor.adapter.MenuListAdapter;
import com.tr.dalbedor.network.RequestHandler;
import com.tr.dalbedor.util.CommonUtil;
import com.tr.dalbedor.util.UrlConfig;
import com.tr.dalbedor.wrappers.AllDaysMenu;
import com.tr.dalbedor.wrappers.MyOrder;
import com.tr.dalbedor.wrappers.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class OrderJobsTest extends AppTest {

    /**
     * Casts whatever view has the id to TextView, so a wrong id fails with a null pointer and a
     * non-text view fails with a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Forces a measure and layout at exactly 720 by 2000 pixels so that the list creates its
        // child rows. It is run again after the data changes so that the rows read afterwards
        // match the new adapter contents.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list;
    }

    private static List<MyOrder> orders(User user) {
        // Gson turns the JSON array into MyOrder objects. The server answers for the session's
        // user, which is why the cash payment test logs the customer back in before calling this.
        return new Gson().fromJson(RequestHandler.getInstance(RuntimeEnvironment.getApplication())
                .sendHttpGetRequest(UrlConfig.GET_ORDERS + user.getUserId()), new TypeToken<List<MyOrder>>() {}.getType());
    }

    /** Chooses the date the wdullaer picker offers first (tomorrow), as a user pressing OK. */
    private static void pickDate(Activity activity) {
        // Runs the pending fragment transaction that shows the picker, so that topWindow finds the
        // picker's dialog rather than the screen underneath.
        activity.getFragmentManager().executePendingTransactions();
        click(topWindow(), "OK");
    }

    /** Opens a row's more icon and picks the entry of its popup menu that reads so. */
    private static boolean popupChoice(View row, String title) {
        // The popup's entries are read from the first ListView found in the top window once the
        // more icon has been clicked.
        row.findViewById(R.id.icMore).performClick();
        ListView list = find(topWindow(), ListView.class);
        // Gives false either when no entry reads the title or when performItemClick reports that
        // no listener took the click. The My Orders test relies on false for an unpaid order's
        // Reschedule.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (title.equals(list.getAdapter().getItem(i).toString()))
                return list.performItemClick(null, i, list.getAdapter().getItemId(i));
        return false;
    }

    private static MyOrder placeWeeklyNonVegForBothTimes(User user) {
        // Category 1 with the seven-days plan costs Rs 650 for one time, and both times cost Rs
        // 1200 rather than double (1300).
        Activity order = Robolectric.setupActivity(OrderActivity.class);
        settle();
        ((Spinner) order.findViewById(R.id.spinCategory)).setSelection(1);
        order.findViewById(R.id.sevenDays).performClick();
        assertEquals("Rs 650/-", text(order.getWindow().getDecorView(), R.id.tvAmount));
        order.findViewById(R.id.rbBothTime).performClick();
        assertEquals("Rs 1200/-", text(order.getWindow().getDecorView(), R.id.tvAmount));
        order.findViewById(R.id.btnOrder).performClick();
        // Ordering without a start date is refused, and the error appears on the start date field.
        assertEquals("Please Select Start Date", ((TextView) order.findViewById(R.id.start_date)).getError());
        order.findViewById(R.id.start_date).performClick();
        pickDate(order);
        // Only the morning address is typed, and it holds Devanagari so that non-ASCII text has to
        // survive the round trip to the server.
        type(order, R.id.etMorAddress, "12 Park Street, कोलकाता");
        order.findViewById(R.id.btnOrder).performClick();
        assertEquals("Enter Delivery Address", ((TextView) order.findViewById(R.id.etEveAddress)).getError());
        // Ticking the same-address box fills the evening address, which is why the stored evening
        // address later equals the typed morning one.
        order.findViewById(R.id.cbSameAdd).performClick();
        order.findViewById(R.id.btnOrder).performClick();
        settle();
        click(topWindow(), "OK");
        assertEquals(MyOrderActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        List<MyOrder> orders = orders(user);
        // Takes the last order in the server's list as the one just placed.
        return orders.get(orders.size() - 1);
    }

    @Test
    public void menuTabsListTheWeekOfEachCategory() throws Exception {
        login(register("Menu Reader", "pw"), "pw");
        Activity home = Robolectric.setupActivity(WelcomeActivity.class);
        // The banner pager holds three pages.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.bannerPager)).getAdapter().getCount());
        ViewPager tabs = home.findViewById(R.id.pager);
        // The lunch shown in each tab's first row. Every item is followed by a comma, the last one
        // included, as in "Veg Noodles,Salad,".
        String[] firstLunch = {"Roti,Aloo Gobi,Jeera Rice,Dal Tadka,Kheer,", "Roti,Chicken Curry,Rice,Kheer,", "Veg Noodles,Salad,"};
        for (int tab = 0; tab < 3; tab++) {
            tabs.setCurrentItem(tab);
            settle();
            // Gets the fragment for the tab from the pager's adapter and casts its root view
            // straight to a RecyclerView.
            RecyclerView list = (RecyclerView) ((Fragment) tabs.getAdapter().instantiateItem(tabs, tab)).getView();
            // Seven rows, one for each day of the week.
            assertEquals(7, list.getAdapter().getItemCount());
            laidOut(list);
            assertEquals(firstLunch[tab], text(list.getChildAt(0), R.id.tvLunch));
            // The first row's day icon must be created from the sun drawable, which is compared
            // through the shadow's resource id.
            assertEquals(R.drawable.sun, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.iv_days)).getDrawable()).getCreatedFromResId());
        }
        RecyclerView list = (RecyclerView) ((Fragment) tabs.getAdapter().instantiateItem(tabs, 2)).getView();
        int[] clicked = {-1};
        ((MenuListAdapter) list.getAdapter()).setOnItemClickListener((position, row) -> clicked[0] = position);
        list.getChildAt(3).performClick();
        assertEquals(3, clicked[0]);
    }

    @Test
    public void aRecycledMenuRowShowsOnlyItsOwnDay() {
        // Monday has lunch Roti and dinner Rice, while Tuesday has only lunch Dal.
        List<AllDaysMenu> days = new Gson().fromJson("[{\"day\":\"Monday\",\"foodmenu\":[{\"type\":\"LUNCH\",\"itemRoti\":\"Roti\"},"
                + "{\"type\":\"DINNER\",\"itemRice\":\"Rice\"}]},{\"day\":\"Tuesday\",\"foodmenu\":[{\"type\":\"LUNCH\",\"itemDal\":\"Dal\"}]}]",
                new TypeToken<List<AllDaysMenu>>() {}.getType());
        MenuListAdapter adapter = new MenuListAdapter(days, RuntimeEnvironment.getApplication());
        // One holder bound to Monday and then to Tuesday, as happens when RecyclerView reuses a
        // row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // After the Tuesday bind, lunch reads "Dal," and dinner is blank rather than Monday's
        // leftover "Rice,", so the adapter has to clear the fields a day lacks.
        assertEquals("Dal,", text(row.itemView, R.id.tvLunch));
        assertEquals("", text(row.itemView, R.id.tvDinner));
    }

    @Test
    public void orderPlacesThePlanWithItsAmountTimesAndAddresses() throws Exception {
        String mobile = register("Order Maker", "pw");
        User user = login(mobile, "pw");
        MyOrder weekly = placeWeeklyNonVegForBothTimes(user);
        assertEquals("Weekly(Non Veg)", weekly.getPlan().getPlanType() + "(" + weekly.getPlan().getCategory() + ")");
        // The amount is stored as the string "1200", the same figure the screen showed.
        assertEquals("1200", weekly.getAmountToPay());
        assertTrue(weekly.getIsMorning() && weekly.getIsEvening());
        assertEquals("12 Park Street, कोलकाता", weekly.getDeliveryAddressEvening());
        assertEquals(mobile, weekly.getMobileNumber());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The picker's first offer is tomorrow, compared at day precision in "dd MMM yyyy" so that
        // the time of day does not matter.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(tomorrow.getTime()), CommonUtil.longToString(weekly.getStartDate(), "dd MMM yyyy"));

        Activity order = Robolectric.setupActivity(OrderActivity.class);
        settle();
        // On this fresh screen the date row is hidden, and the order below goes through without a
        // start date. It is stored as a Day plan of 80 with a single address field.
        assertEquals(View.GONE, order.findViewById(R.id.llDate).getVisibility());
        order.findViewById(R.id.btnOrder).performClick();
        assertEquals("Enter Delivery Address", ((TextView) order.findViewById(R.id.etAddress)).getError());
        type(order, R.id.etAddress, "4 Lake Road");
        order.findViewById(R.id.btnOrder).performClick();
        settle();
        click(topWindow(), "OK");
        List<MyOrder> orders = orders(user);
        // The server lists orders in the order they were created, so index 1 is the Day order.
        assertEquals(2, orders.size());
        assertEquals("Day", orders.get(1).getPlan().getPlanType());
        assertEquals("80", orders.get(1).getAmountToPay());
        assertEquals("4 Lake Road", orders.get(1).getDeliveryAddressMorning());
    }

    @Test
    public void aPlanPickedWithoutThePlansShowsNoAmount() {
        // With no session the plans request fails, so the screen has no plans to price from.
        RequestHandler.mHttpclient.getCookieStore().clear();
        UrlConfig.jSessionId = null;
        Activity order = Robolectric.setupActivity(OrderActivity.class);
        settle();
        order.findViewById(R.id.halfMonth).performClick();
        // Picking a plan then shows an empty amount instead of a price.
        assertEquals("", text(order.getWindow().getDecorView(), R.id.tvAmount));
        order.findViewById(R.id.btnOrder).performClick();
        assertEquals("Plan details not available, Please try later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myOrdersCancelAndRescheduleCashPaidOrders() throws Exception {
        User user = login(register("Order Keeper", "pw"), "pw");
        // With no orders yet, opening My Orders only toasts.
        Robolectric.setupActivity(MyOrderActivity.class);
        settle();
        assertEquals("No order yet", ShadowToast.getTextOfLatestToast());
        RequestHandler requests = RequestHandler.getInstance(RuntimeEnvironment.getApplication());
        // Places two lunch-only orders of 500 directly, for plans 2 and 7, with the start date
        // sent as epoch milliseconds in a string.
        for (int plan : new int[]{2, 7})
            requests.sendHttpPostRequest(UrlConfig.PLACE_ORDER, "{\"plan\":{\"id\":" + plan
                    + "},\"amountToPay\":\"500\",\"isMorning\":true,\"isEvening\":false,\"startDate\":\"1798156800000\"}");
        List<MyOrder> placed = orders(user);
        // Pays the second order in cash with the user's own password, which leaves one Pending
        // order and one Paidbycash order.
        requests.sendHttpPostRequest(UrlConfig.CASH_PAYMENT + placed.get(1).getId(), "{\"password\":\"pw\"}");

        Activity myOrders = Robolectric.setupActivity(MyOrderActivity.class);
        settle();
        RecyclerView list = laidOut((RecyclerView) myOrders.findViewById(R.id.recyclerView));
        assertEquals(2, list.getAdapter().getItemCount());
        View unpaid = list.getChildAt(0);
        assertEquals(placed.get(0).getId() + "", text(unpaid, R.id.tvOrderId));
        assertEquals("Weekly(Veg)", text(unpaid, R.id.tvPlan));
        // Plan 2 shows as "Weekly(Veg)". Lunch YES and dinner NO come from isMorning true and
        // isEvening false, and "500/-" is the amount.
        assertEquals("YES NO 500/- Pending", text(unpaid, R.id.tvLunch) + " " + text(unpaid, R.id.tvDinner) + " "
                + text(unpaid, R.id.tvAmount) + " " + text(unpaid, R.id.tvPayStatus));
        // The unpaid order offers no usable Reschedule, but Cancel works.
        assertFalse(popupChoice(unpaid, "Reschedule"));
        assertTrue(popupChoice(unpaid, "Cancel"));
        click(topWindow(), "Yes");
        settle();
        assertEquals("Order cancelled successfully", ShadowToast.getTextOfLatestToast());
        settle();
        // Once cancelled, the order drops out of the list, leaving only the paid order.
        assertEquals(1, laidOut(list).getAdapter().getItemCount());

        // The paid order's popup does offer Reschedule.
        assertTrue(popupChoice(list.getChildAt(0), "Reschedule"));
        View dialog = topWindow();
        // The multiple-days mode needs both a start date and an end date. Submitting with only the
        // start date gets the end-date toast.
        dialog.findViewById(R.id.multipleDays).performClick();
        dialog.findViewById(R.id.startDate).performClick();
        pickDate(myOrders);
        click(dialog, "Reschedule");
        assertEquals("Select to date to reschedule ", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.endDate).performClick();
        pickDate(myOrders);
        click(dialog, "Reschedule");
        settle();
        assertEquals("Order rescheduled successfully", ShadowToast.getTextOfLatestToast());
        settle();
        // Cancelling the last order empties the list and brings the "No order yet" toast back.
        assertTrue(popupChoice(laidOut(list).getChildAt(0), "Cancel"));
        click(topWindow(), "Yes");
        settle();
        settle();
        assertEquals("No order yet", ShadowToast.getTextOfLatestToast());
        assertEquals(0, laidOut(list).getChildCount());
    }

    @Test
    public void receivePaymentMarksTheOrderPaidByCash() throws Exception {
        User customer = login(register("Paying Customer", "pw"), "pw");
        // The customer places a both-times order of 4000 for plan 12.
        RequestHandler.getInstance(RuntimeEnvironment.getApplication()).sendHttpPostRequest(UrlConfig.PLACE_ORDER,
                "{\"plan\":{\"id\":12},\"amountToPay\":\"4000\",\"isMorning\":true,\"isEvening\":true,\"startDate\":\"1798156800000\"}");
        String id = orders(customer).get(0).getId() + "";
        // Logs in as a second user, because the server checks the payment password against the
        // logged-in user rather than the order's owner.
        login(register("Cash Staff", "staff"), "staff");
        Activity payment = Robolectric.setupActivity(PaymentActivity.class);
        type(payment, R.id.etOrderNo, id);
        type(payment, R.id.etPass, "staff");
        // The mismatch is caught on the screen, and the error shows on the confirm field's layout.
        type(payment, R.id.et_confirmPass, "stuff");
        payment.findViewById(R.id.btnPay).performClick();
        assertEquals("password doesn't match", ((TextInputLayout) payment.findViewById(R.id.tilConfirmPass)).getError());
        // Both fields now read "stuff", so they match each other but not the staff password, and
        // the server answers "Wrong password".
        type(payment, R.id.etPass, "stuff");
        payment.findViewById(R.id.btnPay).performClick();
        settle();
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        type(payment, R.id.etPass, "staff");
        type(payment, R.id.et_confirmPass, "staff");
        // The password is now right but there is no order 999999, which gets the "No such order"
        // toast.
        type(payment, R.id.etOrderNo, "999999");
        payment.findViewById(R.id.btnPay).performClick();
        settle();
        assertEquals("No such order", ShadowToast.getTextOfLatestToast());
        type(payment, R.id.etOrderNo, id);
        payment.findViewById(R.id.btnPay).performClick();
        settle();
        View dialog = topWindow();
        assertNotNull(find(dialog, TextView.class));
        // "Pay Another" in the success dialog clears the order number for the next payment.
        click(dialog, "Pay Another");
        assertEquals("", text(payment.getWindow().getDecorView(), R.id.etOrderNo));
        // The customer logs back in so that orders() reads the customer's orders. The username is
        // what the server stored, which is the mobile number.
        login(customer.getUsername(), "pw");
        assertEquals("Paidbycash", orders(customer).get(0).getPaymentStatus());
    }
}
