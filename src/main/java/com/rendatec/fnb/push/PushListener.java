/*
 * Defines the callbacks that push receivers, services and other screens use to reach the main
 * screen. They cover starting and keeping alive the push connection and showing an incoming notice
 * from its Bundle. They also cover sending push and app logs, renewing the Firebase token,
 * resizing the notice area and reading the printers' info.
 */
package com.rendatec.fnb.push;

import android.os.Bundle;

import com.rendatec.fnb.model.entity.PrintInfoVo;

import java.io.File;
import java.util.List;

/**
 * The open main screen as the push receivers, services and other screens reach it through
 * SolsaTiaApplication's pushListener: it runs the push connection, shows notes and posts logs.
 */
public interface PushListener {
    void startPushService();

    void heartPushService();

    void showOrderServiceNote(Bundle bundle);

    void showNewTakeAwayOrderNote(Bundle bundle);

    void showCallServiceNote(String note, Bundle bundle);

    void postPushLog(String pushId, String from);

    void postAppLog(File logFile);

    void refreshFireBaseToken();

    void updateNoteView(int height);

    List<PrintInfoVo.DataBean> getPrinterInfoList();
}
