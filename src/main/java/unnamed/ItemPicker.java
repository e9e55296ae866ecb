/*
 * Supplies a cached header panel to a table and, on row interaction, opens a SectorMapScreen
 * listing the owner tab's rows as label/value pairs with the touched row preselected, pushing it
 * onto the owner screen's container.
 */
package unnamed;

import java.util.Vector;

class ItemPicker extends PlaceholderPanel implements Context2 {
   private SectorMapScreen popup;
   private ViewNode panel;
   private MarketTabView owner;

   public ItemPicker(MarketTabView tab) {
      owner = tab;
   }

   @Override
   public ViewNode createNode(TableView bounds, int index) {
      // Built once from the table's width and cell height on the first call; later calls return
      // the same panel whatever the arguments.
      if (panel == null) {
         panel = new TitledPanel(new RectF2(0.0F, 0.0F, (int)bounds.getBounds().getWidth(), (int)bounds.getCellHeight()), StringTable.getInstance().getString(27), index);
      }

      return panel;
   }

   public Vector buildItems() {
      Vector items = new Vector();

      for(int j = 0; j < owner.getRowGrid().getRows().size(); ++j) {
         items.add(new CodePair(((RowEditor)owner.getRowGrid().getRows().elementAt(j)).getLabel(), ((RowEditor)owner.getRowGrid().getRows().elementAt(j)).getValue()));
      }

      return items;
   }

   @Override
   public void onDismiss(Refreshable refreshable) {
   }

   @Override
   public void onInteract(TableView view, RowLocation bounds) {
      // The previous popup is disposed before being replaced, so at most one is held.
      Disposer.dispose((Refreshable)popup);
      popup = new SectorMapScreen(this);
      popup.setSectors(buildItems());
      popup.selectSector(bounds.row);
      owner.getScreen().getContainer().push(popup, true);
   }

   @Override
   protected void dispose(boolean allocate) {
      if (allocate) {
         Disposer.dispose((Refreshable)panel);
         Disposer.dispose((Refreshable)popup);
         owner = null;
         panel = null;
         popup = null;
      }

      super.dispose(allocate);
   }
}
