/*
 * Gson fills these fields from the JSON reply by name; ActionActivity treats statuscode "SUCCESS"
 * as success and shows status, balance and print links.
 */
package com.lordafen.aepssdk.data

/** The server's reply to an AEPS transaction. */
class ProcessAepsResponse(
    val statuscode: String?,
    val status: String?,
    val printurl: String?,
    val pdfurl: String?,
    val data: Data
) {
    class Data(val bankAccountBalance: String?, val miniStatement: List<MiniStatement>)

    class MiniStatement(val date: String?, val txnType: String?, val amount: String?, val narration: String?)
}
