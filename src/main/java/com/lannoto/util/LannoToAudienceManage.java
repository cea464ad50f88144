/*
 * Persists a LannoToAudience by Java-serializing it to bytes, passing them through
 * AdapterBuilder.encode and saving the result as a string in private SharedPreferences.
 */
package com.lannoto.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.lannoto.video.AdapterBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class LannoToAudienceManage {

    public static void setLannoToAudience(Activity activity,LannoToAudience lannoToAudience){
        try{
            // A null argument only logs an error, and nothing is stored.
            if (lannoToAudience!=null&&activity!=null){
                // Mode 0 is MODE_PRIVATE; saving again overwrites the earlier audience under the
                // same key.
                SharedPreferences.Editor editor = activity.getSharedPreferences("lefee_user_filename",0).edit();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                // A non-serializable object throws an IOException, which is caught below.
                oos.writeObject(lannoToAudience);
                // Store the serialized audience as an encoded string
                editor.putString("lefeiuser", AdapterBuilder.encode(baos.toByteArray()));
                // commit writes synchronously on the calling thread, and its boolean result is
                // ignored.
                editor.commit();
            }else {
                LannoToLog.e("adslefee SDK","setUser方法参数不能为空");
            }

        }catch (IOException ex){
            ex.printStackTrace();
            Log.e("","保存obj失败");
        }
    }

}
