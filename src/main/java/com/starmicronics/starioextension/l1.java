/*
 * Builds a fourteen-byte sound command from a channel, a repeat count and on/off times, and
 * appends it as one entry to the given command list. a and c produce identical output.
 */
package com.starmicronics.starioextension;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class l1 {
    static void a(List<byte[]> builder, ICommandBuilder.SoundChannel channel, int count, int onTimer, int offTimer) {
        // Only the two listed channels have entries. Any other channel, or null, makes get return
        // null, and unboxing it into a byte throws NullPointerException.
        Map<ICommandBuilder.SoundChannel, Byte> chTable = new HashMap<ICommandBuilder.SoundChannel, Byte>() {
            {
                put(ICommandBuilder.SoundChannel.No1, (byte) 49);
                put(ICommandBuilder.SoundChannel.No2, (byte) 50);
            }
        };
        // The count is clamped to 1..20, so 0 becomes 1 and 35 becomes 20.
        if (count < 1) {
            count = 1;
        }
        if (count > 20) {
            count = 20;
        }
        // Times are in units of 20 and clamped to 0..255 to fit one byte. E.g. 500 gives 25 and
        // 6000 gives 300, which becomes 255; -30 gives -1, which becomes 0.
        int onTimerCalc = onTimer / 20;
        if (onTimerCalc < 0) {
            onTimerCalc = 0;
        }
        if (onTimerCalc > 255) {
            onTimerCalc = 255;
        }
        int offTimerCalc = offTimer / 20;
        if (offTimerCalc < 0) {
            offTimerCalc = 0;
        }
        if (offTimerCalc > 255) {
            offTimerCalc = 255;
        }
        byte ch = chTable.get(channel);
        byte[] data = new byte[]{
                0x1b, 0x1d, 0x19, 0x11, ch, (byte) onTimerCalc, (byte) offTimerCalc,
                0x1b, 0x1d, 0x19, 0x12, ch, (byte) count, 0x00
        };
        // The whole sequence is one array, so it forms a single list entry.
        builder.add(data);
    }

    static void b(List<byte[]> builder, ICommandBuilder.SoundChannel channel, int count, int onTimer, int offTimer) {
    }

    static void c(List<byte[]> builder, ICommandBuilder.SoundChannel channel, int count, int onTimer, int offTimer) {
        Map<ICommandBuilder.SoundChannel, Byte> chTable = new HashMap<ICommandBuilder.SoundChannel, Byte>() {
            {
                put(ICommandBuilder.SoundChannel.No1, (byte) 49);
                put(ICommandBuilder.SoundChannel.No2, (byte) 50);
            }
        };
        if (count < 1) {
            count = 1;
        }
        if (count > 20) {
            count = 20;
        }
        int onTimerCalc = onTimer / 20;
        if (onTimerCalc < 0) {
            onTimerCalc = 0;
        }
        if (onTimerCalc > 255) {
            onTimerCalc = 255;
        }
        int offTimerCalc = offTimer / 20;
        if (offTimerCalc < 0) {
            offTimerCalc = 0;
        }
        if (offTimerCalc > 255) {
            offTimerCalc = 255;
        }
        byte ch = chTable.get(channel);
        byte[] data = new byte[]{
                0x1b, 0x1d, 0x19, 0x11, ch, (byte) onTimerCalc, (byte) offTimerCalc,
                0x1b, 0x1d, 0x19, 0x12, ch, (byte) count, 0x00
        };
        builder.add(data);
    }

    static void d(List<byte[]> builder, ICommandBuilder.SoundChannel channel, int count, int onTimer, int offTimer) {
    }
}
