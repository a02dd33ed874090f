/*
 * Holds the server endpoint addresses as static strings. Request code either appends query
 * parameters to them or posts form fields to them. Each endpoint is written out in full under one
 * shared host and api/v1 path.
 */
package com.example.retailshoppe_delivery.Webservice;

/**
 * Shares its simple name with java.net.URL, so the import in each caller decides which class is
 * meant.
 */
public class URL {
    //Login API
    public static String USER_LOGIN="https://shop.example/api/v1/deliveryLogin";
    //Delivery List
    public static String DELIVERY_LIST="https://shop.example/api/v1/delivery_list";
    //Order Detail
    public static String ORDER_DETAIL="https://shop.example/api/v1/orders";
    //Daily Data
    public static String DAILY_DATA="https://shop.example/api/v1/deliveryHome";
    //direction loction
    public static String GET_DIRECTION="https://shop.example/api/v1/get_map_locations";
    //order status
    public static String ORDER_STATUS="https://shop.example/api/v1/deliverOrder";
    //cancel order
    public static String CANCEL_ORDER="https://shop.example/api/v1/cancelOrder";
    //cancelled list
    public static String CANCELLED_LIST="https://shop.example/api/v1/cancelled_list";

    //page data
    public static String PEDING_LIST="https://shop.example/api/v1/deliveryOrders";
    public static String PICKED_ORDER="https://shop.example/api/v1/dispatchOrder";


    //dashboard api
    public static String URL_PAGER_DATA="https://shop.example/api/v1/delivery_pager_data";

    //take orders
    public static String TAKE_ORDER_LIST="https://shop.example/api/v1/take_order_list";
    /**
     * Takeorders.confirm_order posts delivery_boy_id and order_id here to claim an order.
     */
    public static String CONFIRM_ORDERS="https://shop.example/api/v1/assignOrder";

    //getSpecificOrder
    public static String GET_TAKE_ORDER_DATA="https://shop.example/api/v1/get_take_order_data";
    /**
     * Private, and holds the common prefix that each public field repeats in full.
     */
    private static final String Root="https://shop.example/api/v1/";
}
