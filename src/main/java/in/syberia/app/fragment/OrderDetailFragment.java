/*
 * Shows the ordered date, delivery type, payment type and status of one order. onCreateView binds
 * the four text views and, when Network reports a connection, passes the "order_id" argument to
 * getOrdersInfo. getOrdersInfo fetches the order with OkHttp on a background thread and parses the
 * reply as a JSON array. Each element goes to setData, which moves to the UI thread to fill the
 * views. With no network, nothing is requested and the views keep their layout text.
 */
package in.syberia.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.syberia.app.R;
import in.syberia.app.model.Config;
import in.syberia.app.model.Network;
import in.syberia.app.model.Order;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailFragment extends Fragment {

    /**
     * Bound in onCreateView and written only from the runnable that setData posts to the UI
     * thread, so getOrdersInfo must not run before they are bound.
     */
    TextView tv_delivery_type, tv_payment_type, tv_status, tv_ordered_date;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_detail, container, false);
        getActivity().setTitle("Order Details");
        tv_ordered_date = (TextView) view.findViewById(R.id.tv_ordered_date);
        tv_delivery_type = (TextView) view.findViewById(R.id.tv_delivery_type);
        tv_payment_type = (TextView) view.findViewById(R.id.tv_payment_type);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        // The arguments must carry "order_id"; it is read only when a network is present.
        Bundle bundle = getArguments();

        if (Network.isNetworkAvailable(getActivity())) {
            getOrdersInfo(bundle.getString("order_id"));

        }

        return view;
    }




    /**
     * Builds the GET URL by adding order_id as the "id" query parameter, so an id of 42 ends the
     * URL with ?id=42, and enqueues the call so the callbacks run off the main thread; a failed
     * request is only logged and the screen stays unchanged.
     */
    public void getOrdersInfo(final String order_id) {
        final OkHttpClient client = new OkHttpClient();
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Config.GET_ORDER_INFO).newBuilder();
        urlBuilder.addQueryParameter("id", order_id);

        String url = urlBuilder.build().toString();

        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                System.out.println("Order Search Request Failed.");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status closes the response and throws, so no parsing or UI update
                // happens for it.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Error : " + response);
                }
                System.out.println("Order Search Request Successful.");

                String body = response.body().string();
                System.out.println("search data=" + body);
                try {
                    // The body must be a JSON array even for a single order; an object or other
                    // text lands in the JSONException branch and shows the toast instead.
                    JSONArray a = new JSONArray(body);

                    // Each element overwrites the same four views, so with two orders in the array
                    // the second one's values are what stay on screen; an empty array leaves the
                    // views as they were.
                    for (int i = 0; i < a.length(); i++) {
                        JSONObject o = a.getJSONObject(i);
                        System.out.println("id=" + o.getString("id"));
                        Order order = new Order();
                        order.setId(o.getString("id"));
                        // getString throws if any of these keys is missing, which ends the loop
                        // and skips setData for that element and every later one.
                        order.setOrderedAt(o.getString("ordered_at"));
                        order.setPaymentType(o.getString("payment_type"));
                        order.setDeliveryType(o.getString("delivery_type"));
                        order.setStatus(o.getString("order_status"));

                        setData(order);
                    }
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                    // The user may have left this screen before the reply came.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "JsonArray fail", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Called from the OkHttp callback thread, so the fields are posted to the UI thread because
     * the text views must only be touched on the main thread.
     */
    public void setData(final Order order) {
        // The user may have left this screen before the reply came.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_ordered_date.setText(order.getOrderedAt());
                tv_delivery_type.setText(order.getDeliveryType());
                tv_payment_type.setText(order.getPaymentType());
                tv_status.setText(order.getStatus());
            }
        });
    }
}
