package com.obdefen.banca;

import android.content.Intent;
import android.os.Bundle;

import belvitec.jnihelper.JniHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity{
	
     @Override
     protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Constructing the helper fills JniHelper's static fields, which the static calls from
        // native code rely on.
        new JniHelper(this);
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// The purchase helper sees the result first. The superclass gets it only when
    	// handleActivityResult returns false.
    	if(!JniHelper.onActivityResult(requestCode, resultCode, intent))
        	super.onActivityResult(requestCode, resultCode, intent);
    }
    
    
}
