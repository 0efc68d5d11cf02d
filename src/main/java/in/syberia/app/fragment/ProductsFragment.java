/*
 * Loads the products for the "category_id" and "sub_category_id" arguments when a network is
 * available. onCreateView binds views, shows the empty-state layout, calls getProducts and wires
 * the button to CartActivity. getProducts shows a progress dialog and fetches a JSON array with
 * OkHttp. It builds each Product with its per-unit ProductPrice list into the static data list. On
 * the UI thread it attaches a new ProductAdapter and chooses list or empty state by whether any
 * products came back. Request failures and rejected statuses leave the empty state in place.
 */
package in.syberia.app.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import in.syberia.app.CartActivity;
import in.syberia.app.R;
import in.syberia.app.adapter.ProductAdapter;
import in.syberia.app.model.Config;
import in.syberia.app.model.Network;
import in.syberia.app.model.Product;
import in.syberia.app.model.ProductPrice;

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
 * Lists the products of one category and sub-category, with a button that opens the cart.
 */
public class ProductsFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Static, as is data, so all instances share them; each successfully parsed reply replaces
     * both.
     */
    private static RecyclerView.Adapter adapter;
    private static ArrayList<Product> data;
    /**
     * Created per getProducts call and dismissed from the OkHttp callback thread.
     */
    ProgressDialog progressDialog;
    AppCompatButton products_btn_place;
    LinearLayout ly_empty_state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("inside products fragment");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_products, container, false);
        getActivity().setTitle("Products");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        products_btn_place = (AppCompatButton) view.findViewById(R.id.products_btn_place);
        ly_empty_state = (LinearLayout) view.findViewById(R.id.ly_empty_state);
        // The placeholder is shown from the start, so no network or a failed fetch leaves it
        // visible rather than a blank list.
        setStatus(1);
        if (Network.isNetworkAvailable(getActivity())) {
            Bundle bundle = getArguments();

            // The arguments must carry both keys; each value is sent as its own query parameter.
            getProducts(bundle.getString("category_id"), bundle.getString("sub_category_id"));

        }


        // The button opens the cart whether or not any products loaded.
        products_btn_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through getActivity(), so the cart opens as a new activity above the
                // current one.
                Intent intent = new Intent(getActivity(), CartActivity.class);
                getActivity().startActivity(intent);
            }
        });


        return view;
    }


    // 1 shows the empty state, any other value shows the list
    private void setStatus(int status) {
        // After each call exactly one of the list and the placeholder is visible; setStatus(2),
        // for instance, hides ly_empty_state and shows the list.
        if (status == 1) {
            recyclerView.setVisibility(View.GONE);
            ly_empty_state.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            ly_empty_state.setVisibility(View.GONE);
        }
    }


    /**
     * Only delegates to the superclass; loading happens in onCreateView, so coming back to this
     * fragment without recreating its view does not fetch again.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends category_id and sub_category_id as separate query parameters, so 3 and 7 end the URL
     * with ?category_id=3&sub_category_id=7, then enqueues the call so the callbacks run off the
     * main thread.
     */
    public void getProducts(String category_id, String sub_category_id) {
        progressDialog = new ProgressDialog(getActivity());
        // Cancelable, so back closes the dialog while the request still runs.
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Products loading ...");
        progressDialog.show();

        final OkHttpClient client = new OkHttpClient();
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Config.GET_HOME_PRODUCTS_WITH_CATEGORY).newBuilder();
        urlBuilder.addQueryParameter("category_id", category_id);
        urlBuilder.addQueryParameter("sub_category_id", sub_category_id);

        String url = urlBuilder.build().toString();

        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                System.out.println("Product Search Request Failed.");
                // On a failure the placeholder set in onCreateView stays visible.
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Dismissed before the status check so the dialog closes whether or not the
                // response is accepted.
                progressDialog.dismiss();
                if (!response.isSuccessful()) {
                    response.close();
                    // A non-2xx status closes the response and throws, so parsing and the view
                    // update are skipped.
                    throw new IOException("Error : " + response);
                }
                System.out.println("Product Search Request Successful.");
                String body = response.body().string();
                System.out.println("products data=" + body);
                // Replaced before parsing, so a failure partway leaves this static list with only
                // the products read before the error.
                data = new ArrayList<>();
                try {
                    JSONArray a = new JSONArray(body);

                    for (int i = 0; i < a.length(); i++) {
                        JSONObject o = a.getJSONObject(i);
                        System.out.println("id=" + o.getString("id"));
                        Product product = new Product();
                        product.setId(o.getString("id"));
                        product.setName(o.getString("product_name"));
                        product.setImage(o.getString("product_image"));
                        product.setDescription(o.getString("product_description"));
                        // Price and unit name at product level are set to "0" and empty; the
                        // per-unit amounts go in the ProductPrice list built below.
                        product.setPrice("0");
                        product.setCategoryID(o.getString("category_id"));
                        product.setCategoryName(o.getString("category_name"));
                        product.setSubCategoryID(o.getString("sub_category_id"));
                        product.setSubCategoryName(o.getString("sub_category_name"));
                        product.setUnitName("");
                        // optJSONArray gives null when "units" is absent or not an array; such a
                        // product then has no units, as with an empty array.
                        JSONArray jsonArray = o.optJSONArray("units");
                        ArrayList<ProductPrice> productPrices = new ArrayList<>();

                        // The null check is part of the loop condition, so an absent "units" key
                        // runs zero iterations; three unit objects give three ProductPrice entries
                        // in the same order.
                        for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
                            JSONObject u = jsonArray.getJSONObject(j);
                            ProductPrice productPrice = new ProductPrice();
                            // All five unit keys are required; a missing one throws JSONException,
                            // drops the whole reply and shows the toast instead of the list.
                            productPrice.setUnitID(u.getString("unit_id"));
                            productPrice.setUnitName(u.getString("unit_name"));
                            productPrice.setPrice(u.getString("price"));
                            productPrice.setDiscount(u.getString("discount"));
                            productPrice.setDiscountedPrice(u.getString("discounted_price"));
                            productPrices.add(productPrice);
                        }
                        product.setProductPrices(productPrices);

                        //Add your values to your `ArrayList`.
                        data.add(product);
                    }

                    // The user may have left this screen before the reply came.
                    if (getActivity() == null) return;
                    // Adapter and visibility changes must run on the main thread; the runnable
                    // reads the static data field at the moment it runs.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A fresh adapter over the new list is attached each time, so the
                            // previous list is replaced rather than appended to.
                            adapter = new ProductAdapter(getActivity(), data);
                            recyclerView.setAdapter(adapter);

                            // A reply of [] keeps the placeholder; any product switches to the
                            // list.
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

                            // Shown only on a parse failure; the view state set before,
                            // placeholder or an earlier list, stays as it is.
                            Toast.makeText(getActivity(), "Data Problem", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

}
