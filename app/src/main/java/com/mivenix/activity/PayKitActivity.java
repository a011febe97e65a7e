/*
 * Shows the plans the signed-in user can buy and carries a Google Play purchase from the user's
 * choice to backend confirmation. After a profile check, the billing client connects and plan
 * groups are fetched from the backend. Their SKU ids are looked up in the store, and only plans
 * the store knows are shown. A confirmed pick asks the backend whether the item may be bought,
 * launches the billing flow with an order key, then acknowledges, verifies the receipt with the
 * backend and, for in-app items, consumes the purchase. Once the list is on screen, owned
 * purchases are queued and re-verified one by one through the same verify and consume callbacks.
 * The purchaseInProgress flag, pendingToken and the pendingReceipts stack are shared by all these
 * steps, and a non-null stack switches those callbacks into batch mode.
 */
package com.mivenix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.mivenix.NewVidol.View.BasicActivity;
import com.mivenix.login.LoginSelectActivity;
import com.mivenix.settings.AboutBoxActivity;
import com.mivenix.tv.R;
import com.belrenor.vdapi.model.CanPurchase;
import com.belrenor.vdapi.model.ContactForBillingModel;
import com.belrenor.vdapi.model.PayKitItems;
import com.belrenor.vdapi.model.VerifyReceipt;
import com.belrenor.vdapi.retrofit.manager.ApiController;
import com.belrenor.vdapi.retrofit.request.ApiForPay;

import app.ui.animation.ScaleHelper;
import app.device.DeviceUtils;
import app.device.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Purchase state lives in fields rather than being passed along, because each step finishes in a
 * different Retrofit or billing callback. Each step reads the fields the previous one set, so
 * changing what a field means affects several callbacks at once.
 */
