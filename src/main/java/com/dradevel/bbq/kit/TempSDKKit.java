/*
 * Static helpers keep per-slot state for four numbered slots (1 to 4) in the key-value store
 * returned by App.me().getShare(). They also convert and format temperatures and append text to a
 * size-capped log file. Each getter/setter pair uses a switch to map the slot number to a fixed
 * key. Setters ignore slot numbers outside 1 to 4, and getters return their default for them. The
 * class has no fields, so all state is shared through the store; clearData writes a baseline for
 * most of these keys, and each getter's default applies to keys never written.
 */
package com.dradevel.bbq.kit;

import com.dradevel.bbq.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Every method is static and reads or writes the store directly, so two callers always see the
 * same value for the same key with no instance to pass around.
 */
public class TempSDKKit {
    /**
     * Multiplies by 9/5 and adds 32, then rounds to one decimal; for example 100f gives 100*1.8+32
     * = 212 and returns "212.0", and -40f returns "-40.0".
     */
    public static String cTOf(float c){
        return formatOneDecimal(c*1.8f + 32);
    }
    /**
     * Inverse of cTOf: subtracts 32 then divides by 1.8; 212f gives 180/1.8 = 100, and any float
     * error such as 99.99999 is absorbed by formatOneDecimal, which returns "100.0".
     */
    public static String fTOc(float f){
        return formatOneDecimal((f - 32) /1.8f);
    }
    /**
     * Slots 1 to 4 map to LAST_TEMP_1..4; any other position writes nothing and raises no error,
     * so callers must validate the slot themselves.
     */
    public static void saveLastTemperature(int position,String temp){
        switch (position){
            case 1:
                App.me().getShare().edit().putString(Configkit.LAST_TEMP_1,temp).apply();
                break;
            case 2:
                App.me().getShare().edit().putString(Configkit.LAST_TEMP_2,temp).apply();
                break;
            case 3:
                App.me().getShare().edit().putString(Configkit.LAST_TEMP_3,temp).apply();
                break;
            case 4:
                App.me().getShare().edit().putString(Configkit.LAST_TEMP_4,temp).apply();
                break;
        }
    }
    /**
     * Returns null both when the slot was never saved and when position is outside 1 to 4;
     * clearData does not touch these keys, so last temperatures survive a clear.
     */
    public static String getLastTemperature(int position){
        String lastTemp = null;
        switch (position){
            case 1:
                lastTemp = App.me().getShare().getString(Configkit.LAST_TEMP_1,null);
                break;
            case 2:
                lastTemp = App.me().getShare().getString(Configkit.LAST_TEMP_2,null);
                break;
            case 3:
                lastTemp = App.me().getShare().getString(Configkit.LAST_TEMP_3,null);
                break;
            case 4:
                lastTemp = App.me().getShare().getString(Configkit.LAST_TEMP_4,null);
                break;
        }
        return lastTemp;
    }
    /**
     * Uses the RECORD_TEMP keys, which are kept apart from the LAST_TEMP keys and, unlike them,
     * are reset by clearData.
     */
    public static void setRecordTemp(int position,String temp){
        switch (position){
            case 1:
                App.me().getShare().edit().putString(Configkit.RECORD_TEMP_1,temp).apply();
                break;
            case 2:
                App.me().getShare().edit().putString(Configkit.RECORD_TEMP_2,temp).apply();
                break;
            case 3:
                App.me().getShare().edit().putString(Configkit.RECORD_TEMP_3,temp).apply();
                break;
            case 4:
                App.me().getShare().edit().putString(Configkit.RECORD_TEMP_4,temp).apply();
                break;
        }
    }
    /**
     * Yields null for an unknown position, for a slot never recorded, and after clearData has
     * written null to the key.
     */
    public static String getRecordTemp(int position){
        String temp = null;
        switch (position){
            case 1:
                temp = App.me().getShare().getString(Configkit.RECORD_TEMP_1,null);
                break;
            case 2:
                temp = App.me().getShare().getString(Configkit.RECORD_TEMP_2,null);
                break;
            case 3:
                temp = App.me().getShare().getString(Configkit.RECORD_TEMP_3,null);
                break;
            case 4:
                temp = App.me().getShare().getString(Configkit.RECORD_TEMP_4,null);
                break;
        }
        return temp;
    }

