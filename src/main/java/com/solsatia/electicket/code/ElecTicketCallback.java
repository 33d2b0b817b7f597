/*
 * Lets a caller hear how one e-invoice request or print ended, with the answer passed as text.
 */
package com.solsatia.electicket.code;

/**
 * The result of an e-invoice request or print: onSuccess with the platform's answer (or the print
 * result) as JSON text, onError with the failure as JSON text carrying rspCod and rspMsg (a connect
 * attempt reports plain text).
 */
public interface ElecTicketCallback {

    void onSuccess(String result);

    void onError(String errorMsg);
}
