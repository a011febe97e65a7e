/*
 * Shows two tabs of account history, purchases and ticket use, whose data is fetched in sequence.
 * onCreate clears the API controller's call list, binds views, and showLoading shows the loading
 * group and starts the purchase request. The purchase callback stores any data and, on success or
 * failure, starts the ticket request, whose callback always ends in setupTabs. setupTabs hides the
 * loading group, installs a tab focus listener that puts a new PayKitHistoryAdapter into the
 * RecyclerView for the focused tab, and then creates the two tabs. Both pending calls are kept so
 * onDestroy can cancel them.
 */
package com.mivenix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.animation.ScaleHelper;

import com.mivenix.NewVidol.View.BasicActivity;
import com.mivenix.tv.R;
import com.mivenix.view.CustomTabLayout.TabLayout;
import com.belrenor.vdapi.model.PayKitHistory;
import com.belrenor.vdapi.model.PurchaseHistoryInfo;
import com.belrenor.vdapi.model.UseTicketHistory;
import com.belrenor.vdapi.retrofit.manager.ApiController;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayKitHistoryActivity extends BasicActivity {

    private final String TAG = PayKitHistoryActivity.class.getSimpleName();

    private Context context;
    private ScaleHelper layoutHelper;
    private RelativeLayout loadingGroup;
    private ImageView logoView;
    private TextView hintView;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private PayKitHistoryAdapter historyAdapter;

    /**
     * Held only so cancelCalls can cancel requests still pending when the screen is destroyed.
     */
    private Call<PayKitHistory> purchaseCall = null;
    private Call<UseTicketHistory> useTicketCall = null;
    private ApiController apiController = ApiController.Companion.getInstance();

    /**
     * Both stay null until a response supplies them; the empty checks treat null like an empty
     * list.
     */
    private List<PurchaseHistoryInfo> purchaseHistory;
    private UseTicketHistory useTicketHistory;

    /**
     * The listener picks its branch by comparing the tab's displayed title, so the titles in
     * stringArray below must match those string literals exactly.
     */
    private void setupTabs() {
        loadingGroup.setVisibility(View.GONE);
        tabLayout.setOnTabFocusListener(new TabLayout.OnTabFocusListener() {
            @Override
            public void onTabFocused(int position) {

                String title = tabLayout.getTabAt(position).getText().toString();
                if( title.equals("消費記錄") ) {

                    // An empty history shows the hint and hides the list; otherwise a new layout
                    // manager and adapter are created on every focus of this tab.
                    if(isPurchaseHistoryEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        hintView.setVisibility(View.VISIBLE);
                        hintView.setText(R.string.no_history_plans);
                    }else{

                        hintView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setLayoutManager(new LinearLayoutManager(PayKitHistoryActivity.this, LinearLayoutManager.VERTICAL, false));
                        // Only the purchase list is passed, so the adapter renders purchase rows.
                        historyAdapter = new PayKitHistoryAdapter(PayKitHistoryActivity.this, purchaseHistory, null, new PayKitHistoryAdapter.OnLastItemListener() {

                            @Override
                            public void onLastItemFocused() {
                                // Scrolls to the last index once the final row is focused; with 5
                                // rows it scrolls to position 4.
                                recyclerView.scrollToPosition(historyAdapter.getItemCount() - 1);
                            }
                        });
                        recyclerView.setAdapter(historyAdapter);
                    }

                } else if( title.equals("用券記錄") ) {

                    if(isUseTicketHistoryEmpty()) {
                        hintView.setVisibility(View.VISIBLE);
                        hintView.setText(R.string.use_ticket_no_history);
                        recyclerView.setVisibility(View.GONE);
                        // Detaching the adapter leaves no rows behind the hint.
                        recyclerView.setAdapter(null);

                    }else{

                        hintView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setLayoutManager(new LinearLayoutManager(PayKitHistoryActivity.this, LinearLayoutManager.VERTICAL, false));
                        // Purchases are passed as null because the adapter checks the purchase
                        // list first and would otherwise render it instead.
                        historyAdapter = new PayKitHistoryAdapter(PayKitHistoryActivity.this, null, useTicketHistory.getQuery_list_used(), new PayKitHistoryAdapter.OnLastItemListener() {

                            @Override
                            public void onLastItemFocused() {
                                recyclerView.scrollToPosition(historyAdapter.getItemCount() - 1);
                            }
                        });
                        recyclerView.setAdapter(historyAdapter);
                    }
                }
            }
        });

        String[] stringArray = new String[]{"消費記錄", "用券記錄"};
        int size = stringArray.length;

        // Tabs from an earlier load are removed so a reload does not add a second pair.
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }

        for(int i = 0; i < size; ++i) {
            TabLayout.Tab tab = tabLayout.newTab();
            String title = stringArray[i];
            tab.setText(title);
            // Only the tab at index 0 is added as selected.
            boolean select = i == 0;
            tabLayout.addTab(tab, i, select);
        }
    }

    private void showLoading() {
        loadingGroup.setVisibility(View.VISIBLE);
        fetchPurchaseHistory();
    }

    private void fetchPurchaseHistory() {

        // The returned Call is kept for cancelCalls.
        purchaseCall = apiController.getPurchaseHistory(context, null, purchaseCallback);
    }

    private Callback<PayKitHistory> purchaseCallback = new Callback<PayKitHistory>(){

        @Override
        public void onResponse(Call<PayKitHistory> call, Response<PayKitHistory> response) {

            // An unsuccessful response or a missing body or data leaves purchaseHistory unchanged,
            // which is null on the first load or the previous data on a reload.
            if(response.isSuccessful()) {
                if (response.body() != null) {
                    if (response.body().getData() != null) {
                        purchaseHistory = response.body().getData();
                    }
                }
            }

            // The ticket request starts whatever the purchase outcome, so the screen always
            // reaches setupTabs after the second request finishes.
            fetchUseTicketHistory();
        }

        @Override
        public void onFailure(Call<PayKitHistory> call, Throwable t) {
            fetchUseTicketHistory();
        }
    };

    private void fetchUseTicketHistory() {

        useTicketCall = apiController.getUseTicketHistory(context, null, useTicketCallback);
    }

    private Callback<UseTicketHistory> useTicketCallback = new Callback<UseTicketHistory>(){

        @Override
        public void onResponse(Call<UseTicketHistory> call, Response<UseTicketHistory> response) {

            // Only a successful response replaces useTicketHistory, and its body may still be
            // null; both branches end in setupTabs.
            if (response != null && response.isSuccessful()) {
                useTicketHistory = response.body();
                setupTabs();
            }else{
                setupTabs();
            }
        }

        @Override
        public void onFailure(Call<UseTicketHistory> call, Throwable t) {

            setupTabs();
        }
    };

    /**
     * Each call is cancelled only if it was started.
     */
    private void cancelCalls() {
        if ( purchaseCall != null)
            purchaseCall.cancel();

        if ( useTicketCall != null)
            useTicketCall.cancel();
    }

    private void bindViews()  {
        layoutHelper = new ScaleHelper(this);

        logoView = (ImageView)findViewById(R.id.vLogo);
        layoutHelper.resizeAndApplyMargins(logoView, 30, 30, 0, 0);

        tabLayout = (TabLayout)findViewById(R.id.category_tab_layout);
        layoutHelper.applyMargins(tabLayout, 0, 25, 0, 0);

        recyclerView = (RecyclerView)findViewById(R.id.pay_kit_history_content_views);
        layoutHelper.applyMargins(recyclerView, 70, 25, 80, 0);

        hintView = (TextView)findViewById(R.id.vHint);

        loadingGroup = (RelativeLayout)findViewById(R.id.id_LoadingGroup);
    }

    private boolean isPurchaseHistoryEmpty() {

        if(purchaseHistory == null)
            return true;

        else if (purchaseHistory.size() == 0 )
            return true;
        else
            return false;
    }

    /**
     * Empty when the response itself or its used list is null, or the list has zero entries.
     */
    private boolean isUseTicketHistoryEmpty() {

        List<UseTicketHistory.QueryListUsed> useTicketHistoryList = null;

        if(useTicketHistory != null)
            useTicketHistoryList = useTicketHistory.getQuery_list_used();
        else
            return true;

        if(useTicketHistoryList == null)
            return true;
        else if (useTicketHistoryList.size() == 0 )
            return true;
        else
            return false;
    }

    /**
     * Runs the same fetch chain as onCreate; stored data is replaced only where a new response
     * supplies it.
     */
    public void reload() {
        showLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.pay_kit_history_layout);
        context = this;
        apiController.clearCallList();
        bindViews();
        showLoading();
    }

    @Override
    protected void onDestroy() {
        // Pending calls are cancelled before the controller's list is cleared and before the base
        // class tears down.
        cancelCalls();
        apiController.clearCallList();
        super.onDestroy();
    }
}
