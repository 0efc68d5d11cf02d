/*
 * Lists orders in a RecyclerView, one order_row per Order. Binding copies the order date, delivery
 * type, payment type, status, estimated delivery time, and delivery person's name and mobile into
 * text views. Tapping the card opens OrderDetailActivity with the order's id as the "order_id"
 * extra. The constructor keeps the list by reference, so the row count always follows its size.
 */
package in.syberia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import in.syberia.app.OrderDetailActivity;
import in.syberia.app.R;
import in.syberia.app.model.Order;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private ArrayList<Order> listdata;
    Context context;
    private int lang;

    public OrderAdapter(Context context, ArrayList<Order> listdata) {
        this.listdata = listdata;
        this.context=context;
    }

    @Override
    public OrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.order_row, parent, false);
        OrderAdapter.ViewHolder viewHolder = new OrderAdapter.ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderAdapter.ViewHolder holder, final int position) {

        final Order order= listdata.get(position);

        holder.tv_ordered_date.setText(order.getOrderedAt());
        holder.tv_delivery_type.setText(order.getDeliveryType());
        holder.tv_payment_type.setText(order.getPaymentType());
        holder.tv_status.setText(order.getStatus());
        holder.tv_estimate_time.setText(order.getEstimateDeliveryTime());
        holder.tv_delivery_boy_name.setText(order.getDeliveryBoyName());
        holder.tv_delivery_boy_mobile.setText(order.getDeliveryBoyMobile());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the id is passed, so the detail screen gets nothing else from this row.
                Intent in=new Intent(context, OrderDetailActivity.class);
                in.putExtra("order_id",order.getId());
                context.startActivity(in);
            }
        });

    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }

    @Override
    public int getItemViewType(int position) {
        return  position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_ordered_date,tv_delivery_type,tv_payment_type,tv_status,tv_estimate_time,
                tv_delivery_boy_name,tv_delivery_boy_mobile;
        public CardView cardView;
        public Button btnAddToCart;

        /**
         * Finds the card and seven text views once per holder, so binding only needs to set text
         * and the click handler.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            this.cardView = (CardView) itemView.findViewById(R.id.card_view);
            this.tv_ordered_date = (TextView) itemView.findViewById(R.id.tv_ordered_date);
            this.tv_delivery_type = (TextView) itemView.findViewById(R.id.tv_delivery_type);
            this.tv_payment_type = (TextView) itemView.findViewById(R.id.tv_payment_type);
            this.tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            this.tv_estimate_time = (TextView) itemView.findViewById(R.id.tv_estimate_time);
            this.tv_delivery_boy_name = (TextView) itemView.findViewById(R.id.tv_delivery_boy_name);
            this.tv_delivery_boy_mobile = (TextView) itemView.findViewById(R.id.tv_delivery_boy_mobile);

        }
    }

}
