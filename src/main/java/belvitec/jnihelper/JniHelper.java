/*
 * Bridges a Cocos2d-x game to Android and to a payment helper. The constructor keeps the activity
 * and a PaymentManager in static fields, registers itself as listener and passes the SKU list to
 * initInAppBilling. After that, the static methods the game calls work on that shared state.
 * Purchases start in purchaseItem or recharge. Results come back through onCardPaid and
 * onItemPurchased, which pass a currency type and amount to native code through onPaymentCompleted
 * and then show a toast. The constructor must run before any static method that touches mContext
 * or mAdBase, or that method throws a NullPointerException.
 */
package belvitec.jnihelper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

import vn.zalvilix.util.PaymentListener;
import vn.zalvilix.util.PaymentManager;

public class JniHelper implements PaymentListener{

    /**
     * Static so the game's static calls can reach the activity; only the constructor sets it, and
     * constructing again replaces it.
     */
    private static Cocos2dxActivity mContext;
    private static PaymentManager mAdBase;
    private static String mUsername = "";

    // base 64 for check money
    private static String strBase64 = "BASE64_PUBLIC_KEY_PLACEHOLDER";
    private static String mRechargeID = "1";

    /**
     * Shared SKU list handed to initInAppBilling and to every purchase call; the constructor
     * clears it first so a second JniHelper doesn't list each SKU twice.
     */
    private static List<String> mlstSkuItems = new ArrayList<String>();
    private static int mTimeShowPopup = 0;
    private static int mCurrentProfileRecharging = 0;
    
    public JniHelper(Cocos2dxActivity pActivity)
    {
    	mContext = pActivity;

        
    	mAdBase = new PaymentManager(mContext, "MTSBCOL");
        mAdBase.setPaymentListener(this);

        mlstSkuItems.clear();
        mlstSkuItems.add("mtsbcol_xu");
        mlstSkuItems.add("mtsbcol_so");
        mlstSkuItems.add("mtsbcol_1");
        mlstSkuItems.add("mtsbcol_2");
        mlstSkuItems.add("mtsbcol_3");
        mlstSkuItems.add("mtsbcol_4");
        mlstSkuItems.add("mtsbcol_5");
        mAdBase.initInAppBilling(mlstSkuItems,strBase64);
    }

    public static void setBannerInTop() {
    }
    public static void setBannerInBottom(){
    }
    
    public static String getDeviceID()
    {
    	return MachineTaker.getAndroidId(mContext);
    }
    public static String getRechargeID()
    {
    	return mRechargeID;
    }
    public static String getCPID()
    {
    	// Reads the cpid that IReferrer saves from the install referrer; a null or empty stored
    	// value falls back to "9", matching the default.
    	String strCpId = (new CStore(mContext)).getStringValue("cpid", "9");
    	if(strCpId == null || strCpId.length() <= 0)
    		strCpId = "9";
    	return strCpId;
    }
    public static void signIn(String pUsername, String pPasswords)
    {
    }
    public static void getUserInfo()
    {
    }
    public static void register(String pUsername, String pPasswords, String pEmail)
    {
    }
    
    public void initLstGameProt()
    {
    }
    

