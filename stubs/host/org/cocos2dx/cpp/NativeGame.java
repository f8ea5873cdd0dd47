package org.cocos2dx.cpp;

import belvitec.jnihelper.JniHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native (C++) side under Robolectric: a shadow of JniHelper's native
 * onPaymentCompleted that records each credit {type, amount} as the game would receive it.
 */
@Implements(value = JniHelper.class, isInAndroidSdk = false)
public class NativeGame {
	public static final List<int[]> credits = new ArrayList<int[]>();

	@Implementation
	protected static boolean onPaymentCompleted(int iType, int iCoinValue) {
		credits.add(new int[] { iType, iCoinValue });
		return true;
	}
}
