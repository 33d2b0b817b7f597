/*
 * Receives the outcome of an operation through one of two callbacks.
 */
package net.posprinter.callback;

public interface ResultListener {
	void onsucess(); 
	void onfailed(); 
}
