/*
 * Shows one RecyclerView row per menu day, with a day icon and lunch and dinner texts, and turns
 * null list entries into loading-spinner rows. getItemViewType picks the row kind from whether the
 * entry is null, and onCreateViewHolder inflates the matching layout. onBindViewHolder then fills
 * item rows, using FoodMenuToString to flatten each meal into one line. Row taps go through a
 * static listener set by setOnItemClickListener, so that listener is shared by every instance of
 * this adapter.
 */
package com.tr.dalbedor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tr.dalbedor.R;
import com.tr.dalbedor.wrappers.AllDaysMenu;
import com.tr.dalbedor.wrappers.FoodMenu;

import java.util.List;

public class MenuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context mContext;

    private List<AllDaysMenu> menuList;
    /**
     * Static, so the last listener set on any instance is the one that rows of every instance
     * report to; it stays null until setOnItemClickListener is called.
     */
    private static MyClickListener myClickListener;

    public MenuListAdapter(List<AllDaysMenu> menuList, Context mContext) {
        this.menuList = menuList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_view_menu, parent, false);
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
        // Nothing is bound when the list is null or empty.
        if (menuList != null && menuList.size() > 0) {
            if (holder instanceof MyViewHolder) {
                MyViewHolder myHolder = (MyViewHolder) holder;
                AllDaysMenu allDaysMenu = menuList.get(position);

                // Day names must match exactly, in English with a capital first letter. Any other
                // value, such as "sunday", sets no icon, so the recycled view keeps whatever icon
                // it last showed.
                switch (allDaysMenu.getDay()) {
                    case "Sunday":
                        myHolder.iv_days.setImageResource(R.drawable.sun);
                        break;
                    case "Monday":
                        myHolder.iv_days.setImageResource(R.drawable.mon);
                        break;
                    case "Tuesday":
                        myHolder.iv_days.setImageResource(R.drawable.tue);
                        break;
                    case "Wednesday":
                        myHolder.iv_days.setImageResource(R.drawable.wed);
                        break;
                    case "Thursday":
                        myHolder.iv_days.setImageResource(R.drawable.thu);
                        break;
                    case "Friday":
                        myHolder.iv_days.setImageResource(R.drawable.fri);
                        break;
                    case "Saturday":
                        myHolder.iv_days.setImageResource(R.drawable.sat);
                        break;
                }

                List<FoodMenu> foodMenu = allDaysMenu.getFoodmenu();
                // A LUNCH entry (any case) fills the lunch text, and every other type fills the
                // dinner text. If several share a slot, the last one wins. A slot with no entry
                // stays empty.
                myHolder.tvLunch.setText("");
                // Both texts are cleared before the loop because holders are recycled; without
                // this, a day with no dinner entry would keep the dinner text of the row this view
                // showed before.
                myHolder.tvDinner.setText("");
                for (int i = 0; i < foodMenu.size(); i++) {
                    FoodMenu menu = foodMenu.get(i);
                    if (menu.getType().equalsIgnoreCase("LUNCH")) {
                        myHolder.tvLunch.setText(FoodMenuToString(menu));
                    } else {
                        myHolder.tvDinner.setText(FoodMenuToString(menu));
                    }
                }
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
                // A loading row has no progress amount to report, so its spinner is set to
                // indeterminate.
                loadingHolder.progressBar.setIndeterminate(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (menuList != null) {
            // A null element makes that position a loading-spinner row, and any non-null element
            // makes it a menu row.
            return menuList.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Item row holder that caches the day icon and both meal texts and makes the whole row
     * clickable.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_days;
        private TextView tvLunch, tvDinner;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_days = itemView.findViewById(R.id.iv_days);
            tvLunch = itemView.findViewById(R.id.tvLunch);
            tvDinner = itemView.findViewById(R.id.tvDinner);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the tapped row's position and the tapped view; a tap is dropped while no
            // listener is set.
            if (myClickListener != null)
                myClickListener.onItemClick(getPosition(), v);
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
     * Joins the non-empty item fields in the fixed order roti, veg, rice, dal, sweet, extra, with
     * a comma after each one, so the result keeps a trailing comma. For example, roti "Chapati",
     * veg "", rice null, dal "Toor" and the rest empty give "Chapati,Toor,". A meal with no items
     * gives an empty string.
     */
    private String FoodMenuToString(FoodMenu menu) {
        StringBuilder items = new StringBuilder();
        String nRoti = "";
        String nVeg = "";
        String nRice = "";
        String nDal = "";
        String nSweet = "";
        String nExtra = "";

        if (menu.getItemRoti() != null && !menu.getItemRoti().equals("")) {
            nRoti = menu.getItemRoti() + ",";
        }

        if (menu.getItemVeg() != null && !menu.getItemVeg().equals("")) {
            nVeg = menu.getItemVeg() + ",";
        }

        if (menu.getItemRice() != null && !menu.getItemRice().equals("")) {
            nRice = menu.getItemRice() + ",";
        }

        if (menu.getItemDal() != null && !menu.getItemDal().equals("")) {
            nDal = menu.getItemDal() + ",";
        }

        if (menu.getItemSweet() != null && !menu.getItemSweet().equals("")) {
            nSweet = menu.getItemSweet() + ",";
        }

        if (menu.getItemExtra() != null && !menu.getItemExtra().equals("")) {
            nExtra = menu.getItemExtra() + ",";
        }

        items.append(nRoti);
        items.append(nVeg);
        items.append(nRice);
        items.append(nDal);
        items.append(nSweet);
        items.append(nExtra);
        return items.toString();
    }
}
