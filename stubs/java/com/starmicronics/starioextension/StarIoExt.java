/*
 * Stand-in for the StarIO extension's entry point (StarIoExt: makes command builders), written
 * from this app's calls (StarPrinterCmdImpl); not the library's code.
 */
package com.starmicronics.starioextension;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class StarIoExt {

    public enum Emulation {
        StarLine
    }

    /**
     * The emulation is ignored and every builder writes Star Line Mode, while StarIO returns a
     * builder for the emulation asked for.
     */
    public static ICommandBuilder createCommandBuilder(Emulation emulation) {
        return new LineModeBuilder();
    }

    /**
     * Star Line Mode: sound commands come from l1.a.
     */
    private static class LineModeBuilder implements ICommandBuilder {
        private final List<byte[]> commands = new ArrayList<>();

        @Override
        public void appendSound(SoundChannel channel, int repeat, int driveTime, int delayTime) {
            l1.a(commands, channel, repeat, driveTime, delayTime);
        }

        @Override
        public byte[] getCommands() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (byte[] command : commands) {
                out.write(command, 0, command.length);
            }
            return out.toByteArray();
        }
    }
}