    /**
     * 返回已保存的最高温度（华氏）与max中的较大值
     * @param max
     */
    public static float getMaxTempValueF(int position,float max){
        // Reads the value stored by setTempH, which is 0f when unset or when position is outside 1
        // to 4; so with nothing stored and max = -3.5 the result is 0.0, and on a tie max is
        // returned.
        float temp = getTempH(position);
        if(temp>max){
            return temp;
        }else {
            return max;
        }
    }
    /**
     * 返回已保存的最高温度（摄氏）与max中的较大值
     * @param max
     */
    public static float getMaxTempValueC(int position,float max){
        // Reads the value stored by setTemp, not the _H keys; for example stored 62.5 and max 70
        // gives 70, stored 80 and max 70 gives 80.
        float temp =getTemp(position);
        if(temp>max){
            return temp;
        }else {
            return max;
        }
    }
    /**
     * Writes a baseline for most per-slot keys, each with its own edit and apply; LAST_TEMP_*, the
     * TEMP_*_H keys, alarm_* and isOpenRing are not touched here and keep their values.
     */
    public static void clearData(){
        //存入初始  状态
        App.me().getShare().edit().putInt(Configkit.STATE,0).apply();
        // 0x2710 (10000) is also the default getChoose returns for an unset POSITION key, so a
        // cleared slot and a never-written slot read the same; ID itself has no accessor in this
        // class.
        App.me().getShare().edit().putInt(Configkit.ID,0x2710).apply();
        App.me().getShare().edit().putInt(Configkit.CHOOSE,0).apply();
        App.me().getShare().edit().putInt(Configkit.POSITION_1,0x2710).apply();
        App.me().getShare().edit().putInt(Configkit.POSITION_2,0x2710).apply();
        App.me().getShare().edit().putInt(Configkit.POSITION_3,0x2710).apply();
        App.me().getShare().edit().putInt(Configkit.POSITION_4,0x2710).apply();
        //当前activity是SetActivity还是Workactivity
        App.me().getShare().edit().putBoolean(Configkit.WORKACTIVITY,false).apply();
        App.me().getShare().edit().putBoolean(Configkit.WIFI,false).apply();

        // 0f matches the default in getTemp, so after a clear getMaxTempValueC compares max
        // against 0.
        App.me().getShare().edit().putFloat(Configkit.TEMP_1,0f).apply();
        App.me().getShare().edit().putFloat(Configkit.TEMP_2,0f).apply();
        App.me().getShare().edit().putFloat(Configkit.TEMP_3,0f).apply();
        App.me().getShare().edit().putFloat(Configkit.TEMP_4,0f).apply();
        // The editTemp, enterStep, isVoiceAnim, Client_info and isOpenWifi keys are written only
        // here, not read by any method in this class, so their string spelling must stay in step
        // with whatever else reads them.
        App.me().getShare().edit().putInt("editTemp1",0).apply();
        App.me().getShare().edit().putInt("editTemp2",0).apply();
        App.me().getShare().edit().putInt("editTemp3",0).apply();
        App.me().getShare().edit().putInt("editTemp4",0).apply();
        //步骤一
        App.me().getShare().edit().putBoolean("enterStep",false).apply();
        // Ring flags are reset to true while getRing defaults to false, so a slot reads true after
        // clearData but false before the first clear or setRing.
        App.me().getShare().edit().putBoolean("ring_1",true).apply();
        App.me().getShare().edit().putBoolean("ring_2",true).apply();
        App.me().getShare().edit().putBoolean("ring_3",true).apply();
        App.me().getShare().edit().putBoolean("ring_4",true).apply();
        App.me().getShare().edit().putBoolean("isStart_1",false).apply();
        App.me().getShare().edit().putBoolean("isStart_2",false).apply();
        App.me().getShare().edit().putBoolean("isStart_3",false).apply();
        App.me().getShare().edit().putBoolean("isStart_4",false).apply();
        App.me().getShare().edit().putInt(Configkit.TIME_1,0).apply();
        App.me().getShare().edit().putInt(Configkit.TIME_2,0).apply();
        App.me().getShare().edit().putInt(Configkit.TIME_3,0).apply();
        App.me().getShare().edit().putInt(Configkit.TIME_4,0).apply();
        App.me().getShare().edit().putBoolean("isVoiceAnim_1",false).apply();
        App.me().getShare().edit().putBoolean("isVoiceAnim_2",false).apply();
        App.me().getShare().edit().putBoolean("isVoiceAnim_3",false).apply();
        App.me().getShare().edit().putBoolean("isVoiceAnim_4",false).apply();
        App.me().getShare().edit().putBoolean("option_1",false).apply();
        App.me().getShare().edit().putBoolean("option_2",false).apply();
        App.me().getShare().edit().putBoolean("option_3",false).apply();
        App.me().getShare().edit().putBoolean("option_4",false).apply();
        // getRecordTemp defaults to null, so it returns null for these slots after the clear
        // whether the store keeps the null or drops the key.
        App.me().getShare().edit().putString(Configkit.RECORD_TEMP_1,null).apply();
        App.me().getShare().edit().putString(Configkit.RECORD_TEMP_2,null).apply();
        App.me().getShare().edit().putString(Configkit.RECORD_TEMP_3,null).apply();
        App.me().getShare().edit().putString(Configkit.RECORD_TEMP_4,null).apply();
        App.me().getShare().edit().putString("Client_info",null).apply();
        App.me().getShare().edit().putBoolean("isOpenWifi",false).apply();

    }
    /**
     * An id outside 1 to 4 or a never-written flag both give false, the same value clearData
     * stores.
     */
    public static boolean getIsStart(int id){
        boolean isStart = false;
        switch (id){
            case 1:
                isStart = App.me().getShare().getBoolean("isStart_1",false);
                break;
            case 2:
                isStart = App.me().getShare().getBoolean("isStart_2",false);
                break;
            case 3:
                isStart = App.me().getShare().getBoolean("isStart_3",false);
                break;
            case 4:
                isStart = App.me().getShare().getBoolean("isStart_4",false);
                break;

        }
        return isStart;
    }
    /**
     * Same key scheme as getIsStart; positions outside 1 to 4 are silently ignored.
     */
    public static void setIsStart(int id,boolean isStart){
        switch (id){
            case 1:
                App.me().getShare().edit().putBoolean("isStart_1",isStart).apply();
                break;
            case 2:
                App.me().getShare().edit().putBoolean("isStart_2",isStart).apply();
                break;
            case 3:
                App.me().getShare().edit().putBoolean("isStart_3",isStart).apply();
                break;
            case 4:
                App.me().getShare().edit().putBoolean("isStart_4",isStart).apply();
                break;

        }
    }
    /**
     * The default 0 equals the value clearData writes, so an unset and a cleared state are
     * indistinguishable.
     */
    public static int getState(){
        return App.me().getShare().getInt(Configkit.STATE,0);
    }
    public static void setState(int state){
         App.me().getShare().edit().putInt(Configkit.STATE,state).apply();
    }
    /**
     * Returns 0f for unknown positions and unset slots, matching what clearData stores.
     */
    public static float getTemp(int position){
        float temp = 0f;
        switch (position){
            case 1:
                temp = App.me().getShare().getFloat(Configkit.TEMP_1,0f);
                break;
            case 2:
                temp = App.me().getShare().getFloat(Configkit.TEMP_2,0f);
                break;
            case 3:
                temp = App.me().getShare().getFloat(Configkit.TEMP_3,0f);
                break;
            case 4:
                temp = App.me().getShare().getFloat(Configkit.TEMP_4,0f);
                break;

        }
        return temp;
    }
    /**
     * Values written here feed getMaxTempValueC.
     */
    public static void setTemp(int position,float value){
        switch (position){
            case 1:
                App.me().getShare().edit().putFloat(Configkit.TEMP_1,value).apply();
                break;
            case 2:
                App.me().getShare().edit().putFloat(Configkit.TEMP_2,value).apply();
                break;
            case 3:
                App.me().getShare().edit().putFloat(Configkit.TEMP_3,value).apply();
                break;
            case 4:
                App.me().getShare().edit().putFloat(Configkit.TEMP_4,value).apply();
                break;

        }
    }
    /**
     * Writes a separate set of keys from setTemp; these feed getMaxTempValueF and are not reset by
     * clearData.
     */
    public static void setTempH(int position,float value){
        switch (position){
            case 1:
                App.me().getShare().edit().putFloat(Configkit.TEMP_1_H,value).apply();
                break;
            case 2:
                App.me().getShare().edit().putFloat(Configkit.TEMP_2_H,value).apply();
                break;
            case 3:
                App.me().getShare().edit().putFloat(Configkit.TEMP_3_H,value).apply();
                break;
            case 4:
                App.me().getShare().edit().putFloat(Configkit.TEMP_4_H,value).apply();
                break;

        }
    }
    /**
     * Defaults to 0f for unknown positions and unset slots, same as getTemp.
     */
    public static float getTempH(int position){
        float temp = 0f;
        switch (position){
            case 1:
                temp = App.me().getShare().getFloat(Configkit.TEMP_1_H,0f);
                break;
            case 2:
                temp = App.me().getShare().getFloat(Configkit.TEMP_2_H,0f);
                break;
            case 3:
                temp = App.me().getShare().getFloat(Configkit.TEMP_3_H,0f);
                break;
            case 4:
                temp = App.me().getShare().getFloat(Configkit.TEMP_4_H,0f);
                break;

        }
        return temp;
    }
    /**
     * Formats with at least one integer digit and exactly one decimal, using DecimalFormat's
     * default HALF_EVEN rounding and a point as separator in any locale. For example 3.25f gives
     * "3.2", 3.35f gives "3.4" and -0.04f gives "-0".
     */
    public static String formatOneDecimal(float value){
        // A new DecimalFormat per call means no instance is shared between threads, since
        // DecimalFormat is not thread-safe; Locale.US symbols force '.' as the decimal separator.
        return new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format(value);
    }
    /**
     * The first argument selects the slot key and the second is the value stored, so the argument
     * order is the reverse of what the names might suggest.
     */
    public static void setChoose(int choose,int position){
        switch (choose){
            case 1:
                App.me().getShare().edit().putInt(Configkit.POSITION_1,position).apply();
                break;
            case 2:
                App.me().getShare().edit().putInt(Configkit.POSITION_2,position).apply();
                break;
            case 3:
                App.me().getShare().edit().putInt(Configkit.POSITION_3,position).apply();
                break;
            case 4:
                App.me().getShare().edit().putInt(Configkit.POSITION_4,position).apply();
                break;
        }
    }
    /**
     * An unset key yields 0x2710 (10000) as clearData writes, but an id outside 1 to 4 yields 0,
     * so callers can tell a bad id from an unchosen slot.
     */
    public static int getChoose(int id){
        int  position = 0;
        switch (id){
            case 1:
                position = App.me().getShare().getInt(Configkit.POSITION_1,0x2710);
                break;
            case 2:
                position = App.me().getShare().getInt(Configkit.POSITION_2,0x2710);
                break;
            case 3:
                position = App.me().getShare().getInt(Configkit.POSITION_3,0x2710);
                break;
            case 4:
                position = App.me().getShare().getInt(Configkit.POSITION_4,0x2710);
                break;
        }
        return position;
    }

