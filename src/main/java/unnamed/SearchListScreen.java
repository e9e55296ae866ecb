/*
 * Base for screens that page through search results, 500 rows per request. searchFor and startLoad
 * reset paging, increment requestId and request page 0. accept takes PagedList replies that match:
 * page 0 builds the code and name vectors and later pages append to them, while the view's name
 * column widens to fit. requestId lets replies to older requests be dropped. listView is never
 * assigned in this class and must be set before any of these methods run.
 */
package unnamed;

import java.util.Vector;

/**
 * 分页请求并显示搜索结果的页面
 */
public abstract class SearchListScreen extends BaseScreen implements VectorSink {
	protected String nameArray[] = null;
	protected String valueArray[] = null;


	protected int columnIndexes[] = null;

	protected Vector names = null;
	protected Vector values = null;

	protected String searchText = null;

	public int columnOffset = 2; //加到排序列索引上的偏移


	private final int fetchSize = 500;   //每次请求的数据数

	public int pageIndex = 0;
	public int pageCount = 1;

	protected MarketPriceView listView = null;

	protected boolean loading = false;

	public int keyword = 0; //sort key index
	public int sortMode = 0;
	protected int requestId = 0; //当前请求的ID

	public SearchListScreen(Context2 context){
		super(context);
	}

	//启动发送请求
	public void startLoad(int keyIndex, int sortingMode){
		// Incrementing requestId before the request makes replies to any earlier request fail the
		// id check in accept.
		pageIndex = 0;
		pageCount = 1;
		listView.initView();
		requestPage(0, keyIndex, sortingMode, ++requestId);
	}

	public void requestPage(int pageIndex, int keyword, int sortMode, int id){
		listView.startCol = keyword;
		listView.colMode = sortMode;
		// While loading is set and codes are already held, the request carries those codes;
		// otherwise it asks by search text alone.
		if (loading == true && names != null && names.size() > 0){
			int listSize = names.size();  //文本列表
			String codes[] = new String[listSize];
			for (int i = 0; i < listSize; i++){
				codes[i] = (String)names.elementAt(i);
			}
			Packet request = new Packet(searchText, codes, fetchSize, pageIndex, keyword, sortMode, this, id);
			theme.add(request);
		}else{
			Packet request = new Packet(searchText, fetchSize, pageIndex, keyword, sortMode, this, id);
			theme.add(request);
		}
	}

	@Override
	public void setItems(Vector items){
	}

	// 得到数据包
	@Override
	public boolean accept(Object dataPackage, int kind){
		if (kind == ProtocolConstants.typeForty){
			if (Disposer.isDisposed(listView)) //列表已释放
				return true;
			PagedList pageList = (PagedList)dataPackage;
			// A reply with another requestId falls through and returns false.
			if (requestId == pageList.requestId){
				if (pageIndex == 0){
					// pageCount is derived only on the first page, rounding up. For example, a
					// total of 1200 gives 2 full pages plus a remainder of 200, so 3 pages.
					pageCount = (pageList.total % fetchSize) > 0 ? pageList.total / fetchSize + 1: pageList.total / fetchSize;
				}
				// A reply whose offset falls on another page is consumed but ignored. For example,
				// offset 500 while pageIndex is 0 gives page 1, which does not match.
				if (pageList.offset / fetchSize != pageIndex){ //返回的页面数与请求页面数不匹配
					return true;
				}
				//获取代码总行数
				int size = pageList.items.size();
				// An empty page is consumed without advancing pageIndex.
				if (size == 0){
					return true;
				}
				// Page 0 replaces both vectors and resets the width. Later pages append to the
				// vectors and keep the widest width found so far.
				if (pageIndex == 0){
					names = new Vector();
					values = new Vector();
					listView.currentPage = 0;
					for (int i = 0; i < size; i++){
						StockData stock = (StockData)pageList.items.elementAt(i);
						names.addElement(stock.code);
						values.addElement(stock.name);
						
						int w = UiUtils.measureText(UiTheme.boldFont16, stock.name);
						// The name column widens to the widest text less 90; e.g. a 150 wide name
						// gives a currentPage of 60, never below 0.
						if (w > listView.currentPage + 100 - 10)
							listView.currentPage = w - 100 + 10;
						
					}
					if (listView.currentPage < 0)
						listView.currentPage = 0;
					pageIndex = pageIndex + 1;
					listView.setData(names, values, pageList.requestId);
				}else{
					// A later page that arrives with no vectors from page 0 is dropped.
					if (names == null || values == null){
						return true;
					}
					for (int i = 0; i < size; i++){
						StockData stock = (StockData)pageList.items.elementAt(i);
						names.addElement(stock.code);
						values.addElement(stock.name);
						
						int w = UiUtils.measureText(UiTheme.boldFont16, stock.name);
						if (w > listView.currentPage + 100 - 10)
							listView.currentPage = w - 100 + 10;
					}
					if (listView.currentPage < 0)
						listView.currentPage = 0;
					pageIndex = pageIndex + 1;
					listView.refreshData(names, values, pageList.requestId);
				}
				return true;
			}
		}
		// Returning false tells the caller that this sink did not take the package.
		return false;
	}

	//在股票搜索栏查找
	public void searchFor(String code){
		pageIndex = 0;
		pageCount = 1;
		searchText = code;
		listView.selectRow(-1);
		listView.initView();
		listView.colMode = sortMode;
		// The highlighted column is the view's column for keyword shifted by columnOffset. For
		// example, column 3 with the default offset of 2 gives 5.
		int index = listView.findColumn(keyword) + columnOffset;
		listView.switchSelectedCol(index);
		requestPage(0, keyword, sortMode, ++requestId);
	}

	/**
	 * 释放资源
	 */
	@Override
	protected void dispose(boolean isExplicit){
		if (isExplicit){
			Disposer.dispose(listView);
			nameArray = null;
			valueArray = null;
			if (names != null)
				names.clear();
			if (values != null)
				values.clear();
			names = null;
			values = null;
			listView = null;
		}
		super.dispose(isExplicit);
	}

	@Override
	public void setActive(boolean show){
		// The show flag is not read: every call queues a packet built from the view's current
		// names and columnIndexes.
		Packet request = new Packet(listView.currentNames(), null, columnIndexes, listView);
		theme.add(request);
	}

	@Override
	public void setHidden(boolean hide){
		// The null check lets this run after dispose has cleared listView.
		if (listView != null)
			listView.requestNames();
	}
}
