/*
 * The pay call's argument, a JSON text such as {"productId":"vip_month"}.
 */
package com.pictureutil.cartoon.cartoon.model;

public class GooglePlayChannelModel {
    public String productId;
}