    /**
     * A single global value shared by all slots, unlike the per-slot POSITION keys.
     */
    public static void setCurrentChoose(int position){
        App.me().getShare().edit().putInt(Configkit.CHOOSE,position).apply();
    }
    /**
     * Defaults to 0, the same value clearData stores.
     */
    public static int getCurrentChoose(){
        return App.me().getShare().getInt(Configkit.CHOOSE,0);
    }
    /**
     * isOpenRing is global rather than per slot and is not reset by clearData, so it persists
     * across clears.
     */
    public static void saveOpenRing(boolean isRing){
        App.me().getShare().edit().putBoolean("isOpenRing",isRing).apply();
    }
    /**
     * Returns false until saveOpenRing has been called at least once.
     */
    public static boolean readOpenRing(){
        return App.me().getShare().getBoolean("isOpenRing",false);
    }
    /**
     * Positions outside 1 to 4 are ignored; the stored ints are reset to 0 by clearData.
     */
    public static void setTime(int position,int time){
        switch (position){
            case 1:
                App.me().getShare().edit().putInt(Configkit.TIME_1,time).apply();
                break;
            case 2:
                App.me().getShare().edit().putInt(Configkit.TIME_2,time).apply();
                break;
            case 3:
                App.me().getShare().edit().putInt(Configkit.TIME_3,time).apply();
                break;
            case 4:
                App.me().getShare().edit().putInt(Configkit.TIME_4,time).apply();
                break;

        }
    }
    /**
     * 0 is returned for unknown positions, unset slots and after clearData.
     */
    public static int getTime(int position){
        int result = 0;
        switch (position){
            case 1:
                result = App.me().getShare().getInt(Configkit.TIME_1,0);
                break;
            case 2:
                result = App.me().getShare().getInt(Configkit.TIME_2,0);
                break;
            case 3:
                result = App.me().getShare().getInt(Configkit.TIME_3,0);
                break;
            case 4:
                result = App.me().getShare().getInt(Configkit.TIME_4,0);
                break;
        }
        return result;

    }
    /**
     * Per-slot counterpart of the global isOpenRing flag; clearData sets all four to true.
     */
    public static  void setRing(int position,boolean isRing){

        switch (position){
            case 1:
                App.me().getShare().edit().putBoolean("ring_1",isRing).apply();
                break;
            case 2:
                App.me().getShare().edit().putBoolean("ring_2",isRing).apply();
                break;
            case 3:
                App.me().getShare().edit().putBoolean("ring_3",isRing).apply();
                break;
            case 4:
                App.me().getShare().edit().putBoolean("ring_4",isRing).apply();
                break;

        }
    }
    /**
     * Default false differs from the true that clearData writes; see clearData.
     */
    public static boolean getRing(int position){
        boolean result = false ;

        switch (position){
            case 1:
                result = App.me().getShare().getBoolean("ring_1",false);
                break;
            case 2:
                result = App.me().getShare().getBoolean("ring_2",false);
                break;
            case 3:
                result = App.me().getShare().getBoolean("ring_3",false);
                break;
            case 4:
                result = App.me().getShare().getBoolean("ring_4",false);
                break;

        }
        return result;
    }
    /**
     * Alarm flags are not reset by clearData, so they keep their last setAlarm value across
     * clears, and read false if never set.
     */
    public static boolean getAlarm(int position){
        boolean result = false;
        switch (position){
            case 1:
                result = App.me().getShare().getBoolean("alarm_1",false);
                break;

            case 2:
                result = App.me().getShare().getBoolean("alarm_2",false);
                break;

            case 3:
                result = App.me().getShare().getBoolean("alarm_3",false);
                break;

            case 4:
                result = App.me().getShare().getBoolean("alarm_4",false);
                break;

        }
        return result;
    }
    /**
     * Positions outside 1 to 4 are ignored without error.
     */
    public static void setAlarm(int position,boolean isAlarm){
        switch (position){
            case 1:
                App.me().getShare().edit().putBoolean("alarm_1",isAlarm).apply();
                break;
            case 2:
                App.me().getShare().edit().putBoolean("alarm_2",isAlarm).apply();
                break;
            case 3:
                App.me().getShare().edit().putBoolean("alarm_3",isAlarm).apply();
                break;
            case 4:
                App.me().getShare().edit().putBoolean("alarm_4",isAlarm).apply();
                break;
        }
    }
    /**
     * Returns false for unknown positions, unset slots, and after clearData, which writes false.
     */
    public static boolean getOption(int position){
        boolean isOption = false;
        switch (position){
            case 1:
                isOption = App.me().getShare().getBoolean("option_1",false);
                break;
            case 2:
                isOption = App.me().getShare().getBoolean("option_2",false);
                break;
            case 3:
                isOption = App.me().getShare().getBoolean("option_3",false);
                break;
            case 4:
                isOption = App.me().getShare().getBoolean("option_4",false);
                break;
        }

        return isOption;
    }
    /**
     * Same slot-to-key mapping as getOption; other positions write nothing.
     */
    public static void setOption(int position,boolean isOption){
        switch (position){
            case 1:
                App.me().getShare().edit().putBoolean("option_1",isOption).apply();
                break;
            case 2:
                App.me().getShare().edit().putBoolean("option_2",isOption).apply();
                break;
            case 3:
                App.me().getShare().edit().putBoolean("option_3",isOption).apply();
                break;
            case 4:
                App.me().getShare().edit().putBoolean("option_4",isOption).apply();
                break;
        }
    }







