package cell.monitor;

/**
 * Hears the serving cell each time it changes.
 */
public interface CellCallback {
	void onCellInfo(CellInfoBase cellInfo);
}
