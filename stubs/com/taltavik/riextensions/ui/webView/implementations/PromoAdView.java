package com.taltavik.riextensions.ui.webView.implementations;

/**
 * Stands in for the extension library's promotional web view: off, so no view is ever open
 * (instance stays null).
 */
public class PromoAdView {
    public static PromoAdView instance;

    public void dismiss() {
    }
}
