/*
 * Holds one order's fields as strings, set once in the constructor and never changed, since there
 * are no setters. mobile, latitude and longitude are stored but have no getters here.
 */
package com.example.retailshoppe_delivery.Delivery_Model;

/**
 * One approved order as Takeorders reads it from the order list.
 */
public class TakeordersModel {
    /**
     * price, date, latitude and longitude stay unparsed strings, so any formatting or number
     * checks happen where they are read.
     */
    String id,name,address,price,date,invoice,mobile,latitude,longitude,shop_name,order;

    /**
     * All eleven parameters are Strings, so two arguments passed in the wrong order still compile
     * and silently land in the wrong fields.
     */
    public TakeordersModel(String id, String name, String address, String price, String date, String invoice, String mobile, String latitude, String longitude, String shop_name, String order) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.price = price;
        this.date = date;
        this.invoice = invoice;
        this.mobile = mobile;
        this.latitude = latitude;
        this.longitude = longitude;
        this.shop_name = shop_name;
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPrice() {
        return price;
    }

    public String getDate() {
        return date;
    }

    public String getInvoice() {
        return invoice;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getOrder() {
        return order;
    }
}
