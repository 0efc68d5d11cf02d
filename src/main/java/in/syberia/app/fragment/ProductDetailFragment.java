/*
 * Shows the details of one product, fetched by the "product_id" argument. onCreateView sets up the
 * RecyclerView and, if Network reports a connection, calls getProductDetails; otherwise it shows a
 * TastyToast message. getProductDetails shows a progress dialog and fetches a JSON array with
 * OkHttp. It turns each element into a Product carrying its list of per-unit ProductPrice entries.
 * On the UI thread it attaches a ProductDetailsAdapter over the static data list. A parse failure
 * shows a toast; a request failure only closes the dialog.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.greycellofp.tastytoast.TastyToast;

import in.syberia.app.R;
import in.syberia.app.adapter.ProductDetailsAdapter;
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

public class ProductDetailFragment extends Fragment {
    private RecyclerView productsRecyclerView;
    private static RecyclerView.Adapter productAdapter;
    /**
     * Static, so shared by every instance of this class and replaced by each completed fetch.
     */
    private static ArrayList<Product> data;

    private RecyclerView recyclerView;
    /**
     * Static; reassigned to a new ProductDetailsAdapter each time a reply parses without error.
     */
    private static RecyclerView.Adapter adapter;

    ImageView imageView;
    TextView tv_name, tv_price, tv_offer_price, tv_category_name, tv_quantity;
    ProgressDialog progressDialog;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_detail, container, false);

        // The layout's recyclerView is bound here as productsRecyclerView, and the results adapter
        // is attached to it.
        productsRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        productsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        productsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (Network.isNetworkAvailable(getActivity())) {
            // Read only when a network is present; the arguments must carry "product_id".
            Bundle bundle = getArguments();
            getProductDetails(bundle.getString("product_id"));
        } else {

            TastyToast.makeText(getActivity(), "No Network Available", TastyToast.STYLE_MESSAGE).show();
        }

        return view;
    }


    /**
     * product_id becomes the "id" query parameter; the call is enqueued, so both callbacks run on
     * an OkHttp worker thread and must post any UI work to the main thread.
     */
    public void getProductDetails(String product_id) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Products loading ...");
        // Cancelable, so the user can close it with back while the request goes on.
        progressDialog.show();

        final OkHttpClient client = new OkHttpClient();
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Config.GET_PRODUCT_DETAIL).newBuilder();
        urlBuilder.addQueryParameter("id", product_id);

        String url = urlBuilder.build().toString();

        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                System.out.println("Product Search Request Failed.");
                // A failure leaves the list without an adapter; only the stack trace and a console
                // line record it.
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Dismissed first so the dialog closes for both accepted and rejected responses.
                progressDialog.dismiss();
                if (!response.isSuccessful()) {
                    response.close();
                    // A non-2xx status closes the response and throws, so nothing below runs for
                    // it.
                    throw new IOException("Error : " + response);
                }
                System.out.println("Product Search Request Successful.");
                String body = response.body().string();
                System.out.println("products data=" + body);
                // Replaced before parsing, so a parse failure leaves this static list holding only
                // the products read before the error.
                data = new ArrayList<>();
                try {
                    JSONArray a = new JSONArray(body);

                    for (int i = 0; i < a.length(); i++) {
                        JSONObject o = a.getJSONObject(i);
                        System.out.println("id=" + o.getString("id"));
                        final Product product = new Product();
                        product.setId(o.getString("id"));
                        product.setName(o.getString("product_name"));
                        product.setImage(o.getString("product_image"));
                        product.setDescription(o.getString("product_description"));
                        // The product-level price and unit name are fixed to "0" and empty; the
                        // per-unit amounts are carried in the ProductPrice list built below.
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

                        // The null check sits in the loop condition, so an absent "units" key runs
                        // zero iterations; a units array of two objects yields two ProductPrice
                        // entries in the same order.
                        for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
                            JSONObject u = jsonArray.getJSONObject(j);
                            ProductPrice productPrice = new ProductPrice();
                            // Each unit needs all five keys; a missing one throws JSONException,
                            // abandons the whole reply and shows the toast instead of setting an
                            // adapter.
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
                    // Adapter work must run on the main thread; the runnable reads the static data
                    // field at the moment it runs.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if(data!=null) {
                                // A new adapter over the just-parsed list is built each time
                                // rather than updating the previous one.
                                adapter = new ProductDetailsAdapter(getActivity(), data);
                                productsRecyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    });


                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                    // The user may have left this screen before the reply came.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The toast is the only sign of a parse failure; the list keeps
                            // whatever adapter it had.
                            Toast.makeText(getActivity(), "Data Problem", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

}
