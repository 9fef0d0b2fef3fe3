package com.zenbevio.secure.model;

/**
 * The payment request a pay-SDK request is made for.
 */
public class PayRequest {
}
