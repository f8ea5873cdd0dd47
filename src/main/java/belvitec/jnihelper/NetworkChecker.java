/*
 * Answers connectivity and SIM-country questions from ConnectivityManager and TelephonyManager;
 * each method catches exceptions and returns false or unknow instead of throwing.
 */
package belvitec.jnihelper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkChecker {
	public static boolean isOnline(Context con) {
		boolean hasConnectedCon = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Every step must pass in turn: a ConnectivityManager, an active network, available,
			// then connected or connecting. Any missing step or any exception leaves false.
			if(cm != null)
			{
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if(netInfo != null)
				{
					if(netInfo.isAvailable())
					{
						if(netInfo.isConnectedOrConnecting())
							hasConnectedCon = true;
					}
				}
			}
		}
		catch(Exception ex)
		{

		}
		
		return hasConnectedCon;
	}

	public static boolean isVnNetwork(Context context) {
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			int iSimStatus = tm.getSimState();
			// True only with a ready SIM whose country and current network country are both VN,
			// ignoring case, and an operator code starting with 452 or 4507. A VN SIM on a foreign
			// network fails the network-country check.
			if (iSimStatus== TelephonyManager.SIM_STATE_READY) {
				String strSimCountry = tm.getSimCountryIso();
				if (strSimCountry != null && strSimCountry.toUpperCase().equals("VN")) {
					String strNetworkCountry = tm.getNetworkCountryIso();
					if (strNetworkCountry != null && strNetworkCountry.toUpperCase().equals("VN")) {
						String strNetworkOperator = tm.getNetworkOperator();
						if (strNetworkOperator != null)
						{
							return strNetworkOperator.startsWith("452") || strNetworkOperator.startsWith("4507");
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}
	
	public static String getSimCountry(Context context) {
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            int iSimStatus = tm.getSimState();
            if (iSimStatus== TelephonyManager.SIM_STATE_READY) {
                String strSimCountry = tm.getSimCountryIso();
                // An empty ISO code counts as missing and falls through to unknow.
                if (strSimCountry != null && strSimCountry.length() > 0)
                {
                    return strSimCountry;
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return "unknow";
    }
	
	public static boolean isVnCountry(Context context) {
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			int iSimStatus = tm.getSimState();
			// Checks only the SIM country, so unlike isVnNetwork a VN SIM on a foreign network
			// still returns true.
			if (iSimStatus== TelephonyManager.SIM_STATE_READY) {
				String strSimCountry = tm.getSimCountryIso();
				if (strSimCountry != null && strSimCountry.toUpperCase().equals("VN"))
					return true;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}
}
