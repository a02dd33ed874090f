/*
 * Carries the signed-in id and token that SharedPrefManager.getUser reads; id -1 and token null
 * mean nothing is stored.
 */
package com.example.retailshoppe_delivery.Webservice;

/**
 * The signed-in delivery user: his id and the token sent as Authorization.
 */
public class User {
    int id;
    String token;

    public User(int id, String token) {
        this.id = id;
        this.token = token;
    }

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
