/*
 * Keeps one RowEditor per column name, both in display order and keyed by name, and routes
 * incoming StockData vectors to the matching rows. layoutRows builds the rows, so it must run
 * before the table asks for parts. expandRows and collapseRows add a Packet to the screen's theme,
 * with the names in the second or first slot, then activate or deactivate every row.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

class RowGrid extends BaseBehavior implements VectorSink {
   public int[] columnWeights;
   private Vector rows;
   private Hashtable rowsByKey;
   private String[] columnNames;
   private MarketTabView owner;
   private final String cellName = new String("cell");

   public RowGrid(MarketTabView owner, String[] labels, int[] widths) {
      columnWeights = widths;
      rows = new Vector();
      rowsByKey = new Hashtable();
      columnNames = labels;
      this.owner = owner;
   }

   /**
    * Returns true only if every bundle's code matched a row; unmatched bundles are skipped, and an
    * empty vector returns true.
    */
   private boolean updateRows(Vector q) {
      boolean allFound = true;

      for(int n = 0; n < q.size(); ++n) {
         StockData bundle = (StockData)q.elementAt(n);
         RowEditor row = (RowEditor)rowsByKey.get(bundle.code);
         if (row != null) {
            row.applyUpdate(bundle);
         } else {
            allFound = false;
         }
      }

      return allFound;
   }

   @Override
   public int getLevel(TableView bounds, int index) {
      return rows.size();
   }

   public void expandRows() {
      owner.getScreen().getTheme().add(new Packet((String[])null, columnNames, columnWeights, this));

      for(int i = 0; i < rows.size(); ++i) {
         ((RowEditor)rows.elementAt(i)).activate();
      }

   }

   public void layoutRows(RectF2 boundary, TableView tab) {
      // Table height minus one header cell, split evenly among the columns: height 300, cell
      // height 40 and 4 names give 65. An empty columnNames makes this throw ArithmeticException.
      int value = (int)(boundary.getHeight() - tab.getCellHeight()) / columnNames.length;
      owner.setCellWidth((float)value);
      Disposer.dispose(rows);

      for(int i = 0; i < columnNames.length; ++i) {
         RowEditor row = new RowEditor(SpawnKind.DEFAULT, cellName, columnNames[i], boundary, value);
         rows.addElement(row);
         // A name appearing twice leaves only its last row reachable by key.
         rowsByKey.put(columnNames[i], row);
      }

   }

   @Override
   public void setItems(Vector q) {
      updateRows(q);
   }

   @Override
   public boolean accept(Object subject, int number) {
      boolean flag = false;
      // Only typeTwentyFour messages are handled; other types return false without touching any
      // row.
      if (number == ProtocolConstants.typeTwentyFour) {
         flag = updateRows((Vector)subject);
      }

      return flag;
   }

   @Override
   public TexturePanel createPart(TableView view, RowLocation position) {
      RowEditor row = null;
      // position.row must be below rows.size(), or elementAt throws
      // ArrayIndexOutOfBoundsException.
      row = (RowEditor)rows.elementAt(position.row);
      return row;
   }

   public void collapseRows() {
      owner.getScreen().getTheme().add(new Packet(columnNames, (String[])null, columnWeights, this));

      for(int i = 0; i < rows.size(); ++i) {
         ((RowEditor)rows.elementAt(i)).deactivate();
      }

   }

   @Override
   protected void dispose(boolean allocate) {
      if (allocate) {
         Disposer.dispose(rows);
         rowsByKey.clear();
         rows = null;
         rowsByKey = null;
         owner = null;
      }

      super.dispose(allocate);
   }

   public Vector getRows() {
      return rows;
   }
}
