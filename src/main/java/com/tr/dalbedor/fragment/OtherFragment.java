/*
 * Shows the menu for the OTHER category: creating the view sends a request, and the reply fills a
 * RecyclerView. The request is a RetriveData object that calls back into this fragment's onSuccess
 * or onError. It is tagged GET_MENU, so onSuccess can pass the body to ShowMenuDetails. One shared
 * instance comes from getInstance, and the UIHelper made in onCreate shows the toasts for a
 * missing connection and for errors.
 */
package com.tr.dalbedor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tr.dalbedor.R;
import com.tr.dalbedor.adapter.MenuListAdapter;
import com.tr.dalbedor.helper.UIHelper;
import com.tr.dalbedor.network.RetriveData;
import com.tr.dalbedor.network.RetriveHandler;
import com.tr.dalbedor.util.AppLogger;
import com.tr.dalbedor.util.CommonUtil;
import com.tr.dalbedor.util.UrlConfig;
import com.tr.dalbedor.wrappers.AllDaysMenu;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OtherFragment extends Fragment implements RetriveHandler {
    /**
     * Built on the first getInstance call and returned on every later call.
     */
    private static OtherFragment _instance;
    RecyclerView recyclerView;
    UIHelper uiHelper;

    public static OtherFragment getInstance()
    {
        if (_instance == null)
            _instance = new OtherFragment();
        return _instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHelper = new UIHelper(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.menu_view, container, false);

        recyclerView = (RecyclerView)v.findViewById(R.id.recyclerView);
        // Runs on each view creation, so the menu is fetched again whenever the view is rebuilt.
        getMenuList();

        return v;
    }


    private void getMenuList(){
        try {
            String url;
            // Without a network connection, no request is made and a toast is shown instead.
            if (CommonUtil.isConnectedToNet(getActivity())) {
                final RetriveData retriveData = new RetriveData(this,
                        getActivity(), null, null,
                        RetriveHandler.REQUEST_TYPE.GET_MENU, RetriveHandler.METHOD_TYPE.GET);

                // Appending the category name to the base URL selects the items filed under OTHER.
                url =  UrlConfig.FOOD_MENU_BY_CATEGORY + "OTHER";
                retriveData.execute(url);
            } else {
                uiHelper.showToast(getString(R.string.please_connect_to_internet));
            }

        }catch (Exception e){
            // Exceptions while starting the request are logged and not rethrown.
            AppLogger.getInstance().writeException(e);
        }
    }

    private void ShowMenuDetails(String menudetails){
        try{

            // The TypeToken carries the generic type, so Gson returns AllDaysMenu objects instead
            // of plain maps.
            Type listType = new TypeToken<ArrayList<AllDaysMenu>>(){}.getType();
            List<AllDaysMenu> Menu = new Gson().fromJson(menudetails, listType);
            // Only a non-null, non-empty list replaces the adapter; an empty or null result leaves
            // the RecyclerView as it was.
            if(Menu != null && Menu.size() > 0){
                MenuListAdapter menuListAdapter = new MenuListAdapter(Menu,getActivity());
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(menuListAdapter);
            }
        }catch (Exception e){
            // Parse or display failures are logged, and the screen keeps its current contents.
            AppLogger.getInstance().writeException(e);
        }
    }

    @Override
    public void onSuccess(String response, RetriveHandler.REQUEST_TYPE requestType) {

        // Only GET_MENU replies are handled; other request types are ignored.
        switch (requestType) {

            case GET_MENU:
                ShowMenuDetails(response);
                break;

        }

    }

    @Override
    public void onError(String jsonString, RetriveHandler.REQUEST_TYPE requestType) {
        // The error body is turned into a message by CommonUtil.getErrorMsg and shown as a toast.
        uiHelper.showToast(CommonUtil.getErrorMsg(jsonString));
    }
}