    /**
     * Appends sLog to sFileName, creating missing parent directories first; once the file has
     * reached iFileSize bytes it is deleted and restarted, so older entries are dropped with no
     * backup.
     */
    public static void writeLogToFile(String sLog, String sFileName, long iFileSize) {
        try {
            File logFile = new File(sFileName);
            File parentFile = logFile.getParentFile();
            if(parentFile!=null&&!parentFile.exists()){
                parentFile.mkdirs();
            }
            // The size check runs before writing, so a file can grow past iFileSize by one entry;
            // with iFileSize 1024 and a 1030-byte file, the file is deleted and then holds only
            // sLog; with iFileSize 0 an existing file is always deleted, leaving just the newest
            // entry.
            if (logFile.exists() && logFile.length() >= iFileSize) {
                logFile.delete();
            }
            // Creates the file if absent and appends; if createNewFile fails and the file still
            // does not exist, nothing is written.
            if (!logFile.exists() && logFile.createNewFile()) {
                FileOutputStream fos = new FileOutputStream(logFile, true);
                // OutputStreamWriter without a charset encodes with the platform default.
                OutputStreamWriter writer = new OutputStreamWriter(fos);
                writer.write(sLog);
                writer.flush();
                fos.flush();
                writer.close();
                fos.close();
            }else if(logFile.exists()){
                FileOutputStream fos = new FileOutputStream(logFile, true);
                OutputStreamWriter writer = new OutputStreamWriter(fos);
                writer.write(sLog);
                writer.flush();
                fos.flush();
                writer.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
