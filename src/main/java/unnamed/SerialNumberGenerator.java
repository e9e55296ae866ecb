/*
 * Process-wide singleton that hands out two disjoint short ranges. Serials cycle through 1..0xFFF
 * and fit SyncMessageTable's 4096 slots. Reserved numbers start at 0x1000, where that table
 * refuses to track them.
 */
package unnamed;

public class SerialNumberGenerator {
    private short serial;
    private short reserved;
    private static SerialNumberGenerator instance;

    private SerialNumberGenerator()
    {
        this.serial = 0;
        this.reserved = 0x1000;
    }

    public static synchronized SerialNumberGenerator getInstance()
    {
        if (instance == null) {
            instance = new SerialNumberGenerator();
        }
        return instance;
    }

    public synchronized short nextSerial() {
        SerialNumberGenerator generator = getInstance();
        generator.serial+=1;
        // 0xFFF + 1 reaches 0x1000 and wraps to 1, so 0 is never returned.
        if (generator.serial >= 0x1000) {
            generator.serial = 1;
        }
        return generator.serial;
    }

    public synchronized short nextReserved()
    {
        SerialNumberGenerator generator = getInstance();
        generator.reserved+=1;
        // Past 32767 the short wraps negative and is reset, so the value after 0x7FFF is 0x1000.
        if (generator.reserved < 0x1000) {
            generator.reserved = 0x1000;
        }
        return generator.reserved;
    }
}
