/*
 * Tracks the Bluetooth beacons currently in range as a single process-wide instance, keyed
 * case-insensitively by MAC address. Scanned beacons come in through addBeacon: a beacon already
 * in range is replaced with its state carried over, and a new one is first checked with the server
 * through a lookup list. Once start() sets isRunning, two self-rescheduling timer threads run. One
 * averages RSSI and pulses the best beacon about every second, and the other removes beacons not
 * seen recently about every three seconds and announces their exit. Pulse responses are turned
 * into Commands and Experience broadcasts.
 */
package com.jalbelor.footmarkssdk;

import android.util.Log;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Built only through newManager(), which swaps the static instance; all beacon collections below
 * are instance state shared by the scan callbacks, the server callbacks and the timer threads.
 */
class FMCoreBeaconManager {

    /**
     * single beacon manager for single, persistent list
     */
    private static volatile FMCoreBeaconManager instance;

    /**
     * Used as the log tag for most messages; some methods log under their own ad hoc tags instead.
     */
    String TAG = "FMCoreBeaconManager";

    /**
     * for keeping track
     */
    long avgRssiValsServiceLastTime;
    /**
     * Holds the start time of the last timed-out sweep, measured against timedOutServiceTimeout to
     * find the next delay; it is zero until the first sweep, so the first wait is zero.
     */
    long timedOutServiceLastTime;
    /**
     * Set by start() and cleared by shutdown(); both timer chains check it before scheduling their
     * next cycle.
     */
    public boolean isRunning;
    /**
     * Target period in milliseconds between RSSI averaging runs.
     */
    int avgRssiValsServiceTimeout = 1000;
    /**
     * Target period in milliseconds between timed-out sweeps.
     */
    int timedOutServiceTimeout = 3000;
    
    // handles Bluetooth crashes every so often
    BluetoothCrashResolver bluetoothCrashResolver;

    /**
     * Reused by avgRssiValsService: created once, then cleared and refilled with the in-range
     * beacons on each cycle before being broadcast.
     */
    private List<FMBeacon> beaconList;
    /**
     * Holds the last beacon chosen by sendPulseToServer; it is written inside the lock on
     * beaconsInRangeMap.
     */
    private FMBeacon pulseBeacon; // for pulse thread

    //  beacon in range are added and removed here, and pulsed periodically
    private Map<String, FMBeacon> beaconsInRangeMap;
    //  beacons still wating for response about openId
    private List<FMBeacon> beaconsToLookup;
    /**
     * Maps a beacon's service UUID to its MAC address; it stays null until the first validated
     * beacon is recorded.
     */
    private HashMap<UUID, String> serviceToMac;

    //  beacons that have correct openId but not at correct location
    private List<String> differentLocationArray;
    //  unprovisioned beacons, included in getBeaconList()
    private List<FMBeacon> unprovisionedBeacons;

    // chooses which beacon to pulse
    private BeaconPulseManager pulseManager;

    // site/zone manager
    private SiteManager siteManager;

    /**
     * Private so that instances come only from newManager(); the Bluetooth crash resolver needs
     * the application context, so JalbelorBase must already hold it.
     */
    private FMCoreBeaconManager() {
        // handles Bluetooth crashes every so often
        bluetoothCrashResolver = new BluetoothCrashResolver(JalbelorBase.getApplicationContext());

        // primary beacon list
        beaconsInRangeMap = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);

        // The resolver starts as soon as the manager is built, before start() is ever called.
        bluetoothCrashResolver.start();

        // chooses which beacon to pulse
        pulseManager = new BeaconPulseManager();

        // site manager
        siteManager = new SiteManager();

        // beacons that have correct openId but not at correct location
        differentLocationArray = new ArrayList<>();

        // for looking up open ids (and matching service with mac address)
        unprovisionedBeacons = new ArrayList<>();
        beaconsToLookup = new ArrayList<>();

