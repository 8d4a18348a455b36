/*
 * Static helpers over one private SharedPreferences file, "xxfl_storages", shared by every caller
 * that passes a Context. Writes use commit, so they complete before returning. A null Context
 * turns each method into a no-op, with getStorage returning "".
 */
package com.brilavex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class ToolsStorage {
    public static void saveStorage(Context mContext,String key,String values){
        if (mContext==null){
            Log.d("devlog","===mContext==null==");
            return;
        }else{
            SharedPreferences sp = mContext.getSharedPreferences("xxfl_storages", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key,values) ;
            editor.commit();
        }
    }

    public static String getStorage(Context mContext, String key) {
        if (mContext==null){
            return "";
        }else{
            SharedPreferences sp = mContext.getSharedPreferences("xxfl_storages", Context.MODE_PRIVATE);
            // Missing keys read as "", so callers cannot tell an unset key from a stored empty
            // string.
            return sp.getString(key,"");
        }
    }

    public static void removeStorage(Context mContext, String key){
        if (mContext==null){
            return;
        }else{
            SharedPreferences sp = mContext.getSharedPreferences("xxfl_storages", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Removal stores "" rather than deleting the key, which reads through getStorage
            // exactly like an unset key.
            editor.putString(key,"") ;
            editor.commit();
        }
    }
    public static void cleanStorage(Context mContext){
        if (mContext==null){
            return;
        }else{
            SharedPreferences sp = mContext.getSharedPreferences("xxfl_storages", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Drops every key in the shared file, not only the ones a single caller wrote.
            editor.clear();
            editor.commit();
        }
    }
}
