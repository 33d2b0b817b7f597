/*
 * Plain holder of the two fields; the empty constructor leaves both null for filling afterwards,
 * the other sets both.
 */
package com.solsatia.electicket.model;

/**
 * The code and message every e-invoice answer carries; rspCod "200" is success.
 */
public class BaseResponse {
    public String rspCod;
    public String rspMsg;

    public BaseResponse() {
    }

    public BaseResponse(String rspCod, String rspMsg) {
        this.rspCod = rspCod;
        this.rspMsg = rspMsg;
    }
}
