/*
 * Feeds the category table of an IndexPage: group and row counts come from the owner's arrays, and
 * each cell is a white bold text panel labelled from categoryKeys. Built cells are kept in items
 * so later requests reuse them until dispose releases them.
 */
package unnamed;

import java.util.Vector;

class IndexDataAdapter extends BaseBehavior
{
    private IndexPage	owner = null;
	// 每个分组已创建的类目单元格
	private Vector[] items ;
	public IndexDataAdapter(IndexPage owner)
	{
	    this.owner = owner;

	    items = new Vector[this.owner.categoryKeys.length];		
		for (int i = 0; i < items.length; i++){
			items[i] = new Vector();

		}
	}

	@Override
	public int getPriority(TableView table)
	{
	    return owner.tabCount;
	}

	@Override
	public int getLevel(TableView table, int group)
	{
		// Rows come from indexNames, whose rows match categoryKeys in length (7 and 17), so the
		// label lookup in createPart stays in range.
		return (owner.indexNames[group]).length;
		
	}

	@Override
	public TexturePanel createPart(TableView table, RowLocation location)
	{

		TexturePanel part;

		// cells are created on first request and cached per group
		if (location.row >= items[location.section].size())
		{
			part = new TexturePanel(SpawnKind.DEFAULT, null);

			part.getGeometry().setText(owner.categoryKeys[location.section][location.row]);
			part.getGeometry().setTextColor(Color.getWhite());
			part.getGeometry().setTextStyle(UiTheme.boldFont16);
			items[location.section].addElement(part);
		}
		else
		{
			part = (TexturePanel) items[location.section].elementAt(location.row);
		}
		
		return part;
	
	}

	  @Override
	  protected void dispose(boolean releasing)
	  {
	    if (releasing)
	    {
	      for (int i = 0; i < items.length; i++)
	      {
	          Disposer.dispose(items[i]);
	      }

	      owner = null;
	      items = null;
	    }

	    super.dispose(releasing);
	  }

}
