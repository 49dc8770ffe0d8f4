package com.zenritec.sdk.lib.pay.api.model;

/**
 * State of an owned store purchase: a subscription in trial, running or expired, or a one-off
 * purchase.
 */
public enum PurchaseStatus {
    InTrial,
    InSubscription,
    Expired,
    Purchased
}
