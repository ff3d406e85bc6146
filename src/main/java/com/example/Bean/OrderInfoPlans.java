package com.example.Bean;

/**
 * An order for a plan: the order fields plus the plan's app version and price.
 */
public class OrderInfoPlans extends OrderInfo {
    public String plans_appver;
    public String plans_price;

    @Override
    public String toString() {
        return super.toString() + "{plans_appver='" + plans_appver + "', plans_price='" + plans_price + "'}";
    }
}
