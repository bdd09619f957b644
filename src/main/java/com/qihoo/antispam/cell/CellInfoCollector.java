/*
 * Turns one android.telephony.CellInfo into two JSON forms. The constructor resets the fields and
 * seeds json with the API level and registration flag. It then picks one collector by runtime
 * subtype. Each collector fills the scalar fields and adds type-specific keys and signal strength
 * to json. getJson returns that detailed object, while toJson builds a new compact object from the
 * scalar fields. Every private method first calls PatchProxy.proxy and skips its own body when the
 * result isSupported.
 */
package com.qihoo.antispam.cell;

import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CellInfoCollector {
    /**
     * Passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private CellInfo cellInfo;
    /**
     * Filled during construction and returned by getJson without a copy, so callers share it.
     */
    JSONObject json = new JSONObject();
    private long cellId;
    private int areaCode;
    private int networkType;
    private int sdkVersion;
    private int signalDbm;
    /**
     * Held as strings so that both the older int getters and the newer string getters end up in
     * one form through setMcc and setMnc.
     */
    private String mcc;
    private String mnc;

    public CellInfoCollector(CellInfo ci) {
        this.cellInfo = ci;

        // Must run before the type branches, and after cellInfo is assigned, because it writes
        // "Registered" from cellInfo. A null CellInfo throws NullPointerException at that call.
        initDefaults();
        // Only the first matching subtype is collected. An unknown subtype, or NR or TD-SCDMA
        // below API 29, leaves the defaults: type 0, ids 0, empty mcc and mnc. In that case json
        // holds only "api" and "Registered".
        if (ci instanceof CellInfoCdma) {
            collectCdma(ci);
        } else if (ci instanceof CellInfoGsm) {
            collectGsm(ci);
        } else if (ci instanceof CellInfoLte) {
            collectLte(ci);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && ci instanceof CellInfoWcdma) {
            collectWcdma(ci);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ci instanceof CellInfoNr) {
                collectNr(ci);
            } else if (ci instanceof CellInfoTdscdma) {
                collectTdscdma(ci);
            }
        }
    }

    private void setMnc(Object mnc) {
        if (PatchProxy.proxy(new Object[]{mnc}, this, changeQuickRedirect, false, 3, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // Takes the int from pre-P getters or the String from getMncString. An Integer 260 becomes
        // "260", text is kept as is, and null or any other type becomes "".
        if (mnc == null) {
            this.mnc = "";
        } else if (mnc instanceof Integer) {
            this.mnc = String.valueOf(mnc);
        } else if (mnc instanceof String) {
            this.mnc = (String) mnc;
        } else {
            this.mnc = "";
        }
    }

    /**
     * Same rules as setMnc, applied to the country code.
     */
    private void setMcc(Object mcc) {
        if (PatchProxy.proxy(new Object[]{mcc}, this, changeQuickRedirect, false, 4, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mcc == null) {
            this.mcc = "";
        } else if (mcc instanceof Integer) {
            this.mcc = String.valueOf(mcc);
        } else if (mcc instanceof String) {
            this.mcc = (String) mcc;
        } else {
            this.mcc = "";
        }
    }

    /**
     * Writes the fields as they stand, so networkType, mcc and mnc must already be set. Every
     * collector sets them before calling this.
     */
    private void fillBaseJson() throws JSONException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        json.put("type", networkType);
        json.put("Mnc", mnc);
        json.put("Mcc", mcc);
    }

    private void initDefaults() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.sdkVersion = android.os.Build.VERSION.SDK_INT;
        this.signalDbm = 0;
        this.areaCode = 0;
        this.cellId = 0;
        this.networkType = 0;
        this.mnc = "";
        this.mcc = "";
        // A JSONException here is ignored. json may then lack these keys, but construction
        // continues.
        try {
            json.put("api", sdkVersion);
            json.put("Registered", cellInfo.isRegistered());
        } catch (JSONException ignore) {
        }
    }

    private void collectTdscdma(CellInfo ci) {
        if (PatchProxy.proxy(new Object[]{ci}, this, changeQuickRedirect, false, 9, new Class[]{CellInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Checked again because the TD-SCDMA classes exist only from API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CellInfoTdscdma cell = (CellInfoTdscdma) ci;
            CellIdentityTdscdma ci_tdscdma = cell.getCellIdentity();
            CellSignalStrengthTdscdma signalStrength_db = cell.getCellSignalStrength();
            this.networkType = NetworkType.TDSCDMA.getCode();
            this.signalDbm = signalStrength_db.getDbm();
            this.areaCode = ci_tdscdma.getLac();
            this.cellId = ci_tdscdma.getCid();
            setMnc(ci_tdscdma.getMncString());
            setMcc(ci_tdscdma.getMccString());

            try {
                fillBaseJson();
                json.put("Cpid", ci_tdscdma.getCpid());
                json.put("Uarfcn", ci_tdscdma.getUarfcn());
                json.put("Lac", ci_tdscdma.getLac());
                json.put("Cid", ci_tdscdma.getCid());

                // SignalStrengthJson adds the signal keys to the same json. A JSONException stops
                // the remaining puts but keeps the keys already written.
                SignalStrengthJson.putSignalStrength(signalStrength_db, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void collectWcdma(CellInfo ci) {
        if (PatchProxy.proxy(new Object[]{ci}, this, changeQuickRedirect, false, 10, new Class[]{CellInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            CellInfoWcdma cell = (CellInfoWcdma) ci;
            CellIdentityWcdma ci_wcdma = cell.getCellIdentity();
            CellSignalStrengthWcdma signalStrength_db = cell.getCellSignalStrength();
            this.networkType = NetworkType.WCDMA.getCode();
            this.signalDbm = signalStrength_db.getDbm();
            this.areaCode = ci_wcdma.getLac();
            this.cellId = ci_wcdma.getCid();

            // From API 28 the string getters are used. Older levels return ints, and setMnc and
            // setMcc accept either.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setMnc(ci_wcdma.getMncString());
                setMcc(ci_wcdma.getMccString());
            } else {
                setMnc(ci_wcdma.getMnc());
                setMcc(ci_wcdma.getMcc());
            }

            try {
                fillBaseJson();
                json.put("Lac", areaCode);
                json.put("Cid", cellId);
                json.put("Psc", ci_wcdma.getPsc());
                // Uarfcn exists only from API 24, so older devices omit that key.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    json.put("Uarfcn", ci_wcdma.getUarfcn());
                }

                SignalStrengthJson.putSignalStrength(signalStrength_db, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void collectLte(CellInfo ci) {
        if (PatchProxy.proxy(new Object[]{ci}, this, changeQuickRedirect, false, 7, new Class[]{CellInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        CellInfoLte cell = (CellInfoLte) ci;
        CellIdentityLte ci_lte = cell.getCellIdentity();
        CellSignalStrengthLte signalStrength_db = cell.getCellSignalStrength();
        this.networkType = NetworkType.LTE.getCode();
        this.signalDbm = signalStrength_db.getDbm();
        // LTE has no LAC or CID here: the tracking area code becomes areaCode and Ci becomes
        // cellId. toJson still emits them under "lac" and "cid".
        this.areaCode = ci_lte.getTac();
        this.cellId = ci_lte.getCi();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setMnc(ci_lte.getMncString());
            setMcc(ci_lte.getMccString());
        } else {
            setMnc(ci_lte.getMnc());
            setMcc(ci_lte.getMcc());
        }

        try {
            fillBaseJson();
            json.put("Tac", ci_lte.getTac());
            json.put("Ci", ci_lte.getCi());
            json.put("Pci", ci_lte.getPci());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                json.put("Earfcn", ci_lte.getEarfcn());
            }

            SignalStrengthJson.putSignalStrength(signalStrength_db, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void collectCdma(CellInfo ci) {
        if (PatchProxy.proxy(new Object[]{ci}, this, changeQuickRedirect, false, 5, new Class[]{CellInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        CellInfoCdma cell = (CellInfoCdma) ci;
        CellIdentityCdma ci_cdma = cell.getCellIdentity();
        CellSignalStrengthCdma signalStrength_db = cell.getCellSignalStrength();
        this.networkType = NetworkType.CDMA.getCode();
        // CDMA signal comes from getCdmaDbm rather than getDbm.
        this.signalDbm = signalStrength_db.getCdmaDbm();
        // CDMA keeps areaCode at 0 and mcc and mnc at "", and its base station id becomes cellId.
        // The network and system ids go only to json.
        this.areaCode = 0;

        this.cellId = ci_cdma.getBasestationId();
        this.mnc = "";
        this.mcc = "";

        try {
            fillBaseJson();
            json.put("BasestationId", ci_cdma.getBasestationId());
            json.put("Latitude", ci_cdma.getLatitude());
            json.put("Longitude", ci_cdma.getLongitude());
            json.put("NetworkId", ci_cdma.getNetworkId());
            json.put("SystemId", ci_cdma.getSystemId());

            SignalStrengthJson.putSignalStrength(signalStrength_db, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void collectGsm(CellInfo ci) {
        if (PatchProxy.proxy(new Object[]{ci}, this, changeQuickRedirect, false, 6, new Class[]{CellInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        CellInfoGsm cell = (CellInfoGsm) ci;
        CellIdentityGsm ci_gsm = cell.getCellIdentity();
        CellSignalStrengthGsm signalStrength_db = cell.getCellSignalStrength();
        this.networkType = NetworkType.GSM.getCode();
        this.signalDbm = signalStrength_db.getDbm();
        this.areaCode = ci_gsm.getLac();
        this.cellId = ci_gsm.getCid();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setMnc(ci_gsm.getMncString());
            setMcc(ci_gsm.getMccString());
        } else {
            setMnc(ci_gsm.getMnc());
            setMcc(ci_gsm.getMcc());
        }

        try {
            fillBaseJson();
            json.put("Lac", areaCode);
            json.put("Cid", cellId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                json.put("Arfcn", ci_gsm.getArfcn());
            }

            SignalStrengthJson.putSignalStrength(signalStrength_db, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void collectNr(CellInfo ci) {
        if (PatchProxy.proxy(new Object[]{ci}, this, changeQuickRedirect, false, 8, new Class[]{CellInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CellInfoNr cell = (CellInfoNr) ci;
            // The casts narrow the generic identity and signal types returned by getCellIdentity
            // and getCellSignalStrength.
            CellIdentityNr ci_nr = (CellIdentityNr) cell.getCellIdentity();
            CellSignalStrengthNr signalStrength_db = (CellSignalStrengthNr) cell.getCellSignalStrength();
            this.networkType = NetworkType.NR.getCode();
            this.signalDbm = signalStrength_db.getDbm();
            this.areaCode = ci_nr.getTac();
            // getNci returns a long, which is why cellId is a long rather than an int.
            this.cellId = ci_nr.getNci();
            setMnc(ci_nr.getMncString());
            setMcc(ci_nr.getMccString());

            try {
                fillBaseJson();
                json.put("Tac", ci_nr.getTac());
                json.put("Nci", ci_nr.getNci());
                json.put("Pci", ci_nr.getPci());
                json.put("Nrarfcn", ci_nr.getNrarfcn());

                SignalStrengthJson.putSignalStrength(signalStrength_db, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public JSONObject toJson() {
        // When isSupported, the proxy's result is returned instead of a newly built object.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11, new Class[0], JSONObject.class);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        // Built fresh on each call and separate from the json field. It uses lower-case keys and
        // puts signalDbm under "rssi". For example, an LTE cell with TAC 100 and CI 5000 gives lac
        // 100, cid 5000, type 3.
        JSONObject json = new JSONObject();
        try {
            json.put("lac", areaCode);
            json.put("cid", cellId);
            json.put("rssi", signalDbm);
            json.put("type", networkType);
            json.put("mnc", mnc);
            json.put("mcc", mcc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * These codes are written as "type" in both JSON forms. Code 0 remains when no subtype
     * matched.
     */
    enum NetworkType {
        CDMA(1),
        GSM(2),
        LTE(3),
        WCDMA(4),
        NR(5),
        TDSCDMA(6);

        public static ChangeQuickRedirect changeQuickRedirect;

        private int code;

        NetworkType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
