package net.posprinter.callback;

import android.content.Context;

/**
 * command list
 */

public interface PrinterCommands {


	/********************* Connect ************************/
	///connect usb
	void connect(String usbPort, ResultListener listener);

	///connect wifi
	void connect(String ip, int port, ResultListener listener);

	///connect bluetooth
	void connect(Context context, String macAddress, ResultListener listener);

	/********************* print *********************/
	void print(ResultListener listener, DataProvider task);


	/*********************  Disconnect ***********************/
	///Disconnect
	void disconnect(ResultListener listener);



}
