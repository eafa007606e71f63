/*
 * Holds a user id together with a distance in public mutable fields.
 */
package com.brivavan.nekostory;

public class UserByLocation {
    public int userId;
    public double distance;


    public UserByLocation(int userId, double distance){
        this.userId = userId;
        this.distance = distance;
    }
}
