/*
 * Supplies data to print as a list of byte-array chunks.
 */
package net.posprinter.callback;

import java.util.List;

/**
 * Printable
 */

public interface DataProvider {


    List<byte[]> getChunks();


}
