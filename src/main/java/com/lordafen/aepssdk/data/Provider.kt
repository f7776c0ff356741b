/*
 * The AEPS providers; ActionActivity puts the lowercased enum name in the transaction URL.
 */
package com.lordafen.aepssdk.data

enum class Provider {
    PAYSPRINT, LORDAFEN, EKO, FINGPAY, PAYTM, INSTANTPAY
}
