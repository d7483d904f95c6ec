/*
 * Watches telephony for cell location and signal strength changes and turns them into CellSnapshot
 * reports passed to dispatch. start creates a handler on the given Looper, queues a cell poll that
 * repeats every 30 s, and registers the listener. Polls and system callbacks both go through
 * onCellLocationChanged, which filters with shouldReport and rate-limits. Each report runs on the
 * handler and reads the newest stored location and signal; stop unregisters, drops queued messages
 * and clears the stored values.
 */
package cell.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

public final class CellProvider extends CellProviderBase {

	/**
	 * {@link TelephonyManager}
	 */
	private TelephonyManager telephony = null;

	/**
	 * Set in start and passed to isSignalChanged; stays PHONE_TYPE_NONE without a telephony
	 * service or if getPhoneType fails.
	 */
	int phoneType = TelephonyManager.PHONE_TYPE_NONE;
	/**
	 * 上一次基站位置
	 */
	volatile CellLocation lastCellLocation = null;
	/**
	 * 上一次信号强度
	 */
	volatile SignalStrength lastSignalStrength = null;

	Handler handler = null;
	/**
	 * Time of the last immediate report; start resets it to 0, so the first accepted change
	 * reports at once.
	 */
	private long lastReportTime = 0;

	/**
	 * PhoneStateListener
	 */
	PhoneStateListener stateListener = new PhoneStateListener() {

		/**
		 * 基站位置改变
		 */
		@Override
		public final void onCellLocationChanged(CellLocation location) {
			super.onCellLocationChanged(location);
			if (location != null) {
				try {
					// Stored only when accepted, so shouldReport compares against the last
					// accepted cell.
					if (shouldReport(location)) {
						lastCellLocation = location;
						if (running) {
							long currTimeMillis = System.currentTimeMillis();
							// At most one report per 2000 ms; changes inside the window update the
							// stored state and are reported once the window ends.
							if (currTimeMillis - lastReportTime > MINIMUN_REPORT_INTERVAL) {
								lastReportTime = currTimeMillis;
								postMessage(CellProvider.MESSAGE_REPORT_CELL);
							} else {
								// Read once into a local so the check and the send use the same
								// handler. hasMessages keeps at most one delayed report queued;
								// e.g. 500 ms after the last report the delay is 2000 - 500 = 1500
								// ms.
								Handler h = CellProvider.this.handler;
								if (h != null && !h.hasMessages(CellProvider.MESSAGE_REPORT_CELL)) {
									h.sendEmptyMessageDelayed(CellProvider.MESSAGE_REPORT_CELL,
											MINIMUN_REPORT_INTERVAL - (currTimeMillis - lastReportTime));
								}
							}
						}
					} else {
						CellLogger.logError("FcCellProvider", "onCellLocationChanged: illegal cell or same cell " + location);
					}
				} catch (Throwable e) {
					CellLogger.logError("FcCellProvider", e.toString());
				}
			}
		}

		/**
		 * 信号强度改变
		 */
		@Override
		public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			if (signalStrength != null) {
				try {
					SignalStrength previous = lastSignalStrength;
					int type = phoneType;
					// The first signal after start is always accepted. A signal change inside the
					// 2000 ms window schedules nothing; it is only carried by the next report that
					// runs.
					if (previous == null || CellUtils.isSignalChanged(type, previous, signalStrength)) {
						lastSignalStrength = signalStrength;
						if (running) {
							long currTimeMillis = System.currentTimeMillis();
							if (currTimeMillis - lastReportTime > MINIMUN_REPORT_INTERVAL) {
								lastReportTime = currTimeMillis;
								postMessage(CellProvider.MESSAGE_REPORT_CELL);
							}
						}
					}
				} catch (Throwable e) {
					CellLogger.logError("FcCellProvider", e.toString());
				}
			}
		}
	};

	public CellProvider(final Context context, final CellCallback listener) {
		super(context, listener);
		try {
			this.telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Throwable e) {
		}
	}

	@Override
	public final void start(final Looper logicLooper) {
		// The handler must exist before postMessage and listen, because messages posted while it
		// is null are dropped.
		lastReportTime = 0;
		this.handler = new MessageHandler(logicLooper);
		this.postMessage(MESSAGE_UPDATE_CELLSTATE);
		listen(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION
				| PhoneStateListener.LISTEN_SERVICE_STATE);
		try {
			phoneType = this.telephony == null ? TelephonyManager.PHONE_TYPE_NONE : this.telephony.getPhoneType();
		} catch (Throwable e) {
		}
		CellLogger.logDebug("FcCellProvider", "startup");
	}

	@Override
	public final void stop() {
		listen(PhoneStateListener.LISTEN_NONE);

		if (this.handler != null) {
			// Removing all messages also ends the self-repeating 30 s poll.
			this.handler.removeCallbacksAndMessages(null);
			this.handler = null;
		}

		// With no stored signal, the first signal after the next start is accepted as new.
		this.lastCellLocation = null;
		this.lastSignalStrength = null;
		CellLogger.logDebug("FcCellProvider", "shutdown: state=[shutdown]");
	}

	/**
	 * 监听基站状态改变，包括<BR/>
	 * <BR/>
	 * 1、信号强度<BR/>
	 * 2、基站位置<BR/>
	 * 3、服务状态<BR/>
	 * 
	 */
	private void listen(final int flags) {
		try {
			if (this.telephony != null) {
				this.telephony.listen(stateListener, flags);
			}
		} catch (Throwable e) {
			CellLogger.logError("FcCellProvider", "listenCellState: failed! flags=" + flags, e);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	// internal functions
	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 最新基站是否有效且和上一次不同
	 */
	final boolean shouldReport(final CellLocation location) {
		boolean ret = false;
		if (location == null) {
			return ret;
		}
		try {
			// A GSM location with both cid and lac at or below zero, e.g. -1 and -1, is rejected;
			// cid 0 with lac 5 passes this check.
			if (location instanceof GsmCellLocation) {
				int cid = ((GsmCellLocation) location).getCid();
				int lac = ((GsmCellLocation) location).getLac();
				if (cid <= 0 && lac <= 0) {
					return ret;
				}
			}
		} catch (Throwable e1) {
		}
		// The location must also get a positive checkCellLocation result, differ from the last
		// accepted cell, and give a snapshot that isValidCell accepts; a null snapshot is
		// accepted.
		int ls1 = CellUtils.checkCellLocation(location);
		if (ls1 > 0) {
			if (!CellUtils.isSameCell(this.lastCellLocation, location)) {// last is different with current cell
				CellSnapshot loc = CellSnapshot.fromCellLocation(this.context, location, null);
				// 当获取不到基站信息时, 我们允许验证成功
				if (loc == null) {
					ret = true;
				} else {
					ret = CellUtils.isValidCell(loc);
				}

			}
		}

		return ret;
	}

	/**
	 * post message with default
	 * 
	 */
	private void postMessage(int message) {
		if (this.handler != null) {
			this.handler.obtainMessage(message).sendToTarget();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	// internal classes and definitions
	// ///////////////////////////////////////////////////////////////////////////////////////////////////

	private static final int MESSAGE_UPDATE_CELLSTATE = 1;
	private static final int MESSAGE_REPORT_CELL = 2;
	private static final long MINIMUN_REPORT_INTERVAL = 2000;

	final class MessageHandler extends Handler {

		/**
		 * Zero-length array used only as a monitor around adding neighbours and dispatching.
		 */
		private byte[] lock = new byte[0];

		private CellProvider owner = null;

		/**
		 * 
		 * constructor
		 * 
		 * @param looper
		 *            {@link Looper}
		 */
		private MessageHandler(final Looper looper) {
			super(looper);
			this.owner = CellProvider.this;
		}

		@Override
		public final void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Messages are consumed with no effect while running is false; start and stop do not
			// change that flag.
			if (owner.running) {
				try {
					final Context ctx = owner.context;
					switch (msg.what) {
					case MESSAGE_UPDATE_CELLSTATE:
						if (owner.handler != null) {
							// Re-queues itself first so the poll repeats every 30 s until stop
							// removes it; the result goes through the listener so the same filter
							// and throttle apply.
							sendEmptyMessageDelayed(MESSAGE_UPDATE_CELLSTATE, 30 * 1000);
						}
						CellLocation loc = CellUtils.getCellLocation(ctx);
						owner.stateListener.onCellLocationChanged(loc);
						break;
					case MESSAGE_REPORT_CELL:
						// Reading the stored values here lets a delayed report carry the newest
						// location and signal.
						final CellLocation location = owner.lastCellLocation;
						final SignalStrength signal = owner.lastSignalStrength;
						if (location != null) {
							CellSnapshot cell = CellSnapshot.fromCellLocation(ctx, location, signal);// 获取当前服务基站信息
							synchronized (lock) {
								if (cell != null) {
									cell.setNeighboringCells(CellUtils.getNeighboringCells(ctx));
									dispatch(cell);
								} else {
									break;
								}
							}
						}
						break;
					default:
						break;
					}
				} catch (Throwable e) {
					CellLogger.logError("FcCellProvider", e.toString(), e);
				}
			}
		}
	}

}
