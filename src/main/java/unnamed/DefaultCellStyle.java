/*
 * Table listener that reports ResultKind.DEFAULT for every row.
 */
package unnamed;

class DefaultCellStyle extends DefaultHandler {

	@Override
	public ResultKind getKind(TableView table, RowLocation rowLocation){
		return ResultKind.DEFAULT;
	}
}
