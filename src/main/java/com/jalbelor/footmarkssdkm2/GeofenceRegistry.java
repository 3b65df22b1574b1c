package com.jalbelor.footmarkssdkm2;

import androidx.annotation.NonNull;

import com.jalbelor.footmarkssdkm2.util.JalbelorSdkPrefs;
import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The beacon regions (proximity UUIDs) of the account, by kind, from the "uuids" object of the
 * login or regions response: {"secure": [...], "private": [...], "open": [...], "eddystone": [...]}.
 * They are kept in the SDK preferences, so a restarted service knows them before any login.
 */
public class GeofenceRegistry {

    private static final GeofenceRegistry instance = new GeofenceRegistry();

    private JsonObject uuids;

    private GeofenceRegistry() { }

    @NonNull
    public static GeofenceRegistry getInstance() { return instance; }

    /**
     * @return whether the response carried region UUIDs.
     */
    public boolean loadRegions(@NonNull JsonObject regions) {
        JsonObject loaded = Utils.getObjectElem(regions, "uuids");
        if (loaded == null) {
            return false;
        }
        uuids = loaded;
        JalbelorSdkPrefs.getInstance().setRegionUuids(loaded);
        return true;
    }

    public List<String> getSecureUuids() { return list("secure"); }

    public List<String> getPrivateUuids() { return list("private"); }

    public List<String> getOpenUuids() { return list("open"); }

    public List<String> getEddystoneUuids() { return list("eddystone"); }

    @NonNull
    private List<String> list(String kind) {
        if (uuids == null && JalbelorBase.getApplicationContext() != null) {
            uuids = JalbelorSdkPrefs.getInstance().getRegionUuids();
        }
        if (uuids == null) {
            return Collections.emptyList();
        }
        JsonArray array = Utils.getArrayElem(uuids, kind);
        List<String> out = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                out.add(array.get(i).getAsString().replace("-", "").toUpperCase());
            }
        }
        return out;
    }
}
