package com.taltavik.riextensions.iap;

/**
 * Stands in for the billing service's product details: price as the store shows it, and the
 * purchase record when the product is owned (null: not bought).
 */
public class IAPProduct {
    public String productId;
    public String price;
    public String currencySymbol;
    public String purchaseData;
}
