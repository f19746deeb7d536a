/*
 * Reads mobile cell data through TelephonyManager when the scan button is tapped. One background
 * thread builds the serving cell (MCC and MNC from the operator string, LAC and CID from the GSM
 * cell location) and logs it. At the same time, scanTask runs on the UI thread and goes through
 * every visible cell. It turns GSM, LTE and WCDMA cells with MCC 460 into "mcc,mnc,area,ci,dbm;"
 * records in a local string, and logs NR cells instead. Both paths return early, reading nothing,
 * when neither location permission is granted.
 */
package com.alvenex.zhangjinggao.view;

import databinding.ActivityLocationBinding;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthNr;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

public class LocationActivity extends BaseActivity {
    public ActivityLocationBinding binding;
    public SCell servingCell = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityLocationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Each tap starts a new thread for readServingCell. scanTask, by contrast, is run directly
        // and so executes on the UI thread before the click returns.
        binding.scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SCell sCell = readServingCell();

                        Log.d("zzz", "run: " + sCell.toString());
                    }
                }).start();

                // run() is called directly, so the scan is synchronous on the UI thread.
                scanTask.run();
            }
        });
    }

    public Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            // A null list, from missing permission or from the platform, makes size() throw; the
            // catch below logs it, and no cells are read.
            List<CellInfo> cellInfoList = fetchCellInfos();
            CellRecord cellRecord = new CellRecord();

            // Each kept cell appends one record. Example: a GSM cell with MCC 460, MNC 0, LAC
            // 4301, CID 1234 and dBm -85 adds "460,0,4301,1234,-85;".
            String msg = "";
            try {
                for (int i = 0; i < cellInfoList.size(); i++) {
                    CellInfo info = cellInfoList.get(i);

                    if (info instanceof CellInfoGsm) {
                        CellInfoGsm cellInfoGsm = (CellInfoGsm) info;
                        CellIdentityGsm cellIdentity = cellInfoGsm.getCellIdentity();

                        int ci = cellIdentity.getCid();
                        int mcc = cellIdentity.getMcc();
                        int mnc = cellIdentity.getMnc();
                        int lac = cellIdentity.getLac();
                        int dbm = cellInfoGsm.getCellSignalStrength().getDbm();
                        // Only cells whose MCC equals 460 are kept; every other cell is skipped.
                        if (mcc == 460) {
                            String c = "";
                            c = "" + mcc + "," + mnc + "," + lac + "," + ci + "," + dbm + ";";
                            msg = msg + c;
                        }
                    } else if (info instanceof CellInfoLte) {
                        CellInfoLte cellInfoLte = (CellInfoLte) info;
                        CellIdentityLte cellIdentity = cellInfoLte.getCellIdentity();

                        int ci = cellIdentity.getCi();
                        int mcc = cellIdentity.getMcc();
                        int mnc = cellIdentity.getMnc();
                        int dbm = cellInfoLte.getCellSignalStrength().getDbm();
                        // LTE has no LAC, so the TAC takes the area slot in the record, in the
                        // same format as GSM.
                        int tac = cellIdentity.getTac();
                        if (mcc == 460) {
                            String c = "";
                            c = "" + mcc + "," + mnc + "," + tac + "," + ci + "," + dbm + ";";
                            msg = msg + c;
                        }
                    } else if (info instanceof CellInfoWcdma) {
                        CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) info;
                        CellIdentityWcdma cellIdentity = cellInfoWcdma.getCellIdentity();

                        // WCDMA uses the same fields and record format as GSM.
                        int ci = cellIdentity.getCid();
                        int mcc = cellIdentity.getMcc();
                        int mnc = cellIdentity.getMnc();
                        int lac = cellIdentity.getLac();
                        int dbm = cellInfoWcdma.getCellSignalStrength().getDbm();
                        if (mcc == 460) {
                            String c = "";
                            c = "" + mcc + "," + mnc + "," + lac + "," + ci + "," + dbm + ";";
                            msg = msg + c;
                        }
                    } else if (info instanceof CellInfoNr) {
                        CellInfoNr cellInfoNr = (CellInfoNr) info;

                        // NR cells need casts to their NR-specific identity and strength types.
                        // Their NCI is a long, and they are only logged, never added to msg.
                        CellIdentityNr cellIdentityNr = (CellIdentityNr)cellInfoNr.getCellIdentity();
                        long pci = cellIdentityNr.getPci();
                        long nci = cellIdentityNr.getNci();
                        int tac = cellIdentityNr.getTac();
                        CellSignalStrengthNr cellSignalStrengthNr = (CellSignalStrengthNr)cellInfoNr.getCellSignalStrength();
                        int ssRsrp = cellSignalStrengthNr.getSsRsrp();
                        String cellInfo = "-" + ssRsrp;

                        Log.d("zzz", "其他: " + tac + "," + "," + nci + "," + cellInfo);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Called from the click handler's background thread, which is why the toast below is posted
     * with runOnUiThread.
     */
    public SCell readServingCell() {
        SCell scell = new SCell();
        TelephonyManager telManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);

        // Missing location permission is logged, and the cell stays unread (all zero): the
        // telephony calls below would throw a SecurityException.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // TODO: Consider calling
            //    ActivityCompat#requestPermissions
            // here to request the missing permissions, and then overriding
            //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
            //                                          int[] grantResults)
            // to handle the case where the user grants the permission. See the documentation
            // for ActivityCompat#requestPermissions for more details.
            Log.e("Error", "遇到权限问题");
            return scell;
        }
        GsmCellLocation gsmCellLocation = (GsmCellLocation) telManager.getCellLocation();
        if (gsmCellLocation == null) {
            runOnUiThread(() -> Toast.makeText(this, "获取基站信息失败", Toast.LENGTH_SHORT).show());
            gsmCellLocation = new GsmCellLocation(); // no GSM cell: LAC and CID stay -1 (unknown)
        }
        String operator = telManager.getNetworkOperator();
        // The operator string is a 3-digit MCC followed by the MNC. Example: "12345" gives MCC 123
        // and MNC 45. Without a network it is empty, and MCC and MNC stay 0.
        int mcc = operator.isEmpty() ? 0 : Integer.parseInt(operator.substring(0, 3));
        int mnc = operator.isEmpty() ? 0 : Integer.parseInt(operator.substring(3));
        int cid = gsmCellLocation.getCid();
        int lac = gsmCellLocation.getLac();

        scell.mcc = mcc;
        scell.mnc = mnc;
        scell.lac = lac;
        scell.cid = cid;

        // The list here serves only to log the total cell count; the returned SCell holds just
        // MCC, MNC, LAC and CID.
        List<CellInfo> infoList = telManager.getAllCellInfo();
        if (infoList == null) {
            infoList = Collections.emptyList(); // no cell info: the total is 0
        }
        StringBuffer sb = new StringBuffer("总数" + " : " + infoList.size() + "\n");
        Log.d("zzz", "基站总数: " + infoList.size());

        return scell;
    };

    /**
     * Returns the telephony list, or null when location permission is missing (the platform would
     * throw); no permission request is made here.
     */
    public List<CellInfo> fetchCellInfos() {
        TelephonyManager telphonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // TODO: Consider calling
            //    ActivityCompat#requestPermissions
            // here to request the missing permissions, and then overriding
            //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
            //                                          int[] grantResults)
            // to handle the case where the user grants the permission. See the documentation
            // for ActivityCompat#requestPermissions for more details.
            Log.e("Error", "遇到权限问题");
            return null;
        }

        return telphonyManager.getAllCellInfo();
    }

    /**
     * Plain holder whose fields stay 0 until readServingCell fills them; toString is what the
     * click handler logs.
     */
    public class SCell {
        public int mcc;
        public int mnc;
        public int lac;
        public int cid;

        @Override
        public String toString() {
            return "SCell{" +
                    "MCC=" + mcc +
                    ", MNC=" + mnc +
                    ", LAC=" + lac +
                    ", CID=" + cid +
                    '}';
        }
    }

    /**
     * Four text fields, each starting as "none" until assigned.
     */
    public class CellRecord {
        public String text1;
        public String text2;
        public String text3;
        public String text4;

        public CellRecord() {
            text1 = "none";
            text2 = "none";
            text3 = "none";
            text4 = "none";
        }
    }
}
