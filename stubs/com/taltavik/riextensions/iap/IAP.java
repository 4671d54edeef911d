package com.taltavik.riextensions.iap;

/**
 * Stands in for the billing service: there is no store, so it knows no products and nothing is
 * ever paid for.
 */
public class IAP {

    public static void initialize() {
    }

    /**
     * The store's details for the given ids: none, as there is no store.
     */
    public static IAPProduct[] getProductsInfo(String[] productIds) {
        return new IAPProduct[0];
    }

    /**
     * A purchase the game asks for: with no store, nothing is bought.
     */
    public static void purchase(PendingIAPInfo info) {
        System.out.println("[Billing] " + info.productId + ": no store, not bought");
    }
}
