/*
 * Captures a view's drawing cache as a bitmap and writes it to a PNG file under external storage.
 * shoot joins the two steps. savePic creates the folder when it is missing and returns false if
 * the file cannot be opened or written.
 */
package com.weldaren.videomonitor.basedata;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShot {
   /**
    * Drawing cache stays enabled afterwards, and the returned bitmap is the view's own cache.
    */
   public static Bitmap takeScreenShot(View currentView){
    	currentView.setDrawingCacheEnabled(true);
    	currentView.buildDrawingCache();
    	return currentView.getDrawingCache();
 	    }
     private static boolean savePic(Bitmap b, String strFileDoc, String strFileName){
         File doc = new File(strFileDoc); 
         if (!doc.exists()){
        	 doc.mkdirs();
         }
     	 FileOutputStream fos = null;
		 try {
			// Plain concatenation, so strFileDoc must end with a separator, as "/Xcamera/" does.
			fos = new FileOutputStream(strFileDoc + strFileName);
		     // PNG is lossless, so the quality value 90 has no effect.
		     boolean saved = b.compress(Bitmap.CompressFormat.PNG, 90, fos);
		     fos.flush();
		     fos.close();
		     return saved;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
     }
     public static boolean shoot(View currentView, String doc, String name){
         // Example: doc "/Xcamera/" and name "a.png" give the external storage root followed by
         // "/Xcamera/a.png".
         return ScreenShot.savePic(ScreenShot.takeScreenShot(currentView),
        		 Environment.getExternalStorageDirectory() + doc, name);
     }
}
