/*
 * Renders either purchase rows or ticket-use rows in one RecyclerView, chosen by which list the
 * constructor receives; a non-null purchase list takes precedence in both getItemCount and bind.
 * Each HistoryViewHolder scales its margins, padding and text sizes through ScaleHelper once when
 * created, fills its texts on bind, and alternates its background by position. On focus a row
 * shows its detail group, and focusing the final row notifies the OnLastItemListener so the owner
 * can scroll to it.
 */
package com.mivenix.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceUtils;
import app.ui.animation.ScaleHelper;

import com.mivenix.tv.R;
import com.belrenor.vdapi.model.PurchaseHistoryInfo;
import com.belrenor.vdapi.model.UseTicketHistory;

import java.util.List;

public class PayKitHistoryAdapter extends RecyclerView.Adapter<PayKitHistoryAdapter.HistoryViewHolder> {

    private Context context;
    List<PurchaseHistoryInfo> purchaseItems;
    List<UseTicketHistory.QueryListUsed> usedItems;
    private PayKitHistoryAdapter.OnLastItemListener lastItemListener;
    private ScaleHelper layoutHelper;

    /**
     * Either list may be null; with both null the adapter has no items.
     */
    public PayKitHistoryAdapter(Context context, List<PurchaseHistoryInfo> purchaseItems, List<UseTicketHistory.QueryListUsed> usedItems, PayKitHistoryAdapter.OnLastItemListener listener){
        this.context = context;
        this.purchaseItems =  purchaseItems;
        this.usedItems = usedItems;
        this.lastItemListener = listener;
        layoutHelper = new ScaleHelper(context);
    }

