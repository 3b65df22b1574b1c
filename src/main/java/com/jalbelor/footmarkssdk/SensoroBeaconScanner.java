/*
 * Feeds beacon sightings from the Sensoro SDK into the shared FMCoreBeaconManager registry, keyed
 * by each beacon's serial number. start() checks the account flag and then, on a single background
 * thread, gets the SDK manager, registers an optional broadcast key, starts its service and
 * installs a listener. That listener merges new and updated sightings into the registry. stop()
 * sets a volatile flag and stops the service if the manager has already been assigned; the setup
 * task checks the flag right after starting the service, so a stop that comes early still takes
 * effect. Both fields are volatile because the executor thread writes them and the caller's thread
 * reads them.
 */
package com.jalbelor.footmarkssdk;

import android.util.Log;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.sensoro.beacon.kit.Beacon;
import com.sensoro.beacon.kit.BeaconManagerListener;
import com.sensoro.cloud.SensoroManager;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SensoroBeaconScanner extends FMScanner
{
    /**
     * Assigned only inside the setup task, so it stays null until that task has run; any caller
     * must null-check it, as stop() does.
     */
    protected volatile com.sensoro.cloud.SensoroManager sensoroManager;
    /**
     * start() clears it before scheduling setup and stop() sets it; the setup task reads it once,
     * just after startService.
     */
    private volatile boolean stopRequested;

    @Override
    public void init()
    {

    }

    @Override
    public void start()
    {
        Log.i("Sensoro","start()");
        // When the account flag is false, start() returns without creating a thread or touching
        // the SDK.
        if (JalbelorAccount.getInstance().isSensoroActive)
        {
            // handle Sensoro calls
            Log.i("Sensoro","is active");
            stopRequested = false;

            // Each start() call builds its own one-thread pool, which runs the setup task once.
            // shutdown() right after execute() lets that queued task finish, accepts no further
            // work and then frees the thread.
            ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
            Runnable task = new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // Gives this pool thread a Looper, which Android requires before a Handler
                        // can be created on it. The thread is new for each start(), so prepare()
                        // is never called twice on it.
                        Looper.prepare();

                        Log.i("Sensoro", "getting sensoro instance");
                        sensoroManager = SensoroManager.getInstance(JalbelorBase.getApplicationContext());
                        // The key is registered only when the account holds one; a null key skips
                        // this step and the service starts without it.
                        if(JalbelorAccount.getInstance().sensoroAesKey != null) {
                            Log.i("Sensoro", " addAesKey");
                            sensoroManager.addBroadcastKey(JalbelorAccount.getInstance().sensoroAesKey);
                        }
                        Log.i("Sensoro", "starting sensoro service");
                        sensoroManager.startService();
                        // Covers a stop() that ran while sensoroManager was still null, when
                        // stop() could only set the flag.
                        if (stopRequested)
                        {
                            sensoroManager.stopService();
                        }

                        // onNewBeacon handles one sighting and onUpdateBeacon applies the same
                        // rules to each beacon in a batch. onGoneBeacon is empty, so gone events
                        // leave the registry unchanged.
                        BeaconManagerListener beaconManagerListener = new BeaconManagerListener()
                        {
                            @Override
                            public void onNewBeacon(Beacon sensoroBeacon)
                            {
                                // The serial number serves as the registry key, the "mac address"
                                // passed to every FMCoreBeaconManager call below.
                                String macAddress = sensoroBeacon.getSerialNumber();
                                Log.i("Sensoro", "new beacon " + macAddress);
                                FMBeacon existingBeacon = FMCoreBeaconManager.getInstance().getBeaconInMapWithMac(macAddress);
                                Log.i("Sensoro", "not in range" + macAddress);
                                if (!FMCoreBeaconManager.getInstance().isMacAddressInDiffLocationArray(macAddress)) {
                                    Log.i("Sensoro", "not in different location array" + macAddress);
                                }
                                Log.i("Sensoro", "---------------------------");
                                // There are three outcomes. A registered SensoroBeacon gets a new
                                // timestamp and accuracy. A registered beacon of another type is
                                // replaced only if it is replaceable and its key is not in the
                                // different-location array. An unregistered key is added, again
                                // only if it is not in that array. For example, a first sighting
                                // of an unknown serial is added and broadcast, and the next
                                // sighting of that serial takes the first branch and only
                                // refreshes lastDetected.
                                if (existingBeacon != null) {
                                    if (existingBeacon instanceof SensoroBeacon) {
                                        SensoroBeacon existingSensoroBeacon = (SensoroBeacon) existingBeacon;
                                        {
                                            long currentTime = System.currentTimeMillis();
                                            existingSensoroBeacon.setLastDetected(currentTime);
                                            existingSensoroBeacon.setAccuracy(sensoroBeacon.getAccuracy());
                                        }
                                    } else {
                                        if (existingBeacon.isReplaceable() && !FMCoreBeaconManager.getInstance().isMacAddressInDiffLocationArray(macAddress)) {
                                            // UUID.fromString throws IllegalArgumentException if
                                            // the SDK's proximity UUID string is not in the
                                            // standard hyphenated form.
                                            SensoroBeacon newBeacon = new SensoroBeacon(java.util.UUID.fromString(sensoroBeacon.getProximityUUID()), null, System.currentTimeMillis(), sensoroBeacon.getRssi());
                                            long currentTime = System.currentTimeMillis();
                                            newBeacon.setLastDetected(currentTime);
                                            newBeacon.setMacAddress(macAddress);
                                            // The replacement keeps the accuracy of the entry it
                                            // replaces, not the accuracy of the current sighting.
                                            newBeacon.setAccuracy(existingBeacon.getAccuracy());
                                            FMCoreBeaconManager.getInstance().replaceBeacon(macAddress, newBeacon);
                                        }
                                    }
                                } else if (existingBeacon == null && !FMCoreBeaconManager.getInstance().isMacAddressInDiffLocationArray(macAddress)) {
                                    SensoroBeacon newBeacon = new SensoroBeacon(java.util.UUID.fromString(sensoroBeacon.getProximityUUID()), null, System.currentTimeMillis(), sensoroBeacon.getRssi());
                                    long currentTime = System.currentTimeMillis();
                                    newBeacon.setLastDetected(currentTime);
                                    newBeacon.setMacAddress(macAddress);
                                    newBeacon.setAccuracy(sensoroBeacon.getAccuracy());
                                    FMCoreBeaconManager.getInstance().addBeacon(newBeacon);

                                    // Only a newly added beacon is broadcast as discovered;
                                    // refreshes and replacements send no broadcast.
                                    JalbelorBroadcastFactory.OnBeaconDiscovered(newBeacon);
                                }
                            }

                            @Override
                            public void onUpdateBeacon(ArrayList<Beacon> sensoroBeacons)
                            {
                                // An empty batch leaves the registry unchanged.
                                for(Beacon sensoroBeacon : sensoroBeacons)
                                {
                                    String macAddress = sensoroBeacon.getSerialNumber();
                                    Log.i("Sensoro", "update beacon " + macAddress);
                                    FMBeacon existingBeacon = FMCoreBeaconManager.getInstance().getBeaconInMapWithMac(macAddress);
                                    Log.i("Sensoro", "not in range" + macAddress);
                                    if(!FMCoreBeaconManager.getInstance().isMacAddressInDiffLocationArray(macAddress))
                                    {
                                        Log.i("Sensoro", "not in different location array" + macAddress);
                                    }
                                    Log.i("Sensoro","---------------------------");

                                    if(existingBeacon != null)
                                    {
                                        if(existingBeacon instanceof SensoroBeacon)
                                        {
                                            SensoroBeacon existingSensoroBeacon = (SensoroBeacon)existingBeacon;
                                            {
                                                long currentTime = System.currentTimeMillis();
                                                existingSensoroBeacon.setLastDetected(currentTime);
                                                existingSensoroBeacon.setAccuracy(sensoroBeacon.getAccuracy());
                                            }
                                        }
                                        else if (existingBeacon.isReplaceable() && !FMCoreBeaconManager.getInstance().isMacAddressInDiffLocationArray(macAddress))
                                        {
                                            SensoroBeacon newBeacon = new SensoroBeacon(java.util.UUID.fromString(sensoroBeacon.getProximityUUID()), null, System.currentTimeMillis(), sensoroBeacon.getRssi());
                                            long currentTime = System.currentTimeMillis();
                                            newBeacon.setLastDetected(currentTime);
                                            newBeacon.setMacAddress(macAddress);
                                            newBeacon.setAccuracy(existingBeacon.getAccuracy());
                                            FMCoreBeaconManager.getInstance().replaceBeacon(macAddress,newBeacon);
                                        }
                                    }
                                    else if(existingBeacon == null && !FMCoreBeaconManager.getInstance().isMacAddressInDiffLocationArray(macAddress))
                                    {
                                        // Adds the beacon exactly as onNewBeacon does, so a serial
                                        // first seen through an update batch is also broadcast.
                                        SensoroBeacon newBeacon = new SensoroBeacon(java.util.UUID.fromString(sensoroBeacon.getProximityUUID()), null, System.currentTimeMillis(), sensoroBeacon.getRssi());
                                        long currentTime = System.currentTimeMillis();
                                        newBeacon.setLastDetected(currentTime);
                                        newBeacon.setMacAddress(macAddress);
                                        newBeacon.setAccuracy(sensoroBeacon.getAccuracy());
                                        FMCoreBeaconManager.getInstance().addBeacon(newBeacon);

                                        JalbelorBroadcastFactory.OnBeaconDiscovered(newBeacon);
                                    }
                                }
                            }

                            @Override
                            public void onGoneBeacon(Beacon beacon) {
                            }
                        };
                        Log.i("Sensoro", "setting beacon manager listener");
                        // The listener is attached after startService on this same thread, so
                        // updates reach the registry only from this point on.
                        sensoroManager.setBeaconManagerListener(beaconManagerListener);
                    }
                    catch(Exception ex)
                    {
                        // Any exception in setup is caught and only logged. start() has already
                        // returned by then and never sees the failure, and sensoroManager may stay
                        // null.
                        Log.e("Sensoro", ex.getMessage());
                    }
                }
            };
            scheduler.execute(task);
            scheduler.shutdown();
        }
    }

    @Override
    public void stop()
    {
        // sensoroManager is assigned on the executor thread. A stop() that runs before that
        // assignment is honoured by the setup task once it has started the service.
        stopRequested = true;
        // When this is null, setup has not assigned the manager yet, so the flag set above is the
        // only way the stop takes effect.
        if ( sensoroManager!= null )
        {
            sensoroManager.stopService();
        }
    }

    @Override
    public boolean isScanning()
    {
        // Always reports false, whether or not the service has been started.
        return false;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returns null, so binding to this component yields no interface.
        return null;
    }


}
