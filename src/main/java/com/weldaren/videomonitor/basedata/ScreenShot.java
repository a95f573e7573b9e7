package com.weldaren.videomonitor.basedata;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShot {
   public static Bitmap takeScreenShot(View currentView){
    	View view = currentView;
    	view.setDrawingCacheEnabled(true);
    	view.buildDrawingCache();
    	Bitmap b1 = view.getDrawingCache();
    	return b1;
 	    }
     private static void savePic(Bitmap b, String strFileDoc, String strFileName){
         File doc = new File(strFileDoc); 
         if (!doc.exists()){
        	 doc.mkdirs();
         }
     	 FileOutputStream fos = null;
		 try {
			fos = new FileOutputStream(strFileDoc + strFileName);
		     b.compress(Bitmap.CompressFormat.PNG, 90, fos);
		     fos.flush();
		     fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
      
     }
     public static void shoot(View currentView, String doc, String name){
         ScreenShot.savePic(ScreenShot.takeScreenShot(currentView),
        		 Environment.getExternalStorageDirectory() + doc, name);
     }
}
