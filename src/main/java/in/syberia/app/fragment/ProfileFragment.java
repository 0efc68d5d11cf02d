/*
 * Fills five profile text views from values kept in YourPreference, then starts a background
 * request for the same user, identified by the saved uid, and overwrites the views with the
 * server's copy when it arrives. The request is queued with OkHttp, so its callbacks run off the
 * UI thread. The reply is parsed into a Profile and applied through runOnUiThread, and is skipped
 * if the fragment is no longer attached. Failures, error statuses and parse errors only log,
 * leaving the saved values on screen. The logout button blanks the stored user values, sets the
 * login flag to "0" and opens LoginActivity while finishing the current activity.
 */
package in.syberia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import in.syberia.app.LoginActivity;
import in.syberia.app.R;
import in.syberia.app.model.Config;
import in.syberia.app.model.Profile;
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
 * Shows the signed-in user's details, saved and then as the server holds them, and offers logout.
 */
public class ProfileFragment extends Fragment {
    /**
     * Assigned in onCreateView before getMyProfile runs, so the Runnable posted from the reply
     * always finds them set.
     */
    TextView tv_profile_name,tv_profile_email,tv_profile_address,tv_profile_city,tv_profile_mobile;
    Button profile_btn_logout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("inside profile fragment");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // page title
        getActivity().setTitle("Profile");

        tv_profile_name = (TextView) view.findViewById(R.id.tv_profile_name);
        tv_profile_email = (TextView) view.findViewById(R.id.tv_profile_email);
        tv_profile_address = (TextView) view.findViewById(R.id.tv_profile_address);
        tv_profile_city = (TextView) view.findViewById(R.id.tv_profile_city);
        tv_profile_mobile = (TextView) view.findViewById(R.id.tv_profile_mobile);
        profile_btn_logout = (Button)view.findViewById(R.id.profile_btn_logout);

        // click on logout button: clear saved session and go back to login
        profile_btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each user value is overwritten with an empty string rather than removed from the
                // preferences.
                YourPreference yourPreference =  YourPreference.getInstance(getActivity());
                yourPreference.saveData("username","");
                yourPreference.saveData("uid","");
                yourPreference.saveData("city","");
                yourPreference.saveData("address","");
                yourPreference.saveData("mobile","");
                yourPreference.saveData("email","");
                // The login flag is stored as the text "0", not emptied like the fields above.
                yourPreference.saveData("loggedin","0");

                Intent intent = new Intent(getActivity(),LoginActivity.class);
                // CLEAR_TOP closes the activities above an existing LoginActivity instead of
                // stacking a second login screen on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // finish closes the hosting activity so Back does not return to this screen after
                // logout.
                getActivity().finish();
            }
        });

        // setting saved values of profile
        YourPreference yourPreference = YourPreference.getInstance(getActivity());
        // The fields are filled from stored preferences first; getMyProfile then replaces them
        // with what the server holds. Missing keys show whatever getData returns for them.
        tv_profile_name.setText(yourPreference.getData("username"));
        tv_profile_address.setText(yourPreference.getData("address"));
        tv_profile_mobile.setText(yourPreference.getData("mobile"));
        tv_profile_email.setText(yourPreference.getData("email"));
        tv_profile_city.setText(yourPreference.getData("city"));
        // Returns at once; the view below is shown with the saved values until the reply replaces
        // them.
        getMyProfile(yourPreference.getData("uid"));

        return view;
    }

    /**
     * Queues one GET request to Config.GET_PROFILE with the given id and returns without waiting
     * for it.
     */
    public void getMyProfile(String id){
        OkHttpClient client = new OkHttpClient();
        // HttpUrl.parse returns null when Config.GET_PROFILE is not a valid http or https URL, and
        // newBuilder would then throw NullPointerException.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Config.GET_PROFILE).newBuilder();
        // The id is percent-encoded as a query value, so characters such as & or spaces stay
        // inside the single id parameter.
        urlBuilder.addQueryParameter("id",id);

        String url = urlBuilder.build().toString();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue runs the call on an OkHttp worker thread and calls exactly one of the two
        // methods below there, never on the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only printed; the screen keeps the saved values.
                e.printStackTrace();
                System.out.println("Profile Request Failed.");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // For a non-2xx status the response is closed before throwing, and no view is
                // changed.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Error : " + response);
                } else {
                    System.out.println("Profile Request Successful.");
                    // string() reads the whole body into memory and closes it, so it can be read
                    // only once.
                    String jsonData = response.body().string();

                    try {
                        // The reply must be a JSON array whose first object holds the profile; any
                        // further elements are ignored, and an empty array makes getJSONObject(0)
                        // throw JSONException.
                        JSONArray jsonArray = new JSONArray(jsonData);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        final Profile profile = new Profile();
                        // getString throws JSONException when a key is absent, so one missing
                        // field leaves all five views unchanged; the server's city key is
                        // city_name, while the saved preference uses city.
                        profile.setName(jsonObject.getString("username"));
                        profile.setAddress(jsonObject.getString("address"));
                        profile.setMobile(jsonObject.getString("mobile"));
                        profile.setEmail(jsonObject.getString("email"));
                        profile.setCityName(jsonObject.getString("city_name"));

                        // running thread on ui thread, unless the user has left this screen
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_profile_name.setText(profile.getName());
                                tv_profile_address.setText(profile.getAddress());
                                tv_profile_mobile.setText(profile.getMobile());
                                tv_profile_email.setText(profile.getEmail());
                                tv_profile_city.setText(profile.getCityName());
                            }
                        });

                    } catch (JSONException e) {
                        // Parse errors are only logged under log_tag; the views keep their current
                        // text.
                        Log.e("log_tag", "Error parsing data " + e.toString());
                    }

                }
            }
        });
    }
}
