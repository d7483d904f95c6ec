/*
 * Builds a value snapshot of one serving cell, either from a legacy CellLocation with an optional
 * SignalStrength or from a CellInfo, through two static factories that are the only way to create
 * it. Fields left unset keep their defaults: 0 for codes and identifiers, Integer.MAX_VALUE for
 * latitude and longitude. Failures inside a factory are logged and the partly filled snapshot is
 * returned.
 */
package cell.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.Collections;
import java.util.List;

public final class CellSnapshot extends CellInfoBase {

	/**
	 * phone type
	 */
	public int phoneType = TelephonyManager.PHONE_TYPE_NONE;
	/**
	 * mobile country code
	 */
	public int mcc = 0;
	/**
	 * mobile network code
	 */
	public int mnc = 0;
	/**
	 * location area code
	 */
	public int lac = 0;
	/**
	 * cell id
	 */
	public int cid = 0;
	/**
	 * signal strength
	 */
	public int rssi = 0;
	/**
	 * latitude
	 */
	private int latitude = Integer.MAX_VALUE;
	/**
	 * longitude
	 */
	private int longitude = Integer.MAX_VALUE;

	/**
	 * Wall-clock time of construction, shown in toString.
	 */
	private final long createTime = System.currentTimeMillis();

	/**
	 * 私有构造器
	 */
	private CellSnapshot() {
		super();
	}

	/**
	 * 从手机基站位置对象创建基站信息
	 */
	public static CellSnapshot fromCellLocation(Context context, CellLocation location, SignalStrength signal) {
		CellSnapshot info = null;
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns null when the telephony service is unavailable or there is no location.
		if (telManager == null || location == null) {
			return null;
		}
		info = new CellSnapshot();
		try {
			// readMccMnc fills the two slots; they are copied only when mcc is positive and mnc
			// non-negative, otherwise both stay 0. A CDMA location then replaces mnc with its
			// system id.
			int[] data = new int[2];
			CellUtils.readMccMnc(telManager, data);
			if (data[0] > 0 && data[1] >= 0) {
				info.mcc = data[0];
				info.mnc = data[1];
			}
			if (location instanceof CdmaCellLocation) {
				CdmaCellLocation loc = (CdmaCellLocation) location;
				info.phoneType = TelephonyManager.PHONE_TYPE_CDMA;
				info.mnc = loc.getSystemId();
				info.lac = loc.getNetworkId();
				info.cid = loc.getBaseStationId();
				info.latitude = loc.getBaseStationLatitude();
				info.longitude = loc.getBaseStationLongitude();
				if (signal == null) {
					info.rssi = -1;
				} else {
					// CDMA keeps the raw dBm value without any range check.
					info.rssi = signal.getCdmaDbm();
				}
			} else {
				// Any location that is not CDMA is treated as GSM; a failed cast is caught below,
				// leaving a snapshot with at most the carrier codes set.
				GsmCellLocation loc = (GsmCellLocation) location;
				info.phoneType = TelephonyManager.PHONE_TYPE_GSM;
				info.lac = loc.getLac();
				info.cid = loc.getCid();
				if (signal == null) {
					info.rssi = -1;
				} else {
					// Converts the 0..31 ASU reading to dBm, e.g. 20 gives -113 + 40 = -73.
					// The platform reports 99 when the strength is unknown; that is kept as -1.
					int asu = signal.getGsmSignalStrength();
					info.rssi = (asu == 99) ? -1 : -113 + 2 * asu;
				}
			}
		} catch (Throwable e) {
			CellLogger.logError("FcCellInfo", e.toString());
		}
		return info;
	}

