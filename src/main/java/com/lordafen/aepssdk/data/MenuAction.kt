/*
 * The AEPS actions a host can put on the menu or launch directly.
 */
package com.lordafen.aepssdk.data

enum class MenuAction {
    CASH_WITHDRAWAL, AADHAR_PAY, BALANCE_ENQUIRY, MINI_STATEMENT, EKYC
}
