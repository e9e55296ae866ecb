/*
 * Parses a buffered PacketStream into ResponseEntry objects. The expected layout is a short entry
 * count, then for each entry a short code, a short value count and that many length-prefixed UTF-8
 * strings.
 */
package unnamed;

import java.util.Vector;

public class ResponseParser2
{
    private PacketStream reader;
    private Vector entries = new Vector();

    public ResponseEntry getEntry(int index) {
        return index >= 0 && index <= entries.size() - 1 ? (ResponseEntry)entries.elementAt(index) : null;
    }

    public void setReader(PacketStream reader) {
        this.reader = reader;
    }

    public boolean parse() {
        boolean result = false;
        try {
            // Re-reads the source's written bytes from position 0. A read-mode stream has no write
            // buffer, so getData fails there and parse returns false.
            reader = new PacketStream(reader.getData(), 0, 0, false);
            short length = reader.readShort();
            for (int i = 0; i < length; ++i) {
                ResponseEntry entry = new ResponseEntry();
                entry.setCode(reader.readShort());
                short valuesLength = reader.readShort();
                for (int j = 0; j < valuesLength; ++j) {
                    entry.addValue(reader.readUtf8(reader.readShort()));
                }
                // Entries accumulate across calls and remain after a failure partway through,
                // because the list is never cleared.
                entries.addElement(entry);
            }
            result = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getEntryCount()
    {
        return entries.size();
    }
}
