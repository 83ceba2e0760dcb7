/*
 * Reads the device identifiers and SIM readiness of up to two slots once and caches them in a
 * lazily created singleton. getInstance first stores the values from the plain single-slot
 * TelephonyManager calls. It then tries reflective per-slot methods that take an int slot index:
 * the "Gemini" variants first, then the int overloads of getDeviceId and getSimState. Each pair
 * that succeeds overwrites the earlier values. The two private helpers turn every reflection
 * failure into ReflectionException, so getInstance can fall through to the next variant.
 */
package com.cyvivio.mytelecomx;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public final class DeviceIdentity {
    private static DeviceIdentity instance;

    private String deviceId;
    private String deviceIdSecond;
    private boolean simReady;
    private boolean simReadySecond;

    private DeviceIdentity() {
    }

    /**
     * Only the first call's context is used; later calls return the cached instance unchanged.
     */
    public static DeviceIdentity getInstance(Context context){
        if(instance == null) {
            instance = new DeviceIdentity();
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE));
            instance.deviceId = telephonyManager.getDeviceId();
            // These defaults stay when neither reflective variant works, and then hasSecondDevice
            // returns false.
            instance.deviceIdSecond = null;
            try {            
                instance.deviceId = getDeviceIdForSlot(context, "getDeviceIdGemini", 0);                
                instance.deviceIdSecond = getDeviceIdForSlot(context, "getDeviceIdGemini", 1);
            }catch (ReflectionException e) {
                e.printStackTrace();
                // If the Gemini call worked for slot 0 but failed for slot 1, this retry
                // overwrites slot 0 again, or keeps the Gemini value if the retry also fails at
                // slot 0.
                try {
                    instance.deviceId = getDeviceIdForSlot(context, "getDeviceId", 0);                
                    instance.deviceIdSecond = getDeviceIdForSlot(context, "getDeviceId", 1);
                } catch (ReflectionException ex){
                    ex.printStackTrace();
                }
            }
            
            instance.simReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
            instance.simReadySecond = false;
            try{
                instance.simReady = isSimReadyForSlot(context, "getSimStateGemini", 0);                
                instance.simReadySecond = isSimReadyForSlot(context, "getSimStateGemini", 1);
            }catch (ReflectionException e) {
                e.printStackTrace();
                try {
                    instance.simReady = isSimReadyForSlot(context, "getSimState", 0);                
                    instance.simReadySecond = isSimReadyForSlot(context, "getSimState", 1);
                } catch (ReflectionException ex){
                    ex.printStackTrace();
                }
            }
        }
        return instance;
    }


    private static class ReflectionException extends Exception {
		public ReflectionException(String name){
			super(name);
		}
    }

    private static String getDeviceIdForSlot(Context context, String methodName, int slotId) throws ReflectionException {
        TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        try {            
            // The runtime class is looked up rather than TelephonyManager itself, so public
            // methods declared on a subclass can be found; getMethod also finds inherited public
            // methods.
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
            Method method = telephonyClass.getMethod(methodName,int.class);
            Object result = method.invoke(telephony, slotId);
            return result != null ? result.toString() : null;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReflectionException(methodName);
        }
    }

    private static boolean isSimReadyForSlot(Context context, String methodName, int slotId) throws ReflectionException {
        TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        try {            
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
            Method method = telephonyClass.getMethod(methodName,int.class);
            Object result = method.invoke(telephony, slotId);
            // The state is parsed from its text form and compared with SIM_STATE_READY. A null
            // result counts as not ready, and non-numeric text ends in the catch below as a
            // NumberFormatException.
            return result != null ? Integer.parseInt(result.toString()) == TelephonyManager.SIM_STATE_READY : false;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReflectionException(methodName);
        }
    }

    public String getDeviceId(){
        return deviceId;
    }
    public String getDeviceIdSecond(){
        return deviceIdSecond;
    }
    public boolean isSimReady(){
        return simReady;
    }
    public boolean isSimReadySecond(){
        return simReadySecond;
    }

    /**
     * True only when a reflective per-slot call returned a non-null id for slot 1.
     */
    public boolean hasSecondDevice(){
        return deviceIdSecond != null;
    }
}
