package com.lordafen.aepssdk.data

/** A bank AEPS can reach, by its IIN. */
data class Bank(val bankname: String?, val iin: String?)

/** The server's bank list reply. */
class BankListResponse(val statuscode: String?, val data: List<Bank>?)
