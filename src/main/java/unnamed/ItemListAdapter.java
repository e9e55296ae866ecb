/*
 * Wheel adapter that copies CodeKey items out of a Vector and shows their codes in a single
 * column. It remembers the last valid row the user picked, starting at 0. With no items it reports
 * zero columns, so the item count is 0 and item lookups return null.
 */
package unnamed;

import java.util.Vector;

class ItemListAdapter extends WheelAdapter {

		private CodeKey items[] = null;
		private int selected;

		ItemListAdapter(Vector items){
			this.items = new CodeKey[items.size()];
			for (int i = 0; i < items.size(); i++){
				this.items[i] = (CodeKey)items.elementAt(i);
			}
			if (items != null && items.size() > 0)
				selected = 0;
		}

		@Override
		public int getColumnCount(WheelPicker picker){

			// There is one column when at least one item exists; otherwise there are none.
			boolean show = (items != null) & (items.length > 0);
			int count = 0;
			if (show){
				count++;
			}
			return count;

		}

		@Override
		public int getItemCount(WheelPicker picker, int column){
			if (column >= getColumnCount(picker) ){
				return 0;
			}
			switch (column){
				case 0:
					return items.length;
			}
			return 0;
		}

		@Override
		public String getItemText(WheelPicker picker, int item, int column){

			if (column >= getColumnCount(picker) ){
				return null;
			}
			String s = "";
			switch (column){
				case 0:
					// A row outside the array yields an empty string instead of failing.
					if (item >= 0 && item < items.length){
						s = items[item].code;
					}
					break;
			}
			return s;
		}
		public CodeKey getSelectedItem(){
			return items[selected];
		}
		@Override
		public float getItemHeight(WheelPicker picker, int column){
			return 35.0F;
		}
		@Override
		public void onItemSelected(WheelPicker picker, int item, int column){
			if (column >= getColumnCount(picker)
					)
				return;
			switch (column){
				case 0:
					// A pick outside the array is ignored, so the previous selection stays.
					if (item >= 0 && item < items.length){
						this.selected = item;
					}
					break;
			}
		}

		@Override
		public float getColumnWidth(WheelPicker picker, int column){
			// Column 0 takes the whole picker width; the divided width applies only to any other
			// column.
			float width = picker.getBounds().getWidth() / getColumnCount(picker);
			switch (column){
				case 0:
					width = picker.getBounds().getWidth();
					
			}
			return width;
		}
	}
