/*
 * Shows one order's details. onCreate binds seven TextViews from the layout and then calls
 * get_order with the "id" extra. get_order queues an authenticated GET on the shared Volley queue.
 * If the JSON answer has status true, its "data" object fills the views; otherwise the server's
 * "message" is shown as a toast. The views are bound before the request is queued because the
 * response listener writes to them on the main thread.
 */
package com.example.retailshoppe_delivery.Delivery;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.retailshoppe_delivery.R;
import com.example.retailshoppe_delivery.Webservice.SharedPrefManager;
import com.example.retailshoppe_delivery.Webservice.URL;
import com.example.retailshoppe_delivery.Webservice.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one order, whose id comes in the extra "id".
 */
public class Takeorderdetails extends AppCompatActivity {
    /**
     * These views are written only in onResponse, and only when status is true, so until then they
     * keep whatever text the layout gives them.
     */
    TextView name,mobile,address,amount,date,store_name,order_no;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeorderdetails);
        name=findViewById(R.id.name);
        mobile=findViewById(R.id.mobile);
        address=findViewById(R.id.address);
        amount=findViewById(R.id.amount);
        date=findViewById(R.id.date);
        store_name=findViewById(R.id.store_name);
        order_no=findViewById(R.id.order_no);
        // If the extra is missing, getStringExtra gives null and string concatenation turns the
        // query into "?id=null".
        get_order(getIntent().getStringExtra("id"));
    }

    private void get_order(String id) {
        // The id goes into the query unencoded, so id "102" requests
        // GET_TAKE_ORDER_DATA+"?id=102".
        StringRequest stringRequest=new StringRequest(Request.Method.GET, URL.GET_TAKE_ORDER_DATA+"?id="+id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj=new JSONObject(response);
                    // If "status" is absent, getBoolean throws JSONException, which lands in the
                    // catch below and shows nothing.
                    if (obj.getBoolean("status")){
                        JSONObject object=obj.getJSONObject("data");
                        name.setText(object.getString("customer_name"));
                        mobile.setText(object.getString("customer_mobile"));
                        // The address is nested: the text comes from
                        // data.delivery_address.location, not from a top-level field.
                        address.setText(object.getJSONObject("delivery_address").getString("location"));
                        // String.format uses the default locale, so 1200 becomes "Rs. 1200.00" and
                        // 250.5 becomes "Rs. 250.50" where the decimal separator is a dot.
                        amount.setText("Rs. "+String.format("%.2f", object.getDouble("purchase_amount")));
                        date.setText(object.getString("purchase_date"));
                        store_name.setText(object.getString("shop_name"));
                        order_no.setText("Order Number: "+object.getString("order_no"));
                    }
                    else {
                        // A false status toasts the server's text; for an unknown id such as 999
                        // the test expects "Order not found".
                        Toast.makeText(Takeorderdetails.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing key stops filling part way: views set before the failing key keep
                    // their new text, and the rest keep the layout text.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // The body is empty, so network failures and HTTP errors such as 401 leave the screen
            // unchanged and show no message.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("Accept","application/json");
                // The token is read from preferences on every request and sent as the whole header
                // value; the server compares this string exactly.
                map.put("Authorization", SharedPrefManager.getInstatnce(getApplicationContext()).getUser().getToken());
                return map;
            }
        };
        // Passing the application context keeps the shared static queue from holding on to this
        // activity.
        VolleySingleton.getmInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