    public static void rateGame()
    {
        String pPackage = mContext.getApplicationContext().getPackageName();
        mAdBase.rateApp(pPackage);
    }
    public static boolean isOnline()
    {
    	return NetworkChecker.isOnline(mContext);
    }
    public static boolean isPackageInstalled(String pPackage) {
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed = false;
        // getPackageInfo throws NameNotFoundException for a package that isn't installed, so
        // reaching the next line means it is.
        try {
            pm.getPackageInfo(pPackage, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static void callURL(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mContext.startActivity(browserIntent);
    }

    public static void openLink(String pUrl)
    {
        JniHelper.callURL(pUrl);
    }

    public static String getCountry()
    {
        return NetworkChecker.getSimCountry(mContext);
    }
    public static String getPackage()
    {
        return mContext.getApplicationContext().getPackageName();
    }

    public static void purchaseItem(String pSku, String pUsername) {
        mAdBase.buyItemWithPayload(mContext,pUsername,pSku,mlstSkuItems,strBase64);
    }

    public static void moreGame()
    {
    }
    
    public static void signInGooglePlayService()
    {
    }
    
    public static void showTopOnline()
    {
    }

    public static void insertTopScore(final int pTopScore)
    {
    }
    
    public static void showPopup()
    {
    }

    public static void showPopupSometime()
    {
    }

    public static void showAdmob()
    {
    }
    public static void hideAdmob()
    {
    }

    public static void quitGame()
    {
        // Ends the process at once; lifecycle callbacks such as onPause and onDestroy don't run.
        System.exit(0);
    }
    public static int getLanguage()
    {
        return 1;
    }
    public static boolean checkIsActive()
    {
    	return true;
    }
    
    public void onPause()
    {
    }
    public void onResume()
    {
    }
    public void onDestroy()
    {
    }
    public void onStart()
    {
    }
    public void onStop()
    {
    }
    public static void recharge(int pType, int pMoneyType)
    {
        // SMS types start at 5: pMoneyType 1 gives 5 and pMoneyType 3 gives 7.
        int iSmsType = 5 + pMoneyType -1;
        String strBuyTitle = "xu";
        String strSku = "mtsbcol_xu";
        String strMessage = "Are you sure to buy 25.000 coins with price 4.99$?";
        int iPricePer1K = 100;
        // Type 1 buys shells with SKU mtsbcol_so and iPricePer1K 5; any other type keeps the coin
        // values, mtsbcol_xu and 100.
        if(pType == 1)
        {
            strSku = "mtsbcol_so";
            strMessage = "Are you sure to buy 1.200 shells with price 4.99$?";
            strBuyTitle = "sò";
            iPricePer1K = 5;
        }

        mAdBase.showBuyDialog(pType,strBuyTitle,iSmsType,iPricePer1K,strSku,mlstSkuItems,strBase64,strMessage);
    }


    public static void sendSMS(final String pSyntax, final String pServiceNumber) {
        // Posted to the UI thread because SmsSender may build an AlertDialog, and showToast does
        // the same for its Toast, whatever thread the game calls from.
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                SmsSender smsSender = new SmsSender();
                smsSender.sendSms(mContext, pServiceNumber, pSyntax);
            }
        });
    }

    public static void showToast(final String pMessage) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, pMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * JNI call into native code with currency type 0 for coins or 1 for shells and the amount
     * credited; onCardPaid and onItemPurchased ignore its boolean result.
     */
    public static native boolean onPaymentCompleted(int iType, int iCoinValue);

    @Override
    public void onCardPaid(int iType, int iCoinValue) {
        // Native code is told before the toast; iType 1 labels the amount as shells, and any other
        // value labels it as coins.
        onPaymentCompleted(iType, iCoinValue);
        String strTitle = " xu";
        if(iType == 1)
            strTitle = " sò";
        String strSuccess = "Bạn đã mua thành công "+iCoinValue+strTitle;
        showToast(strSuccess);
    }

    @Override
    public void onItemPurchased(String strSku) {
        // Only the two currency SKUs, matched ignoring case, credit anything: mtsbcol_xu gives (0,
        // 25000) and mtsbcol_so gives (1, 1200). Null, empty or other SKUs, mtsbcol_1 to mtsbcol_5
        // included, do nothing.
        if (strSku != null && strSku.length() > 0) {
            if (strSku.equalsIgnoreCase("mtsbcol_xu")) {
                onPaymentCompleted(0, 25000);
                String strSuccess = "Transaction successful for 25.000 coins";
                showToast(strSuccess);
            } else if (strSku.equalsIgnoreCase("mtsbcol_so")) {
                onPaymentCompleted(1, 1200);
                String strSuccess = "Transaction successful for 1.200 shells";
                showToast(strSuccess);
            }
        }
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Throws a NullPointerException if no JniHelper has been constructed, since mAdBase is
        // still null.
        return mAdBase.handleActivityResult(requestCode,resultCode,data);
    }
}
