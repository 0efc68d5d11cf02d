/*
 * Signs the customer in by sending mobile and password to Config.LOGIN and, on a match, copying
 * the customer's fields into YourPreference before opening MainActivity. A "loggedin" of "1" from
 * an earlier sign-in skips both the form and the request. The request completes on an OkHttp
 * thread, so the toast and the navigation are posted back with runOnUiThread.
 */
package in.syberia.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import in.syberia.app.model.Config;
import in.syberia.app.model.Network;
import in.syberia.app.model.YourPreference;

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

/**
 * The launcher: signs the customer in by mobile and password, or goes straight on to the orders
 * when a session is saved.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Set only when the form is built, so they stay null when a saved session returns early.
     */
    AppCompatEditText ed_mobile, ed_password;
    Button login_btn_signin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than "1" shows the form, including the "" of a fresh install.
        if (YourPreference.getInstance(this).getData("loggedin").equals("1")) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        setTitle("Login");
        ed_mobile = (AppCompatEditText) findViewById(R.id.ed_mobile);
        ed_password = (AppCompatEditText) findViewById(R.id.ed_password);
        login_btn_signin = (Button) findViewById(R.id.login_btn_signin);

        login_btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the mobile is trimmed, so " 9800000001 " is sent as "9800000001", while the
                // password keeps any spaces typed.
                String mobile = ed_mobile.getText().toString().trim();
                String password = ed_password.getText().toString();
                // The empty check comes first, so an empty field gets its own toast even when
                // offline.
                if (mobile.isEmpty() || password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Enter your mobile and password", Toast.LENGTH_SHORT).show();
                } else if (Network.isNetworkAvailable(LoginActivity.this)) {
                    login(mobile, password);
                } else {
                    Toast.makeText(LoginActivity.this, "Connection Problem", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * finish drops this form from the back stack, so Back from MainActivity does not return to it.
     */
    private void openMain() {
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Sends both values as query parameters of a GET to Config.LOGIN; nothing is saved until the
     * reply parses.
     */
    public void login(String mobile, String password) {
        OkHttpClient client = new OkHttpClient();
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Config.LOGIN).newBuilder();
        urlBuilder.addQueryParameter("mobile", mobile);
        urlBuilder.addQueryParameter("password", password);
        Request request = new Request.Builder().url(urlBuilder.build().toString()).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                System.out.println("Login Request Failed.");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    throw new IOException("Error : " + response);
                }
                String body = response.body().string();
                try {
                    // The reply holds the matching customer, or nothing when none matches.
                    JSONArray array = new JSONArray(body);
                    // An empty array is the only outcome with a toast; request failures, non-2xx
                    // replies and bad JSON just log, leaving the form as it was.
                    if (array.length() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoginActivity.this, "Wrong mobile or password", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    // Only the first element counts; it must carry id, username, email, mobile,
                    // address and city_name as strings.
                    JSONObject o = array.getJSONObject(0);
                    // These are the keys that ProfileFragment reads and that logout blanks.
                    YourPreference yourPreference = YourPreference.getInstance(LoginActivity.this);
                    yourPreference.saveData("uid", o.getString("id"));
                    yourPreference.saveData("username", o.getString("username"));
                    yourPreference.saveData("email", o.getString("email"));
                    yourPreference.saveData("mobile", o.getString("mobile"));
                    yourPreference.saveData("address", o.getString("address"));
                    yourPreference.saveData("city", o.getString("city_name"));
                    // Saved last, so a missing key above throws before the session is marked,
                    // though the keys before it are already written.
                    yourPreference.saveData("loggedin", "1");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openMain();
                        }
                    });
                } catch (JSONException e) {
                    System.out.println("JSON Fail.");
                }
            }
        });
    }
}