        // The map was just created, so this always logs zero beacons.
        Log.i(TAG, String.format("newManager() %s beacons", beaconsInRangeMap.size()));
    }

    /**
     * get persistent instance
     *
     * @return Core Beacon Manager
     */
    public static FMCoreBeaconManager getInstance() {
        // Returns null until newManager() has run at least once.
        return instance;
    }

    /**
     * Each call builds a fresh manager with empty collections and replaces the shared instance,
     * while callers holding the old reference keep the old one.
     */
    public static FMCoreBeaconManager newManager() {
        instance = new FMCoreBeaconManager();
        return instance;
    }

    /**
     * Must run after newManager(); isRunning has to be true before the two timers are started,
     * since each timer cycle reschedules itself only while it is set.
     */
    void start() {
        isRunning = true;
        Log.i(TAG, String.format("start with %s beacons", beaconsInRangeMap.size()));
        startAvgRssiVals();
        startTimedOutServicesTimer();

        // The resolver may throw IllegalArgumentException here; that is logged as a warning and
        // the timers keep running.
        try {
            bluetoothCrashResolver.start();
            Log.i(TAG, "BluetoothCrashResolver starting");
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "BluetoothCrashResolver not started");
        }
    }

    /**
     * Clearing isRunning does not cancel pending timer posts; each chain runs its current cycle
     * once more and then stops rescheduling.
     */
    void shutdown() {
        isRunning = false;
        FMSdkPrefs.setKeepScanning(false);
        try {
            bluetoothCrashResolver.stop();
            Log.i(TAG, "BluetoothCrashResolver stopped");
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from stopping the resolver is only logged.
            Log.w(TAG, "BluetoothCrashResolver not registered");
        }
    }

    /*
     * sets the beacon's pulsing flag back to false after 10 seconds.
     */
    private void setPulsingFalse(final FMBeacon pulseBeacon) {

        // Each call spawns a short-lived thread with its own Looper, so the reset happens 10
        // seconds later without blocking the caller.
        Thread thread = new Thread() {
            @Override
            public void run() {

                // A Handler cannot be created on a plain thread without first preparing a Looper
                // for it.
                Looper.prepare();

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        pulseBeacon.setPulsing(false);
                        handler.removeCallbacks(this);
                        // Quitting the Looper ends Looper.loop() below, which lets the thread
                        // finish after the one delayed task.
                        Looper.myLooper().quit();
                    }
                }, 10000);

                Looper.loop();
            }
        };
        thread.start();
    }

    /**
     * sends pulse to server for current beacon. Tries to choose best beacon.
     */
    void sendPulseToServer(FMBeacon beacon) {

        // if this is the Admin app, skip all pulsing, Commands, or Experiences
        if (JalbelorBase.isAdminApp()) {
            // The admin app only scans, so nothing is pulsed, and no Commands or Experiences are
            // triggered.
            return;
        }

        // Locking the map keeps the pulse manager's choice consistent with scans and sweeps that
        // change the map; the lock is reentrant, so removeTimedOutServices can call this while it
        // already holds it.
        synchronized (beaconsInRangeMap) {// prevent crash choosing in map
            try {
                // A null argument means the timer is asking for the best candidate; a non-null
                // beacon, such as an exiting one, is pulsed directly.
                if (beacon == null) {
                    pulseBeacon = pulseManager.returnBeaconToPulse(beaconsInRangeMap);
                } else {
                    pulseBeacon = beacon;
                }

                if (pulseBeacon == null) {
                    return;
                }

                // Early returns still pass through the finally block, so a 10-second reset of the
                // pulsing flag is scheduled even when no pulse is sent.
                if (!pulseBeacon.canPulse()) {
                    return;
                }
                // Skips beacons with a pulse already in flight; the flag is cleared by the delayed
                // setPulsingFalse rather than by the server response.
                if (pulseBeacon.pulsing) {
                    return;
                }
                pulseBeacon.setPulsing(true);

                // update proximity from the current rssi
                pulseBeacon.setProximityForRssi(pulseBeacon.getRssi());

                // call enter once per beacon
                if (!pulseBeacon.getHasCalledEnter()) {
                    // The Enter state and DidEnterRegion broadcast happen only once, until
                    // waitAndSetHasCalledEnter clears the flag after the beacon exits.
                    pulseBeacon.setRegionState(RegionState.Enter);
                    pulseBeacon.setHasCalledEnter(true);

                    JalbelorBroadcastFactory.DidEnterRegion(pulseBeacon);
                }

                // background pulsing
                final FMBeacon pulsedBeacon = pulseBeacon;
                // The response comes back asynchronously, so the callback uses the final copy
                // rather than the pulseBeacon field, which a later pulse may overwrite.
                ServerCommunicator.pulseBeacon(pulsedBeacon, new Callbacks.OnCallback<Response<JsonObject>>() {

                    @Override
                    public void OnResponse(Response<JsonObject> response) {
                        // The last-pulse time is recorded when any response arrives, including a
                        // null or failed one.
                        pulsedBeacon.setLastPulse(System.currentTimeMillis());

                        if (response != null) {
                            JsonObject obj = response.getResult();

                            if (obj != null) {
                                handlePulseResponse(obj, pulsedBeacon);
                            } else {
                                Log.e(TAG, response.getErrorMessage());
                            }
                        } else {
                            Log.e(TAG, "Pulse Beacon failed");
                        }
                    }
                });

            } catch (Exception e) {
                // Any exception while choosing or sending is logged, and the pulsing reset in
                // finally still runs.
                Log.i(TAG, e.getMessage());

            } finally {
                if (pulseBeacon != null) {
                    // Schedules the pulsing flag to clear 10 seconds from now, whatever the
                    // outcome of the request.
                    setPulsingFalse(pulseBeacon);
                }
            }
        }
    }

    public SiteManager getSiteManager() {
        return siteManager;
    }

    /**
     * feeds a canned pulse response for a canned beacon into handlePulseResponse
     */
    public void testPulse() {
        // The canned JSON uses single quotes, which the lenient JsonParser and Gson parsing
        // accept.
        String testJson = "{'code':200,'cmds':[{'_id':'546d50f696fa77e0247ec2f4','cmd':[{'key':'writeBroadcastRange','value':'5'}],'type':'fwsetting'}],'payloads':[{'company':'541879095f1a74ee423bc4c8','name':'youtube','type':'video','action':null,'showNotif':false,'notifTitle':'Check out this video','notifDescription':'A tribute to Morbo','content':{'displayType':'fullscreen','provider':'youtube','url':'http://www.youtube.com/watch?v=sUgALue_VDo'},'customActions':{},'id':'546e4595a2a603482b8dd58b','created':'2014-11-20T19:48:37.132Z','updated':'2014-11-24T22:55:48.073Z'}],'pulsedelay':60}";
        JsonObject res = (JsonObject) new JsonParser().parse(testJson);
        String testBeacon = "{'id':'546d4ed09e74fd0c12e5a502','updated':'2014-11-20T21:59:14.114Z','created':'2014-11-20T02:15:44.084Z','tags':[],'lng':0,'lat':0,'type':'basic','color':'green','radius':1,'battery':10,'firmwareVersion':0,'advertisementInterval':5000,'proximityUUID':'7c933119-d773-d12b-7346-2bbf25cb2681','distance':0.1,'txPower':4,'mac':'8ec677002cc9','name':'Lobby zone','zone':'546d4dc596fa77e0247ec2f2','site':'546d4dad96fa77e0247ec2f1','company':'541879095f1a74ee423bc4c8'}";
        // Builds an FMBeacon straight from JSON so that handlePulseResponse gets a beacon with a
        // MAC address.
        FMBeacon beacon = new Gson().fromJson(testBeacon, new TypeToken<FMBeacon>() {}.getType());
        handlePulseResponse(res, beacon);
    }

    /**
     * handles the response from a pulse
     */
    private void handlePulseResponse(JsonObject res, FMBeacon beacon) {
        // handle Commands
        JsonArray commandsArray = Utils.getArrayElem(res, "cmds");
        // The MAC address is added to the response object itself before it is passed on, so the
        // Experience handling below receives it with the rest of the response.
        res.addProperty("beaconMacAddress", beacon.getMacAddress());
        if (commandsArray != null) {
            // Commands receives the beacon and the command array when it is constructed; the
            // object is not kept here.
            new Commands(beacon, commandsArray);
        }

        // The server sends the delay in seconds: a pulsedelay of 60 becomes 60000 ms, and a
        // missing value falls back to Constants.PULSE_DELAY seconds.
        beacon.setPulseDelay(Utils.getIntElem(res, "pulsedelay", Constants.PULSE_DELAY) * 1000);
        Utils.getIntElem(res, "code", 400);

        // handle Experiences
        List<Experience> experienceArray = JalbelorBase.getExperienceManager().handleExpResponse(res);
        // A null list from the experience manager means nothing is broadcast.
        if (experienceArray != null) {
            JalbelorBroadcastFactory.DidCompleteExperiences(beacon, experienceArray);
        }
    }

    /**
     * timer for calling avgRssiVals
     */
    private int avgRssiValsServiceWait() {
        // Returns the milliseconds still left before a full period has passed since the last run:
        // if the last run started 400 ms ago, the wait is 600; if 1000 ms or more have passed, the
        // wait is 0.
        int ret = 0;
        long nowTime = System.currentTimeMillis();

        if (nowTime - avgRssiValsServiceLastTime < avgRssiValsServiceTimeout) {
            ret = (int) (avgRssiValsServiceTimeout - (nowTime - avgRssiValsServiceLastTime));
        }
        return ret;
    }

    /**
     * Runs one averaging cycle on a new Looper thread after the computed wait; the cycle then
     * starts the next one, forming a chain rather than a fixed-rate timer.
     */
    private void avgRssiValsServiceHandler() {

        Thread thread = new Thread() {
            @Override
            public void run() {

                Looper.prepare();

                final Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The time is stamped before the work, so the work's own duration
                            // counts toward the period: a run taking 50 ms gives a next wait of
                            // 950 ms.
                            avgRssiValsServiceLastTime = System.currentTimeMillis();
                            avgRssiValsService();
                        } catch (Exception e) {

                        } finally {
                            // Runs even when the service throws, so one failed cycle does not
                            // break the chain.
                            handler.removeCallbacks(this);
                            Looper.myLooper().quit();
                            // Schedules the next cycle from this thread just before it ends; only
                            // the isRunning check in startAvgRssiVals stops the chain.
                            startAvgRssiVals();
                        }

                    }
                }, avgRssiValsServiceWait());

                Looper.loop();
            }
        };
        thread.start();
    }

    private void startAvgRssiVals() {

        // Without this check, the chain would keep rescheduling after shutdown().
        if (isRunning) {
            avgRssiValsServiceHandler();
        }
    }

    /*
     * set the time that the service will wait until it runs again
     */
    private int timedOutServiceWait() {
        // Same calculation as avgRssiValsServiceWait, but with the 3000 ms period: a sweep that
        // started 1200 ms ago gives a 1800 ms wait.
        int ret = 0;
        long nowTime = System.currentTimeMillis();

        if (nowTime - timedOutServiceLastTime < timedOutServiceTimeout) {
            ret = (int) (timedOutServiceTimeout - (nowTime - timedOutServiceLastTime));
        }
        return ret;
    }

    private void timedOutServiceHandler() {

        Thread thread = new Thread() {
            @Override
            public void run() {

                Looper.prepare();

                final Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Stamped before the sweep so that the period is measured from start
                            // to start.
                            timedOutServiceLastTime = System.currentTimeMillis();
                            removeTimedOutServices();
                        } catch (Exception e) {

                        } finally {
                            // Always runs, so exceptions in the sweep (which catches its own
                            // anyway) cannot end the chain.
                            handler.removeCallbacks(this);
                            Looper.myLooper().quit();
                            startTimedOutServicesTimer();
                        }

                    }
                }, timedOutServiceWait());

                Looper.loop();
            }
        };
        thread.start();
    }

    /**
     * periodically cleans out beacons
     */
    private void startTimedOutServicesTimer() {
        // This checks isRunning, so after shutdown() the chain stops once the current cycle ends.
        if (isRunning) {
            timedOutServiceHandler();
        }
    }

    /**
     * After an exit, the beacon's hasCalledEnter is cleared 2 seconds later on a separate Looper
     * thread; a later pulse for that beacon object can then broadcast Enter again.
     */
    private void waitAndSetHasCalledEnter(final FMBeacon beacon) {

        Thread thread = new Thread() {
            @Override
            public void run() {

                Looper.prepare();

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        beacon.setHasCalledEnter(false);
                        handler.removeCallbacks(this);
                        Looper.myLooper().quit();
                    }
                }, 2000);

                Looper.loop();
            }
        };
        thread.start();
    }

    /**
     * periodically clean out old beacons in map
     */
    private void removeTimedOutServices() {
        // Any exception during the sweep is swallowed, so the timer chain carries on.
        try {

            // Holds the map lock for the whole sweep so that scans and pulses cannot change
            // entries partway through it.
            synchronized (beaconsInRangeMap) {

                // Exits are gathered here so that all beacons removed in one sweep go out in a
                // single DidExitRegion broadcast.
                List<FMBeacon> exitList = new ArrayList<>();
                long currentTime = System.currentTimeMillis();
                Iterator<Map.Entry<String, FMBeacon>> it = beaconsInRangeMap.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry<String, FMBeacon> entry = it.next();
                    FMBeacon beacon = entry.getValue();
                    // The age is counted from the beacon's last detection; only beacons older than
                    // Constants.kServiceScanTimeout are removed.
                    long deltaTime = currentTime - beacon.getLastDetected();

                    if (deltaTime > Constants.kServiceScanTimeout) {
                        // Removing through the iterator is supported by the ConcurrentSkipListMap
                        // view and avoids looking the key up again.
                        it.remove();

                        // remove beacon from other Lists

                        removeFromLookingUp(beacon.getMacAddress());
                        // The exiting MAC is also dropped from the lookup list and the
                        // different-location list, so that it can be validated again if seen
                        // later.
                        removeFromDifferentLocation(beacon.getMacAddress());

                        ((JalbelorBeaconScanner) (FMScannerManager.getInstance().getScanner(JalbelorBeaconScanner.class)))
                                .beaconOrganizer().removeFromLookingUpBeaconsMap(beacon.serviceId);

                        // The Exit state, the exiting flag and a zero pulse delay are set before
                        // the direct pulse, so that the server gets an exit pulse for this beacon
                        // right away.
                        beacon.setRegionState(RegionState.Exit);
                        beacon.setIsExiting(true);
                        beacon.setPulseDelay(0);
                        // Passing the beacon bypasses the pulse manager's choice; this call takes
                        // the same map lock again, which works because the lock is reentrant.
                        sendPulseToServer(beacon);

                        // didExitRegion
                        exitList.add(beacon);

                        // allow enter to be called again after a delay
                        waitAndSetHasCalledEnter(beacon);
                    }
                }

                if (exitList.size() > 0) {
                    JalbelorBroadcastFactory.DidExitRegion(exitList);
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * validate beacons on cloud
     */
    private void validateBeacon(FMBeacon beacon) {
        // The beacon goes into the lookup list first, so that the server callback can find it
        // again by MAC address or openId.
        addToLookingUp(beacon);
        // get all openIds and macs in array, update beacon from server response
        JsonArray openIds = new JsonArray();
        JsonArray macs = new JsonArray();

        // Only one identifier is sent: the MAC address when there is one, and otherwise the first
        // openId, which requires at least one openId to be present.
        if (beacon.getMacAddress() != null) {
            macs.add(new JsonParser().parse(beacon.getMacAddress()));
        } else {
            openIds.add(new JsonParser().parse(beacon.getOpenIds().get(0).getAsString()));
        }

        // query server
        JsonObject wrap = new JsonObject();
        wrap.add("opens", openIds);
        wrap.add("macs", macs);

        // The request is sent only when an identifier was added; with the branch above, one always
        // is.
        if (openIds.size() > 0 || macs.size() > 0) {

            ServerCommunicator.validateBeacons(wrap, new Callbacks.OnCallback<Response<JsonArray>>() {

                @Override
                public void OnResponse(Response<JsonArray> response) {
                    if (response != null) {
                        JsonArray array = response.getResult();
                        if (array != null) {
                            for (JsonElement elem : array) {
                                JsonObject obj = elem.getAsJsonObject();
                                // Each server object must carry a "mac" field; it is matched
                                // case-insensitively against the beacons waiting in the lookup
                                // list.
                                String mac = obj.get("mac").getAsString();
                                FMBeacon beacon = getFromLookingUp(mac);

                                // match beacon up with server beacon, by either
                                // mac or openId
                                if (beacon == null) {
                                    // When no MAC matches, the server's openIds are checked
                                    // against those sent, and the first match picks the waiting
                                    // beacon.
                                    JsonArray opens = obj.get("openIds").getAsJsonArray();

                                    out: for (JsonElement openId : opens) {
                                        if (openIds.contains(new JsonParser().parse(openId.getAsString()))) {
                                            beacon = getFromLookingUpOpen(openId.getAsString());
                                            break out;
                                        }
                                    }
                                }
                                // update existing beacon with server attributes
                                beacon.copyServerSpecificBeaconAttributes(obj);

                                // add to map
                                addToBeaconsInRangeMap(beacon, System.currentTimeMillis());
                                
                                // Records the service UUID for this MAC address so that
                                // getMacFromServiceId can resolve it later.
                                addToServiceToMac(beacon.getServiceId(), beacon.getMacAddress());

                                Log.i(TAG, beacon.getMacAddress() + " role: " + beacon.getRole());
                            }
                        }

                        // Every MAC address sent in the request is added to the different-location
                        // list, including ones the server returned.
                        for (JsonElement macElement : macs) {
                            String mac = macElement.getAsString();
                            addToDifferentLocation(mac);
                        }

                    } else {
                        // A null response leaves the beacon in the lookup list, and nothing is
                        // added to the different-location list.
                        Log.e("validate beacons", "get array failed");
                    }
                }
            });
        }
    }

    /** removes a beacon from the differentLocation array */
    protected void removeFromDifferentLocation(String mac) {
        // Removes every case-insensitive match, so duplicates that addToDifferentLocation allowed
        // are all cleared.
        synchronized (differentLocationArray) {
            Log.i("removing", "" + mac);
            for (Iterator<String> iter = differentLocationArray.iterator(); iter.hasNext(); ) {
                if (iter.next().equalsIgnoreCase(mac)) {
                    iter.remove();
                }
            }
        }
    }

    /** adds a found mac address to differentLocations */
    protected void addToDifferentLocation(String mac) {
        synchronized (differentLocationArray) {
            // No duplicate check is made here, so the same MAC address can appear more than once.
            differentLocationArray.add(mac);
        }
    }

    /** get a beacon from the waiting List */
    protected FMBeacon getFromLookingUp(String mac) {
        // Entries without a MAC address are skipped; the match ignores case, and the first match
        // wins.
        synchronized (beaconsToLookup) {
            Log.i("looking up", "get " + mac);
            for (Iterator<FMBeacon> iter = beaconsToLookup.iterator(); iter.hasNext(); ) {

                FMBeacon beacon = iter.next();
                if (beacon.getMacAddress() != null) {

                    if (beacon.getMacAddress().equalsIgnoreCase(mac)) {
                        return beacon;
                    }
                }
            }
            return null;
        }
    }

    /** removes a beacon from the looking up array */
    protected void removeFromLookingUp(String mac) {
        synchronized (beaconsToLookup) {
            Log.i("removing", "" + mac);
            for (Iterator<FMBeacon> iter = beaconsToLookup.iterator(); iter.hasNext(); ) {
                // Each waiting beacon must have a MAC address here, and every case-insensitive
                // match is removed.
                if (iter.next().getMacAddress().equalsIgnoreCase(mac)) {
                    iter.remove();
                }
            }
        }
    }

    /** get a beacon from the waiting List by its openId */
    protected FMBeacon getFromLookingUpOpen(String openId) {
        synchronized (beaconsToLookup) {
            Log.i("looking up", "get by openId " + openId);
            for (Iterator<FMBeacon> iter = beaconsToLookup.iterator(); iter.hasNext(); ) {

                FMBeacon beacon = iter.next();
                // The openId string is parsed as JSON so that it can be compared with the
                // JsonElements in the beacon's openId array.
                if (beacon.getOpenIds().contains(new JsonParser().parse(openId))) {
                    return beacon;
                }
            }
            return null;
        }
    }

    /**
     * Adds a beacon only if no waiting beacon has the same MAC address, ignoring case; the beacon
     * and every waiting one must have a MAC address.
     */
    private void addToLookingUp(FMBeacon beacon) {
        synchronized (beaconsToLookup) {
            boolean contains = false;
            for (Iterator<FMBeacon> iter = beaconsToLookup.iterator(); iter.hasNext(); ) {

                FMBeacon found = iter.next();
                if (found.getMacAddress().equalsIgnoreCase(beacon.getMacAddress())) {
                    contains = true;
                }
            }
            if (!contains) {
                Log.i("looking up", "add " + beacon.getMacAddress());
                beaconsToLookup.add(beacon);
            }
        }
    }

    private boolean isInLookingUp(String macAddress) {

        // Checks for a waiting beacon with this MAC address, ignoring case and skipping beacons
        // without one.
        return getFromLookingUp(macAddress) != null;
    }

    private boolean isInRange(String macAddress) {
        // The map's case-insensitive ordering makes this lookup ignore case as well.
        synchronized (beaconsInRangeMap) {
            return beaconsInRangeMap.containsKey(macAddress);
        }
    }

    /**
     * maps service ids to mac addresses
     */
    
    private void addToServiceToMac(UUID serviceId, String mac) {
        // The map is created on first use, which is why the getter has to handle null.
        if (serviceToMac == null) {
            serviceToMac = new HashMap<>();
        }
        
        // if this mac address is already in the list, find it and remove it
        if (serviceToMac.containsValue(mac)) {
            int i = 0;
            for (String macToMatch : serviceToMac.values()) {
                if (mac == null ? macToMatch == null : mac.equals(macToMatch)) {
                    break;
                }
                i++;
            }
            
            try {
                // A failure while finding or removing that key is only logged, and the new mapping
                // is still tried below.
                serviceToMac.remove(serviceToMac.keySet().toArray(new UUID[serviceToMac.size()])[i]);
            }
            catch(Exception e)
            {
                Log.e("serviceId", "doesn't exist");
            }
        }
        // An existing mapping for this service UUID is left as it is; only a new UUID gets this
        // MAC address.
        if (!serviceToMac.containsKey(serviceId)) {
            serviceToMac.put(serviceId, mac);
        }
    }
    
    public String getMacFromServiceId(UUID uuid) {
        if (serviceToMac == null) {
            // Returns an empty string before any beacon is validated; after that, an unknown UUID
            // gives null.
            return "";
        }
        return serviceToMac.get(uuid);
    }
    
    private boolean isInLookingUp(UUID uuid) {
        // Checks for a waiting beacon with this service UUID.
        return getFromLookingUp(uuid) != null;
    }
    
    /** get a beacon from the waiting List */
    protected FMBeacon getFromLookingUp(UUID uuid) {
        synchronized (beaconsToLookup) {
            Log.i("looking up", "get by serviceId " + uuid.toString());
            for (Iterator<FMBeacon> iter = beaconsToLookup.iterator(); iter.hasNext(); ) {

                FMBeacon beacon = iter.next();
                // Each waiting beacon must have a service UUID; compareTo returning zero means the
                // UUIDs are equal.
                if (beacon.getServiceId().compareTo(uuid) == 0) {
                    return beacon;
                }
            }
            return null;
        }
    }
    
    /**
     * loops through the beacons in range, updates their values, pulses and broadcasts the ranged beacons
     */
    private void avgRssiValsService() {
        // Holding the map lock keeps the snapshot, the pulse choice and the broadcast consistent
        // with each other against the scan callbacks and the sweep.
        synchronized (beaconsInRangeMap) {
            try {
            	// Logs the hash of the current static instance, which tells managers apart after
            	// newManager() has replaced one.
            	Log.i("AvgRssiValsService", "" + instance.hashCode());
                Log.i("avgRssiTimer", System.currentTimeMillis() + " : avgRssiValsService");
                if (beaconList == null) {
                    beaconList = new ArrayList<>();
                } else {
                    beaconList.clear();
                }

                Iterator<Map.Entry<String, FMBeacon>> it = beaconsInRangeMap.entrySet().iterator();
                while (it.hasNext()) {

                    Map.Entry<String, FMBeacon> entry = it.next();
                    FMBeacon beacon = entry.getValue();
                    // Each in-range beacon recomputes its values for the period that just ended
                    // before it is listed and before the pulse manager chooses among them.
                    beacon.updateBeaconValuesForTimePeriod();

                    beaconList.add(beacon);
                }

                // Nothing is pulsed or broadcast when no beacons are in range.
                if (beaconList != null && beaconList.size() > 0) {
                    // A null argument lets the pulse manager pick the beacon to pulse from the map
                    // that was just updated.
                    sendPulseToServer(null);
                    JalbelorBroadcastFactory.DidRangeBeacons(beaconList);
                }
            } catch (Exception e) {
                Log.i("AvgRssiValsService", e.getMessage());
            }
        }
    }

    /**
     * stores the beacon in beaconsInRangeMap under its mac address
     */
    public void addToBeaconsInRangeMap(FMBeacon beacon, long lastDetected) {
        synchronized (beaconsInRangeMap) {
            // Storing under the MAC address with case-insensitive ordering means a later beacon
            // whose MAC differs only in case replaces this entry.
            beaconsInRangeMap.put(beacon.getMacAddress(), beacon);
        }
    }

    /**
     * get beacon from active list by bluetooth address
     */
    public FMBeacon getBeaconInMapWithBluetoothAddress(String bluetoothAddress) {

        // There is no lock here; the ConcurrentSkipListMap iterator allows concurrent changes. The
        // match is case-sensitive, needs a non-null argument, and needs every stored beacon to
        // have a BluetoothDevice.
        Iterator<Map.Entry<String, FMBeacon>> it = beaconsInRangeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, FMBeacon> entry = it.next();
            String address = entry.getValue().getBluetoothDevice().getAddress();
            if (bluetoothAddress.equals(address)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * get beacon from active list by mac address
     */
    public FMBeacon getBeaconInMapWithMac(String mac) {

        synchronized (beaconsInRangeMap) {

            FMBeacon beacon = null;
            // Both the check and the get ignore case, so a MAC address in either case finds the
            // stored beacon.
            if (beaconsInRangeMap.containsKey(mac)) {
                beacon = beaconsInRangeMap.get(mac);
            }

            return beacon;
        }
    }

    /**
     * checking by mac address for contains
     */
    public boolean isInBeaconsInRangeMap(String macAddress) {
        boolean result = false;

        // A null address returns false directly, before the map is searched.
        if (macAddress == null) {
            return false;
        } else {
            synchronized (beaconsInRangeMap) {
                result = beaconsInRangeMap.containsKey(macAddress);
            }
        }
        return result;
    }

    /**
     * checking by mac address for contains
     */
    public boolean isMacAddressInDiffLocationArray(String address) {
        boolean result = false;

        if (address != null) {
            synchronized (differentLocationArray) {

                // The comparison is case-sensitive, while removeFromDifferentLocation ignores
                // case.
                for (String mac : differentLocationArray) {
                    if (address.equals(mac)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * union of beacons in range and unprovisioned beacons
     *
     * @return beacon list
     */
    List<FMBeacon> getBeaconList() {
        // Returns a new list each time: the in-range beacons in case-insensitive MAC order, then
        // the unprovisioned ones.
        synchronized (beaconsInRangeMap) {
            List<FMBeacon> list = new ArrayList<>();
            list.addAll(beaconsInRangeMap.values());
            list.addAll(unprovisionedBeacons);
            return list;
        }
    }

    /**
     * replaces the beacon stored under macAddress, carrying over its state
     *
     * @param toReplaceWith : FMBeacon
     */
    public void replaceBeacon(String macAddress, FMBeacon toReplaceWith) {
        synchronized (beaconsInRangeMap) {

            // Removing and putting during iteration is allowed by ConcurrentSkipListMap, whose
            // iterators are weakly consistent.
            Iterator<Map.Entry<String, FMBeacon>> it = beaconsInRangeMap.entrySet().iterator();
            while (it.hasNext()) {

                Map.Entry<String, FMBeacon> entry = it.next();
                String mac = entry.getKey();
                Log.e("scanners", mac);
                // Matches regardless of case, which with the map's ordering means at most one key
                // can match.
                if (mac.compareToIgnoreCase(macAddress) == 0) {
                    FMBeacon b = beaconsInRangeMap.get(mac);

                    Log.e("scanners", (b == null) + "");
                    if (b != null) {

                        Log.e("scanners", "replacing " + b.getMacAddress() + " : " + b.getBeaconType().toString() + " with " + toReplaceWith.getBeaconType().toString());
                        beaconsInRangeMap.remove(mac);

                        // The pulse, region, entry-time and tag state is moved from the old
                        // beacon, so that a fresh scan result does not reset pulsing, Enter/Exit
                        // handling or the pulse timing.
                        toReplaceWith.setIsExiting(b.getIsExiting());
                        toReplaceWith.setLastPulse(b.lastPulse);
                        toReplaceWith.setRegionState(b.getRegionState());
                        toReplaceWith.setPulsing(b.pulsing);
                        toReplaceWith.setTimeEntered(b.getTimeEntered());
                        toReplaceWith.setPulseDelay(b.getPulseDelay());
                        toReplaceWith.setTags(b.getTags());

                        // The new beacon is stored under its own MAC address, which matches the
                        // old key apart from case.
                        beaconsInRangeMap.put(toReplaceWith.getMacAddress(), toReplaceWith);
                    }
                }
            }
        }
    }

    /*
     *  replaces a beacon already in range, otherwise validates it with the server
     */
    public void addBeacon(FMBeacon beacon) {
        // Beacons with a null or empty MAC address are ignored.
        if (beacon != null) {
            if (beacon.getMacAddress() != null) {
                if (beacon.getMacAddress().length() >= 1) {
                    // A beacon already in range is replaced with its state carried over, and an
                    // unknown one goes to the server first; it only enters the map once
                    // validateBeacon's callback matches it.
                    if (isInBeaconsInRangeMap(beacon.getMacAddress())) {
                        Log.i("scanners", "replace");
                        replaceBeacon(beacon.getMacAddress(), beacon);
                    } else {
                        Log.i("scanners", "validate");
                        validateBeacon(beacon);
                    }
                }
            }
        }
    }
}
