/*
 * Lets the user enter or edit a delivery address and send it to the server. The text fields are
 * prefilled from intent extras. The city spinner is filled from a server list fetched when the
 * screen opens. Picking a city writes the static s_city, and saveAddress later reads it, so the
 * spinner must be filled and a city selected before saving. Both requests run through OkHttp's
 * enqueue, whose callbacks run off the UI thread, so every view change inside them goes through
 * runOnUiThread. A response with code "1" closes the screen.
 */
package in.syberia.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import in.syberia.app.adapter.SpinnerAdapter;
import in.syberia.app.model.Config;
import in.syberia.app.model.Network;
import in.syberia.app.model.RowItem;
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

public class AddressManagerActivity extends AppCompatActivity {
    AppCompatButton add_btn_cancel;
    AppCompatButton add_btn_save;
    private Spinner sp_city;
    /**
     * Holds the parsed city list; getCity replaces it with a new list on each successful response,
     * before the JSON is parsed.
     */
    private static ArrayList<RowItem> data_city;
    private SpinnerAdapter sa_city;
    AppCompatEditText ed_mobile,ed_address,ed_area;
    /**
     * Title of the city last selected in the spinner, sent by saveAddress as the "city" parameter;
     * being static, it keeps its value across instances of this screen.
     */
    static String s_city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        setTitle("Add/Update Address");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        sp_city = (Spinner)findViewById(R.id.sp_city);
        sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Items come from the SpinnerAdapter built over data_city, so each one is a
                // RowItem whose title is the city name.
                RowItem item = (RowItem)adapterView.getItemAtPosition(i);
                s_city=item.getTitle();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ed_mobile = (AppCompatEditText)findViewById(R.id.ed_mobile);
        ed_address = (AppCompatEditText)findViewById(R.id.ed_address);
        ed_area = (AppCompatEditText)findViewById(R.id.ed_area);

        add_btn_save = (AppCompatButton)findViewById(R.id.add_btn_save);
        add_btn_cancel = (AppCompatButton)findViewById(R.id.add_btn_cancel);

        Intent intent = getIntent();
        // addressId and saveType are passed unchanged to saveAddress; they are final so the click
        // listener can capture them.
        final String addressId = intent.getStringExtra("add_id");
        final String saveType = intent.getStringExtra("saveType");
        // An edit arrives with the current values in these extras; a new address may leave them
        // unset.
        ed_address.setText(intent.getStringExtra("address"));
        ed_area.setText(intent.getStringExtra("area"));
        ed_mobile.setText(intent.getStringExtra("mobile"));


        add_btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on each tap; when offline only a toast appears and no
                // request is sent.
                if (Network.isNetworkAvailable(AddressManagerActivity.this)) {
                    YourPreference yourPreference = YourPreference.getInstance(AddressManagerActivity.this);
                    // The customer id is the value stored under "uid" in the app preferences.
                    String customerId = yourPreference.getData("uid");
                    saveAddress(customerId,saveType,addressId);
                }
                else
                {
                    Toast.makeText(AddressManagerActivity.this, "Connection Problem", Toast.LENGTH_SHORT).show();
                }
            }
        });
        add_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Cities are requested only if the device is online when the screen is created; otherwise
        // the spinner stays empty and nothing retries.
        if (Network.isNetworkAvailable(AddressManagerActivity.this)) {
            getCity();
        }
        else
        {
            Toast.makeText(AddressManagerActivity.this, "Connection Problem", Toast.LENGTH_SHORT).show();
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

    /**
     * Downloads the city list as a JSON array of objects with "id" and "name", turns each into a
     * RowItem, and binds the result to the spinner on the UI thread.
     */
    public void getCity()
    {
        OkHttpClient client = new OkHttpClient();
        Request request =new Request.Builder()
                .url(Config.GET_CITIES)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                System.out.println("City Request Failed.");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On an HTTP error status the body is closed and an exception is thrown inside the
                // callback, so the spinner is never filled.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Error : " + response);
                }
                System.out.println("City Request Successful.");

                // string() reads and consumes the body, so it is read exactly once here.
                final String data = response.body().string();

                data_city=new ArrayList<>();
                try {
                    // For example, [{"id":"7","name":"CityA"}] yields one RowItem with id "7" and
                    // title "CityA"; a missing key throws JSONException and skips the spinner
                    // update.
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);

                        System.out.println("id=" +obj.getString("id") );

                        RowItem item = new RowItem();
                        item.setId(obj.getString("id"));
                        item.setTitle(obj.getString("name"));
                        data_city.add(item);
                    }

                    // The adapter is attached only after the whole array has parsed, and only on
                    // the UI thread because it touches views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sa_city = new SpinnerAdapter(AddressManagerActivity.this, data_city);
                            sp_city.setAdapter(sa_city);
                            sa_city.notifyDataSetChanged();
                            // An edit keeps the address's city: select the one that "city" names.
                            for (int i = 0; i < data_city.size(); i++) {
                                // If "city" is absent, equals(null) is false for every row and the
                                // spinner keeps its default first item; with duplicate titles the
                                // last match wins because the loop does not stop.
                                if (data_city.get(i).getTitle().equals(getIntent().getStringExtra("city"))) {
                                    sp_city.setSelection(i);
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    System.out.println("JSON Fail.");
                }
            }
        });
    }
    /**
     * Sends the form as query parameters of a GET request to the save endpoint; on success it
     * clears the fields and closes the screen.
     */
    public void saveAddress(String customerId,String saveType,String id)
    {
        OkHttpClient client = new OkHttpClient();

        // HttpUrl.parse returns null for a malformed URL, so Config.SAVE_ADDRESS must be a valid
        // http or https URL.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Config.SAVE_ADDRESS).newBuilder();
        urlBuilder.addQueryParameter("id",id);
        urlBuilder.addQueryParameter("customer_id", customerId);
        urlBuilder.addQueryParameter("saveType",saveType);
        // addQueryParameter percent-encodes each value, so spaces or symbols in the typed text are
        // safe in the URL.
        urlBuilder.addQueryParameter("address",ed_address.getText().toString());
        urlBuilder.addQueryParameter("area",ed_area.getText().toString());
        urlBuilder.addQueryParameter("mobile",ed_mobile.getText().toString());
        urlBuilder.addQueryParameter("city",s_city);

        String url = urlBuilder.build().toString();


        Request request =new Request.Builder()
                .url(url)
                .build();


        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                System.out.println("add save Request failed.");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Error : " + response);
                }
                System.out.println("add save Request Successful.");

                final String data = response.body().string();
                System.out.println("add save data=" + data);

                try {

                    JSONObject object = new JSONObject(data);
                    // The reply must be a JSON object with a "code" key; any code other than "1"
                    // leaves the screen open with no message, and a missing key is caught below.
                    String status=object.getString("code");

                    if(status=="1" || status.equals("1"))
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AddressManagerActivity.this, "Address saved Succesfully!!!", Toast.LENGTH_SHORT).show();
                                // The fields are cleared and the activity finished on the UI
                                // thread, because views cannot be touched from the OkHttp callback
                                // thread.
                                ed_area.setText("");
                                ed_mobile.setText("");
                                ed_address.setText("");
                                finish();
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

}