    @Override
    public void onBindViewHolder(PayKitHistoryAdapter.HistoryViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * The purchase list is checked first: with purchases null and 3 used items the count is 3, but
     * any non-null purchase list decides the count even if empty.
     */
    @Override
    public int getItemCount() {

        if (purchaseItems != null)
            return purchaseItems.size();
        else if (usedItems != null)
            return usedItems.size();
        else
            return 0;
    }

    @Override
    public PayKitHistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pay_kit_history_content, parent, false);
        return new PayKitHistoryAdapter.HistoryViewHolder(view);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {

        public int position;
        public RelativeLayout itemGroup;
        public TextView dateText;
        public TextView titleText;
        public TextView priceText;
        public TextView priceSymbolText;
        public RelativeLayout contentGroup;
        public TextView orderSnText;
        public TextView couponSnText;
        public TextView expireDateText;

        /**
         * The item's layout params are replaced with WRAP_CONTENT in both directions, and the
         * holder listens to its own focus changes.
         */
        public HistoryViewHolder(View itemView) {
            super(itemView);

            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            itemView.setOnFocusChangeListener(this);
            itemGroup = (RelativeLayout) itemView.findViewById(R.id.history_item_group);
            layoutHelper.applyMargins(itemGroup, 8, 0, 0, 0);
            layoutHelper.applyPadding(itemGroup, 15, 8, 15, 8);
            dateText = (TextView) itemView.findViewById(R.id.history_date_time);
            layoutHelper.scaleTextSize(dateText);
            titleText = (TextView) itemView.findViewById(R.id.history_title);
            layoutHelper.applyMargins(titleText, 38, 0, 0, 0);
            layoutHelper.scaleTextSize(titleText);
            priceText = (TextView) itemView.findViewById(R.id.history_price);
            layoutHelper.scaleTextSize(priceText);
            priceSymbolText = (TextView) itemView.findViewById(R.id.history_price_symbol);
            layoutHelper.applyMargins(priceSymbolText, 0, 0, 3, 0);
            layoutHelper.scaleTextSize(priceSymbolText);
            contentGroup = (RelativeLayout) itemView.findViewById(R.id.history_content_views);
            layoutHelper.applyMargins(contentGroup, 20, 8, 0, 0);
            orderSnText = (TextView) itemView.findViewById(R.id.history_order_sn);
            layoutHelper.scaleTextSize(orderSnText);
            couponSnText = (TextView) itemView.findViewById(R.id.history_coupon_sn);
            layoutHelper.applyMargins(couponSnText, 0, 5, 0, 0);
            layoutHelper.scaleTextSize(couponSnText);
            expireDateText = (TextView) itemView.findViewById(R.id.history_exprie_date);
            layoutHelper.applyMargins(expireDateText, 0, 5, 0, 0);
            layoutHelper.scaleTextSize(expireDateText);
        }

        /**
         * The position is stored so onFocusChange can compare it with the last index.
         */
        public void bind(int i) {
            position = i;

            if(purchaseItems != null) {

                // The same creation time is formatted twice: date only for the header, and with
                // hours and minutes as the start of the validity range.
                String createAt = DeviceUtils.formatIsoDate(purchaseItems.get(i).getCreatedAt(), "yyyy/MM/dd");
                dateText.setText(createAt);
                titleText.setText(purchaseItems.get(i).getPackage_title());
                priceText.setText(purchaseItems.get(i).getSubtotal());
                priceSymbolText.setVisibility(View.VISIBLE);

                String startDate = DeviceUtils.formatIsoDate(purchaseItems.get(i).getCreatedAt(), "yyyy/MM/dd HH:mm");
                String endDate = DeviceUtils.formatIsoDate(purchaseItems.get(i).getDeadlineAt(), "yyyy/MM/dd HH:mm");
                String couponCode = purchaseItems.get(i).getCoupon_sn();
                // A null, empty or whitespace-only coupon code hides the coupon line instead of
                // showing an empty label.
                if(couponCode == null || couponCode.trim().isEmpty()){
                    couponSnText.setVisibility(View.GONE);
                } else {
                    couponSnText.setText("使用折價券：" + purchaseItems.get(i).getCoupon_sn());
                    couponSnText.setVisibility(View.VISIBLE);
                }
                // Each branch sets the visibility of every optional line itself, so a row's look
                // never depends on what it showed before.
                orderSnText.setVisibility(View.VISIBLE);
                orderSnText.setText("交易單號：" + purchaseItems.get(i).getOrder_sn());
                expireDateText.setText("有效期間：" + startDate + " ~ " + endDate);
            }else if (usedItems != null){

                String createAt = DeviceUtils.formatIsoDate(usedItems.get(i).getCreated_at(), "yyyy/MM/dd");
                dateText.setText(createAt);
                titleText.setText(usedItems.get(i).getTitle());
                // The used quantity is formatted into a string resource in place of a price, and
                // the price symbol is hidden for these rows.
                priceText.setText(String.format(context.getString(R.string.use_ticket_using_ticket_count), usedItems.get(i).getUsed_quantity()));
                priceSymbolText.setVisibility(View.GONE);

                String startDate = DeviceUtils.formatIsoDate(usedItems.get(i).getCreated_at(), "yyyy/MM/dd HH:mm");
                String endDate = DeviceUtils.formatIsoDate(usedItems.get(i).getExpired_at(), "yyyy/MM/dd HH:mm");
                couponSnText.setVisibility(View.GONE);
                orderSnText.setVisibility(View.GONE);
                expireDateText.setText("有效期間：" + startDate + " ~ " + endDate);

            }

            // Even positions are transparent and odd ones gray: rows 0 and 2 clear, rows 1 and 3
            // gray.
            if( position % 2 == 0) {
                itemGroup.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }else {
                itemGroup.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_payment_history_item_gray));
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            // Gaining focus expands the detail group and losing it collapses it, so only the
            // focused row shows its order, coupon and validity lines.
            if( view.isFocused() ){
                contentGroup.setVisibility(View.VISIBLE);
                // With 4 items, the row bound at position 3 triggers the listener; the comparison
                // uses the position stored by the last bind.
                if ( position == getItemCount() - 1 ){
                    if(lastItemListener != null)
                        lastItemListener.onLastItemFocused();
                }
            }else{
                contentGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by the owning activity, which scrolls the list when the final row is focused.
     */
    interface OnLastItemListener {
        void onLastItemFocused();
    }
}
