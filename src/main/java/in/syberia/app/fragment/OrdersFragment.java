/*
 * Lists the signed-in user's orders in a RecyclerView, with an empty-state layout shown in place
 * of the list until results arrive. onCreateView sets up the list, shows the empty state and, if
 * Network reports a connection, reads "uid" from YourPreference and passes it to getOrders.
 * getOrders shows a cancelable progress dialog and fetches the orders as a JSON array with OkHttp.
 * It builds Order objects into the static data list and, back on the UI thread, attaches a new
 * OrderAdapter and chooses list or empty state by whether the list is empty. The dialog is
 * dismissed on a failure and on any response.
 */
package in.syberia.app.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import in.syberia.app.R;
import in.syberia.app.adapter.OrderAdapter;
import in.syberia.app.model.Config;
import in.syberia.app.model.Network;
import in.syberia.app.model.Order;
import in.syberia.app.model.StringOperation;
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

public class OrdersFragment extends Fragment {


    private RecyclerView recyclerView;
    /**
     * Static, as is data, so every OrdersFragment instance shares the same adapter and list; each
     * successfully parsed reply reassigns both.
     */
    private static RecyclerView.Adapter adapter;
    private static ArrayList<Order> data;
    /**
     * Created anew by each getOrders call and dismissed from the OkHttp callback thread.
     */
    ProgressDialog progressDialog;
    LinearLayout ly_empty_state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("inside orders fragment");
        getActivity().setTitle("Orders");
        View view = inflater.inflate(R.layout.fragment_orders, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ly_empty_state = (LinearLayout) view.findViewById(R.id.ly_empty_state);
        // Starts in the empty state, so missing network or a failed request leaves the placeholder
        // visible rather than a blank list.
        setStatus(1);
        if (Network.isNetworkAvailable(getActivity())) {
            getOrders(YourPreference.getInstance(getActivity()).getData("uid"));

        }
        return view;
    }

    // 1 shows the empty state, any other value shows the list
    private void setStatus(int status) {
        // Both views are toggled together, so after each call exactly one of the list and the
        // placeholder is visible.
        if (status == 1) {
            recyclerView.setVisibility(View.GONE);
            ly_empty_state.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            ly_empty_state.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after onCreateView has bound recyclerView and ly_empty_state, since the UI-thread
     * runnable uses both; user_id is sent as the "id" query parameter.
     */
    public void getOrders(String user_id) {

        // setCancelable(true) lets the user dismiss the dialog with back; the enqueued request
        // keeps running either way.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Orders loading ...");
        progressDialog.show();

        final OkHttpClient client = new OkHttpClient();
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Config.GET_ORDERS).newBuilder();
        urlBuilder.addQueryParameter("id", user_id);

        String url = urlBuilder.build().toString();

        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                System.out.println("Order Search Request Failed.");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Dismissed before the status check so the dialog closes even when the response is
                // rejected just below.
                progressDialog.dismiss();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Error : " + response);
                }
                System.out.println("Order Search Request Successful.");
                String body = response.body().string();
                System.out.println("search data=" + body);
                // The static list is replaced before parsing, so if parsing fails partway, data
                // holds only the orders read before the error while the attached adapter keeps
                // whatever it showed before.
                data = new ArrayList<>();
                try {
                    JSONArray a = new JSONArray(body);

                    for (int i = 0; i < a.length(); i++) {
                        JSONObject o = a.getJSONObject(i);
                        System.out.println("id=" + o.getString("id"));
                        Order order = new Order();
                        order.setId(o.getString("id"));
                        order.setOrderedAt(o.getString("ordered_at"));
                        order.setPaymentType(o.getString("payment_type"));
                        order.setDeliveryType(o.getString("delivery_type"));
                        // The "estimate_delivery_time" key must exist, because getString throws
                        // before StringOperation.checkNull is reached.
                        order.setEstimateDeliveryTime(StringOperation.checkNull(o.getString("estimate_delivery_time"), "-"));
                        order.setStatus(o.getString("order_status"));

                        //Add your values to your `ArrayList`.
                        data.add(order);
                    }


                    // The user may have left this screen before the reply came.
                    if (getActivity() == null) return;
                    // Adapter creation and visibility changes must happen on the main thread; the
                    // runnable reads the static data field at the moment it runs.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter = new OrderAdapter(getActivity(), data);
                            recyclerView.setAdapter(adapter);
                            // A reply of [] gives an empty list and keeps the placeholder; one or
                            // more orders switches to the list.
                            if (data.isEmpty()) {
                                setStatus(1);
                            } else {
                                setStatus(2);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    });


                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                    // The user may have left this screen before the reply came.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shown only on a parse failure; the list or placeholder stays as it
                            // was.
                            Toast.makeText(getActivity(), "JsonArray fail", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