public class PayKitActivity extends BasicActivity {
    /**
     * Lets a plan cell report, when it gains focus, the index of the group row it belongs to, so
     * the outer list can scroll.
     */
    interface PositionListener{
        void onPositionSelected(int position);
    }
    private final String logTag = PayKitActivity.class.getSimpleName();
    private String packageName;
    private ImageView logoView;
    private RecyclerView plansRecyclerView;
    private TextView progressStatus;
    private Button contactUsButton;
    private PackageAdapter titleAdapter;
    private ProgressBar progressBar;
    private RelativeLayout bodyLayout;
    /**
     * Plan groups from the backend, one map per group with keys title, description, plans and no.
     * Created in initData, cleared by each fetch and filled by plansCallback. removeOwnedPlans
     * later trims it in place, and PackageAdapter reads this same list object.
     */
    private List<ConcurrentHashMap<String, Object>> planGroups;
    private Context appContext;
    private ScaleHelper layoutHelper;
    /**
     * readIntentExtras overwrites this default with the fromWhere extra, which is null when that
     * extra is absent; with null, the cancel listener in showPurchaseDone takes no action.
     */
    private String sourceScreen = "fromMenu";
    /**
     * Stays -1 unless the map extra or a numeric episodeId string extra supplies a value. -1
     * together with a null videoType selects the general plan list in loadPlans.
     */
    private int episodeId = -1;
    /**
     * readIntentExtras replaces this default with the videoType extra whenever an intent is
     * present, so it becomes null when that extra is missing; loadPlans relies on that null to
     * pick the general list.
     */
    private String videoType = "channel";
    /**
     * The four backend calls are kept so cancelCalls can cancel whichever ones were started when
     * the activity is destroyed.
     */
    private Call<PayKitItems> plansCall = null;
    private Call<PayKitItems> episodePlansCall = null;
    private Call<CanPurchase> canPurchaseCall = null;
    private Call<VerifyReceipt> verifyReceiptCall = null;
    private ApiController apiController = ApiController.Companion.getInstance();
    /**
     * pendingItemId is the SKU chosen in purchaseItem and filters purchase updates. pendingToken
     * is the purchase token being verified, which verifyCallback consumes on success.
     * pendingOrderKey is orderSn_type from launchBillingFlow; its inapp or subs part decides in
     * verifyCallback whether to consume.
     */
    private String pendingItemId = null, pendingToken, pendingOrderKey;
    /**
     * Last list passed to onPurchasesUpdated. The consume paths remove it from
     * handledPurchaseLists when a flow ends, so an equal list can be processed later.
     */
    private List<Purchase> lastPurchases = new ArrayList<>();
    /**
     * Filled by queryPurchasesRecursive with owned in-app and subscription purchases, then read by
     * collectPendingReceipts.
     */
    private ArrayList<Purchase> ownedPurchases;
    /**
     * Store details for the plans' SKU ids. It is replaced with a fresh list before each lookup
     * and searched by bindPlan, showPlans, removeOwnedPlans and purchaseItem.
     */
    private ArrayList<SkuDetails> skuDetailsList;
    /**
     * Purchase lists already processed. ArrayList.contains uses equals, so a list that matches a
     * recorded one element by element is skipped too.
     */
    private ArrayList<List<Purchase>> handledPurchaseLists = new ArrayList<>();
    /**
     * Tokens whose consume response is being handled, created lazily in the consume callback. A
     * repeated response for a token still in the list is ignored.
     */
    private ArrayList<String> consumedTokens;
    /**
     * Turns the backend plan response into planGroups and starts the store lookup. An HTTP error,
     * a null body, null data or an empty list each show the no-plans message instead.
     */
    public Callback<PayKitItems> plansCallback = new Callback<PayKitItems>(){
        @Override
        public void onFailure(@NonNull Call<PayKitItems> call, @NonNull Throwable t) {
            showNoPlans();
        }

        @Override
        public void onResponse(@NonNull Call<PayKitItems> call, @NonNull Response<PayKitItems> response) {
            if(response.isSuccessful()){
                if(response.body() != null) {
                    PayKitItems payKitItems = response.body();
                    if(payKitItems.getData() != null) {
                        List<PayKitItems.PayKitData> payKitData = payKitItems.getData();
                        if (payKitData != null && payKitData.size() != 0) {
                            for (PayKitItems.PayKitData data : payKitData) {
                                // ConcurrentHashMap rejects null values, so each group needs
                                // non-null plans and a non-null no. Title and description are
                                // stored as strings through toString.
                                ConcurrentHashMap<String, Object> groupData = new ConcurrentHashMap<>();
                                groupData.put("title", data.getTitle().toString());
                                groupData.put("description", data.getDescription().toString());
                                groupData.put("plans", data.getPlans());
                                // Stored as returned. PackageAdapter casts it to String and parses
                                // it as an int to pick the icon, so it has to arrive as a numeric
                                // string.
                                groupData.put("no", data.getNo());
                                planGroups.add(groupData);

                            }
                            // Runs once, after all groups are added, so the SKU lookup sees the
                            // full list.
                            querySkuDetailsInBackground();
                        } else {
                            showNoPlans();
                        }
                    }else{
                        showNoPlans();
                    }
                }else{
                    showNoPlans();
                }
            }
            else{
                showNoPlans();
            }
        }
    };
    /**
     * Keys of the per-type query maps that querySkuDetailsInBackground builds and
     * querySkuTypesRecursive reads.
     */
    private String skuTypeKey = "skuType";
    private String queryListKey = "queryList";
    /**
     * The one dialog tracked at a time. showDialog dismisses any showing one before replacing it,
     * and showError and the consume callback check it.
     */
    private AlertDialog dialog = null;
    private BillingClient billingClient;
    /**
     * Index of the group row that last gained focus. Because it starts at 0, a first focus on
     * group 0 does nothing.
     */
    private int selectedPosition = 0;
    /**
     * When focus moves to the last group row, this scrolls so that row's bottom lines up with the
     * bottom of the list. The first scroll brings the row into layout, and the posted step runs
     * after layout, once the row has a measured height. Example: a list height of 1000 and a row
     * height of 300 give an offset of 700, which places the row from 700 to 1000.
     */
    private PositionListener positionListener = new PositionListener() {
        @Override
        public void onPositionSelected(int position) {
            // Focus changes that arrive before showPlans creates the adapter are ignored, and so
            // are repeats of the current index.
            if(position != selectedPosition && titleAdapter != null) {
                selectedPosition = position;
                int lastPosition = planGroups.size() - 1;
                if (planGroups != null && position == planGroups.size() - 1) {
                    final LinearLayoutManager manager = (LinearLayoutManager) plansRecyclerView.getLayoutManager();
                    manager.scrollToPositionWithOffset(lastPosition, 0);
                    plansRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            View v = manager.findViewByPosition(lastPosition);
                            if (v != null) {
                                int top = plansRecyclerView.getMeasuredHeight() - v.getMeasuredHeight();
                                manager.scrollToPositionWithOffset(lastPosition, top);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Set while a purchase or a queued receipt is in flight, so startPurchase ignores new picks.
     * It is cleared by showError, by cancelling a dialog, by the cancel button, by a backend
     * refusal and at the end of the verify and consume paths.
     */
    private boolean purchaseInProgress = false;
    /**
     * Handles the backend's receipt answer in two modes. With pendingReceipts non-null it works
     * through queued receipts: success consumes pendingToken, and any failure moves on to the next
     * receipt without consuming. With pendingReceipts null it finishes the user's own purchase:
     * in-app items are consumed and subscriptions end with the done dialog.
     */
    private Callback<VerifyReceipt> verifyCallback = new Callback<VerifyReceipt>(){

        @Override
        public void onResponse(@NonNull Call<VerifyReceipt> call, @NonNull Response<VerifyReceipt> response) {
            if(response.isSuccessful()){
                VerifyReceipt verifyReceipt = response.body();
                if(verifyReceipt != null){
                    String result = verifyReceipt.getStatus();
                    if(result != null){
                        // Any status text containing 200 counts as verified.
                        if(result.contains("200")){
                            String track = logTag;
                            if(pendingReceipts != null) {
                                consumePurchase(pendingToken);
                            } else {
                                showToast("付款完成且驗證完畢");
                                // Only keys containing inapp lead to consuming, which lets the
                                // item be bought again. Keys containing subs are not consumed and
                                // finish here with the done dialog.
                                if(pendingOrderKey != null && pendingOrderKey.contains("inapp") && pendingToken != null) {
                                    consumePurchase(pendingToken);
                                }else if(pendingOrderKey != null && pendingOrderKey.contains("subs")){
                                    showPurchaseDone();
                                    purchaseInProgress = false;
                                }
                            }
                        }else{
                            // In batch mode a refused receipt is skipped and left unconsumed, and
                            // the next queued one is tried.
                            if(pendingReceipts != null) {
                                verifyNextPendingReceipt();
                            }else{
                                showError(null);
                                purchaseInProgress = false;
                            }
                        }
                    }else{
                        String track = logTag;
                        showToast("failed!!!!!!");
                        if(pendingReceipts != null) {
                            verifyNextPendingReceipt();
                        }else {
                            showError(null);
                            purchaseInProgress = false;
                        }
                    }
                }else{
                    if(pendingReceipts != null) {
                        verifyNextPendingReceipt();
                    }else {
                        showError(null);
                        purchaseInProgress = false;
                    }
                }
            }else{
                if(pendingReceipts != null) {
                    verifyNextPendingReceipt();
                }else {
                    String track = logTag;
                    String text = "response.isSuccessful: " + response.isSuccessful();
                    String tag = logTag;
                    showError("response.isSuccessful: " + response.isSuccessful());
                    purchaseInProgress = false;
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<VerifyReceipt> call, @NonNull Throwable t) {
            if(pendingReceipts != null) {
                verifyNextPendingReceipt();
            }else {
                showError(null);
                purchaseInProgress = false;
            }
        }
    };
    /**
     * Created on the thread that builds the activity. It runs the timed dialog dismissals and the
     * delayed summary dialog.
     */
    private Handler handler = new Handler();
    /**
     * A non-null value switches verifyCallback and the consume callback into batch mode. Because
     * this is a stack, receipts are verified in the reverse of the order collectPendingReceipts
     * pushed them.
     */
    private Stack<ApiForPay.VerifyReceiptParams> pendingReceipts = null;
    /**
     * Holds the code of the last non-OK SKU query or of the last launchBillingFlow call. showPlans
     * checks it for SERVICE_UNAVAILABLE when the store returned nothing.
     */
    private int billingResponseCode = -1;

    /**
     * Runs after the map extra is read in initData, so a numeric episodeId string replaces the
     * map's episode_id. Example: "12" sets 12, while "abc" is caught and the earlier value stays.
     * sourceScreen and videoType are replaced even when their extras are missing.
     */
    public void readIntentExtras() {
        if (getIntent() != null) {
            sourceScreen = getIntent().getStringExtra("fromWhere");
            if (getIntent().getStringExtra("episodeId") != null) {
                try {
                    episodeId = Integer.valueOf(getIntent().getStringExtra("episodeId"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            videoType = getIntent().getStringExtra("videoType");
        }
    }

    /**
     * Outer list with one row per plan group; each row holds a horizontal list of that group's
     * plans.
     */
    public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {
        private List<ConcurrentHashMap<String, Object>> groups;

        public PackageAdapter(List<ConcurrentHashMap<String, Object>> groups) {
            this.groups = groups;
        }


        @Override
        public void onBindViewHolder(PackageAdapter.PackageViewHolder holder, int position) {
            // The group's no value is parsed to an int to choose the icon, so it must be a numeric
            // string.
            holder.bindGroup(position, (String) groups.get(position).get("title"), Integer.valueOf((String) groups.get(position).get("no")));
        }

        @Override
        public PackageAdapter.PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_kit_item_titleview, parent, false);
            return new PackageViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        public class PackageViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout groupLayout, iconLayout;
            public ImageView iconView;
            public RecyclerView plansView;
            public TextView nameView;

            public PackageViewHolder(View itemView) {
                super(itemView);
                this.groupLayout = (RelativeLayout) itemView.findViewById(R.id.package_group);
                this.iconLayout = (RelativeLayout) itemView.findViewById(R.id.package_icon_group);
                this.iconView = (ImageView) itemView.findViewById(R.id.package_icon);
                this.nameView = (TextView) itemView.findViewById(R.id.package_name);
                this.plansView = (RecyclerView) itemView.findViewById(R.id.package_content);

                layoutHelper.applyMargins(groupLayout, 30, 15, 30, 15);
                layoutHelper.resizeLayoutParams(iconLayout);
                layoutHelper.applyMargins(nameView, 0, 5, 0, 0);
                layoutHelper.scaleTextSize(nameView);
            }

            /**
             * A new PlansAdapter is built on every bind. It carries this row's group index so its
             * cells can report focus to positionListener.
             */
            public void bindGroup(int position, String name, int iconId) {
                PlansAdapter adapter = new PlansAdapter(position, ((List<PayKitItems.PayKitData.Plans>) groups.get(position).get("plans")));
                LinearLayoutManager layoutManager = new LinearLayoutManager(PayKitActivity.this, LinearLayoutManager.HORIZONTAL, false);
                plansView.setLayoutManager(layoutManager);
                plansView.setAdapter(adapter);
                nameView.setText(name);

                // Group numbers 3, 5 and 6 have their own icons, and 7, 9 and 10 share one. Any
                // other number leaves the image the view already had, which for a recycled row is
                // the previous group's icon.
                switch (iconId) {
                    case 3:
                        iconView.setImageResource(R.drawable.ic_vip);
                        break;
                    case 5:
                        iconView.setImageResource(R.drawable.ic_channel_taiwan_in_payment);
                        break;
                    case 6:
                        iconView.setImageResource(R.drawable.ic_channel_city_in_payment);
                        break;
                    case 7:
                    case 9:
                    case 10:
                        iconView.setImageResource(R.drawable.ic_movie);
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Inner horizontal list of one group's plans. Its position field is the group index, not a
     * plan index.
     */
    public class PlansAdapter extends RecyclerView.Adapter<PlansAdapter.PlanViewHolder> {
        private List<PayKitItems.PayKitData.Plans> plans;
        private int position = 0;
        public PlansAdapter(int position, List<PayKitItems.PayKitData.Plans> plans) {
            this.plans = plans;
            this.position = position;
        }

        @Override
        public void onBindViewHolder(PlanViewHolder holder, int position) {
            holder.bindPlan(position);
        }

        @Override
        public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_kit_item_contentview, parent, false);
            return new PlanViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return plans.size();
        }

        /**
         * groupPosition holds the index of the plan inside this adapter. bindPlan sets it, and the
         * click and focus handlers read it.
         */
        public class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener{
            public RelativeLayout subLayout, priceGroup;
            public LinearLayout mainLayout;
            public TextView nameView, priceView, priceSymbolView;
            private int groupPosition = 0;
            /**
             * True only when the store returned details for this plan's SKU.
             */
            private boolean available = false;
            public PlanViewHolder(View itemView) {
                super(itemView);

                this.priceGroup = (RelativeLayout) itemView.findViewById(R.id.price_group);
                layoutHelper.applyMargins(priceGroup, 0, 5, 0, 0);
                this.mainLayout = (LinearLayout) itemView.findViewById(R.id.package_content_main_layout);
                layoutHelper.applyPaddingAll(mainLayout, 10);
                this.subLayout = (RelativeLayout) itemView.findViewById(R.id.package_content_sub_layout);
                layoutHelper.resizeLayoutParams(subLayout);
                layoutHelper.applyPaddingAll(subLayout, 10);
                this.nameView = (TextView) itemView.findViewById(R.id.package_content_name);
                layoutHelper.scaleTextSize(nameView);
                this.priceView = (TextView) itemView.findViewById(R.id.package_content_price);
                layoutHelper.applyPaddingAll(priceView, 5);
                layoutHelper.scaleTextSize(priceView);
                this.priceSymbolView = (TextView) itemView.findViewById(R.id.package_content_price_symbol);
                layoutHelper.scaleTextSize(priceSymbolView);
            }

            /**
             * The name is the backend subtitle, else the store title, else an empty string. The
             * price is the store's formatted price, else the backend app price, else empty. Dollar
             * signs are stripped, so "NT$150" becomes "NT150".
             */
            public void bindPlan(int position) {
                // An index past the end, or a null plan, returns without binding, which leaves the
                // recycled views as they were.
                if(plans !=null && plans.size() <= position) return;
                if(plans.get(position) == null) return;
                SkuDetails skuDetails =
                        findSkuDetails(plans.get(position).getSpp_item_id(), skuDetailsList);

                String name = plans.get(position).getSpp_subtitle() != null ?
                        plans.get(position).getSpp_subtitle() :
                        skuDetails != null && skuDetails.getTitle() != null ? skuDetails.getTitle() : "";
                String price = skuDetails != null && skuDetails.getPrice() != null ?
                        (skuDetails.getPrice()) : (plans.get(position).getSpp_app_price() != null ?
                        plans.get(position).getSpp_app_price() : "");
                if(price.contains("$")){
                    price = price.replace("$", "");
                }
                if(skuDetails != null){
                    available = true;
                }else{
                    available = false;
                }

                nameView.setText(name);
                priceView.setText(price);
                // The listeners go on the main layout at each bind, and the holder looks the plan
                // up through groupPosition when an event happens.
                mainLayout.setOnClickListener(PlanViewHolder.this);
                mainLayout.setOnFocusChangeListener(PlanViewHolder.this);
                groupPosition = position;
            }

            /**
             * The purchase attempt goes ahead even for a plan the store does not know, and the
             * toast appears as well. If the user then confirms, purchaseItem stops with the
             * invalid-plan error.
             */
            @Override
            public void onClick(View view) {
                String sku = plans.get(groupPosition).getSpp_item_id();
                String subTitle = plans.get(groupPosition).getSpp_subtitle();
                startPurchase(sku, subTitle);
                if(!available) showToast("方案不存在!!請選擇其他方案或洽客服人員");
            }

            /**
             * A focused plan whose subtitle contains a fixed marker word scrolls the outer list to
             * the top. On gaining focus, the adapter's group index, not the plan index, is passed
             * to positionListener.
             */
            @Override
            public void onFocusChange(View view, boolean b) {
                String subTitle = plans.get(groupPosition).getSpp_subtitle().toString();
                if(view.isFocused() && subTitle.contains("超值")){
                    plansRecyclerView.smoothScrollToPosition(0);
                }
                if (b) {
                    if(positionListener != null) positionListener.onPositionSelected(position);
                }
            }
        }
    }

    /**
     * Startup chain: views and the contact button are set up and old calls are cleared.
     * checkProfile then decides whether initData runs, and with it the billing connection and plan
     * loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.pay_kit_layout);
        appContext = this;
        layoutHelper = new ScaleHelper(this);
        bindViews();
        setupContactUs();
        apiController.clearCallList();
        checkProfile();
    }

    /**
     * Binds the views and switches to the loading state. The plan list stays hidden until
     * showPlans makes it visible.
     */
    private void bindViews(){
        logoView = (ImageView) findViewById(R.id.vLogo);
        layoutHelper.resizeAndApplyMargins(logoView, 30, 30, 0, 0);
        plansRecyclerView = (RecyclerView) findViewById(R.id.pay_kit_views);
        layoutHelper.applyMargins(plansRecyclerView, 0, 25, 0, 0);
        bodyLayout = (RelativeLayout) findViewById(R.id.vBody);
        progressBar = (ProgressBar) findViewById(R.id.vProgressBar);
        progressStatus = (TextView) findViewById(R.id.vProgressStatus);
        contactUsButton = (Button) findViewById(R.id.vContactUs);

        // The loading state is set only when the layout starts with the list visible.
        if (plansRecyclerView.getVisibility() == View.VISIBLE) {
            plansRecyclerView.setVisibility(View.GONE);
            bodyLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressStatus.setText(getString(R.string.loading_plans));
        }
    }

    /**
     * The contact button, which showStatusMessage reveals, opens the about screen.
     */
    private void setupContactUs() {
        contactUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.startActivity(PayKitActivity.this, AboutBoxActivity.class);
            }
        });
    }

    /**
     * Clears the groups first, so a reload after a purchase does not append to the old list.
     * planGroups must already exist, which initData ensures.
     */
    private void fetchPlans(Callback<PayKitItems> callback) {
        planGroups.clear();
        plansCall = apiController.getSupportPlans(appContext, callback);
    }

    /**
     * Works like fetchPlans but asks for the plans that apply to one episode and video type.
     */
    private void fetchPlansByEpisode(String episodeId, String videoType, Callback<PayKitItems> callback) {
        planGroups.clear();
        ApiForPay.PayKitItemParams params = new ApiForPay.PayKitItemParams(episodeId, videoType);
        episodePlansCall = apiController.getSupportPlansByEpisode(appContext, params, callback);
    }

    /**
     * Takes the first query off the list and runs it. The next query starts only inside the
     * previous callback, so queries run one after another and share the list. A non-OK answer
     * records its code and the chain goes on. Once the list is empty, showPlans runs on the UI
     * thread. If billingClient is null, the chain stops and showPlans is not reached.
     */
    private void querySkuTypesRecursive(final ArrayList<HashMap<String, Object>> queries) throws RemoteException {
        if (queries.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPlans();
                }
            });
        } else {
            HashMap<String, Object> query = queries.remove(0);
            final String skuType = (String) query.get(skuTypeKey);
            final ArrayList skuList = (ArrayList) query.get(queryListKey);
            SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
            skuDetailsParamsBuilder.setSkusList(skuList).setType(skuType);
            if (billingClient != null) {
                billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener(){
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Details are added only for an OK answer with results; an OK answer with
                        // no results changes nothing.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if(skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                if(PayKitActivity.this.skuDetailsList != null)
                                    PayKitActivity.this.skuDetailsList.addAll(skuDetailsList);
                            }
                        }else{
                            billingResponseCode = billingResult.getResponseCode();
                        }
                        try {
                            querySkuTypesRecursive(queries);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Sorts the plans' SKU ids by spp_type on a new thread, then looks them up in the store. Types
     * 1 and 3 count as subscriptions and types 2, 4 and 5 as in-app items; other types and blank
     * ids are left out. Example: a plan of type "4" with id x goes into the in-app list.
     */
    private void querySkuDetailsInBackground() {
        Runnable r = new Runnable() {
            public void run() {
                final ArrayList inappSkuList = new ArrayList();
                final ArrayList subsSkuList = new ArrayList();
                for (ConcurrentHashMap<String, Object> groupData : planGroups) {
                    if (groupData.get("plans") != null) {
                        for (PayKitItems.PayKitData.Plans plan : (List<PayKitItems.PayKitData.Plans>) groupData.get("plans")) {
                            if(plan == null) continue;
                            if(plan.getSpp_item_id() == null || plan.getSpp_item_id().isEmpty()) continue;
                            // spp_type is parsed from its string form, so it must be numeric.
                            int skuType = Integer.parseInt(plan.getSpp_type().toString());
                            switch (skuType) {
                                case 1:
                                case 3:
                                    if (!plan.getSpp_item_id().isEmpty())
                                        subsSkuList.add(plan.getSpp_item_id());
                                    break;
                                case 2:
                                case 4:
                                case 5:
                                    if (!plan.getSpp_item_id().isEmpty())
                                        inappSkuList.add(plan.getSpp_item_id());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                try {
                    // A fresh list is made before the queries, so results from an earlier load do
                    // not remain.
                    skuDetailsList = new ArrayList<>();
                    // One query for in-app items, one for subscriptions
                    ArrayList queryList = new ArrayList();
                    HashMap inAppQuery = new HashMap();
                    inAppQuery.put(skuTypeKey, BillingClient.SkuType.INAPP);
                    inAppQuery.put(queryListKey, inappSkuList);
                    HashMap subQuery = new HashMap();
                    subQuery.put(skuTypeKey, BillingClient.SkuType.SUBS);
                    subQuery.put(queryListKey, subsSkuList);
                    // The in-app query is added first, so querySkuTypesRecursive, which consumes
                    // the list from the front, runs it before the subscription query.
                    queryList.add(inAppQuery);
                    queryList.add(subQuery);
                    querySkuTypesRecursive(queryList);
                } catch (RemoteException re) {
                    re.printStackTrace();
                }
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    // Removes duplicate purchases; the order of the list is not kept.
    private List<Purchase> removeDuplicates(List<Purchase> purchases) {
        // Equality and hashing come from Purchase, so the result depends on how Purchase defines
        // them. A null list yields null.
        if (purchases != null) {
            Set<Purchase> set = new HashSet<>(purchases);
            return new ArrayList<>(set);
        } else {
            return null;
        }
    }

    /**
     * Linear search by exact SKU id in which the first match wins. It returns null when no entry
     * matches, and the list must not be null.
     */
    private SkuDetails findSkuDetails(String sku, ArrayList<SkuDetails> skuDetails){
        int i = 0;
        for(i = 0; i < skuDetails.size(); i++){
            if(skuDetails.get(i).getSku().equals(sku)) return skuDetails.get(i);
        }
        return null;
    }

    /**
     * Clears purchaseInProgress, closes the current dialog and shows an error for 5000 ms with no
     * buttons. A null message falls back to the generic error text.
     */
    private void showError(final String error){
        purchaseInProgress = false;
        if(dialog != null){
            dialog.dismiss();
        }
        String message = error != null ? error : getString(R.string.error_occurred);
        showDialog(getString(R.string.error),
                message,
                R.drawable.ic_report_problem_black_24dp,
                5000,
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * Lists the missing profile fields, and confirming or cancelling closes the activity. The
     * negative label is empty and has no listener, so no negative button is added.
     */
    private void showMissingProfileDialog(List<String> messageList) {
        String missedFields = buildMissingFieldsText(this, messageList);
        String dialogMessage = getString(R.string.dialog_miss_profile) + missedFields;
        showDialog(
                "",
                dialogMessage,
                R.drawable.ic_report_problem_black_24dp,
                -1,
                getString(R.string.dialog_confirm),
                "",
                (dialog, which) -> finish(),
                null,
                dialog -> finish()
        );
    }

    /**
     * Shown when there is no access token. Confirming or cancelling closes the activity.
     */
    private void showLoginRequiredDialog() {
        showDialog(
                "",
                getString(R.string.dialog_need_login),
                R.drawable.ic_report_problem_black_24dp,
                -1,
                getString(R.string.dialog_confirm),
                "",
                (dialog, which) -> finish(),
                null,
                dialog -> finish()
        );
    }

    /**
     * Hides the list and the progress bar and shows the no-plans text in the body area.
     */
    private void showNoPlans(){
        plansRecyclerView.setVisibility(View.GONE);
        bodyLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressStatus.setVisibility(View.VISIBLE);
        progressStatus.setText(getString(R.string.no_plans_to_purchase));
    }

    private void showPurchaseNotSupported(final String errorMessage) {
        showStatusMessage(errorMessage, false);
    }

    /**
     * Hides the progress bar, shows the contact button and sets the status text. A blank extra
     * gives the base not-supported text, and ignoreBase true shows the extra alone. Otherwise both
     * are joined: extra x gives the base text, a newline and " Error Message: x".
     */
    private void showStatusMessage(final String extraMessage, boolean ignoreBase) {
        progressBar.setVisibility(View.GONE);
        contactUsButton.setVisibility(View.VISIBLE);

        String baseMessage = getString(R.string.purchase_not_support);
        String finalMessage;
        if (extraMessage == null || extraMessage.trim().isEmpty()) {
            finalMessage = baseMessage;
        } else {
            finalMessage = ignoreBase
                ? extraMessage
                : baseMessage + "\n Error Message: " + extraMessage;
        }
        progressStatus.setText(finalMessage);
    }

    /**
     * Decides what the user sees after the SKU lookup. An empty store result with
     * SERVICE_UNAVAILABLE shows a service message and stops, while any other empty result clears
     * every group. Otherwise removeOwnedPlans drops plans the store does not know. Example: with
     * group A holding p1 and p2, group B holding p3, and only p1 known, A keeps p1 and B is
     * removed. UI work goes through runOnUiThread because this method runs from the last SKU
     * callback.
     */
    private void showPlans(){
        if(skuDetailsList != null && skuDetailsList.isEmpty()){
            if(billingResponseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showStatusMessage(getString(R.string.iab_error_2), true);
                    }
                });
                return;
            }else{
                if(planGroups != null) planGroups.clear();
            }
        }
        if(planGroups != null && skuDetailsList != null && !skuDetailsList.isEmpty() && planGroups.size() > 0 && skuDetailsList.size() > 0){
            removeOwnedPlans();
        }

        if(planGroups == null || planGroups.size() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showStatusMessage(getString(R.string.no_plans_to_purchase), true);
                }
            });
            return;
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager planLayoutManager = new LinearLayoutManager(PayKitActivity.this, LinearLayoutManager.VERTICAL, false);
                    titleAdapter = new PackageAdapter(planGroups);
                    plansRecyclerView.setVisibility(View.VISIBLE);
                    bodyLayout.setVisibility(View.GONE);
                    plansRecyclerView.setLayoutManager(planLayoutManager);
                    plansRecyclerView.setAdapter(titleAdapter);
                    // The owned-purchase check starts only after the list is on screen, so queued
                    // receipts are verified while the plans are visible.
                    reloadOwnedPurchases();
                }
            });
        }
    }

    // Drops plans that have no matching SKU in the store, and groups left without plans.
    private void removeOwnedPlans() {
        // Works in two passes: plans without a store match are collected first and removed
        // afterwards, so no list changes while it is being iterated. Plans with a null id are
        // skipped and stay.
        List<PayKitItems.PayKitData.Plans> ownedPlans = new ArrayList<>();
        for (ConcurrentHashMap<String, Object> groupData : planGroups) {
            List<PayKitItems.PayKitData.Plans> currentPlans = (List<PayKitItems.PayKitData.Plans>) groupData.get("plans");
            for (PayKitItems.PayKitData.Plans plan : currentPlans) {
                if(plan == null) continue;
                String pID = plan.getSpp_item_id();
                if (pID == null) continue;

                boolean isAvailable = false;
                for (SkuDetails skuDetail : skuDetailsList) {
                    if (skuDetail == null) continue;
                    if (pID.equals(skuDetail.getSku())) {
                            isAvailable = true;
                            break;
                    }
                }
                if (!isAvailable) ownedPlans.add(plan);
            }
        }
        // Each collected plan is removed from the first group whose list contains it by equals. An
        // emptied group is removed at index i and the loop breaks at once, so the index shift
        // skips nothing. The plan lists must allow removal.
        for (PayKitItems.PayKitData.Plans owned : ownedPlans) {
            for (int i = 0; i < planGroups.size(); i++) {
                ConcurrentHashMap<String, Object> groupData = planGroups.get(i);
                List<PayKitItems.PayKitData.Plans> currentPlans = (List<PayKitItems.PayKitData.Plans>) groupData.get("plans");
                if (currentPlans != null && currentPlans.contains(owned)){
                    try {
                        currentPlans.remove(owned);
                    }catch(NoClassDefFoundError e){
                        e.printStackTrace();
                    }
                    if(currentPlans.size() == 0) planGroups.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Starts the owned-purchase query, which ends in collectPendingReceipts.
     */
    private void reloadOwnedPurchases() {
        queryOwnedPurchases();
    }

    /**
     * Shows the done dialog for 3000 ms. Its cancel listener runs only when the user cancels, not
     * on the timed dismiss. Coming from the menu reloads the plans; coming from an episode goes
     * back.
     */
    private void showPurchaseDone(){
        showDialog(getString(R.string.done),
                getString(R.string.purchase_done),
                R.drawable.ic_check_black_24dp,
                3000,
                null,
                null,
                null,
                null,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(sourceScreen != null) {
                            if (sourceScreen.equals("fromMenu")) {
                                loadPlans();
                            }
                            if (sourceScreen.equals("fromEpisode")) {
                                onBackPressed();
                            }
                        }
                    }
                });
    }

    /**
     * Shows one dialog at a time. A button is added only when both its label and its listener are
     * given, and without a cancel listener, cancelling clears purchaseInProgress. A duration of -1
     * keeps the dialog until the user acts, while 5000 dismisses it after five seconds unless the
     * activity is finishing. Nothing is shown while the activity is finishing.
     */
    private void showDialog(final String title, final String message, final int iconId, final long duration, final String positiveLabel, final String negtiveLabel,  final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener  negativeListener, final DialogInterface.OnCancelListener cancelListener){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(PayKitActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(iconId)
                .setCancelable(true);
        if(positiveLabel != null && positiveListener != null){
            builder.setPositiveButton(positiveLabel, positiveListener);
        }
        if(negtiveLabel != null && negativeListener != null){
            builder.setNegativeButton(negtiveLabel, negativeListener);
        }
        if(cancelListener != null){
            builder.setOnCancelListener(cancelListener);
        }else{
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    purchaseInProgress = false;
                }
            });
        }
        if(!this.isFinishing()) {
            dialog = builder.show();
        }
        if(duration > -1){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!PayKitActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            }, duration);
        }
    }

    /**
     * The general list is used only when episodeId is -1 and videoType is null. Otherwise the
     * episode request is sent, with "-1" as the id when only a video type is known, or with
     * videoType null when only an id is known.
     */
    private void loadPlans(){
        if(episodeId == -1 && videoType == null) {
            fetchPlans(plansCallback);
        }else{
            fetchPlansByEpisode(String.valueOf(episodeId), videoType, plansCallback);
        }
    }

    /**
     * Runs after a successful profile check, and the order matters. planGroups must exist before
     * any fetch, and the map extra is read before readIntentExtras can override it.
     * setupBillingClient comes last because a successful connection triggers loadPlans.
     */
    private void initData() {
        planGroups = new ArrayList<>();
        packageName = getPackageName();
        // map is an optional serializable HashMap extra; its values are used only when both the
        // episode_id and type keys are present.
        HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("map");
        if(map != null && map.containsKey("episode_id") && map.containsKey("type")) {
            // The episode_id value must be an Integer for this unboxing cast.
            episodeId = (int) map.get("episode_id");
            videoType = map.get("type").toString();
        }
        readIntentExtras();
        setupBillingClient();
    }

    /**
     * Gatekeeper for a plan pick. A pick is ignored while another is in progress, and without an
     * access token the login screen opens. The flag is then set before the remaining checks, and
     * showError clears it again on a null SKU. With a subtitle, a confirm dialog with no timeout
     * runs purchaseItem on confirm and clears the flag on cancel.
     */
    private void startPurchase(String sku, String subTitle) {
        String reminder = getString(R.string.reminder);
        if(purchaseInProgress) return;
        if (!UserPrefs.getInstance().hasAccessToken()) {
            DeviceUtils.startActivity(this, LoginSelectActivity.class);
            showToast(getString(R.string.login_plz));
            return;
        }
        purchaseInProgress = true;
        if (sku == null) {
            showError(getString(R.string.item_id_must_not_be_empty));
            return;
        }
        // With no subtitle, only a notice is shown and purchaseItem is not called, so later picks
        // stay open.
        if(subTitle == null){
            purchaseInProgress = false;
            showDialog(reminder,
                    getString(R.string.transaction_processing) + "\n" + subTitle,
                    R.drawable.ic_app_play_social_circle_hovytech_media_store_icon, 5000,
                    null,
                    null,
                    null,
                    null,
                    null);
        }else {
            String message = getString(R.string.please_check_item) + "\n" + subTitle;
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    purchaseItem(sku, episodeId);
                }
            };
            DialogInterface.OnClickListener onCancelClickListener
                    =  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(PayKitActivity.this.dialog != null) PayKitActivity.this.dialog.dismiss();
                    purchaseInProgress = false;
                }
            };
            showDialog(reminder,
                    message,
                    R.drawable.ic_app_play_social_circle_hovytech_media_store_icon,
                    -1,
                    getString(R.string.confirm),
                    getString(R.string.cancel),
                    onClickListener,
                    onCancelClickListener,
                    null);
        }
    }

    /**
     * Maps the billing response code to a message: 1 to 8 are the standard codes from
     * USER_CANCELED to ITEM_NOT_OWNED. Any other code, for example -1, gives the other-error text
     * plus a line with the error code label and -1.
     */
    private String getBillingErrorMessage(int errorType) {
        switch (errorType) {
            case 1:
                return getString(R.string.user_cancel);
            case 2:
                return getString(R.string.service_unavailable);
            case 3:
                return getString(R.string.billing_unavailable);
            case 5:
                return getString(R.string.developer_error);

            case 4:
                return getString(R.string.item_unavailable);
            case 6:
                return getString(R.string.fatal_error);
            case 7:
                return getString(R.string.item_already_owned);
            case 8:
                return getString(R.string.item_not_owned);
            default: return getString(R.string.other_error) + "\n" + getString(R.string.error_code) + " : " + errorType;
        }

    }

    private void launchBillingFlow(SkuDetails skuDetails, String orderSn) {

        String subscriptionItemId = skuDetails.getType();
        // The key is orderSn + "_" + the SKU type, for example order "A1" gives "A1_inapp". If the type is
        // empty, the key from an earlier purchase is kept, or "" is sent when there has never been
        // one.
        if(!subscriptionItemId.isEmpty()) pendingOrderKey = orderSn + "_" + subscriptionItemId;
        BillingFlowParams.Builder purchaseParamsBuilder = BillingFlowParams.newBuilder();
        String userId = pendingOrderKey == null ? "" : pendingOrderKey;
        purchaseParamsBuilder.setObfuscatedAccountId(userId);
        purchaseParamsBuilder.setSkuDetails(skuDetails);
        BillingFlowParams params = purchaseParamsBuilder.build();
        if(billingClient!=null){
            // Only the launch code is stored here. The purchase itself is reported later through
            // the listener set in setupBillingClient.
            BillingResult billingResponse = billingClient.launchBillingFlow(PayKitActivity.this, params);
            billingResponseCode = billingResponse.getResponseCode();
        }
    }

    /**
     * Looks up the chosen SKU, asks the backend whether it may be bought and, if so, launches the
     * billing flow with the backend's order number. pendingItemId is set first so that purchase
     * updates for this SKU pass filterByProductType.
     */
    private void purchaseItem(String sku, final int episodeId) {
        pendingItemId = sku;
        String item = sku;
        SkuDetails skuDetails =
                findSkuDetails(item, skuDetailsList);
        if(skuDetails == null) {
            showError(getString(R.string.invalid_plan));
            return;
        }
        // Host and subscription id are sent as empty strings when unavailable. The subscription id
        // is sent only when the fallback setting is on.
        String host = DeviceUtils.getServerHost() != null && !DeviceUtils.getServerHost().isEmpty() ? DeviceUtils.getServerHost() : "";
        String subscriptionId = DeviceUtils.isFallbackEnabled() && DeviceUtils.getSubscriptionId() != null && !DeviceUtils.getSubscriptionId().isEmpty() ? DeviceUtils.getSubscriptionId() : "";
        ApiForPay.CanPurchaseParams params = new ApiForPay.CanPurchaseParams(item, episodeId, "google", host, subscriptionId, DeviceUtils.getDeviceId());
        canPurchaseCall = apiController.checkItemCanPurchase(appContext, params, new Callback<CanPurchase>() {
            @Override
            public void onResponse(Call<CanPurchase> call, Response<CanPurchase> response) {
                if(response.isSuccessful()){
                    CanPurchase result = response.body();
                    boolean canPurchase = response.body().isResult();
                    String orderSn = result.getOrder_sn();
                    if(canPurchase) {
                        String track = logTag;
                        launchBillingFlow(skuDetails, orderSn);
                    }else{
                        String track = logTag;
                        String error = response.body().getError();
                        if(error != null) {
                            showError(error);
                        }else{
                            showError("無法購買，請洽客服");
                        }
                        purchaseInProgress = false;
                    }
                }else{
                    // A non-success HTTP answer shows the fixed message, and showError clears the
                    // flag.
                    showError("無法購買，請洽客服");
                }
            }

            @Override
            public void onFailure(Call<CanPurchase> call, Throwable t) {
                showError(null);
            }
        });
    }

    private void showToast(String message){
        Toast toast = DeviceUtils.makeToast(this, message);
        toast.show();
    }

    /**
     * Keeps the call so it can be cancelled. The answer goes to verifyCallback, which checks
     * pendingReceipts to tell batch receipts apart from the user's purchase.
     */
    private void verifyReceipt(ApiForPay.VerifyReceiptParams params) {
        verifyReceiptCall = apiController.verifyReceipt(appContext, params, verifyCallback);
    }
    /**
     * Builds the billing client with the purchase listener and connects. A successful connection
     * loads the plans, while a failed setup or a later disconnect shows the not-supported status.
     * No reconnect is attempted here.
     */
    private void setupBillingClient(){

        // Receives purchase results. Each OK list is processed once: purchases are deduplicated,
        // narrowed to the SKU the user picked, and each passed to processPurchase.
        PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    if(handledPurchaseLists.contains(purchases)){
                        return;
                    }
                    handledPurchaseLists.add(purchases);
                    lastPurchases = purchases;
                    if(!purchases.isEmpty()) {
                        List<Purchase> result = removeDuplicates(purchases);
                        if (result != null) {
                            // Keeps only purchases whose first SKU equals pendingItemId. Before
                            // any pick the id is null, so nothing passes.
                            result = filterByProductType(result, pendingItemId);
                            for (final Purchase purchase : result) {
                                processPurchase(purchase);
                            }
                        }
                    }
                }
            }
        };
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(purchaseUpdateListener);
        // Pending purchases are allowed, but processPurchase acts only on the purchased state, so
        // pending ones are not verified here.
        builder.enablePendingPurchases();
        billingClient = builder.build();

