/*
 * Shows the delivery orders whose status is "Order Approved" in a scrolling list, fetched one page
 * at a time from the server, and lets the courier claim one. onResume calls get_orders for the
 * current page. Its response sets the last page number and rebuilds both the row list and the
 * adapter, and the scroll listener moves page toward that last page. A row tap goes through the
 * adapter's Click callback to confirm_order, which posts the claim and, on success, reloads the
 * same page. The fields page, last and model are shared by the scroll listener, the network
 * callbacks and onResume.
 */
package com.example.retailshoppe_delivery.Delivery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.retailshoppe_delivery.Delivery_Adapter.TakeOrdersAdapter;
import com.example.retailshoppe_delivery.Delivery_Model.TakeordersModel;
import com.example.retailshoppe_delivery.R;
import com.example.retailshoppe_delivery.Webservice.SharedPrefManager;
import com.example.retailshoppe_delivery.Webservice.URL;
import com.example.retailshoppe_delivery.Webservice.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Takeorders extends AppCompatActivity {
    RecyclerView take_rec;
    /**
     * Rows of the page now being loaded or shown. get_orders swaps in a new empty list on every
     * request, so rows from earlier pages are never kept.
     */
    ArrayList<TakeordersModel> model=new ArrayList<>();
    ProgressDialog progress;
    TakeOrdersAdapter adapter;
    NestedScrollView scroll;
    LinearLayout progress_layout;
    /**
     * 1-based page number sent as the page query parameter. Only the scroll listener raises it,
     * and onResume and a successful claim reload whatever page it holds.
     */
    int page=1;
    /**
     * Last page number taken from meta.last_page. It stays 0 until the first response arrives, so
     * page<last is false and scrolling loads nothing before then.
     */
    int last;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeorders);
        // Shows the up arrow, whose press arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progress=new ProgressDialog(Takeorders.this);
        progress.setMessage("Please wait...");
        take_rec=findViewById(R.id.take_orders);
        take_rec.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        progress_layout=findViewById(R.id.progress_layout);
        scroll=findViewById(R.id.scroll);
        // The list sits inside a NestedScrollView, so paging listens to the outer scroll view, not
        // the RecyclerView.
        scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Load the next page once the bottom of the list is reached
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())){
                    // page is raised at once, before the delayed request runs, so another bottom
                    // hit during the delay moves on again. This check keeps page within range:
                    // with last 3, it stops at page 3.
                    if (page<last){
                        // The delayed load fetches the page it was scheduled for.
                        page=page+1;
                        final int next_page=page;
                        progress_layout.setVisibility(View.VISIBLE);
                        Log.e("page",String.valueOf(page));
                        // The request waits 2 seconds while progress_layout serves as the loading
                        // indicator.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                get_orders(next_page);
                            }
                        },2000);
                        // A second timer hides the indicator after 5 seconds, whether or not the
                        // response has come back. get_orders also hides it on its own response or
                        // error.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progress_layout.setVisibility(View.GONE);
                            }
                        },5000);
                    }
                }
            }
        });

    }

    /**
     * The page parameter shadows the field, so the request uses the value passed in, not the value
     * the field holds when the response arrives.
     */
    private void get_orders(int page) {
        progress_layout.setVisibility(View.VISIBLE);
        // The new list is assigned before the request is sent, and only the response fills it.
        model=new ArrayList<>();
        // The status value is sent already URL-encoded (%20 for the space), and page is appended
        // as given.
        StringRequest stringRequest=new StringRequest(Request.Method.GET, URL.PEDING_LIST+"?status=Order%20Approved&page="+page, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress_layout.setVisibility(View.GONE);
                Log.e("orders_list",response);
                try {
                    JSONObject obj=new JSONObject(response);
                    JSONObject objmeta=obj.getJSONObject("meta");

                    // Setting last here is what enables the scroll listener's page<last check.
                    last=objmeta.getInt("last_page");
                    Log.e("last",String.valueOf(last));
                    JSONArray data=obj.getJSONArray("data");
                    for (int i=0;i<data.length();i++){
                        JSONObject object=data.getJSONObject(i);
                        JSONObject address=object.getJSONObject("delivery_address");
                        // Formats the amount to two decimals in the default locale, so 149.5
                        // becomes "149.50". The adapter adds the "Rs. " prefix.
                        String price = String.format("%.2f", object.getDouble("purchase_amount"));

                        // A missing key in any of these lookups throws JSONException. That
                        // abandons the whole page, shows the error toast and leaves the earlier
                        // adapter on screen.
                        model.add(new TakeordersModel(object.getString("order_id"),object.getString("customer_name"),address.getString("location")
                                ,price,object.getString("purchase_date"),"",object.getString("customer_mobile"),address.getString("latitude")
                                ,address.getString("longitude"),object.getString("shop_name"),object.getString("order_no")));
                    }
                    // The click callback reads the list handed to the adapter.
                    final ArrayList<TakeordersModel> rows=model;
                    // A new adapter is built on every response, so the list shows only this page's
                    // rows.
                    adapter=new TakeOrdersAdapter(getApplicationContext(), model, new TakeOrdersAdapter.Click() {
                        @Override
                        public void take_order(int position) {
                            String id=rows.get(position).getId();
                            confirm_order(id);
                        }
                    });
                    take_rec.setAdapter(adapter);

                    // current_page is compared as text, and getString turns a numeric 1 into "1",
                    // so both forms match. The toast appears only when the first page is empty,
                    // never for empty later pages.
                    if (objmeta.getString("current_page").equals("1") && model.size()==0){
                        Toast.makeText(getApplicationContext(), "No Data Found !!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something Went Wrong !!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_layout.setVisibility(View.GONE);
                // networkResponse is null when no HTTP reply came back, such as on a timeout or
                // with no connection. In that case only the indicator is hidden.
                NetworkResponse networkResponse=error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    if (networkResponse.statusCode == 401) {
                        Toast.makeText(getApplicationContext(), "UnAuthentication !", Toast.LENGTH_SHORT).show();
                        // A 401 shows a toast and also calls SharedPrefManager's logout.
                        SharedPrefManager.getInstatnce(getApplicationContext()).logout();
                    }
                    if (networkResponse.statusCode == 422) {
                        Toast.makeText(getApplicationContext(), "Invalid Username or Password !!", Toast.LENGTH_SHORT).show();
                    }
                    if (networkResponse.statusCode == 500) {
                        Toast.makeText(getApplicationContext(), "Something Went Wrong !!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String,String> map=new HashMap<>();
                map.put("Accept","application/json");
                // The stored token is sent unchanged as the Authorization value; no prefix is
                // added here.
                map.put("Authorization", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                return map;
            }
        };
        VolleySingleton.getmInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Claims the order for the logged-in courier by posting the form fields delivery_boy_id and
     * order_id to CONFIRM_ORDERS.
     */
    private void confirm_order(String id){
        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL.CONFIRM_ORDERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj=new JSONObject(response);
                    Log.e("confirm",response);
                    if (obj.getBoolean("status")){
                        // On success the current page is fetched again so the list matches the
                        // server after the claim. The server's message is shown in both branches.
                        get_orders(page);
                        Toast.makeText(Takeorders.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(Takeorders.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged, and no toast is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // The error callback is empty, so a failed claim request changes nothing on screen.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                // The courier id is read from the stored user when the request is built.
                map.put("delivery_boy_id",String.valueOf(SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getId()));
                map.put("order_id",id);
                return map;
            }
        };
        VolleySingleton.getmInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the screen when the up arrow enabled in onCreate is pressed. The item is still
        // passed to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onCreate sends no request, so this is the first load. It also reloads the current page
        // each time the screen comes back to the foreground, for example after Takeorderdetails
        // closes.
        get_orders(page);
    }
}
