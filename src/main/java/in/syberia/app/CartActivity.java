/*
 * Displays the cart in a RecyclerView, with a total, an order button and an empty-state view.
 * getList reads the rows from SQLite, sets the button's enabled state and shows the sum of
 * quantity times rate. getCart reads the table again to choose between the list and the empty
 * view. CartAdapter reports quantity changes through onQuantityChanged, which rebuilds everything
 * and announces the change on GlobalBus. The activity is registered on that bus only between
 * onStart and onStop.
 */
package in.syberia.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.syberia.app.adapter.CartAdapter;
import in.syberia.app.model.Cart;
import in.syberia.app.model.GlobalBus;
import in.syberia.app.model.MessageEvent;
import in.syberia.app.model.SQLiteHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the cart rows stored in SQLite. The rows, the total, the order button and the empty state
 * are recomputed whenever a row's quantity changes.
 */
public class CartActivity extends AppCompatActivity implements CartAdapter.OnQuantityChangeListener {
    private RecyclerView recyclerView;

    /**
     * Static, so these references are shared by every instance of the activity.
     */
    private static RecyclerView.Adapter adapter;
    private static ArrayList<Cart> data = null;
    private static ArrayList<Cart> tempList=null;
    Button cart_btn_place;
    LinearLayout ly_empty_state;
    TextView tv_total;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        cart_btn_place=(Button)findViewById(R.id.cart_btn_place);
        ly_empty_state=(LinearLayout)findViewById(R.id.ly_empty_state);
        tv_total=(TextView)findViewById(R.id.tv_total);

        // getList writes to tv_total and cart_btn_place, so it must run after those views are
        // bound above.
        data=getList();
         adapter = new CartAdapter(CartActivity.this,data);
        ((CartAdapter) adapter).setListener(CartActivity.this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        cart_btn_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reaching this requires at least one cart row, because getList disables the
                // button when the table is empty.
                Intent intent = new Intent(CartActivity.this, ConfirmActivity.class);
                startActivity(intent);

            }
        });

        setTitle("Cart");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The empty view shows first; getCart then switches to the list if the table has rows.
        setStatus(1);
        getCart();
    }
    /**
     * 1 shows the empty-state layout; any other value shows the list.
     */
    private void setStatus(int status)
    {
        if (status==1)
        {
            recyclerView.setVisibility(View.GONE);
            ly_empty_state.setVisibility(View.VISIBLE);
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
            ly_empty_state.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void getCart()
    {
        adapter=null;
        // This is a separate database read from the one in getList, used only to decide which view
        // is visible.
        tempList= new SQLiteHelper(CartActivity.this).getAllCart();
        if (tempList.isEmpty())
        {
            setStatus(1);
        }
        else
        {
            setStatus(2);
        }
    }
    private ArrayList<Cart> getList()
    {
        adapter=null;
        tempList= new SQLiteHelper(CartActivity.this).getAllCart();
        if(tempList.size()>0) {

            cart_btn_place.setEnabled(true);

        }
        else
        {
            cart_btn_place.setEnabled(false);
        }

        // Quantity and rate are stored as strings and parsed here, so a non-numeric value throws
        // NumberFormatException. For example, rows (2, 49.5) and (1, 10) give 2*49.5 + 1*10 =
        // 109.0, shown as "Total :109.0".
        float total=0;
        for(int i=0;i<tempList.size();i++)
        {
            total+=(Float.parseFloat(tempList.get(i).getQuantity())*Float.parseFloat(tempList.get(i).getRate()));
        }
        tv_total.setText("Total :"+total);
        if(adapter!=null)
        {
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }

        return tempList;
    }

    @Override
    public void onQuantityChanged(Cart cartModel)
    {
        // Re-reads the database, then shows its rows, total, button state and empty state. A new
        // adapter takes the rows, so the delete handler's removal from the old list shows nowhere.
        data = getList();
        getCart();
        adapter = new CartAdapter(CartActivity.this, data);
        ((CartAdapter) adapter).setListener(CartActivity.this);
        recyclerView.setAdapter(adapter);
        // tell the subscribers that the cart changed
        GlobalBus.getBus().post(new MessageEvent("event"));
    }
    @Subscribe
    public void getMessage(MessageEvent m)
    {
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so events are delivered only while the
        // activity is started.
        GlobalBus.getBus().register(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        GlobalBus.getBus().unregister(this);
    }
}
