/*
 * Handles the install-referrer broadcast: it splits the referrer string on & and then =, and saves
 * a cpid value into CStore, where JniHelper.getCPID reads it.
 */
package com.obdefen.banca;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import belvitec.jnihelper.CStore;

public class IReferrer extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// A null action throws here and is caught by the outer try, like every other failure.
			if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {

				Bundle extras = intent.getExtras();
				if (extras != null) {
					String strReferrer = extras.getString("referrer");
					if(strReferrer != null && strReferrer.length() > 0)
					{
						try
						{
							String[] arrDatas = strReferrer.split("&");
							if(arrDatas != null && arrDatas.length >= 1)
							{
								for(int i=0; i<arrDatas.length; i++)
								{
									// For cpid=42&src=x this stores 42; an empty value is skipped,
									// and if cpid repeats, the last non-empty one wins.
									String[] arrParams = arrDatas[i].split("=");
									if(arrParams.length >= 2 && arrParams[0] != null && arrParams[1] != null)
									{
										if(arrParams[0].equals("cpid") && arrParams[1].length() > 0)
										{
											CStore _cStore = new CStore(context);
											_cStore.setValue("cpid", arrParams[1]);
										}
									}
								}
							}
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
					else
					{
						System.out.println("ReferrerReceiver: REFERRER NULL");
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