	/**
	 * 从手机基站信息对象创建基站信息
	 */
	@SuppressLint("NewApi")
	public static CellSnapshot fromCellInfo(CellInfo cellInfo) {
		CellSnapshot info = null;
		if (cellInfo == null) {
			return null;
		}
		info = new CellSnapshot();
		try {
			// Only CDMA, GSM, WCDMA and LTE are read; any other CellInfo yields a snapshot with
			// defaults, and only a null argument gives null.
			if (cellInfo instanceof CellInfoCdma) {
				CellInfoCdma cellCdma = (CellInfoCdma) cellInfo;
				CellIdentityCdma identity = cellCdma.getCellIdentity();
				info.phoneType = TelephonyManager.PHONE_TYPE_CDMA;
				info.mnc = identity.getSystemId();
				info.lac = identity.getNetworkId();
				info.cid = identity.getBasestationId();
				info.latitude = identity.getLatitude();
				info.longitude = identity.getLongitude();
				int dbm = cellCdma.getCellSignalStrength().getDbm();
				// A dBm outside the open range -110..-40 is replaced by -88; e.g. -75 stays, while
				// -120 and -40 become -88. The same rule is used for every type below.
				info.rssi = (dbm > -110 && dbm < -40) ? dbm : -88;
			} else if (cellInfo instanceof CellInfoGsm) {
				CellInfoGsm cellGsm = (CellInfoGsm) cellInfo;
				info.phoneType = TelephonyManager.PHONE_TYPE_GSM;

				CellIdentityGsm identity = cellGsm.getCellIdentity();
				info.lac = identity.getLac();
				info.cid = identity.getCid();
				info.mcc = identity.getMcc();
				info.mnc = identity.getMnc();
				int dbm = cellGsm.getCellSignalStrength().getDbm();
				info.rssi = (dbm > -110 && dbm < -40) ? dbm : -88;
			} else if (cellInfo instanceof CellInfoWcdma) {
				CellInfoWcdma cellWcdma = (CellInfoWcdma) cellInfo;
				// WCDMA and LTE are also marked PHONE_TYPE_GSM.
				info.phoneType = TelephonyManager.PHONE_TYPE_GSM;

				CellIdentityWcdma identity = cellWcdma.getCellIdentity();
				info.lac = identity.getLac();
				info.cid = identity.getCid();
				info.mcc = identity.getMcc();
				info.mnc = identity.getMnc();
				int dbm = cellWcdma.getCellSignalStrength().getDbm();
				info.rssi = (dbm > -110 && dbm < -40) ? dbm : -88;
			} else if (cellInfo instanceof CellInfoLte) {
				CellInfoLte cellLte = (CellInfoLte) cellInfo;
				info.phoneType = TelephonyManager.PHONE_TYPE_GSM;

				CellIdentityLte identity = cellLte.getCellIdentity();
				// The LTE tracking area code goes in lac and the cell identity in cid.
				info.lac = identity.getTac();
				info.cid = identity.getCi();
				info.mcc = identity.getMcc();
				info.mnc = identity.getMnc();
				int dbm = cellLte.getCellSignalStrength().getDbm();
				info.rssi = (dbm > -110 && dbm < -40) ? dbm : -88;
			}
		} catch (Throwable e) {
			CellLogger.logError("FcCellInfo", e.toString());
		}
		return info;
	}

	/**
	 * 接收邻区信息列表，邻区信息为当前手机所连接的基站的临近信息，通常可以包括多个；列表本身不会被保存
	 * 
	 * @param neighboringCells
	 *            临区信息
	 */
	public final synchronized void setNeighboringCells(List<NeighboringCellInfo> neighboringCells) {
		if (neighboringCells != null) {
			Collections.unmodifiableList(neighboringCells);
		} else {
			Collections.emptyList();
		}
	}

	/**
	 * 通过mcc和mnc标识，lac，cid标识唯一基站，小区
	 */
	public final String getCellKey() {
		// Concatenates the decimal values with no separator; e.g. mcc 460, mnc 0, lac 12, cid 345
		// gives 4600012345.
		return "" + mcc + mnc + lac + cid;
	}

	@Override
	public final String toString() {
		return "FcCellInfo [PhoneType=" + phoneType + ", MCC=" + mcc + ", MNC=" + mnc + ", LAC=" + lac + ", CID=" + cid + ", RSSI=" + rssi
				+ ", LAT=" + latitude + ", LNG=" + longitude + ", mTime=" + createTime + "]";
	}

}
