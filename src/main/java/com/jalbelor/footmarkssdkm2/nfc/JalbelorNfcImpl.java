/*
 * Holds the data for one NFC tag. The scanned value and detection time are set at construction,
 * and the server-defined fields (type, tags, name, id, unauthorized flag, attributes) are filled
 * from a JSON object or copied from another instance. Identity is the NFC value compared without
 * regard to case, and equals and hashCode both follow that rule so instances behave consistently
 * as set or map keys. canPulse and canValidate report whether enough data is present for those
 * steps. Tags are stored as a Gson JsonArray and converted to and from String arrays.
 */
package com.jalbelor.footmarkssdkm2.nfc;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.jalbelor.footmarkssdkm2.Constants;
import com.jalbelor.footmarkssdkm2.util.Log;
import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

@Keep
public class JalbelorNfcImpl {

    private static final String LOG_TAG = "JalbelorNfcImpl";
    private long lastDetected;

    private String zone;
    private String site;

    private String nfcValue;
    protected String companyId;
    private String company;
    protected String id;
    protected String type;
    protected String name;
    private JsonArray tags;
    private Map<String, String> attributes;
    /**
     * Held in milliseconds, converted from the seconds constant.
     */
    private int pulseDelay = Constants.PULSE_DELAY_SEC * 1000;         // default pulse delay of 45 seconds.


    public long getLastDetected() {
        return lastDetected;
    }

    public void setLastDetected(long lastDetected) {
        this.lastDetected = lastDetected;
    }

    protected boolean unauthorized;

    private long lastPulse;             // Last time this nfc was successfully pulsed
    private long lastValidated;

    private static final long VALIDATE_CALL_TIMEOUT = 20 * 1000;

    /**
     * String fields start as empty strings, so their getters return "" rather than null. id, tags
     * and attributes stay null until server data is copied in.
     */
    public JalbelorNfcImpl(String nfcValue, long lastDetected)
    {
        this.lastDetected = lastDetected;
        this.nfcValue = nfcValue;
        site = "";
        company = "";
        zone = "";
        type = "";
        name = "";
    }
    /**
     * Store values that are normally only sent from the server (All JSON attributes that match the JalbelorBeacon member variables)
     * @param jsonNfc Nfc containing the values to copy
     */
    public void copyServerSpecificNfcAttributes(@NonNull JsonObject jsonNfc)
    {
        // The NFC value is taken from the JSON only when none is held yet, so a scanned value is
        // never replaced by the server's. The fields below are overwritten every time.
        if (TextUtils.isEmpty(nfcValue)) {
            String nfcValue = Utils.getStringElem(jsonNfc, "nfcValue");
            Log.v("BeaconLife", "Adding nfc value %1$s to nfc %2$s", nfcValue, toString());
            this.nfcValue = nfcValue;
        }
        type = Utils.getStringElem(jsonNfc, "type");
        tags = Utils.getArrayElem(jsonNfc,"tags");
        name = Utils.getStringElem(jsonNfc, "name");
        id = Utils.getStringElem(jsonNfc, "id");
        unauthorized = Utils.getBoolElem(jsonNfc, "unauthorized");
        attributes = Utils.getAttributes(jsonNfc.getAsJsonObject("attributes"));
    }

    /**
     * Copy server defined values into this beacon.
     *
     * @param beacon     Beacon from which to copy
     *
     * @see #copyServerSpecificNfcAttributes(JsonObject)
     */
    public void copyServerSpecificBeaconAttributes(@NonNull JalbelorNfcImpl beacon)
    {
        // Unlike the JSON path, this overwrites the NFC value unconditionally. The attributes map
        // is the same object as the source's, so changes through either instance show in both.
        nfcValue = beacon.getNfcValue();
        type = beacon.getType();
        tags = beacon.getTagArray();
        name = beacon.getName();
        id = beacon.getId();
        unauthorized = beacon.getUnauthorized();
        attributes = beacon.getAttributes();
    }

    @NonNull
    private JsonArray getTagArray()
    {
        // Returns a fresh empty array for null without storing it, so a copy made from an instance
        // without tags gets non-null, empty tags.
        if (tags == null) {
            return new JsonArray();
        }
        return tags;
    }

    public boolean getUnauthorized()
    {
        return unauthorized;
    }

    public void setUnauthorized(boolean value)
    {
        unauthorized = value;
    }

    private static String convertToHex(@NonNull byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            int byteValue = b;
            // high nibble first, then low nibble
            int halfByte = (byteValue >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                sb.append(
                        (0 <= halfByte) && (halfByte <= 9)
                                ? (char)('0' + halfByte)
                                : (char)('a' + (halfByte - 10)));
                halfByte = byteValue & 0x0F;
            } while(two_halfs++ < 1);
        }
        return sb.toString();
    }


    public String getNfcValue() {
        return nfcValue;
    }

    public void setNfcValue(String nfcValue) {
        this.nfcValue = nfcValue;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    public String[] getTags() {
        // With no tags yet, the result is an empty array, never null. Each element is read with
        // getAsString, so every element is expected to be a JSON string.
        if (tags == null) {
            return new String[0];
        }
        // String is expected to be GSON string
        String[] tagsAsStrings = new String[tags.size()];
        for(int i = 0; i < tags.size(); i++) {
            tagsAsStrings[i] = tags.get(i).getAsString();
        }
        return tagsAsStrings;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String toShortString()
    {
        return String.format("NFC Value:%s, Name:%s", getNfcValue(), getName());
    }

    /**
     * Each tag is stored as a literal string element.
     */
    public void setTags(@NonNull String[] tags) {
        // Replaces any existing tags rather than appending. For example, {"a","b"} becomes the
        // JSON array ["a","b"].
        JsonArray tagArray = new JsonArray();
        for (String tag : tags) {
            tagArray.add(new JsonPrimitive(tag));
        }
        this.tags = tagArray;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    /**
     * @return true if there is minimum amount of data in a beacon object necessary to
     * send to the pulse API
     */
    public boolean canPulse() {
        // False only when both id and NFC value are null or empty; either one alone is enough to
        // pulse.
        return !(TextUtils.isEmpty(getId()) && TextUtils.isEmpty(getNfcValue()));
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        final JalbelorNfcImpl jalbelorBeacon = (JalbelorNfcImpl) o;
        // An instance with no NFC value is not equal to any object.
        if (this.getNfcValue() == null) {
            return false;
        }
        // Case-insensitive, so "04AB" and "04ab" are equal.
        return this.getNfcValue().equalsIgnoreCase(jalbelorBeacon.getNfcValue());
    }

    @Override
    public int hashCode() {
        String value = getNfcValue();
        if (value == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < value.length(); i++) {
            // Folding each character through upper case and then lower case matches how
            // equalsIgnoreCase compares characters, so equal instances get equal hashes. For
            // example, "AB" and "ab" both give 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(value.charAt(i)));
        }
        return h;
    }


    @NonNull
    @Override
    public String toString()
    {
        // The prefix from Object.toString is the class name and identity hash code, which tells
        // instances with the same value apart in logs.
        return super.toString() + String.format(", NFC Value:%s, Name:%s", getNfcValue(), getName());
    }

    /**
     * @return true if this nfc tag has a value that can be validated
     */
    public boolean canValidate() {
        // Validation needs the NFC value itself, while canPulse also accepts an id alone.
        return !TextUtils.isEmpty(getNfcValue());
    }
}
