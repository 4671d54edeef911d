package com.taltavik.riextensions.iap;

/**
 * Stands in for the billing service's record of a completed purchase. The billing stand-in never
 * makes one; only a test's own code does.
 */
public class IAPPurchase {
    public String productId;
}
