/*
 * Builds a table of display strings, one row per record, from a batch of records that arrive one
 * call at a time. Every record carries the batch size in id or count. The first call of a batch,
 * when cursor is 0, allocates rows as batch size by columns. cursor returns to 0 after the last
 * record, and getRows then holds the whole table. All add methods share the cursor, so a batch
 * must use one method throughout, and setColumns must be called before the batch starts.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.TimeZone;

public class RecordTable
{
    private String[][] rows;
    private int columns;
    private QuoteRecord[] items;
    /**
     * Number of rows written in the current batch. It is 0 both before a batch starts and after
     * one completes.
     */
    private int cursor = 0;

    /**
     * Abandons a partial batch, so the next add call allocates a new table. items is left as it
     * is.
     */
    public void reset()
    {
    	this.cursor = 0;
        this.rows = ((String[][])null);
    }

    public void setColumns(int numberOfColumns)
    {
        this.columns = numberOfColumns;
    }

    /**
     * Needs at least 6 columns. For example, with a batch size of 3, the calls fill rows 0, 1 and
     * 2, then cursor returns to 0 and the next call starts a new table.
     */
    public void addDealRecord(QuoteBar bar)
    {
        if (this.cursor == 0) {
            int[] dims = new int[]{bar.id, this.columns};
            // Only the first call of a batch allocates. Later calls write into this same array, so
            // their batch size is not checked.
            this.rows = ((String[][])Array.newInstance(String.class, dims));
        }

        this.rows[this.cursor][0] = DataUtils.formatDate(bar.date, "HH:mm", TimeZone.getDefault());
        this.rows[this.cursor][1] = bar.code;
        // Type 49 selects string 216; any other type selects string 217.
        if (bar.type == (byte)49) {
            this.rows[this.cursor][2] = StringTable.getInstance().getString(216);
        } else {
            this.rows[this.cursor][2] = StringTable.getInstance().getString(217);
        }

        this.rows[this.cursor][3] = String.valueOf(bar.open);
        this.rows[this.cursor][4] = String.valueOf(bar.high);
        this.rows[this.cursor][5] = bar.remark;
        ++this.cursor;
        if (this.cursor == bar.id) {
            this.cursor = 0;
        }

    }

    /**
     * Needs at least 8 columns. Each record is also kept in items at the same row index, so a
     * selected row can be mapped back to its record.
     */
    public void addOrderRecord(QuoteRecord record)
    {
        if (this.cursor == 0) {
            int[] dims = new int[]{record.id, this.columns};
            this.rows = ((String[][])Array.newInstance(String.class, dims));
            this.items = new QuoteRecord[record.id];
        }

        int count = record.id;
        // A batch size of 0 allocates empty arrays and writes nothing.
        if (count >= 1) {
            // rows are filled from the end towards the start
            this.items[count - this.cursor - 1] = record;
            // For example, with a batch size of 3: cursor 0 writes row 2, cursor 1 writes row 1
            // and cursor 2 writes row 0. The last record received therefore ends up in the first
            // row.
            this.rows[count - this.cursor - 1][0] = record.name;
            if (record.status == 49) {
                this.rows[count - this.cursor - 1][1] = StringTable.getInstance().getString(148);
            } else {
                this.rows[count - this.cursor - 1][1] = StringTable.getInstance().getString(149);
            }

            this.rows[count - this.cursor - 1][2] = String.valueOf(record.open);
            this.rows[count - this.cursor - 1][3] = String.valueOf(record.high);
            this.rows[count - this.cursor - 1][4] = String.valueOf(record.low);
            this.rows[count - this.cursor - 1][5] = String.valueOf(record.close);
            // Flag values 48, 49, 50, 52, 54, 56, 65, 72 and 90 select strings 150 to 158 in that
            // order; any other flag leaves the column empty.
            switch(record.flag) {
                case 48:
                    this.rows[count - this.cursor - 1][6] = StringTable.getInstance().getString(150);
                    break;
                case 49:
                    this.rows[count - this.cursor - 1][6] = StringTable.getInstance().getString(151);
                    break;
                case 50:
                    this.rows[count - this.cursor - 1][6] = StringTable.getInstance().getString(152);
                    break;
                case 52:
                    this.rows[count - this.cursor - 1][6] = StringTable.getInstance().getString(153);
                    break;
                case 54:
                    this.rows[count - this.cursor - 1][6] = StringTable.getInstance().getString(154);
                    break;
                case 56:
                    this.rows[count - this.cursor - 1][6] = StringTable.getInstance().getString(155);
                    break;
                case 65:
                    this.rows[count - this.cursor - 1][6] = StringTable.getInstance().getString(156);
                    break;
                case 72:
                    this.rows[count - this.cursor - 1][6] = StringTable.getInstance().getString(157);
                    break;
                case 90:
                    this.rows[count - this.cursor - 1][6] = StringTable.getInstance().getString(158);
                    break;
                default:
                    this.rows[count - this.cursor - 1][6] = "";
            }

            String time = DataUtils.formatDate(record.date, "HH:mm", TimeZone.getDefault());
            this.rows[count - this.cursor - 1][7] = time;
            ++this.cursor;
            if (this.cursor == record.id) {
                this.cursor = 0;
            }

        }
    }

    /**
     * Needs at least 5 columns, and the batch size comes from count rather than id. A typeCode of
     * "01", in any letter case, selects string 267; anything else selects 268.
     */
    public void addCapitalRecord(CapitalRecord record)
    {
        if (this.cursor == 0) {
            int[] dims = new int[]{record.count, this.columns};
            this.rows = ((String[][])Array.newInstance(String.class, dims));
        }

        this.rows[this.cursor][0] = record.code;
        this.rows[this.cursor][1] = record.name;
        this.rows[this.cursor][2] = record.time;
        if (record.typeCode.equalsIgnoreCase("01")) {
            this.rows[this.cursor][3] = StringTable.getInstance().getString(267);
        } else {
            this.rows[this.cursor][3] = StringTable.getInstance().getString(268);
        }

        this.rows[this.cursor][4] = String.valueOf(record.amount);
        ++this.cursor;
        if (this.cursor == record.count) {
            this.cursor = 0;
        }

    }

    /**
     * Needs at least 10 columns, the most of any add method. The status text uses the same strings
     * 148 and 149 as order and entrust records.
     */
    public void addTickRecord(QuoteBar bar)
    {
        if (this.cursor == 0) {
            int[] dims = new int[]{bar.id, this.columns};
            this.rows = ((String[][])Array.newInstance(String.class, dims));
        }

        this.rows[this.cursor][0] = bar.symbol;
        String time = DataUtils.formatDate(bar.date, "HH:mm", TimeZone.getDefault());
        this.rows[this.cursor][1] = time;
        this.rows[this.cursor][2] = bar.code;
        if (bar.type == (byte)49) {
            this.rows[this.cursor][3] = StringTable.getInstance().getString(148);
        } else {
            this.rows[this.cursor][3] = StringTable.getInstance().getString(149);
        }

        this.rows[this.cursor][4] = String.valueOf(bar.high);
        this.rows[this.cursor][5] = String.valueOf(bar.open);
        this.rows[this.cursor][6] = String.valueOf(bar.low);
        this.rows[this.cursor][7] = String.valueOf(bar.close);
        this.rows[this.cursor][8] = String.valueOf(bar.volume);
        this.rows[this.cursor][9] = String.valueOf(bar.amount);
        ++this.cursor;
        if (this.cursor == bar.id) {
            this.cursor = 0;
        }

    }

    /**
     * Needs at least 7 columns. Unlike addOrderRecord, rows are filled front to back and items is
     * not touched. Column 6 is always empty.
     */
    public void addEntrustRecord(QuoteRecord record)
    {
        if (this.cursor == 0) {
            int[] dims = new int[]{record.id, this.columns};
            this.rows = ((String[][])Array.newInstance(String.class, dims));
        }

        this.rows[this.cursor][0] = record.symbol;
        this.rows[this.cursor][1] = record.name;
        if (record.status == 49) {
            this.rows[this.cursor][2] = StringTable.getInstance().getString(148);
        } else {
            this.rows[this.cursor][2] = StringTable.getInstance().getString(149);
        }

        this.rows[this.cursor][3] = String.valueOf(record.open);
        // Same flag-to-string mapping as in addOrderRecord, written to column 4.
        switch(record.flag) {
        case 48:
            this.rows[this.cursor][4] = StringTable.getInstance().getString(150);
            break;
        case 49:
            this.rows[this.cursor][4] = StringTable.getInstance().getString(151);
            break;
        case 50:
            this.rows[this.cursor][4] = StringTable.getInstance().getString(152);
            break;
        case 52:
            this.rows[this.cursor][4] = StringTable.getInstance().getString(153);
            break;
        case 54:
            this.rows[this.cursor][4] = StringTable.getInstance().getString(154);
            break;
        case 56:
            this.rows[this.cursor][4] = StringTable.getInstance().getString(155);
            break;
        case 65:
            this.rows[this.cursor][4] = StringTable.getInstance().getString(156);
            break;
        case 72:
            this.rows[this.cursor][4] = StringTable.getInstance().getString(157);
            break;
        case 90:
            this.rows[this.cursor][4] = StringTable.getInstance().getString(158);
            break;
        default:
            this.rows[this.cursor][4] = "";
        }

        this.rows[this.cursor][5] = String.valueOf(record.close);
        this.rows[this.cursor][6] = "";
        ++this.cursor;
        if (this.cursor == record.id) {
            this.cursor = 0;
        }

    }

    /**
     * Holds only what addOrderRecord stored, and is null until the first order batch.
     */
    public QuoteRecord[] getItems()
    {
        return this.items;
    }

    /**
     * While a batch is being filled, rows not yet written hold null.
     */
    public String[][] getRows()
    {
        return this.rows;
    }

    /**
     * True before any batch and after a batch completes; false while a batch is being filled.
     */
    public boolean isAtStart()
    {
        return this.cursor == 0;
    }
}
