/*
 * Loads the products for one id passed in the fragment arguments and lists them in a vertical
 * RecyclerView. onCreateView checks the connection through Network and then calls getProducts, or
 * shows a toast and leaves the list empty. getProducts shows a progress dialog and queues an
 * OkHttp GET with the id. It parses the JSON array reply into Product objects, each with a list of
 * ProductPrice units, and installs a new ProductAdapter over that list on the UI thread. The
 * parsed list and adapter live in static fields, so all instances of this fragment share them.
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
import android.widget.Toast;

import com.greycellofp.tastytoast.TastyToast;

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

public class SingleProductFragment extends Fragment {
    /**
     * Replaced by each getProducts call and dismissed in whichever callback fires.
     */
    ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private static RecyclerView.Adapter productAdapter;
    /**
     * Static and shared by every instance; each successful reply assigns a fresh list before
     * parsing into it.
     */
    private static ArrayList<Product> data;
    /**
     * Static; reassigned with a new ProductAdapter each time a reply parses without error.
     */
    private static RecyclerView.Adapter adapter;
    private RecyclerView productsRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_single_product, container, false);

        // No adapter is set here; the list stays empty until a reply has been parsed.
        productsRecyclerView = (RecyclerView) view.findViewById(R.id.productsRecyclerView);
        productsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        productsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // checking connection
        if (Network.isNetworkAvailable(getActivity())){
            // getArguments() must be non-null and should carry product_id; with no arguments this
            // line throws NullPointerException.
            getProducts(getArguments().getString("product_id"));
        } else {
            TastyToast.makeText(getActivity(), "No Network Available", TastyToast.STYLE_MESSAGE).show();
        }

        return view;
    }


    public void getProducts(String id){
        // show progress dialog
        progressDialog = new ProgressDialog(getActivity());
        // Cancelable, so Back hides the dialog while the request carries on and may still fill the
        // list.
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Products loading ...");
        progressDialog.show();


        OkHttpClient client = new OkHttpClient();
        // HttpUrl.parse returns null for an invalid Config.GET_SINGLE_PRODUCT, and newBuilder
        // would then throw NullPointerException.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Config.GET_SINGLE_PRODUCT).newBuilder();
        urlBuilder.addQueryParameter("id",id);

        String url = urlBuilder.build().toString();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // The callbacks below run on an OkHttp worker thread, not the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                System.out.println("Product Search Request Failed.");
                // On failure the dialog is closed and nothing is shown in the list.
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Dismissed before the status check so the dialog closes for error replies too.
                progressDialog.dismiss();
                if (!response.isSuccessful()) {
                    response.close();
                    // The response is closed before throwing, and no adapter is set.
                    throw new IOException("Error : " + response);
                } else {
                    System.out.println("Product Search Request Successful.");
                    // string() reads and closes the body, so the print below reuses jsonData
                    // rather than reading the body again.
                    String jsonData = response.body().string();
                    System.out.println("products data="+jsonData);
                    // A new list on each reply, so a second call replaces the earlier results
                    // rather than appending to them.
                    data = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(jsonData);

                        // One Product per array element, in server order; an empty array yields an
                        // adapter with no rows.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            System.out.println("id="+jsonObject.getString("id"));
                            Product product = new Product();
                            // getString throws JSONException when any of these keys is absent,
                            // which stops the whole parse at that element.
                            product.setId(jsonObject.getString("id"));
                            product.setName(jsonObject.getString("product_name"));
                            product.setImage(jsonObject.getString("product_image"));
                            product.setDescription(jsonObject.getString("product_description"));
                            // The product's own price is fixed at "0" and its unit name at ""; the
                            // real prices come from the units list.
                            product.setPrice("0");
                            product.setCategoryID(jsonObject.getString("category_id"));
                            product.setCategoryName(jsonObject.getString("category_name"));
                            product.setSubCategoryID(jsonObject.getString("sub_category_id"));
                            product.setSubCategoryName(jsonObject.getString("sub_category_name"));
                            product.setUnitName("");

                            // product price
                            JSONArray unitArray = jsonObject.optJSONArray("units");
                            ArrayList<ProductPrice> productPrices = new ArrayList<>();
                            // optJSONArray gives null when units is missing or not an array, and
                            // the null test in the loop condition then gives the product an empty
                            // price list instead of an error.
                            for(int unit_index=0;unitArray!=null && unit_index<unitArray.length();unit_index++){
                                // Each unit needs all five keys; e.g. a units array of two objects
                                // yields two ProductPrice entries in the same order.
                                JSONObject unitObject = unitArray.getJSONObject(unit_index);
                                ProductPrice productPrice = new ProductPrice();
                                productPrice.setUnitID(unitObject.getString("unit_id"));
                                productPrice.setUnitName(unitObject.getString("unit_name"));
                                productPrice.setPrice(unitObject.getString("price"));
                                productPrice.setDiscount(unitObject.getString("discount"));
                                productPrice.setDiscountedPrice(unitObject.getString("discounted_price"));
                                productPrices.add(productPrice);
                            }
                            product.setProductPrices(productPrices);

                            data.add(product);
                        }

                        // The adapter is rebuilt on the UI thread because this callback runs on a
                        // background thread.
                        // The user may have left this screen before the reply came.
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // setting data
                                adapter = new ProductAdapter(getActivity(), data);
                                // setAdapter binds the fresh adapter; notifyDataSetChanged then
                                // asks it to redraw every row.
                                productsRecyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } catch (JSONException e) {
                        Log.e("log_tag", "Error parsing data " + e.toString());
                        // On a parse error, no adapter is set, so products parsed before the bad
                        // entry are not shown; only the toast appears.
                        // The user may have left this screen before the reply came.
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),"Data Problem",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
            }
        });
    }
}
