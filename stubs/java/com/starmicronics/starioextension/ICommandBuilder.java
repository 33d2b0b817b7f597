/*
 * Stand-in for the StarIO extension's command builder (ICommandBuilder: builds Star printer
 * commands), written from this app's calls (l1 and StarPrinterCmdImpl); not the library's code.
 */
package com.starmicronics.starioextension;

/**
 * Collects commands in the order they are appended.
 */
public interface ICommandBuilder {

    enum SoundChannel {
        No1, No2
    }

    /**
     * The buzzer on channel sounds repeat times, driveTime ms on and delayTime ms off.
     */
    void appendSound(SoundChannel channel, int repeat, int driveTime, int delayTime);

    /**
     * All appended commands as one array.
     */
    byte[] getCommands();
}
