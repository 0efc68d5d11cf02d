/*
 * Shows a list of saved addresses in a RecyclerView, one address_manager_row per AddressManager
 * entry. onBindViewHolder first passes the entry and the callback to ViewHolder.bind, so the
 * deliver button can report that entry through OnItemClickListener. It then copies the address,
 * area, city and mobile into the row and makes the edit button start AddressManagerActivity with
 * those fields as extras. The constructor keeps the list by reference, so the row count is always
 * its current size.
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

import in.syberia.app.AddressManagerActivity;
import in.syberia.app.R;
import in.syberia.app.model.AddressManager;

import java.util.ArrayList;

public class AddressManagerAdapter extends RecyclerView.Adapter<AddressManagerAdapter.ViewHolder> {

    private ArrayList<AddressManager> listdata;
    /**
     * Receives onDeliverItem for the row whose deliver button was tapped. It is passed to every
     * holder in bind and called without a null check, so it must be non-null before any deliver
     * click.
     */
    private final OnItemClickListener listener;
    Context context;
    private int lang;

    public AddressManagerAdapter(Context context, ArrayList<AddressManager> listdata, OnItemClickListener listener) {
        this.listdata = listdata;
        this.context=context;
        this.listener = listener;
    }

    @Override
    public AddressManagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.address_manager_row, parent, false);
        AddressManagerAdapter.ViewHolder viewHolder = new AddressManagerAdapter.ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AddressManagerAdapter.ViewHolder holder, final int position) {


        final AddressManager addressManager= listdata.get(position);
        holder.bind(addressManager, listener);


        holder.tv_address.setText(addressManager.getAddress());
        holder.tv_area.setText(addressManager.getArea());
        holder.tv_city.setText(addressManager.getCity());
        holder.tv_mobile.setText(addressManager.getMobile());


        holder.btn_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry's fields go in as extras under fixed string keys, and saveType is
                // always "2" from this button. The keys must match what the receiving activity
                // reads.
                Intent in=new Intent(context, AddressManagerActivity.class);
                in.putExtra("add_id",addressManager.getId());
                in.putExtra("address",addressManager.getAddress());
                in.putExtra("area",addressManager.getArea());
                in.putExtra("mobile",addressManager.getMobile());
                in.putExtra("city",addressManager.getCity());
                in.putExtra("saveType","2");
                context.startActivity(in);
            }
        });


        // Tapping the card itself does nothing; only the two buttons act.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        public TextView tv_address,tv_area,tv_city,tv_mobile;
        public CardView cardView;
        public Button btn_deliver_to_address,btn_edit_address;

        public ViewHolder(View itemView) {
            super(itemView);

            this.cardView = (CardView) itemView.findViewById(R.id.card_view);
            this.tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            this.tv_area = (TextView) itemView.findViewById(R.id.tv_area);
            this.tv_city = (TextView) itemView.findViewById(R.id.tv_city);
            this.tv_mobile = (TextView) itemView.findViewById(R.id.tv_mobile);
            this.btn_deliver_to_address = (Button) itemView.findViewById(R.id.btn_deliver_to_address);
            this.btn_edit_address = (Button) itemView.findViewById(R.id.btn_edit_address);

        }

        /**
         * Wires the deliver button to listener.onDeliverItem with this row's item. It is called
         * from onBindViewHolder before the texts are set.
         */
        public void bind(final AddressManager item, final OnItemClickListener listener) {

            btn_deliver_to_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeliverItem(item);
                }
            });

        }
    }

    /**
     * Callback the host supplies to learn which address's deliver button was tapped.
     */
    public interface OnItemClickListener {

        void onDeliverItem(AddressManager item);

    }

}
