/*
 * Shows cart entries with quantity controls and writes each change straight to SQLiteHelper before
 * telling the host. Each row shows the name, quantity and rate, plus a total computed from the
 * quantity and rate strings. The add, remove and delete buttons call incrementCart, decrementCart
 * or removeProduct with the entry's id and unit id. Each then calls
 * OnQuantityChangeListener.onQuantityChanged and refreshes the list; delete also drops the entry
 * from listdata. setListener must be called before any button is tapped, because every handler
 * calls the listener without a null check.
 */
package in.syberia.app.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import in.syberia.app.R;
import in.syberia.app.model.Cart;
import in.syberia.app.model.SQLiteHelper;

import java.util.ArrayList;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {
    /**
     * Set only through setListener and null until then.
     */
    private OnQuantityChangeListener listener;

    private ArrayList<Cart> listdata;
    Context context;
    private int lang;

    public CartAdapter(Context context, ArrayList<Cart> listdata) {
        this.listdata = listdata;
        this.context=context;
    }

    public void setListener(OnQuantityChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public CartAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.cart_row, parent, false);
        CartAdapter.ViewHolder viewHolder = new CartAdapter.ViewHolder(listItem);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CartAdapter.ViewHolder holder, final int position) {

        final Cart cart= listdata.get(position);

        holder.tv_product_name.setText(cart.getName());
        // The quantity string is shown twice: after "Qty :" (for example "Qty :3") and bare in
        // ed_quantity.
        holder.tv_qty.setText("Qty :"+cart.getQuantity());
        holder.ed_quantity.setText(cart.getQuantity());
        holder.tv_rate.setText(cart.getRate());

        // Both strings are parsed as floats, so quantity "3" and rate "12.5" give 37.5, shown as
        // "37.5". A null or non-numeric value throws during bind.
        float total=Float.parseFloat(cart.getQuantity())*Float.parseFloat(cart.getRate());
        holder.tv_total.setText(""+total);

        holder.btn_cart_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored cart changes first, then the host is told, then every row is rebound.
                // listdata is not changed here, so the quantity shown afterwards comes from
                // whatever the Cart objects in the list hold.
                new SQLiteHelper(context).incrementCart(cart.getId(),cart.getUnitID());
                listener.onQuantityChanged(cart);

                notifyDataSetChanged();

            }
        });


        holder.btn_cart_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as add: write the stored decrement, notify the host, then rebind all
                // rows from listdata.
                new SQLiteHelper(context).decrementCart(cart.getId(),cart.getUnitID());
                listener.onQuantityChanged(cart);

                notifyDataSetChanged();

            }
        });

        holder.btn_cart_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was last bound. The final
                // notifyDataSetChanged rebinds every row, so each delete handler captures its
                // current position again.
                new SQLiteHelper(context).removeProduct(cart.getId(),cart.getUnitID());
                listener.onQuantityChanged(cart);
                listdata.remove(position);

                // notifyItemRemoved and notifyItemRangeChanged report the removed row and the
                // shifted rows after it. notifyDataSetChanged then rebinds everything.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, listdata.size());

                notifyDataSetChanged();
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

        public TextView tv_product_name,tv_qty,tv_rate,tv_total;
        public CardView cardView;
        Button btn_cart_add,btn_cart_remove,btn_cart_delete;
        TextView ed_quantity;

        public ViewHolder(View itemView) {
            super(itemView);

            this.cardView = (CardView) itemView.findViewById(R.id.card_view);
            this.tv_product_name = (TextView) itemView.findViewById(R.id.tv_product_name);
           this.tv_qty = (TextView) itemView.findViewById(R.id.tv_qty);
            this.tv_rate = (TextView) itemView.findViewById(R.id.tv_rate);
            this.tv_total = (TextView) itemView.findViewById(R.id.tv_total);
            this.btn_cart_add = (Button) itemView.findViewById(R.id.btn_cart_add);
            this.btn_cart_remove = (Button) itemView.findViewById(R.id.btn_cart_remove);
            this.btn_cart_delete = (Button) itemView.findViewById(R.id.btn_cart_delete);
            this.ed_quantity = (TextView) itemView.findViewById(R.id.ed_quantity);

        }
    }

    /**
     * Implemented by the host to react after an add, remove or delete has been written. It
     * receives the Cart object from the row, not a reloaded one.
     */
    public interface OnQuantityChangeListener {

        void onQuantityChanged(Cart cart);

    }


}
