package com.dallevio.bcash.checkout;

/**
 * A service sold through BCash; it is sent as the single product of the transaction.
 */
public interface BCashCheckoutService extends BCashCheckoutProduct {

}