        if(billingClient != null) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        loadPlans();
                    } else {
                        // On a failed setup no plans are loaded, and the status text replaces the
                        // loading state.
                        showPurchaseNotSupported(null);
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    showPurchaseNotSupported(null);
                    // A toast is shown on top of the status text.
                    Toast.makeText(PayKitActivity.this, getString(R.string.purchase_not_support), Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            showPurchaseNotSupported(null);
            Toast.makeText(PayKitActivity.this, getString(R.string.purchase_not_support), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancels whichever backend calls were started.
     */
    private void cancelCalls(){
        if(plansCall != null) plansCall.cancel();
        if(episodePlansCall != null) episodePlansCall.cancel();
        if(canPurchaseCall != null) canPurchaseCall.cancel();
        if(verifyReceiptCall != null) verifyReceiptCall.cancel();
    }

    /**
     * Gate before anything is loaded. Without an access token, the login dialog is shown.
     * Otherwise the backend reports whether the profile is complete: complete starts initData,
     * incomplete lists the missing fields, and a failed or empty answer shows the dialog without a
     * field list. Confirming or cancelling any of these dialogs closes the activity.
     */
    private void checkProfile() {
        if (!UserPrefs.getInstance().hasAccessToken()) {
            showLoginRequiredDialog();
            return;
        }
        apiController.checkIsProfileMissed(this, null, new Callback<ContactForBillingModel>() {
            @Override
            public void onResponse(Call<ContactForBillingModel> call, Response<ContactForBillingModel> response) {
                if (response != null && response.isSuccessful() && response.body() != null && response.body().getAccount() != null) {
                    if (response.body().getAccount().isCompleted()) {
                        initData();
                    } else {
                        showMissingProfileDialog(response.body().getAccount().getRequirements());
                    }
                } else {
                    showMissingProfileDialog(null);
                }
            }

            @Override
            public void onFailure(Call<ContactForBillingModel> call, Throwable t) {
                showMissingProfileDialog(null);
            }
        });
    }

    /**
     * Acts only on purchases in the purchased state, 1, that are not yet acknowledged: it
     * acknowledges them, then sends the receipt to the backend. An order key containing subs sends
     * the SKU as the subscription id; otherwise it goes as the item id. The trailing _type is cut
     * from the key, so "A1_inapp" gives user id "A1" with the item id set, and "A1_subs" gives
     * "A1" with the subscription id set.
     */
    private void processPurchase(final Purchase purchase) {
        int purchaseState = purchase.getPurchaseState();
        if (purchaseState == 1) {
            if (!purchase.isAcknowledged()) {
                if(billingClient != null) {
                    AcknowledgePurchaseParams acknowledgeParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Only the first SKU of the purchase is used.
                                final String item = (String) purchase.getSkus().get(0);
                                AccountIdentifiers pDeveloperPayload = purchase.getAccountIdentifiers();
                                String userId = pDeveloperPayload != null ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : null;
                                String sp_item_id = userId != null && userId.contains("subs") ? null : item;
                                String subId = userId != null && userId.contains("subs") ? item : null;
                                String purchaseToken = purchase.getPurchaseToken();
                                // Stored so verifyCallback knows which token to consume.
                                pendingToken = purchaseToken;
                                String orderId = purchase.getOrderId();
                                userId = userId != null && userId.contains("_") ? userId.substring(0, userId.lastIndexOf("_")) : userId;
                                ApiForPay.VerifyReceiptParams params = new ApiForPay.VerifyReceiptParams("google", sp_item_id, subId, purchaseToken, getPackageName(), orderId, userId, null);
                                verifyReceipt(params);
                            } else {
                                String message = getBillingErrorMessage(billingResult.getResponseCode());
                            }
                        }
                    });
                }
            }
        }
    }

    private void collectPendingReceipts() {
        if(pendingReceipts == null) {
            pendingReceipts = new Stack<>();
        }else{
            pendingReceipts.clear();
        }
        for (Purchase purchase : ownedPurchases) {
            String userId = purchase.getDeveloperPayload();
            if((userId == null || userId.isEmpty()) && purchase.getAccountIdentifiers() != null && purchase.getAccountIdentifiers().getObfuscatedAccountId() != null && !purchase.getAccountIdentifiers().getObfuscatedAccountId().isEmpty()){
                userId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            }
            String item = (String) purchase.getSkus().get(0);
            // Only SKUs containing a fixed prefix and not containing subscribe are queued; others
            // are skipped.
            if(item == null || !item.contains("com.sanlih.vidol") || item.contains("subscribe")) continue;
            String purchaseToken = purchase.getPurchaseToken();
            String orderId = purchase.getOrderId();
            ApiForPay.VerifyReceiptParams params = new ApiForPay.VerifyReceiptParams("google", item, null, purchaseToken, packageName, orderId, userId, null);
            pendingReceipts.push(params);
        }
        if(pendingReceipts != null && pendingReceipts.size() == 0) pendingReceipts = null;
        verifyNextPendingReceipt();
    }

    /**
     * Pops one receipt, makes its token pendingToken and verifies it, keeping purchaseInProgress
     * set so no new pick starts in the meantime. When nothing is left, it clears the flag and
     * leaves the stack as it is.
     */
    private void verifyNextPendingReceipt() {
        if(pendingReceipts != null && !pendingReceipts.isEmpty()) {
            purchaseInProgress = true;
            ApiForPay.VerifyReceiptParams verifyReceiptParam = pendingReceipts.pop();
            pendingToken = verifyReceiptParam.getToken();
            verifyReceipt(verifyReceiptParam);
        }else{
            purchaseInProgress = false;
        }
    }

    /**
     * Compares each purchase's first SKU with productId and keeps the matches, deduplicated
     * through a set, so order is not kept. Example: purchases with SKUs a, b and a, given id a,
     * yield the a purchases. A null or empty list is returned as given.
     */
    private List<Purchase> filterByProductType(List<Purchase> list, String productId){
        if(list == null || list.isEmpty()) return list;
        Set<Purchase> filteredPurchases = new HashSet<>();
        for(Purchase p : list){
            String productType = (String) p.getSkus().get(0);
            if(productType.equals(productId)){
                filteredPurchases.add(p);
            }
        }
        return new ArrayList<>(filteredPurchases);
    }

    /**
     * Consumes a verified in-app purchase and ends the flow, with consumedTokens stopping a second
     * response for the same token. On OK with the token matching pendingToken, batch mode verifies
     * the next queued receipt or shows a summary when none is left, while normal mode shows the
     * done dialog. A mismatch or a non-OK code shows an error. Each ending removes the token and
     * lastPurchases from their guards so they can be handled again.
     */
    private void consumePurchase(final String token){
        if(billingClient != null) {
            ConsumeParams consumeParams =
                    ConsumeParams
                            .newBuilder()
                            .setPurchaseToken(token)
                            .build();

            ConsumeResponseListener onConsumeResponse = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String str) {
                    if(consumedTokens != null && consumedTokens.contains(token)){
                        return;
                    }else{
                        if(consumedTokens == null) consumedTokens = new ArrayList<>();
                    }
                    consumedTokens.add(token);

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (pendingToken.equals(token)){
                            pendingToken = null;
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showError(null);
                                    purchaseInProgress = false;
                                }
                            });
                            consumedTokens.remove(token);
                            handledPurchaseLists.remove(lastPurchases);
                            return;
                        }
                        // Batch mode: the next queued receipt is verified from here. After the
                        // last one, the stack is cleared and the summary dialog appears 3000 ms
                        // later, or, when no dialog has ever been created, only the flag is
                        // cleared.
                        if(pendingReceipts != null){
                            consumedTokens.remove(token);
                            if (pendingReceipts.size() > 0) {
                                ApiForPay.VerifyReceiptParams verifyReceiptParams = pendingReceipts.pop();
                                pendingToken = verifyReceiptParams.getToken();
                                verifyReceipt(verifyReceiptParams);
                            } else {
                                pendingReceipts = null;
                                if(dialog != null) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(getString(R.string.done),
                                                    getString(R.string.unfinish_order_processing_done),
                                                    R.drawable.ic_check_black_24dp,
                                                    3000, null, null,
                                                    null, null, null);
                                            purchaseInProgress = false;
                                        }
                                    }, 3000);
                                }else {
                                    purchaseInProgress = false;
                                }
                            }
                        }else{
                            // Normal mode: the confirm dialog is closed and the done dialog is
                            // shown on the UI thread.
                            if(dialog != null && dialog.isShowing()) dialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPurchaseDone();
                                }
                            });
                            purchaseInProgress = false;
                            consumedTokens.remove(token);
                            handledPurchaseLists.remove(lastPurchases);
                        }
                    } else {
                        // A failed consume shows the message for its response code.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String message = getBillingErrorMessage(billingResult.getResponseCode());
                                showError(message);
                                purchaseInProgress = false;
                            }
                        });
                        consumedTokens.remove(token);
                        handledPurchaseLists.remove(lastPurchases);
                    }

                }
            };

            // The answer arrives in onConsumeResponse above.
            billingClient.consumeAsync(consumeParams, onConsumeResponse);

        }else{
            consumedTokens.remove(token);
            handledPurchaseLists.remove(lastPurchases);
            purchaseInProgress = false;
        }
    }

    /**
     * Clears the owned list, then queries in-app purchases followed by subscription purchases. The
     * chain ends in collectPendingReceipts.
     */
    private void queryOwnedPurchases(){
        if(ownedPurchases == null){
            ownedPurchases = new ArrayList<>();
        }else{
            ownedPurchases.clear();
        }
        ArrayList<String> types = new ArrayList<>();
        types.add(BillingClient.SkuType.INAPP);
        types.add(BillingClient.SkuType.SUBS);
        queryPurchasesRecursive(types);
    }

    /**
     * Runs the next purchase type from inside the previous callback, so the types are queried in
     * order. An error or an empty result adds nothing, but the chain continues. If billingClient
     * is null, the chain stops and collectPendingReceipts is not called.
     */
    private void queryPurchasesRecursive(final ArrayList<String> types){
        if(types.isEmpty()) {
            collectPendingReceipts();
            return;
        }

        final String type = types.remove(0);

        if(billingClient != null) {
            billingClient.queryPurchasesAsync(type, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !purchases.isEmpty() && ownedPurchases != null) {
                        ownedPurchases.addAll(purchases);
                    }
                    queryPurchasesRecursive(types);
                }
            });
        }
    }

    /**
     * Turns backend field keys into labels joined by commas; unknown keys are ignored and the
     * final ", " is cut off. Example: address and contact_email give "(", the label, the address
     * text, a comma, the email text and ")". A null, empty or all-unknown list gives an empty
     * string.
     */
    private String buildMissingFieldsText(Context context, List<String> fields) {
        if (fields == null || fields.isEmpty()) return "";

        StringBuilder builder = new StringBuilder();

        for (String field : fields) {
            switch (field) {
                case "address":
                    builder.append(context.getString(R.string.missed_address)).append(", ");
                    break;
                case "full_name":
                    builder.append(context.getString(R.string.missed_name)).append(", ");
                    break;
                case "contact_number":
                    builder.append(context.getString(R.string.missed_number)).append(", ");
                    break;
                case "contact_email":
                    builder.append(context.getString(R.string.missed_email)).append(", ");
                    break;
            }
        }

        String missingPart = builder.toString();

        String label = context.getString(R.string.required_field);

        if (missingPart != null && !missingPart.isEmpty()) {
            return "(" + label + missingPart.substring(0, missingPart.length()-2) + ")";
        } else {
            return "";
        }
    }


    /**
     * Runs the profile check again, which restarts the startup chain when the profile is complete.
     */
    public void retryProfileCheck() {
        checkProfile();
    }

    /**
     * Cancels outstanding backend calls and clears the controller's call list before the activity
     * is torn down.
     */
    @Override
    protected void onDestroy() {
        cancelCalls();
        apiController.clearCallList();
        super.onDestroy();
    }
}
