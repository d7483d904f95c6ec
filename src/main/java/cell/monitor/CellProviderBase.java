package cell.monitor;

import android.content.Context;

public abstract class CellProviderBase extends ProviderBase {

	/**
	 * listener for callback
	 */
	private CellCallback listener = null;
	/**
	 * application context
	 */
	protected Context context = null;

	public CellProviderBase(final Context context, final CellCallback listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	/**
	 * dispatch single base station static change info {@link CellInfoBase}
	 * callback
	 * 
	 */
	protected final void dispatch(final CellInfoBase cellinfo) {
		// Null snapshots and a missing listener are dropped silently, so callers may pass factory
		// results straight in.
		if (this.listener != null && cellinfo != null) {
			this.listener.onCellInfo(cellinfo);
		}
	}

}
