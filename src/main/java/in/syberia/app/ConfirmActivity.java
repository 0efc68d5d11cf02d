/*
 * Shows the signed-in customer's saved delivery addresses and sends the local cart as an order to
 * the one the customer picks. Each resume fetches the addresses for the "uid" in YourPreference
 * and gives them to an AddressManagerAdapter, whose item clicks come back through onDeliverItem,
 * which calls placeOrder. Both requests complete on OkHttp's background threads, so their view
 * changes and toasts are posted with runOnUiThread. An accepted order empties the cart, starts
 * MainActivity with the screens above it cleared and finishes this one.
 */
package in.syberia.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import in.syberia.app.adapter.AddressManagerAdapter;
import in.syberia.app.model.AddressManager;
import in.syberia.app.model.Config;
import in.syberia.app.model.Network;
import in.syberia.app.model.OrderDetail;
import in.syberia.app.model.SQLiteHelper;
import in.syberia.app.model.YourPreference;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout: lists the customer's saved addresses and places the cart's order to the one chosen.
 */
public class ConfirmActivity extends AppCompatActivity implements AddressManagerAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    /**
     * Opens AddressManagerActivity; onResume reloads the list when the customer comes back from
     * it.
     */
    Button confirm_btn_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        setTitle("Deliver to");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        confirm_btn_add = (Button) findViewById(R.id.confirm_btn_add);
        confirm_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConfirmActivity.this, AddressManagerActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded each time the screen shows, so an address added or edited meanwhile is listed.
        if (Network.isNetworkAvailable(this)) {
            // getData returns "" for a key never saved, so without a session the request goes out
            // with an empty id.
            getAddresses(YourPreference.getInstance(this).getData("uid"));
        } else {
            Toast.makeText(this, "Connection Problem", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up returns like Back rather than starting a parent screen.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requests the customer's addresses with the id as the "id" query parameter and replaces the
     * list's adapter with the parsed reply; it returns before the reply arrives.
     */
    public void getAddresses(String customerId) {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Config.GET_ADDRESS_MANAGER).newBuilder();
        urlBuilder.addQueryParameter("id", customerId);
        Request request = new Request.Builder().url(urlBuilder.build().toString()).build();

        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request only logs; the list keeps whatever adapter it had.
                e.printStackTrace();
                System.out.println("Address Request Failed.");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A reply outside 2xx ends the callback here, before the body is read, leaving the
                // list unchanged.
                if (!response.isSuccessful()) {
                    throw new IOException("Error : " + response);
                }
                String body = response.body().string();
                final ArrayList<AddressManager> data = new ArrayList<>();
                // Every element must be an object with the five string keys read below; one
                // missing key throws and drops the whole list, because setAdapter is skipped along
                // with the rest of the loop.
                try {
                    JSONArray array = new JSONArray(body);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        AddressManager addressManager = new AddressManager();
                        addressManager.setId(o.getString("id"));
                        addressManager.setAddress(o.getString("address"));
                        addressManager.setArea(o.getString("area"));
                        addressManager.setCity(o.getString("city"));
                        addressManager.setMobile(o.getString("mobile"));
                        data.add(addressManager);
                    }
                    // RecyclerView may only change on the UI thread; the activity is passed as the
                    // adapter's OnItemClickListener, the interface that declares onDeliverItem.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setAdapter(new AddressManagerAdapter(ConfirmActivity.this, data, ConfirmActivity.this));
                        }
                    });
                } catch (JSONException e) {
                    System.out.println("JSON Fail.");
                }
            }
        });
    }

    /**
     * Places the order for the tapped address's id, or shows a toast when no network is connected.
     */
    @Override
    public void onDeliverItem(AddressManager item) {
        if (Network.isNetworkAvailable(this)) {
            placeOrder(YourPreference.getInstance(this).getData("uid"), item.getId());
        } else {
            Toast.makeText(this, "Connection Problem", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the local cart into a JSON array, sends it with both ids as query parameters, and
     * treats only a reply whose "code" is "1" as success.
     */
    public void placeOrder(String customerId, String addressId) {
        // The order's lines are the cart's rows: product id, name, quantity and rate.
        JSONArray items = new JSONArray();
        try {
            // An empty cart still sends an order, with items as "[]".
            for (OrderDetail line : new SQLiteHelper(this).getLocalCart()) {
                JSONObject o = new JSONObject();
                o.put("product_id", line.getOrderID());
                o.put("product_name", line.getProductName());
                o.put("quantity", line.getQuantity());
                o.put("rate", line.getRate());
                items.put(o);
            }
        } catch (JSONException e) {
            System.out.println("JSON Fail.");
        }
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Config.SAVE_ORDER).newBuilder();
        urlBuilder.addQueryParameter("customer_id", customerId);
        urlBuilder.addQueryParameter("address_id", addressId);
        // The whole array is URL-encoded as one parameter; a single row gives
        // [{"product_id":"2","product_name":"Brown Rice","quantity":"1","rate":"90"}], the shape
        // AccountTest submits.
        urlBuilder.addQueryParameter("items", items.toString());
        Request request = new Request.Builder().url(urlBuilder.build().toString()).build();

        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                showToast("Order not placed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                boolean saved = false;
                try {
                    // saved needs both a 2xx status and a JSON object whose "code" is "1": a 500,
                    // {"code":"0"}, a body without "code" or a body that is not an object all
                    // leave it false.
                    saved = response.isSuccessful() && new JSONObject(body).getString("code").equals("1");
                } catch (JSONException e) {
                    System.out.println("JSON Fail.");
                }
                if (!saved) {
                    showToast("Order not placed");
                    return;
                }
                // Emptied on this background thread before the UI work is posted, so the cart is
                // already clear when MainActivity starts.
                new SQLiteHelper(ConfirmActivity.this).emptyCart();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ConfirmActivity.this, "Order placed", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ConfirmActivity.this, MainActivity.class);
                        // CLEAR_TOP removes the screens stacked above an existing MainActivity, so
                        // Back from it does not come back to checkout.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Shows a toast from any thread by posting to the UI thread, which the OkHttp callbacks need
     * because they run elsewhere.
     */
    private void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ConfirmActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
