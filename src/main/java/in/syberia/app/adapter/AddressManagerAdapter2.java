/*
 * Lists saved addresses in a RecyclerView, using the same address_manager_row layout as
 * AddressManagerAdapter but with no delivery callback. Each bind copies an entry's address, area,
 * city and mobile into the row. It also makes the edit button start AddressManagerActivity with
 * those fields as extras. The deliver button and the card get handlers that do nothing. Row count
 * and content follow the list given to the constructor, which is kept by reference.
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

public class AddressManagerAdapter2 extends RecyclerView.Adapter<AddressManagerAdapter2.ViewHolder> {

    private ArrayList<AddressManager> listdata;
    Context context;
    private int lang;

    /**
     * The context is kept only so the edit button's click can start the activity later.
     */
    public AddressManagerAdapter2(Context context, ArrayList<AddressManager> listdata) {
        this.listdata = listdata;
        this.context=context;
    }

    @Override
    public AddressManagerAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.address_manager_row, parent, false);
        AddressManagerAdapter2.ViewHolder viewHolder = new AddressManagerAdapter2.ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AddressManagerAdapter2.ViewHolder holder, final int position) {

        final AddressManager addressManager= listdata.get(position);

        holder.tv_address.setText(addressManager.getAddress());
        holder.tv_area.setText(addressManager.getArea());
        holder.tv_city.setText(addressManager.getCity());
        holder.tv_mobile.setText(addressManager.getMobile());


        // The deliver button gets an empty handler. This also replaces any handler the holder had
        // before, so tapping it has no effect here.
        holder.btn_deliver_to_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.btn_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extra keys and saveType "2" as AddressManagerAdapter's edit button, so both
                // lists open AddressManagerActivity the same way.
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

        /**
         * Looks up the card, the four text views and the two buttons once per holder, so each bind
         * only sets text and handlers.
         */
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
    }

}
