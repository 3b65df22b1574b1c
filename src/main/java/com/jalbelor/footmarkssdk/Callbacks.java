/*
 * Defines the listener interfaces through which the SDK hands results back to callers: plain and
 * typed server responses, a success flag, beacon connection outcomes, numeric status codes,
 * attribute and notification updates, and beacon scan events. All are nested in one public holder
 * class, so callers implement Callbacks.X types.
 */
package com.jalbelor.footmarkssdk;

import java.util.List;

@SuppressWarnings("unused")
public class Callbacks
{
    public interface OnResponseCallback
    {
        void OnResponse(JalbelorCallbackParam param);
    }

    public interface OnDoneCallback
    {
        void onDone(boolean success);
    }


    /**
     * The bound on T lets a handler receive a specific BaseResponse subclass directly, without
     * casting inside OnResponse.
     */
    public interface OnCallback<T extends BaseResponse>
    {
        void OnResponse(T response);
    }

     public interface ConnectionCallback {
         void onConnected(FMBeacon beacon);

         void onTimeout(FMBeacon beacon);

         void onFailedConnection(FMBeacon beacon);
     }

     public interface CommCallback {
         void onFinished(int status);
     }

     public interface BeaconAttributesCallback {
         void onSuccess(String successMsg);

         void onValueChanged(Integer delay);

         void onFailure(String failureMsg);
     }

     public interface CharacteristicNotificationCallback {
         void onFailure(String failureMsg);

         void valueChanged(String statusMsg);

         void onConnected(String connectedMsg);
     }

     /**
      * Discovery, region entry and experience completion report a single beacon, while ranging and
      * region exit report a list of beacons.
      */
     public interface BeaconScanCallback {
         void onBeaconDiscovered(FMBeacon beacon);

         void didRangeBeacons(List<FMBeacon> beacons);

         void didEnterRegion(FMBeacon beacon);

         void didExitRegion(List<FMBeacon> beacon);

         void didCompleteExperiences(FMBeacon beacon, List<Experience> filtredExperiences);
     }
}
