/*
 * Lists MyOrder entries in a RecyclerView, one card per order, and turns null list entries into
 * loading-spinner rows. getItemViewType chooses the row kind, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder writes the order id, plan, start date, meal flags, amount
 * and payment fields. Tapping a card's more icon opens a popup menu. Its cancel and reschedule
 * actions are passed, with the tapped order, to the hosting MyOrderActivity.
 */
package com.tr.dalbedor.adapter;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tr.dalbedor.R;
import com.tr.dalbedor.activity.MyOrderActivity;
import com.tr.dalbedor.util.CommonUtil;
import com.tr.dalbedor.wrappers.MyOrder;

import java.util.List;

public class MyOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context mContext;

    private List<MyOrder> orderList;
    /**
     * Static, so one listener is shared by every instance of this adapter.
     */
    private static MyClickListener myClickListener;

    public MyOrderListAdapter(List<MyOrder> orderList, Context mContext) {
        this.orderList = orderList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_view_order, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        // Reached only for a view type other than the two constants, which getItemViewType never
        // returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped for a null or empty list.
        if (orderList != null && orderList.size() > 0) {
            if (holder instanceof MyViewHolder) {

                MyViewHolder myHolder = (MyViewHolder) holder;
                MyOrder order = orderList.get(position);

                myHolder.tvOrderId.setText(order.getId() + "");
                // Shows the plan type followed by the category in parentheses, so type "Monthly"
                // and category "Veg" give "Monthly(Veg)". An order with no plan shows an empty
                // text.
                myHolder.tvPlan.setText(order.getPlan() != null ? order.getPlan().getPlanType() + "(" + order.getPlan().getCategory() + ")" : "");
                // The start date is stored as a long and formatted by CommonUtil as a two-digit
                // day, an abbreviated month name and a four-digit year.
                myHolder.tvStartDate.setText(CommonUtil.longToString(order.getStartDate(), "dd MMM yyyy"));
                // The lunch and dinner columns show YES or NO from the morning and evening flags.
                myHolder.tvLunch.setText(order.getIsMorning() ? "YES" : "NO");
                myHolder.tvDinner.setText(order.getIsEvening() ? "YES" : "NO");
                // A missing amount or payment field shows "---"; an amount of 1500 shows as
                // "1500/-".
                myHolder.tvAmount.setText(order.getAmountToPay() != null ? order.getAmountToPay() + "/-" : "---");
                myHolder.tvPayMode.setText(order.getPaymentMode() != null ? (order.getPaymentMode()) : "---");
                myHolder.tvPayStatus.setText(order.getPaymentStatus() != null ? order.getPaymentStatus() : "---");

            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
                loadingHolder.progressBar.setIndeterminate(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (orderList != null) {
            // A null element makes that position a loading-spinner row, and any non-null element
            // makes it an order card.
            return orderList.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvStartDate, tvPlan, tvLunch, tvDinner, tvAmount, tvPayMode, tvPayStatus, tvOrderId;
        private ImageView icMore;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvPlan = itemView.findViewById(R.id.tvPlan);
            tvStartDate = itemView.findViewById(R.id.tvStartDate);
            tvLunch = itemView.findViewById(R.id.tvLunch);
            tvDinner = itemView.findViewById(R.id.tvDinner);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvPayMode = itemView.findViewById(R.id.tvPayMode);
            tvPayStatus = itemView.findViewById(R.id.tvPayStatus);
            tvOrderId = itemView.findViewById(R.id.tvOrderId);
            icMore = itemView.findViewById(R.id.icMore);

            // Only the more icon gets the click listener, so tapping elsewhere on the card does
            // nothing in this adapter.
            icMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.icMore) {
                // The order is looked up from the holder's position at click time, so the popup
                // acts on the order now shown in this row.
                ImagePopup(v, orderList.get(getPosition()));
            }
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progressBar);
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Builds the popup from the my_order_menu resource, anchored to the tapped icon, then sets
     * reschedule visibility from the payment status and shows the popup. Any failure while
     * building or showing it is printed, and no popup appears.
     */
    private void ImagePopup(View v, final MyOrder myOrder) {
        try {
            PopupMenu popup = new PopupMenu(mContext, v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.my_order_menu, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        // Both actions cast mContext to MyOrderActivity, so the adapter must be
                        // created with that activity as its context. The cast runs when an item is
                        // clicked, outside the surrounding try, so a different context would throw
                        // at that point.
                        case R.id.action_cancel:
                            ((MyOrderActivity) mContext).CancelOrderDialog(myOrder);
                            return true;
                        case R.id.action_reschedule:
                            ((MyOrderActivity) mContext).RescheduleOrderDialog(myOrder);
                            return true;
                        default:
                            // Returning false leaves any other menu item unhandled by this
                            // listener.
                            return false;
                    }
                }
            });

            // Rescheduling is only offered for cash-paid orders
            if (myOrder.getPaymentStatus() != null && myOrder.getPaymentStatus().equalsIgnoreCase("Paidbycash")) {
                popup.getMenu().findItem(R.id.action_reschedule).setVisible(true);
            } else {
                popup.getMenu().findItem(R.id.action_reschedule).setVisible(false);
            }
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
