/*
 * Builds a PaymentManager with this activity as listener and calls each of its entry points once
 * with fixed or empty arguments, clearing the listener before the last call. It then shows a
 * fan-page dialog unless a saved preference has turned it off. Last, it prints the package's
 * signing certificates to standard output. Separate listener classes, given this activity or its
 * preferences, handle the dialog buttons.
 */
package com.melnenix.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import vn.zalvilix.util.PaymentListener;
import vn.zalvilix.util.PaymentManager;

/**
 * Test activity that drives the purchase helper with fixed arguments and receives its callbacks
 * through PaymentListener.
 */
public class AdLibsActivity extends Activity implements PaymentListener {
    /**
     * Empty override, so the back key does nothing and doesn't finish this activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCardPaid(int iType, int iCoinValue) {
        // Only logs; nothing is credited here.
        System.out.println("Nap thanh cong "+iCoinValue+" xu");
    }

    @Override
    public void onItemPurchased(String strSku) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentManager ad = new PaymentManager(this,"BCOL");
        ad.setPaymentListener(this);

        List<String> skuItemIds = new ArrayList<String>();
        skuItemIds.clear();
        skuItemIds.add("iap_bcax_1");
        skuItemIds.add("iap_bcax_2");
        skuItemIds.add("iap_bcax_3");
        ad.initInAppBilling(skuItemIds,"");
        ad.showBuyDialog(0,"xu",0,200,"",skuItemIds,"","");
        ad.handleActivityResult(0,0,null);
        ad.rateApp("");
        ad.setPaymentListener(null);
        ad.buyItemWithPayload(this,"","",null,"");

        // fb_enable defaults to true, so the dialog appears on every onCreate until
        // DisableFanPageListener saves false.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean fbenable = preferences.getBoolean("fb_enable", true);
        if (fbenable) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Tham gia FanPage");
            builder.setMessage("Tham gia ngay FanPage \"examplefanpage\" để nhận GiftCode tân thủ trị giá 1triệu vnđ. \nInbox để nhận thêm nhiều GiftCode giá trị hơn nữa!")
                    .setCancelable(false)
                    .setNegativeButton("Tham gia", new FanPageListener(this, this))
                    .setPositiveButton("Để sau", new LaterListener(this));
            builder.setNeutralButton("Không hiện", new DisableFanPageListener(this, preferences));
            AlertDialog alert = builder.create();
            // Not cancelable, so the dialog closes only through one of its three buttons.
            alert.setCancelable(false);
            alert.show();
        }

        System.out.println("x-man: 0");
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo;
            Signature[] signatures;
            // GET_SIGNATURES fills packageInfo.signatures; each one's bytes are parsed as an X.509
            // certificate to print its subject, issuer and serial number.
            packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
            for (Signature signature : signatures) {
                System.out.println("sign = " + signature.toCharsString());

                java.io.ByteArrayInputStream bIn = new java.io.ByteArrayInputStream (signature.toByteArray());
                java.security.cert.Certificate cert = java.security.cert.CertificateFactory.getInstance("X509").generateCertificate(bIn);
                java.security.cert.X509Certificate x = (java.security.cert.X509Certificate)cert;

                System.out.println("sign subject: " + x.getSubjectDN() + "<br>");
                System.out.println("sign issuer: " + x.getIssuerDN() + "<br>");
                System.out.println("sign serial number: " + x.getSerialNumber() + "<br>");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        catch (java.security.cert.CertificateException ce) {
            ce.printStackTrace();
        }
    }
}
