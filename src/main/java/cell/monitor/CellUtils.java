package cell.monitor;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.Collections;
import java.util.List;

/**
 * Reads and compares cell locations and signal strengths for CellProvider.
 */
final class CellUtils {

	private CellUtils() {
	}

	/**
	 * Fills data with the MCC and MNC of the network operator ("46000" gives 460 and 0); leaves it
	 * untouched when the operator is unknown.
	 */
	static void readMccMnc(TelephonyManager telManager, int[] data) {
		String operator = telManager.getNetworkOperator();
		if (operator != null && operator.length() >= 5) {
			try {
				data[0] = Integer.parseInt(operator.substring(0, 3));
				data[1] = Integer.parseInt(operator.substring(3));
			} catch (NumberFormatException e) {
				CellLogger.logError("CellUtils", "bad operator " + operator);
			}
		}
	}

	/**
	 * Whether the signal moved by a whole step for the phone type: 2 asu for GSM, 1 dBm for CDMA.
	 */
	static boolean isSignalChanged(int phoneType, SignalStrength previous, SignalStrength current) {
		if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			return previous.getCdmaDbm() != current.getCdmaDbm();
		}
		return Math.abs(previous.getGsmSignalStrength() - current.getGsmSignalStrength()) >= 2;
	}

	/**
	 * 1 for a location that names a cell, 0 for one that does not, -1 for no location.
	 */
	static int checkCellLocation(CellLocation location) {
		if (location == null) {
			return -1;
		}
		if (location instanceof GsmCellLocation) {
			GsmCellLocation gsm = (GsmCellLocation) location;
			return gsm.getCid() > 0 || gsm.getLac() > 0 ? 1 : 0;
		}
		if (location instanceof CdmaCellLocation) {
			CdmaCellLocation cdma = (CdmaCellLocation) location;
			return cdma.getBaseStationId() > 0 ? 1 : 0;
		}
		return 0;
	}

	static boolean isSameCell(CellLocation a, CellLocation b) {
		return a != null && b != null && a.equals(b);
	}

	/**
	 * A known country and a positive cell id (CDMA: system id) make a real cell.
	 */
	static boolean isValidCell(CellSnapshot cell) {
		if (cell.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			return cell.mnc > 0 && cell.cid > 0;
		}
		return cell.mcc > 0 && cell.cid > 0 && cell.cid != Integer.MAX_VALUE;
	}

	@SuppressWarnings("deprecation")
	static CellLocation getCellLocation(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getCellLocation();
		} catch (SecurityException e) {
			CellLogger.logError("CellUtils", "no location permission", e);
			return null;
		}
	}

	/**
	 * The system no longer lists neighbouring cells (removed in Android 10), so there are none.
	 */
	static List<NeighboringCellInfo> getNeighboringCells(Context context) {
		return Collections.emptyList();
	}
}
