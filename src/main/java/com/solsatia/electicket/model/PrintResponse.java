/*
 * Adds the printed ticket to the code and message.
 */
package com.solsatia.electicket.model;

/**
 * A print result: the code and message, and the ticket that was printed.
 */
public class PrintResponse extends BaseResponse {
    public ElecTicketBean rspData;
}
